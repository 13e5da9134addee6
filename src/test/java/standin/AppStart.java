package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AlertDialog;

import com.liulishuo.filedownloader.services.FileDownloadService;

import com.welleto.smp.MainActivity;
import com.welleto.smp.SplashScreen;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Drives the start as a user meets it: launcher, permissions dialog and request, terms dialog, sign-in, MainActivity. */
public final class AppStart {

    /** An operator number that the stand-in server signs in. */
    public static final String NUMBER = "+19135550100";

    private AppStart() {
    }

    /** Starts the launcher with the SIM's number; returns it once the terms dialog is up. */
    public static ActivityController<SplashScreen> launchToTerms(String number) {
        TestServer.fresh();
        Application app = RuntimeEnvironment.getApplication();
        bindDownloaderService(app);
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setLine1Number(number);
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog permissions = ShadowDialog.getLatestDialog();
        assertTrue(permissions.isShowing());
        permissions.findViewById(com.sprint.android.musicplus2033.R.id.okay_button).performClick();
        String[] requested = shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions;
        shadowOf(splash.get()).getNextStartedActivity(); // the system's permission request
        shadowOf(app).grantPermissions(requested);
        int[] granted = new int[requested.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.get().onRequestPermissionsResult(1001, requested, granted);
        splash.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /** Robolectric binds no service by itself: hand FileDownloader its service's binder, as the system would. */
    private static void bindDownloaderService(Application app) {
        Class<?>[] services = {FileDownloadService.SeparateProcessService.class, FileDownloadService.SharedMainProcessService.class};
        for (Class<?> service : services) {
            @SuppressWarnings("unchecked")
            Service created = Robolectric.buildService((Class<Service>) service).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                    created.onBind(new Intent(app, service)));
        }
        // app and service share one JVM: the service took FileDownloader's message flow, which in the app's process goes to
        // the app's tasks (as the first start's tasks set it last)
        com.liulishuo.filedownloader.message.MessageSnapshotFlow.getImpl().setReceiver(new com.liulishuo.filedownloader.MessageSnapshotGate());
    }

    public static AlertDialog termsDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Accepts the terms and waits for the activity that the sign-in starts. */
    public static Intent acceptTerms(ActivityController<SplashScreen> splash) {
        termsDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    /** The whole start with the operator number: the MainActivity it opens, set up. */
    public static ActivityController<MainActivity> signIn() {
        return signIn(NUMBER);
    }

    public static ActivityController<MainActivity> signIn(String number) {
        Intent next = acceptTerms(launchToTerms(number));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // every start's genre load runs through the connector's one GetGenreAction: let this one end before a test starts again
        StoreDriver.awaitText(StoreDriver.store(main.get()).getView(), "Pop");
        return main;
    }
}
