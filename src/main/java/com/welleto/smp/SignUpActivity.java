/*
 * Runs a two-page phone sign-in in a ViewFlipper: page 0 takes a phone number, page 1 a six-digit
 * code. Each edit of the number runs validatePhone, which parses it against regionInfo and, when
 * valid, stores e164Number and number and shows the next button. The next button or the keyboard
 * Done action calls startLogin, which either opens a session at once when the OTP_VALIDATE config
 * is "true" or asks the server to log in; a "SUCCESS_OTP_FALSE" reply flips to the code page.
 * There codeWatcher mirrors digits into six boxes, and signUpWithMsisdn submits number, e164Number
 * and verificationCode.
 */
package com.welleto.smp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import app.connector.LoginTokenHandler;
import app.connector.OtpLoginHandler;
import app.connector.RbtManager;
import app.connector.ResultCallback;
import app.home.ProfileLoader;
import app.home.SignUpAnimationListener;
import app.home.SignUpCallbackWithSpinner;
import app.home.SignUpValidateCallback;
import app.subscription.CustomDialogFragment;
import app.model.NameHolder;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.welleto.express.connector.exception.ConnectorException;
import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.sdk.core.exception.RBTActionNotSupported;
import com.welleto.sdk.data.IUserProfile;
import com.welleto.smp.application.SMPApplication;
import com.sprint.android.musicplus2033.R;

public class SignUpActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate; the anonymous callbacks use it for Toasts and the ProfileLoader.
     */
    public Context context;
    /**
     * Child 0 is the number page and child 1 the code page; the displayed child decides what
     * nextButton does and which field onResume focuses.
     */
    public ViewFlipper viewFlipper;
    /**
     * Placeholder dots over the code boxes; onTextChanged of codeWatcher hides one more dot for
     * each digit typed.
     */
    public View dot1, dot2, dot3, dot4, dot5, dot6;
    /**
     * Boxes that show the typed digits in place of the dots, one digit per box.
     */
    public TextView code1, code2, code3, code4, code5, code6;
    public EditText phoneNumberField;
    public TextView verificationDescription;
    /**
     * On page 0 nextButton starts the login and on page 1 it goes back; nextButton2 submits the
     * code and is shown only while six digits are entered.
     */
    public ImageView nextButton, nextButton2;
    /**
     * Input behind the dot display; its text drives codeWatcher and becomes verificationCode.
     */
    public EditText verificationCodeField;
    // Stores the verificationCode to be sent to the server -->
    // 6 digit number entered through the dots -->
    public String verificationCode = "";
    public TextView whyNumber;

    public LinearLayout dotLayout;
    /**
     * Set only by validatePhone when the number is valid, so they stay null until then and keep
     * the last valid value if the text later turns invalid.
     */
    public String e164Number, number;

    // Margin for the next button
    public int marginNextButton;
    public ProgressBar progressBar;
    /**
     * Overlay shown while the number login runs; onFailure and the code-page branch of onSuccess
     * hide it again.
     */
    public RelativeLayout progressHolder;
    public IUserProfile userProfile;

    // Region used to parse and validate the entered phone number -->
    public NameHolder regionInfo = null;

    // Start the new Main Activity -->
    public void openMainActivity() {
        // finish takes the sign-up screen off the back stack, so Back from the main screen does
        // not return here.
        Intent intent = new Intent(this, MainActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Copies number and e164Number into locals before the asynchronous work starts. Does nothing
     * when the application has no RbtManager.
     */
    public final void loginWithNumber() {
        final String number = this.number;
        final String msisdn = this.e164Number;
        String logMessage = "Login with number " + number;
        RbtManager rbtManager = ((SMPApplication) getApplication()).getRbtManager();
        if (rbtManager != null) {
            // One callback serves both branches below, so the OTP_VALIDATE path and the server
            // path end in the same handling.
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    String responseStr = (String) response;
                    // Re-enables the button that the click handler disabled to block repeat
                    // submissions.
                    nextButton.setClickable(true);
                    String strLog = "login response " + responseStr;
                    // Calling equals on the constant also copes with a null response, which then
                    // goes on to the profile load.
                    if ("SUCCESS_OTP_FALSE".equals(responseStr)) {
                        // the server sent a code: the user types it on the code page (signUpWithMsisdn)
                        progressHolder.setVisibility(View.GONE);
                        // showNext moves from the number page (child 0) to the code page (child
                        // 1).
                        viewFlipper.showNext();
                        verificationCodeField.requestFocus();
                        return;
                    }

                    // Any other reply, including the "SUCCESS_OTP_TRUE" sent from the OTP_VALIDATE
                    // branch, loads the profile; SignUpCallbackWithSpinner takes over from here
                    // and the overlay is not hidden in this method.
                    RbtManager rbtManager = ((SMPApplication) getApplication()).getRbtManager();
                    if (rbtManager != null) {
                        ProfileLoader profileLoader = new ProfileLoader(context, rbtManager);
                        profileLoader.loadProfile(new SignUpCallbackWithSpinner(SignUpActivity.this));
                    }
                }

                @Override
                public void onFailure(ConnectorException exception) {
                    String strLog = "login exception " + exception.getMessage();
                    Toast.makeText(context, R.string.error_generic, Toast.LENGTH_SHORT).show();
                    nextButton.setClickable(true);
                    progressHolder.setVisibility(View.GONE);
                }
            };
            // With OTP validation switched on the number is cached and the session is opened without a server login
            if (rbtManager.connector.getConfig("OTP_VALIDATE") != null
                    && rbtManager.connector.getConfig("OTP_VALIDATE").equalsIgnoreCase("true")) {
                // equalsIgnoreCase means "TRUE" counts too; a null or any other value goes to the
                // server login in the else branch. The number is cached with an empty third
                // argument.
                new UserProfileCache().cacheUserNumber(rbtManager.connector.getApplicationContext(), msisdn, number, "");
                // The session must be created before it is read into userSession on the next line.
                rbtManager.connector.initRBTUserSession();
                rbtManager.userSession = rbtManager.connector.getRBTUserSession();
                // Called directly on this thread; the reply is not "SUCCESS_OTP_FALSE", so the
                // code page is skipped and the profile loads at once.
                callback.onSuccess("SUCCESS_OTP_TRUE");
            } else {
                try {
                    // The null third argument is the code slot that signUpWithMsisdn fills later;
                    // OtpLoginHandler passes the outcome to callback.
                    rbtManager.userSession.login(number, msisdn, null,
                            new OtpLoginHandler(rbtManager, msisdn, number, callback));
                } catch (RBTActionNotSupported e) {
                    // Turned into a ConnectorException so that onFailure resets the button and
                    // overlay as for any other failure.
                    callback.onFailure(new ConnectorException(e.getMessage()));
                }
            }
        }
    }

    // Marks the user as logged in and continues to the main screen -->
    public final void markLoggedIn(IUserProfile profile) {
        // apply writes the "user_loggedin" flag asynchronously and does not wait for disk.
        SMPApplication.getInstance().preferences.edit().putBoolean("user_loggedin", true).apply();
        try {
            onAuthSuccess();
        } catch (Exception e) {
            onAuthSuccess();
        }
    }

    // Complete the login -->
    public final void onAuthSuccess() {
        openMainActivity();
    }

    public static void showCustomDialog(SignUpActivity signUpActivity, int dialogType, String title, String body, String backButtonText, String rightMarginText, String submitButtonText, Bundle b) {
        // addToBackStack lets Back dismiss the dialog; dialogListener handles its single-option
        // click.
        FragmentTransaction ft = signUpActivity.getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        CustomDialogFragment frag = CustomDialogFragment.newInstance(dialogType, title, body, backButtonText, rightMarginText, submitButtonText);
        frag.listener = signUpActivity.dialogListener;
        frag.show(ft, "CustomDialog");
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        // Request 1000 with RESULT_OK completes the login; request 2000 with RESULT_OK closes this
        // screen. Other codes or results are ignored.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                onAuthSuccess();
            }
        }
        if (requestCode == 2000) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        context = this;
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.root_view);
        Resources resources = this.getResources();
        // getDimension returns pixels as a float; the cast drops the fraction.
        marginNextButton = (int) resources.getDimension(R.dimen.margin_next_button);

        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
        dot1 = findViewById(R.id.dot1);
        dot2 = findViewById(R.id.dot2);
        dot3 = findViewById(R.id.dot3);
        dot4 = findViewById(R.id.dot4);
        dot5 = findViewById(R.id.dot5);
        dot6 = findViewById(R.id.dot6);

        code1 = (TextView) findViewById(R.id.code1);
        code2 = (TextView) findViewById(R.id.code2);
        code3 = (TextView) findViewById(R.id.code3);
        code4 = (TextView) findViewById(R.id.code4);
        code5 = (TextView) findViewById(R.id.code5);
        code6 = (TextView) findViewById(R.id.code6);

        verificationDescription = (TextView) findViewById(R.id.verification_description);
        phoneNumberField = (EditText) findViewById(R.id.phone_number);
        verificationCodeField = (EditText) findViewById(R.id.verification_code);

        dotLayout = (LinearLayout) findViewById(R.id.dot_layout);
        nextButton = (ImageView) findViewById(R.id.next_btn);
        nextButton2 = (ImageView) findViewById(R.id.next_btn2);
        progressHolder = (RelativeLayout) findViewById(R.id.rl_pbar_holder);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // SRC_IN tints the indeterminate spinner in colorPrimary while keeping its shape.
        progressBar
                .getIndeterminateDrawable()
                .setColorFilter(
                        ContextCompat
                                .getColor(this, R.color.colorPrimary),
                        PorterDuff.Mode.SRC_IN);
        // validatePhone uses "US" as the default region, so a number typed without a country code
        // is read as a US number.
        regionInfo = new NameHolder("US", "United States", "1");

        // The watcher is attached before setText, so the prefilled text is validated at once and
        // may set e164Number; the next line then makes the button visible whatever that result.
        phoneNumberField.addTextChangedListener(phoneNumberWatcher);
        phoneNumberField.setText(R.string.overwrite_mdn);
        nextButton.setVisibility(View.VISIBLE);
        // Puts the cursor after the prefilled text.
        phoneNumberField.setSelection(phoneNumberField.length());
        verificationCodeField.addTextChangedListener(codeWatcher);
        phoneNumberField.setSelection(phoneNumberField.getText().length());
        whyNumber = (TextView) findViewById(R.id.why_number);
        whyNumber.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Tapping the dots raises the keyboard for the code field, which is the input behind the
        // boxes.
        dotLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(verificationCodeField, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String strLog = "Click next Button with child " + viewFlipper.getDisplayedChild();
                // Page 0: disables the button and shows the overlay until the login callback
                // restores them. Page 1: returns to the number page.
                if (viewFlipper.getDisplayedChild() == 0) {
                    nextButton.setClickable(false);
                    progressHolder.setVisibility(View.VISIBLE);
                    startLogin(SignUpActivity.this);
                } else {
                    // Clearing the code makes codeWatcher reset the dots, empty verificationCode
                    // and hide nextButton2.
                    verificationCodeField.setText("");
                    phoneNumberField.requestFocus();
                    // Slides the number page in from the left edge (from minus the width to 0)
                    // over 500 ms while the code page leaves to the right.
                    Animation inAnimation = new TranslateAnimation(-viewFlipper.getWidth(), 0, 0, 0);
                    inAnimation.setDuration(500);
                    viewFlipper.setInAnimation(inAnimation);

                    // Must follow setInAnimation, since getInAnimation returns the animation just
                    // set.
                    viewFlipper.getInAnimation().setAnimationListener(new SignUpAnimationListener(SignUpActivity.this));

                    Animation outAnimation = new TranslateAnimation(0, viewFlipper.getWidth(), 0, 0);
                    outAnimation.setDuration(500);
                    viewFlipper.setOutAnimation(outAnimation);
                    viewFlipper.showPrevious();
                }
            }
        });
        nextButton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                signUpWithMsisdn(SignUpActivity.this);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Restores focus to the field of the page on show, so coming back to the code page keeps
        // the code field active.
        if (viewFlipper.getDisplayedChild() == 0) {
            phoneNumberField.requestFocus();
        } else {
            verificationCodeField.requestFocus();
        }
        super.onResume();
    }

    /**
     * Only the single-option click is handled: it opens NewMusicActivity with a slide-left
     * transition and closes this screen.
     */
    public CustomDialogFragment.NoOpDialogListener dialogListener = new CustomDialogFragment.NoOpDialogListener() {

        @Override
        public void onSingleOptionClicked(DialogFragment appDialogFragment, int callbackConstant) {
            super.onSingleOptionClicked(appDialogFragment, callbackConstant);

            Intent intent = new Intent(SignUpActivity.this, NewMusicActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            finish();

        }
    };

    // TextWatcher for the verification code -->
    // replaces the dots inside of the boxes with the digits the user has typed -->
    public TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // Exactly six characters enables submission; any other length, including more than
            // six, clears verificationCode and hides nextButton2.
            if(editable.length() == 6) {
                nextButton2.setVisibility(View.VISIBLE);
                verificationCode = editable.toString();
                verificationCodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                        // Action id 6 is EditorInfo.IME_ACTION_DONE; returning false leaves the
                        // event unconsumed so default handling still runs.
                        if (id == 6) {
                            signUpWithMsisdn(SignUpActivity.this);
                        }
                        return false;
                    }
                });
            }
            else {
                verificationCode = "";
                nextButton2.setVisibility(View.GONE);
                // With the listener removed, Done does nothing while the code is incomplete.
                verificationCodeField.setOnEditorActionListener(null);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String strLog = "Verification code " + charSequence.toString();
            // For length n the first n dots are hidden and the first n boxes shown, but only the
            // newest box gets text, charAt(n-1); earlier boxes keep the digit they got when typed.
            // Typing "42" sets code1 to "4" at length 1 and code2 to "2" at length 2. Lengths
            // above six match no case.
            switch (charSequence.length()) {
                // Empty code: every dot shown again and every box hidden.
                case 0:
                    dot1.setVisibility(View.VISIBLE);
                    dot2.setVisibility(View.VISIBLE);
                    dot3.setVisibility(View.VISIBLE);
                    dot4.setVisibility(View.VISIBLE);
                    dot5.setVisibility(View.VISIBLE);
                    dot6.setVisibility(View.VISIBLE);

                    code1.setVisibility(View.INVISIBLE);
                    code2.setVisibility(View.INVISIBLE);
                    code3.setVisibility(View.INVISIBLE);
                    code4.setVisibility(View.INVISIBLE);
                    code5.setVisibility(View.INVISIBLE);
                    code6.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    dot1.setVisibility(View.INVISIBLE);
                    dot2.setVisibility(View.VISIBLE);
                    dot3.setVisibility(View.VISIBLE);
                    dot4.setVisibility(View.VISIBLE);
                    dot5.setVisibility(View.VISIBLE);
                    dot6.setVisibility(View.VISIBLE);

                    code1.setText(String.valueOf(charSequence.charAt(0)));
                    code1.setVisibility(View.VISIBLE);
                    code2.setVisibility(View.INVISIBLE);
                    code3.setVisibility(View.INVISIBLE);
                    code4.setVisibility(View.INVISIBLE);
                    code5.setVisibility(View.INVISIBLE);
                    code6.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    dot1.setVisibility(View.INVISIBLE);
                    dot2.setVisibility(View.INVISIBLE);
                    dot3.setVisibility(View.VISIBLE);
                    dot4.setVisibility(View.VISIBLE);
                    dot5.setVisibility(View.VISIBLE);
                    dot6.setVisibility(View.VISIBLE);

                    code1.setVisibility(View.VISIBLE);
                    code2.setText(String.valueOf(charSequence.charAt(1)));
                    code2.setVisibility(View.VISIBLE);
                    code3.setVisibility(View.INVISIBLE);
                    code4.setVisibility(View.INVISIBLE);
                    code5.setVisibility(View.INVISIBLE);
                    code6.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    dot1.setVisibility(View.INVISIBLE);
                    dot2.setVisibility(View.INVISIBLE);
                    dot3.setVisibility(View.INVISIBLE);
                    dot4.setVisibility(View.VISIBLE);
                    dot5.setVisibility(View.VISIBLE);
                    dot6.setVisibility(View.VISIBLE);

                    code1.setVisibility(View.VISIBLE);
                    code2.setVisibility(View.VISIBLE);
                    code3.setText(String.valueOf(charSequence.charAt(2)));
                    code3.setVisibility(View.VISIBLE);
                    code4.setVisibility(View.INVISIBLE);
                    code5.setVisibility(View.INVISIBLE);
                    code6.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    dot1.setVisibility(View.INVISIBLE);
                    dot2.setVisibility(View.INVISIBLE);
                    dot3.setVisibility(View.INVISIBLE);
                    dot4.setVisibility(View.INVISIBLE);
                    dot5.setVisibility(View.VISIBLE);
                    dot6.setVisibility(View.VISIBLE);

                    code1.setVisibility(View.VISIBLE);
                    code2.setVisibility(View.VISIBLE);
                    code3.setVisibility(View.VISIBLE);
                    code4.setText(String.valueOf(charSequence.charAt(3)));
                    code4.setVisibility(View.VISIBLE);
                    code5.setVisibility(View.INVISIBLE);
                    code6.setVisibility(View.INVISIBLE);
                    break;
                case 5:
                    dot1.setVisibility(View.INVISIBLE);
                    dot2.setVisibility(View.INVISIBLE);
                    dot3.setVisibility(View.INVISIBLE);
                    dot4.setVisibility(View.INVISIBLE);
                    dot5.setVisibility(View.INVISIBLE);
                    dot6.setVisibility(View.VISIBLE);

                    code1.setVisibility(View.VISIBLE);
                    code2.setVisibility(View.VISIBLE);
                    code3.setVisibility(View.VISIBLE);
                    code4.setVisibility(View.VISIBLE);
                    code5.setText(String.valueOf(charSequence.charAt(4)));
                    code5.setVisibility(View.VISIBLE);
                    code6.setVisibility(View.INVISIBLE);
                    break;
                // Six digits rewrites every box from the full text, so all six show the current
                // code.
                case 6:
                    dot1.setVisibility(View.INVISIBLE);
                    dot2.setVisibility(View.INVISIBLE);
                    dot3.setVisibility(View.INVISIBLE);
                    dot4.setVisibility(View.INVISIBLE);
                    dot5.setVisibility(View.INVISIBLE);
                    dot6.setVisibility(View.INVISIBLE);

                    code1.setVisibility(View.VISIBLE);
                    code1.setText(String.valueOf(charSequence.charAt(0)));
                    code2.setVisibility(View.VISIBLE);
                    code2.setText(String.valueOf(charSequence.charAt(1)));
                    code3.setVisibility(View.VISIBLE);
                    code3.setText(String.valueOf(charSequence.charAt(2)));
                    code4.setVisibility(View.VISIBLE);
                    code4.setText(String.valueOf(charSequence.charAt(3)));
                    code5.setText(String.valueOf(charSequence.charAt(4)));
                    code5.setVisibility(View.VISIBLE);
                    code6.setText(String.valueOf(charSequence.charAt(5)));
                    code6.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    // TextWatcher used to handle all user input on the phone number field (the first viewFlipper page) --
    // checks if entered phone number is valid --
    public PhoneNumberFormattingTextWatcher phoneNumberWatcher = new PhoneNumberFormattingTextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Runs on every edit, including the formatted text such as "(201) 555-0123"; the
            // parser accepts that punctuation.
            validatePhone(charSequence);
        }
    };

    /**
     * Parses with regionInfo.name as the default region and accepts only numbers valid for that
     * same region, so a valid number of another country still hides the button. Traced with "(201)
     * 555-0123", if the library judges it valid: e164Number becomes "+12015550123" and number
     * "2015550123".
     */
    public final void validatePhone(CharSequence charSequence) {
        String strLog = " valid number -->" + charSequence;
        String phone = charSequence.toString();
        PhoneNumber phoneNumber;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            phoneNumber = phoneUtil.parse(phone, regionInfo.name);
            boolean isValid = phoneUtil.isValidNumberForRegion(phoneNumber, regionInfo.name);
            strLog = phoneNumber.toString() + " valid number " + isValid;
            if (isValid) {
                nextButton.setVisibility(View.VISIBLE);
                e164Number = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                strLog = "Valid number " + e164Number;
                strLog = "Limit the number to " + charSequence.length();
                // getNationalNumber is a long, so number holds bare digits without formatting.
                number = String.valueOf(phoneNumber.getNationalNumber());
                // Done on the keyboard starts the login only while the number is valid; the else
                // branch removes the listener.
                phoneNumberField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                        if (id == 6) {
                            startLogin(SignUpActivity.this);
                        }
                        return false;
                    }
                });
            } else {
                nextButton.setVisibility(View.INVISIBLE);
                phoneNumberField.setOnEditorActionListener(null);
            }
        } catch (NumberParseException e) {
            strLog = "NumberParseException was thrown: " + e.toString();
        }
    }

    // Starts the login with the entered phone number -->
    public static void startLogin(SignUpActivity activity) {
        // Shared entry point for the next button and the keyboard Done action on the number page.
        activity.loginWithNumber();
    }

    // Shows the progress and submits the number with the entered verification code -->
    public static void signUpWithMsisdn(final SignUpActivity activity) {
        // The code page switches to a waiting state before the network check; the offline branch
        // below restores it.
        activity.verificationDescription.setText(R.string.sign_up_please_wait);
        activity.nextButton2.setVisibility(View.GONE);
        activity.nextButton.setVisibility(View.GONE);
        activity.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.dot_framelayout).setVisibility(View.GONE);
        ConnectivityManager connMgr = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which is treated as
        // offline.
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        if (isConnected) {
            // Sending user data to Server Here for Login -->
            String strLog = "SignUp with MSISDN " + activity.e164Number;
            RbtManager rbtManager = ((SMPApplication) activity.getApplication()).getRbtManager();
            if (rbtManager != null) {
                SignUpValidateCallback validateCallback = new SignUpValidateCallback(activity);
                try {
                    // verificationCode is non-empty only once six digits were typed;
                    // LoginTokenHandler passes the outcome to SignUpValidateCallback.
                    rbtManager.userSession.login(activity.number, activity.e164Number, activity.verificationCode,
                            new LoginTokenHandler(rbtManager, validateCallback));
                } catch (RBTActionNotSupported e) {
                    // Reported through the same callback so the failure is handled like a server
                    // error.
                    validateCallback.onFailure(new ConnectorException(e.getMessage()));
                }
            }
        } else {
            // Offline: the prompt, dots and both buttons come back so the user can retry;
            // nextButton here still acts as back to the number page.
            Toast.makeText(activity.context,R.string.error_no_network, Toast.LENGTH_LONG).show();
            activity.verificationDescription.setText(R.string.sign_up_enter_code);
            activity.findViewById(R.id.progress).setVisibility(View.GONE);
            activity.findViewById(R.id.dot_framelayout).setVisibility(View.VISIBLE);
            activity.nextButton.setVisibility(View.VISIBLE);
            activity.nextButton2.setVisibility(View.VISIBLE);
        }
    }
}
