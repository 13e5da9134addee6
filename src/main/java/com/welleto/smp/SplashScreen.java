/*
 * Runs the launch screen. onCreate posts a delayed title fade-in, which then opens either a dialog
 * leading to the app settings screen, when a required permission looks permanently denied, or the
 * permission prompt dialog. Once all permissions are granted, the terms dialog is shown unless the
 * terms were already accepted, and then startUserFlow runs. startUserFlow either loads the profile
 * of a logged-in user or reads the device line number, normalizes it with libphonenumber and hands
 * it to SplashTokenCallback. The resumed and pendingProceed flags tie the lifecycle callbacks to
 * this flow, and request codes 1001, 1002 and 1005 route the results.
 */
package com.welleto.smp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import app.util.DisplayUtils;
import app.connector.RbtManager;
import app.home.ProfileLoader;
import app.home.SplashTokenCallback;
import app.subscription.CustomDialogFragment;
import app.model.NameHolder;
import app.store.common.PermissionUtils;
import com.core.app.state.AppState;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.welleto.sdk.data.IUserProfile;
import com.welleto.smp.account.TermsActivity;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.custom.CustomTextView;
import com.sprint.android.musicplus2033.R;

import java.lang.ref.WeakReference;

//CHECKSTYLE:OFF
public class SplashScreen extends AbstractActivity {

  /**
   * Both fields are recreated on each scheduleTitleAnimation call, and the runnable posted through
   * the handler runs the fade-in and then the permission step.
   */
  public Handler handler;
  public Runnable titleRunnable;
  public Context context;
  /**
   * True between onResume and onPause. showAlertDialog only adds its dialog while this is true, so
   * alerts raised while paused are dropped.
   */
  public boolean resumed;
  /**
   * Set by SplashProfileCallback when the profile arrives, just before the screen moves to the
   * main activity.
   */
  public IUserProfile userProfile;
  public ProfileLoader userProfileLoader;

  /**
   * A non-cancelled result goes to the superclass first. For request 1002, OK records terms
   * acceptance in the application preferences and continues to the main activity, and any other
   * result closes the splash. A cancelled result for 1005, the code used when opening the app
   * details settings screen, restarts the title step so permissions are checked again. Any other
   * cancelled result closes the screen.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    System.out.print("SMP:coming inside onActivityResult 22 -->");
    if (resultCode != Activity.RESULT_CANCELED) {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode == 1002) {
        if (resultCode == Activity.RESULT_OK) {
          SMPApplication.getInstance().preferences.edit().putBoolean("user_preffered_terms_accepted", true).apply();
          goToMainActivity();
        } else {
          finish();
        }
      }
    } else {
      if (requestCode == 1005) {
        scheduleTitleAnimation();
      } else {
        finish();
      }
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // lay the content out behind the status and navigation bars
    this.getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    super.onCreate(savedInstanceState);
    context = this;
    setContentView(R.layout.splash_view);
    // The permission and terms flow begins 200 ms later, from the runnable posted here.
    scheduleTitleAnimation();
  }


  @Override
  public void onPause() {
    resumed = false;
    super.onPause();
  }

  /**
   * Consumes pendingProceed, which is set when the permission request came back fully granted. If
   * tnc_dialog_accepted is already stored in LWMMUSICSTORE, the user flow starts directly;
   * otherwise the terms dialog is shown. The flag is cleared on every call, so one grant runs the
   * flow once.
   */
  @Override
  public void onPostResume() {
    super.onPostResume();
    if (pendingProceed) {
      if (AppState.context.getSharedPreferences("LWMMUSICSTORE", Activity.MODE_PRIVATE)
          .getBoolean("tnc_dialog_accepted", false)) {
        startUserFlow();
      } else {
        showTermsDialog();
      }
    }
    pendingProceed = false;
  }

  /**
   * Only request 1001 is handled. An empty grantResults array counts as not granted, because the
   * grant check also requires a non-empty array even though allPermsGiven stays true.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    System.out.print("SMP:coming inside onRequestPermissionsResult 22 -->" + requestCode);
    if (requestCode == 1001) {
      boolean allPermsGiven = true;
      if (grantResults.length > 0) {
        for (int i = 0; i < grantResults.length; i++) {
          if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
            allPermsGiven = false;
          }
        }
      }
      if (grantResults.length > 0 && allPermsGiven) {
        pendingProceed = allPermsGiven;
      } else if (isPermissionPermanentlyDenied()) {
        showDontAskAgainDialog(new PermissionCallback() {
          @Override
          public void onProceed() {
            try {
              Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
              Uri uri = Uri.fromParts("package", getPackageName(), null);
              intent.setData(uri);
              startActivityForResult(intent, 1005);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onCancel() {
            Toast.makeText(context, R.string.exit_app_message, Toast.LENGTH_LONG).show();
            finish();
          }
        });
      } else {
        showDontAskAgainDialog(new PermissionCallback() {
          @Override
          public void onProceed() {
            requestPermissions(SplashScreen.this);
          }

          @Override
          public void onCancel() {
            Toast.makeText(context, R.string.exit_app_message, Toast.LENGTH_LONG).show();
            finish();
          }
        });
      }
    }
  }

  @Override
  public void onResume() {
    resumed = true;
    super.onResume();
  }

  /**
   * Posts a runnable on a Handler bound to the calling thread's looper. After 200 ms it fades the
   * title in over 300 ms and then picks the permission dialog. The method runs from onCreate and
   * again after a cancelled return from settings.
   */
  public final void scheduleTitleAnimation() {
    // Set a timer to update diplay
    handler = new Handler();
    titleRunnable = new Runnable() {
      public void run() {
        try {
          CustomTextView tvTitle = (CustomTextView) findViewById(R.id.tv_app_title);
          Animation anim = new AlphaAnimation(0.0f, 1.0f);
          // Keeps the title at full opacity after the animation ends instead of snapping back to
          // invisible.
          anim.setFillAfter(true);
          anim.setDuration(300);
          tvTitle.setVisibility(View.VISIBLE);
          tvTitle.startAnimation(anim);

          // A permission that looks permanently denied leads to the settings dialog. Otherwise the
          // regular permission dialog is shown, and its cancel closes the screen without a toast.
          if (needsSettingsRedirect(SplashScreen.this)) {
            showDontAskAgainDialog(new PermissionCallback() {
              @Override
              public void onProceed() {
                try {
                  Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                  Uri uri = Uri.fromParts("package", getPackageName(), null);
                  intent.setData(uri);
                  startActivityForResult(intent, 1005);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }

              @Override
              public void onCancel() {
                Toast.makeText(context, R.string.exit_app_message, Toast.LENGTH_LONG).show();
                finish();
              }
            });
          } else {
            showPermissionDialog(new PermissionCallback() {
              @Override
              public void onProceed() {
                requestPermissions(SplashScreen.this);
              }

              @Override
              public void onCancel() {
                finish();
              }
            });
          }

        } catch (Exception e) {
          String m = "Exception when updating connecting message " + e;
        }
      }
    };
    handler.postDelayed(titleRunnable, 200);
  }

  /**
   * Detects the don't-ask-again state by combining two signals for each missing permission: the
   * system rationale flag, and a flag stored under the permission name in LWMMUSICSTORE whenever a
   * rationale is offered. Example: a first denial gives rationale true, so true is stored. After a
   * later permanent denial the rationale becomes false while the stored flag is still true, so the
   * method returns true. A permission never denied has rationale false and no stored flag, so it
   * returns false. Granted permissions are skipped.
   */
  public final boolean isPermissionPermanentlyDenied() {
    boolean permanentlyDenied = false;
    for (String permission : PermissionUtils.getRequiredPermissions()) {

      if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
        boolean shouldShowRequest =
            ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        if (shouldShowRequest) {
          SharedPreferences storedPermissions =
              AppState.context.getSharedPreferences("LWMMUSICSTORE", Context.MODE_PRIVATE);
          SharedPreferences.Editor editor = storedPermissions.edit();
          editor.putBoolean(permission, shouldShowRequest);
          editor.commit();
        }
        if (AppState.context.getSharedPreferences("LWMMUSICSTORE", Activity.MODE_PRIVATE)
              .getBoolean(permission, false) && !shouldShowRequest) {
          permanentlyDenied = true;
          break;
        }
      }
    }
    return permanentlyDenied;
  }

  public static boolean needsSettingsRedirect(SplashScreen activity) {
    return activity.isPermissionPermanentlyDenied();
  }
  /**
   * finish removes the splash from the back stack, so Back from the main activity does not return
   * here.
   */
  public final void goToMainActivity() {
    Intent intent = new Intent(this, MainActivity.class);
    startActivity(intent);
    finish();
  }
  /**
   * Initializes the application, then branches on the user_loggedin preference. A logged-in user
   * gets a profile load whose SplashProfileCallback continues to the main activity. Any other user
   * has a phone number read from the device and passed to SplashTokenCallback, or an error with
   * SIGN_UP reported when no valid number is found.
   */
  public final void startUserFlow() {
    ((SMPApplication) getApplication()).initialize();
    System.out.print("SMP:coming inside calling  -->");

    if (SMPApplication.getInstance().preferences.getBoolean("user_loggedin", false)) {
      RbtManager manager = ((SMPApplication) getApplication()).getRbtManager();
      System.out.print("SMP:coming inside initUser  -->");
      userProfileLoader = new ProfileLoader(this, manager);
      userProfileLoader.loadProfile(new SplashProfileCallback(this));
    } else {
      RbtManager manager = ((SMPApplication) getApplication()).getRbtManager();
      Context appContext = context;
      SplashTokenCallback signupHandler = new SplashTokenCallback(this, manager);
      String msisdn = null;
      String msisdnWithoutCountryCode = "";

      TelephonyManager tMgr =
          (TelephonyManager) appContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
      // With no TelephonyManager, msisdn stays null and the error path runs.
      if (tMgr != null) {

        try {
          msisdn = tMgr.getLine1Number();
        } catch (SecurityException se) {
          String exception = "SecurityException " + se;
        }
        if (msisdn != null && !msisdn.isEmpty()
            && !msisdn.equalsIgnoreCase("")) {
          String msisdnAt = "TelephonyManager give MSISDN " + msisdn;
          boolean valid;
          // The number is parsed with selectedCountry.name as the default region, so a number
          // without a leading plus is read as national to that region. Example: region US and
          // input 2025550123 give the E.164 form +12025550123 and the national number 2025550123.
          NameHolder selectedCountry = DisplayUtils.getCountry(appContext, 1);
          PhoneNumberUtil phoneNumberUtil=  PhoneNumberUtil.getInstance();
          Phonenumber.PhoneNumber mobilePN;

          try {
            mobilePN = phoneNumberUtil.parse(msisdn, selectedCountry.name);
            msisdn = phoneNumberUtil.format(mobilePN, PhoneNumberUtil.PhoneNumberFormat.E164);
            msisdnWithoutCountryCode = String.valueOf(mobilePN.getNationalNumber());
            String res = "checkNumber with msisdnWithCountryCode " + msisdn + " and msisdnWithoutCountryCode "
                + msisdnWithoutCountryCode;
            // Both forms must be non-empty for the number to be used. A parse failure or an empty
            // form sets msisdn to null so sign-up takes the error path.
            valid = ((msisdn != null && !msisdn.isEmpty()) && (msisdnWithoutCountryCode != null && !msisdnWithoutCountryCode
                .isEmpty()));
          } catch (NumberParseException e) {
            e.printStackTrace();
            valid = false;
            String res = "NumberParseException was thrown: " + e.toString();
          }

          if (valid == false) {
            msisdn = null;
          }
        } else {
          msisdn = null;
        }
      }

      if (msisdn == null) {
        signupHandler.onMsisdnError("SIGN_UP");
      } else {
        signupHandler.onMsisdnReceived(msisdn, msisdnWithoutCountryCode);
      }
    }
  }

  /**
   * Builds a message with two clickable segments, " terms and conditions" and " privacy policy ".
   * Each opens TermsActivity with a different last argument, 44 or 11. OK stores
   * tnc_dialog_accepted and starts the user flow, and Cancel closes the splash.
   */
  public final void showTermsDialog() {
    TextView message = new TextView(activity);

    SpannableStringBuilder spanTxt = new SpannableStringBuilder();
    spanTxt.append(context.getString(R.string.tnc_dialog_text));
    spanTxt.append(" terms and conditions");
    // Each span is set right after its text is appended, so its range runs from the end minus that
    // segment's length to the end of the text built so far.
    spanTxt.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        Activity activity = SplashScreen.this;
        activity.startActivity(TermsActivity.createIntent(activity,null,null,44));

      }

      @Override
      public void updateDrawState(TextPaint ds) {
        // Links keep the link color but drop the underline.
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
      }
    }, spanTxt.length() - " terms and conditions".length(), spanTxt.length(), 0);
    spanTxt.append(" and");
    spanTxt.append(" privacy policy ");
    spanTxt.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        Activity activity = SplashScreen.this;
        activity.startActivity(TermsActivity.createIntent(activity,null,null,11));

      }

      @Override
      public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
      }
    }, spanTxt.length() - " privacy policy ".length(), spanTxt.length(), 0);
    spanTxt.append(context.getString(R.string.tnc_dialog_text_end));

    message.setMovementMethod(LinkMovementMethod.getInstance());
    message.setText(spanTxt, TextView.BufferType.SPANNABLE);

    // custom message view with left 30, top 30, right 20, bottom 10 spacing
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
    alertDialogBuilder.setView(message, 30, 30, 20, 10);

    DialogInterface.OnClickListener onOkClickListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        SharedPreferences storedPermissions =
            AppState.context.getSharedPreferences("LWMMUSICSTORE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storedPermissions.edit();
        editor.putBoolean("tnc_dialog_accepted", true);
        // commit writes synchronously, so the flag is stored before the user flow starts.
        editor.commit();
        resumeUserFlow(SplashScreen.this);
      }
    };
    alertDialogBuilder.setPositiveButton(R.string.btn_ok, onOkClickListener);

    DialogInterface.OnClickListener onCancelClickListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        finish();
      }
    };
    alertDialogBuilder.setNegativeButton(R.string.btn_cancel, onCancelClickListener);

    AlertDialog alertDialog = alertDialogBuilder.create();
    alertDialog.show();
  }

  public static void resumeUserFlow(SplashScreen splashScreen) {
    splashScreen.startUserFlow();
  }

  /**
   * Checks each required permission itself before asking. When all are already granted, the system
   * prompt is skipped and the flow goes straight to the terms dialog or to startUserFlow.
   * Otherwise the system prompt is shown with code 1001, and its answer arrives in
   * onRequestPermissionsResult.
   */
  public static void requestPermissions(SplashScreen splashScreen) {
    int[] grantResults = new int [splashScreen.permissions.length];
    boolean allPermGranted = true;
    for (int i = 0 ; i < splashScreen.permissions.length ; ++i) {
      grantResults[i] = ContextCompat.checkSelfPermission(splashScreen.context, splashScreen.permissions[i]);
      if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
        allPermGranted = false;
      }
    }
    if (allPermGranted) {
      if (AppState.isTermsAccepted()) {
        splashScreen.startUserFlow();
      }
      else {
        splashScreen.showTermsDialog();
      }
    } else {
      ActivityCompat.requestPermissions(splashScreen, splashScreen.permissions, 1001);
    }
  }

  /**
   * When the ENABLE_TESTING string resource equals true in any case, the user goes to sign-up and
   * the splash closes. Otherwise an error message is shown through showMessageDialog, whose single
   * option closes the splash.
   */
  public static void handleNonDspUser(SplashScreen screen) {
    if (screen.getString(R.string.ENABLE_TESTING).equalsIgnoreCase("true")) {
      screen.startActivity(new Intent(screen, SignUpActivity.class));
      screen.finish();
    } else {
      screen.showMessageDialog(300, null, screen.context.getString(R.string.not_dsp_user_error_message),
          screen.context.getString(R.string.btn_ok), screen.context.getString(R.string.btn_ok));
    }
  }

  public static void showErrorDialog(SplashScreen screen, int msgCode, String title, String message,
      String option1, String option2, String option3, Bundle bundle) {
    screen.showAlertDialog(msgCode, title, message, option1, option2, option3, bundle);
  }

  public static void startProfileLoad(SplashScreen screen, RbtManager manager) {
    screen.loadUserProfile(manager);
  }

  public final void loadUserProfile(RbtManager manager) {
    userProfileLoader = new ProfileLoader(this, manager);
    userProfileLoader.loadProfile(new SplashProfileCallback(this));
  }

  /**
   * Adds the dialog fragment only while the activity is resumed and not finishing, and otherwise
   * drops the alert. commitAllowingStateLoss avoids the exception a normal commit throws after
   * state is saved. Option clicks go to dialogListener.
   */
  public final void showAlertDialog(int msgCode, String title, String message, String option1, String option2,
      String option3, Bundle bundle) {
    WeakReference<SplashScreen> reference = new WeakReference<>(this);
    try {
      if (!isFinishing() && resumed) {
        FragmentTransaction ft = ((AppCompatActivity) reference.get()).getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        CustomDialogFragment newFragment =
            CustomDialogFragment.newInstance(msgCode, title, message, option1, option2, option3);
        newFragment.listener = dialogListener;
        // add the dialog without a container view
        ft.add(newFragment, "dialog1");
        ft.commitAllowingStateLoss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A single-option click in any alert from showAlertDialog opens NewMusicActivity with a slide
   * transition and closes the splash.
   */
  public CustomDialogFragment.NoOpDialogListener dialogListener = new CustomDialogFragment.NoOpDialogListener() {
    @Override
    public void onSingleOptionClicked(DialogFragment dialog, int messageId) {
      super.onSingleOptionClicked(dialog, messageId);
      Intent intent = new Intent(SplashScreen.this, NewMusicActivity.class);
      startActivity(intent);
      // overridePendingTransition must follow startActivity to apply to that transition.
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
      finish();
      return;
    }
  };

  /**
   * Unlike showAlertDialog, this has no resumed check and shows through show(), which commits the
   * transaction normally. Only the single-option callback acts: it dismisses the dialog and closes
   * the splash.
   */
  public final void showMessageDialog(int msgCode, String msgHeading, String msg, String opt1, String opt2) {

    FragmentTransaction ft = ((AppCompatActivity) SplashScreen.this.context).getSupportFragmentManager().beginTransaction();
    ft.addToBackStack(null);
    // Create and show the dialog.
    CustomDialogFragment newFragment = CustomDialogFragment.newInstance(msgCode, msgHeading, msg, null, opt1, opt2);

    CustomDialogFragment.DialogListener dListnere = new CustomDialogFragment.DialogListener() {

      @Override
      public void onOption1Clicked(DialogFragment dialog, int messageId) {
      }

      @Override
      public void onOption3Clicked(DialogFragment dialog, int messageId) {
      }

      @Override
      public void onSingleOptionClicked(DialogFragment dialog, int messageId) {
        dialog.dismiss();
        SplashScreen.this.finish();
      }

      @Override
      public void onCheckBoxClicked(DialogFragment dialog, AppCompatCheckBox checkBox, int messageId) {
      }

      @Override
      public void onOption4Clicked(DialogFragment dialog, int messageId) {
      }

      @Override
      public void onOption2Clicked(DialogFragment dialog, int messageId) {
      }
    };
    newFragment.listener = dListnere;
    newFragment.show(ft, "dialog1");
  }

  /**
   * Read once when the activity instance is created. requestPermissions checks and requests
   * exactly this list.
   */
  public String[] permissions = PermissionUtils.getRequiredPermissions();
  /**
   * Set when the permission request returned fully granted, then consumed and cleared in
   * onPostResume.
   */
  public boolean pendingProceed = false;
}
