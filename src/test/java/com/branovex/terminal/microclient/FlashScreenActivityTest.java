/*
 * Robolectric tests of FlashScreenActivity against FakeGameSite. Each test registers a
 * check_version answer, launches the activity, waits for the check, and then inspects whether the
 * content is the splash, the page or an update dialog. The expected outcomes are: status 0 opens
 * the home page; status 1 shows a cancelable dialog with a later button; status 2 shows a dialog
 * with only the upgrade button; an error status or a non-JSON body still opens the home page.
 * AppStart and MsgServiceTest reuse the static helpers here.
 */
package com.branovex.terminal.microclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.branovex.terminal.microclient.utils.https.Urls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FlashScreenActivityTest {
    private static final String CHECK = "/api/touch/check_version.json";

    @Rule
    public FakeGameSite site = new FakeGameSite();

    static FlashScreenActivity launch(Intent intent) {
        // setup() drives the activity through create, start and resume, so onCreate has run and
        // the check has started before this returns.
        return Robolectric.buildActivity(FlashScreenActivity.class, intent).setup().get();
    }

    /** Waits until the version check has dismissed its progress dialog. */
    static void awaitCheck() throws InterruptedException {
        // The latest dialog at call time is taken to be the check's progress dialog. This must
        // therefore be called straight after launch, before anything else shows a dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        FakeGameSite.waitUntil(() -> !progress.isShowing());
    }

    static View screen(FlashScreenActivity activity) {
        // android.R.id.content is the frame that setContentView fills, and child 0 is the
        // ImageView or WebView that the activity set.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static String page(FlashScreenActivity activity) {
        return shadowOf((WebView) screen(activity)).getLastLoadedUrl();
    }

    private FlashScreenActivity launchWithUpgradeStatus(int status) throws InterruptedException {
        // The status is spliced into an otherwise fixed answer, so both update tests share the
        // same message, button label and download URL.
        site.answer(CHECK, "{\"code\":0,\"upgrade_status\":" + status
                + ",\"upgrade_alert\":\"发现新版本\",\"download_url\":\"http://gamesite.example/app.apk\"}");
        FlashScreenActivity activity = launch(null);
        awaitCheck();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本", shadowOf(dialog).getMessage());
        assertEquals("立即升级", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        return activity;
    }

    @Test
    public void launchChecksVersionThenShowsHomePage() throws Exception {
        site.answer(CHECK, "{\"code\":0,\"upgrade_status\":0}");
        FlashScreenActivity activity = launch(null);
        // Before the check finishes, the content is the icon splash, because no image file exists
        // for the stored path in a fresh test app.
        assertEquals(R.drawable.ic_launcher, shadowOf(((ImageView) screen(activity)).getDrawable())
                .getCreatedFromResId());
        awaitCheck();
        // The check is the first request, and the test expects the app's version in its query.
        assertEquals(CHECK + "?version=100", site.requests.get(0));
        assertEquals(Urls.HOME_URL, page(activity));
    }

    @Test
    public void updateOffersLaterWhichGoesOnToPage() throws Exception {
        FlashScreenActivity activity = launchWithUpgradeStatus(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Status 1 leads to hasUpdate, so the dialog can be dismissed and has a later button.
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals("以后再说", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // Clicking later leads to notUpdate, which replaces the splash with the home page once the
        // dialog is gone.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        FakeGameSite.waitUntil(() -> !dialog.isShowing());
        assertEquals(Urls.HOME_URL, page(activity));
    }

    @Test
    public void mustUpdateOffersOnlyUpgradeWhichOpensDownload() throws Exception {
        FlashScreenActivity activity = launchWithUpgradeStatus(2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Status 2 leads to mustUpdate: Back cannot dismiss the dialog, and the negative button
        // exists only as a hidden view.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive click both starts the download view and finishes the activity, so finishing
        // marks the point at which the intent can be read.
        FakeGameSite.waitUntil(activity::isFinishing);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://gamesite.example/app.apk", view.getDataString());
    }

    @Test
    public void failedCheckGoesOnToPage() throws Exception {
        // A 500 status whose body would otherwise force an update still leads to the page, so the
        // test expects bodies of failed responses to be ignored. The second launch answers 200
        // with non-JSON text and also expects the page.
        site.answer(CHECK, 500, "{\"code\":0,\"upgrade_status\":2}".getBytes());
        FlashScreenActivity refused = launch(null);
        awaitCheck();
        assertEquals(Urls.HOME_URL, page(refused));
        site.answer(CHECK, "<html>busy</html>");
        FlashScreenActivity garbled = launch(null);
        awaitCheck();
        assertEquals(Urls.HOME_URL, page(garbled));
    }
}
