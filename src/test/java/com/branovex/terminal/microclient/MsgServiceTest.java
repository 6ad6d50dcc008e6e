/*
 * Tests MsgService's check of the memory_msg endpoint, started by the receiver at boot. The test
 * expects the service to send the last seen news id and to download the loading image into the
 * files dir, named by the open time in milliseconds. It also expects the service to store that
 * path through ClientDBManager, remember the new news id, and post notification 1, which reopens
 * FlashScreenActivity at the news page. The throttling test expects no request within two hours of
 * the last check, and none at all once the site reports open_status 0. A change of
 * PreferenceUtil's memory time marks a finished check.
 */
package com.branovex.terminal.microclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.branovex.terminal.microclient.db.ClientDBManager;
import com.branovex.terminal.microclient.services.MsgService;
import com.branovex.terminal.microclient.utils.PreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MsgServiceTest {
    private static final String MEMORY = "/api/touch/memory_msg.json";
    private static final String OPEN_TIME = "2026-12-01 08:00:00";

    @Rule
    public FakeGameSite site = new FakeGameSite();

    private final Application app = RuntimeEnvironment.getApplication();

    private void answerMemory(int openStatus) throws IOException {
        // The image bytes are read from the stubs folder relative to the working directory, so
        // these tests must run from the project root.
        site.answer("/loading.jpg", 200, Files.readAllBytes(Paths.get("stubs/loading.jpg")));
        site.answer(MEMORY, "{\"code\":0,\"open_status\":" + openStatus + ",\"open_time\":\"" + OPEN_TIME
                + "\",\"loading_img_url\":\"http://gamesite.example/loading.jpg\",\"news_id\":7,"
                + "\"news_text\":\"新活动开始了\",\"news_url\":\"http://gamesite.example/news/7\"}");
    }

    /** Starts the service as Android does for the intent that MsgReceiver asked for. */
    private void startService(Intent intent, boolean expectCheck) throws InterruptedException {
        // The time is read before the service starts, so the wait below reacts to the service's
        // own update rather than to an older value.
        long lastTime = PreferenceUtil.getMemLastTime(app);
        // Only onCreate is driven, so the test relies on the service starting its check from
        // there.
        Robolectric.buildService(MsgService.class, intent).create();
        if (expectCheck) {
            FakeGameSite.waitUntil(() -> PreferenceUtil.getMemLastTime(app) != lastTime);
        } else {
            // With no check expected, a fixed second gives any unwanted request time to arrive
            // before the caller counts requests.
            Thread.sleep(1000);
        }
    }

    private long requests(String path) {
        // This is a prefix match on the recorded URIs, so requests count whatever query they
        // carried.
        return site.requests.stream().filter(request -> request.startsWith(path)).count();
    }

    private void twoHoursLater() {
        // This sets "memory_time" back by two hours and one millisecond. For example, a last time
        // of 10,000,000 becomes 2,799,999, so a two-hour interval has passed.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("memory_time", PreferenceUtil.getMemLastTime(app) - 2 * 60 * 60 * 1000 - 1).commit();
    }

    @Test
    public void bootCheckStoresImageAndNotifiesNewsThatOpensItsPage() throws Exception {
        answerMemory(1);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the service start instead of performing it, so the test checks its
        // target and then runs it itself.
        Intent asked = shadowOf(app).getNextStartedService();
        assertEquals(MsgService.class.getName(), asked.getComponent().getClassName());
        startService(asked, true);

        // Nothing has been seen yet, so the first check sends news_id=0.
        assertEquals(MEMORY + "?news_id=0", site.requests.get(0));
        long openTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(OPEN_TIME).getTime();
        // The expected name is the parsed open time in epoch milliseconds, in the default time
        // zone, followed by ".jpg".
        File stored = new File(app.getFilesDir(), openTime + ".jpg");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/loading.jpg")), Files.readAllBytes(stored.toPath()));
        ClientDBManager db = new ClientDBManager(app);
        db.openDB();
        assertEquals(stored.getPath(), db.getImage());
        db.closeDB();
        assertEquals(7, PreferenceUtil.getLastNewsId(app));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("新活动开始了", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FlashScreenActivity.class.getName(), tap.getComponent().getClassName());

        // A status 0 answer lets the tapped launch end on the page rather than in a dialog.
        site.answer("/api/touch/check_version.json", "{\"code\":0,\"upgrade_status\":0}");
        FlashScreenActivity activity = FlashScreenActivityTest.launch(tap);
        ImageView flash = (ImageView) FlashScreenActivityTest.screen(activity);
        // The test expects a width of 120, that of the stored loading image, proving the splash
        // decoded the downloaded file rather than the icon.
        assertEquals(120, ((BitmapDrawable) flash.getDrawable()).getBitmap().getWidth());
        FlashScreenActivityTest.awaitCheck();
        assertEquals("http://gamesite.example/news/7", FlashScreenActivityTest.page(activity));
    }

    @Test
    public void checksAtMostEveryTwoHoursWhileOpen() throws Exception {
        answerMemory(1);
        Intent intent = new Intent(app, MsgService.class);
        startService(intent, true);
        startService(intent, false);
        // The second start came straight after the first, so no new memory request was made.
        assertEquals(1, requests(MEMORY));

        twoHoursLater();
        answerMemory(0);
        startService(intent, true);
        // Index 2 follows the first check and its image download, and it carries the news id
        // stored by the first check.
        assertEquals(MEMORY + "?news_id=7", site.requests.get(2));
        assertFalse(PreferenceUtil.isMemOpen(app));

        twoHoursLater();
        startService(intent, false);
        // After open_status 0, even a start more than two hours later makes no request.
        assertEquals(2, requests(MEMORY));
        // The image was fetched only by the first check, so the answer with open_status 0
        // downloaded nothing.
        assertEquals(1, requests("/loading.jpg"));
    }
}
