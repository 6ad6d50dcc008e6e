/*
 * Walks through the app's start as a user would, and prints what appears rather than asserting it.
 * It covers a launcher start, then the boot broadcast that starts MsgService, then a tap on the
 * notification that the service posted. It borrows FlashScreenActivityTest's helpers to launch the
 * activity and read the screen, and FakeGameSite.waitUntil to wait. It declares no FakeGameSite
 * rule, so every answer comes from the separately started server that its class comment names.
 */
package com.branovex.terminal.microclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.branovex.terminal.microclient.db.ClientDBManager;
import com.branovex.terminal.microclient.services.MsgService;
import com.branovex.terminal.microclient.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start: does the host's part under Robolectric, against the game site's stand-in
 * (java stubs/GameSite.java), and prints what the user meets. Run as mvn -q test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("\n== launched from the launcher");
        // This is the intent the launcher itself would send. It has no "url" extra, so a page, if
        // one is shown, is the home URL.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        show(FlashScreenActivityTest.launch(launcher));

        System.out.println("\n== BOOT_COMPLETED");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling delivers the broadcast so the receiver runs. Robolectric only records the
        // startService call the receiver makes, which is why the next line builds the service by
        // hand.
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(MsgService.class, shadowOf(app).getNextStartedService()).create();
        // A non-zero memory time is taken as the sign that the service finished its check, since a
        // fresh test app starts at zero.
        FakeGameSite.waitUntil(() -> PreferenceUtil.getMemLastTime(app) != 0);
        ClientDBManager db = new ClientDBManager(app);
        db.openDB();
        System.out.println("stored loading image: " + db.getImage());
        db.closeDB();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 is the notification id that MsgServiceTest also reads. Without one there is nothing
        // to tap, so the walk stops.
        Notification notification = shadowOf(manager).getNotification(1);
        if (notification == null) {
            System.out.println("no notification");
            return;
        }
        System.out.println("notification: " + notification.extras.getString(Notification.EXTRA_TITLE) + " / "
                + notification.extras.getString(Notification.EXTRA_TEXT));

        System.out.println("\n== notification tapped");
        // getSavedIntent unwraps the PendingIntent, so launching it reproduces a tap on the
        // notification.
        show(FlashScreenActivityTest.launch(shadowOf(notification.contentIntent).getSavedIntent()));
    }

    /**
     * Prints either the loaded page or the dialog's message and buttons. For example, an optional
     * update prints the message, the positive label and the negative label. A forced update omits
     * the negative label, because that button is GONE.
     */
    private static void show(FlashScreenActivity activity) throws InterruptedException {
        FlashScreenActivityTest.awaitCheck();
        if (FlashScreenActivityTest.screen(activity) instanceof WebView) {
            System.out.println("page: " + FlashScreenActivityTest.page(activity));
            return;
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Button later = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        System.out.println("dialog: " + shadowOf(dialog).getMessage()
                + "  [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]"
                + (later.getVisibility() == View.VISIBLE ? "  [" + later.getText() + "]" : ""));
    }
}
