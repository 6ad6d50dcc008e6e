/*
 * Runs a version check off the UI thread and reports the outcome to an UpdateListener.
 * doInBackground reads the installed version code, fetches the check-version reply through
 * HttpConnect and parses its JSON, storing tip and downUrl in fields. onPostExecute then closes
 * the optional progress dialog and picks the callback from the returned status. The String
 * arguments passed to execute are never read.
 */
package com.branovex.terminal.microclient.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.branovex.terminal.microclient.utils.FinalUtils;
import com.branovex.terminal.microclient.utils.https.HttpConnect;
import com.branovex.terminal.microclient.utils.https.Urls;

import org.json.JSONObject;

/** 
 *         检测是否新版本
 */

public class GetUpdateAndUaTask extends AsyncTask<String, Integer, Integer> {

    private Context mContext;
    private String tip;
    /**
     * Set only when the server reports an available or forced upgrade; otherwise they stay null.
     */
    private String downUrl;
    private ProgressDialog dialog;
    private UpdateListener listener;
    
    public interface UpdateListener {
        public void notUpdate();

        public void hasUpdate(String tip, String downUrl);

        public void mustUpdate(String tip, String downUrl);
    }
    
    public GetUpdateAndUaTask(Context context, boolean isShowProgress, UpdateListener listener) {
        mContext = context;
        this.listener = listener;
        if (isShowProgress) {
            // The dialog appears as soon as the task is constructed, not when it is executed, and
            // is closed only in onPostExecute.
            dialog = ProgressDialog.show(context, "", "版本检查中，请稍后");
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Any failure below, such as a network error, a non-200 status or unparsable JSON, leaves
        // this value, so the listener gets notUpdate.
        int result = FinalUtils.CHECK_NOT_UPDATE;
        try {
            long startTime = System.currentTimeMillis();// 检查版本开始时间
            int version = FinalUtils.DEFAULT_VERSION;
            try {
                PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(
                        mContext.getApplicationInfo().packageName, 0);
                version = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String checkResult = HttpConnect.getHttpString(Urls.getCheckVersionUrl(version));
            JSONObject json = new JSONObject(checkResult);
            // optInt yields 0 for a missing or non-numeric code, which counts as STATUS_SUCCESS.
            int code = json.optInt(FinalUtils.NODE_CODE);
            if (code == FinalUtils.STATUS_SUCCESS) {
                result = json.optInt(FinalUtils.NODE_UPGRADE_STATUS);
                if (result != FinalUtils.CHECK_NOT_UPDATE) {
                    downUrl = json.optString(FinalUtils.NODE_DOWNLOAD_URL);
                    tip = json.optString(FinalUtils.NODE_UPGRADE_ALERT);
                }
            }

            long costTime = System.currentTimeMillis() - startTime;// 检查版本花费时间
            // Pads the check to at least two seconds; for example, 500 ms spent means a 1500 ms
            // sleep. An exception earlier in the block skips this pause.
            if (costTime < 2000) {
                Thread.sleep(2000 - costTime);// 至少需要2s
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }

        if (listener != null) {
            // A status other than 0, 1 or 2 matches no case, so the listener receives no callback.
            switch (result) {
            case FinalUtils.CHECK_NOT_UPDATE:
                listener.notUpdate();
                break;
            case FinalUtils.CHECK_HAS_UPDATE:
                listener.hasUpdate(tip, downUrl);
                break;
            case FinalUtils.CHECK_MUST_UPDATE:
                listener.mustUpdate(tip, downUrl);
                break;
            }
        }
    }
}
