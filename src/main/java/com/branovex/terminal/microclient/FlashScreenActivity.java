/*
 * Shows a splash picture, runs the version check, and then replaces the splash with either a
 * WebView of the game page or an update dialog. The stored image path comes from ClientDBManager,
 * and the launcher icon is used when that file does not exist. GetUpdateAndUaTask reports its
 * outcome through one of the three listener callbacks below. The "later" button routes back into
 * notUpdate, so having no update and postponing one both end on the same page. That page is the
 * intent's "url" extra when one is present and Urls.HOME_URL otherwise.
 */
package com.branovex.terminal.microclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;

import com.branovex.terminal.microclient.db.ClientDBManager;
import com.branovex.terminal.microclient.tasks.GetUpdateAndUaTask;
import com.branovex.terminal.microclient.utils.https.Urls;

import java.io.File;

/**
 * 启动页：显示大厅图片，检查版本，然后打开游戏页面
 */
public class FlashScreenActivity extends Activity implements GetUpdateAndUaTask.UpdateListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        // The database is opened only long enough to read one path, and it is closed before any
        // view is built.
        ClientDBManager db = new ClientDBManager(this);
        db.openDB();
        String imagePath = db.getImage();
        db.closeDB();
        // A path whose file is missing, as in a fresh install in the tests, falls back to the icon
        // resource.
        if (new File(imagePath).exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        } else {
            imageView.setImageResource(R.drawable.ic_launcher);
        }
        setContentView(imageView);
        // The check starts only after the splash is the content view, so the picture is on screen
        // while the check runs.
        new GetUpdateAndUaTask(this, true, this).execute();
    }

    @Override
    public void notUpdate() {
        WebView webView = new WebView(this);
        // The WebView replaces the splash as the whole content, and the tests read it back as
        // child 0 of android.R.id.content.
        setContentView(webView);
        // A notification tap supplies the news page here, as MsgServiceTest shows. A launcher
        // start carries no extra and so opens the home URL.
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url != null ? url : Urls.HOME_URL);
    }

    @Override
    public void hasUpdate(String tip, String downUrl) {
        showUpdateDialog(tip, downUrl, true);
    }

    @Override
    public void mustUpdate(String tip, String downUrl) {
        showUpdateDialog(tip, downUrl, false);
    }

    /**
     * canLater sets both whether Back can dismiss the dialog and whether a negative button exists.
     * With false, the only way out is the positive button, which leaves the activity.
     */
    private void showUpdateDialog(String tip, final String downUrl, boolean canLater) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(tip)
                .setCancelable(canLater)
                .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl)));
                        // The activity finishes after handing downUrl to whatever handles
                        // ACTION_VIEW, so the splash does not stay behind the download.
                        finish();
                    }
                });
        // When no negative button is set, AlertDialog still has that button view but keeps it
        // GONE, which is what the must-update test checks.
        if (canLater) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This goes on exactly as when no update was found, swapping the splash for
                    // the page.
                    notUpdate();
                }
            });
        }
        builder.show();
    }
}
