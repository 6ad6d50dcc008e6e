/*
 * Runs a background check at most once every two hours. The check fetches a JSON status from the
 * memory URL, caches the loading image for the announced open time and posts a news notification.
 * onCreate hands the work to a new thread and stops the service at once. run keeps its timing,
 * news id and open status through PreferenceUtil, saves the image in app file storage, records the
 * path through ClientDBManager, then calls showNotification. Errors are swallowed stage by stage,
 * so one failure does not stop the stages after it.
 */
package com.branovex.terminal.microclient.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.branovex.terminal.microclient.FlashScreenActivity;
import com.branovex.terminal.microclient.R;
import com.branovex.terminal.microclient.db.ClientDBManager;
import com.branovex.terminal.microclient.utils.FinalUtils;
import com.branovex.terminal.microclient.utils.PreferenceUtil;
import com.branovex.terminal.microclient.utils.https.HttpConnect;
import com.branovex.terminal.microclient.utils.https.Urls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MsgService extends Service implements Runnable {

	/**
	 * 2 * 60 * 60 * 1000 = 7,200,000 ms, which is two hours.
	 */
	private static long MEM_PERIOD = 2 * 60 * 60 * 1000;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		new Thread(this).start();
		// The worker thread keeps running after stopSelf ends the service.
		stopSelf();
	}

	@Override
	public void run() {
		System.out.println("isMemOpen=" + PreferenceUtil.isMemOpen(this));
		if (PreferenceUtil.isMemOpen(this)) {
			long currentTime = System.currentTimeMillis();
			long lastTime = PreferenceUtil.getMemLastTime(this);
			System.out.println("currentTime - lastTime > MEM_PERIOD = "
					+ ((currentTime - lastTime) > MEM_PERIOD));
			// Example: last run at 10:00 and now 11:30 gives 5,400,000 ms, which is under the
			// period, so nothing is done.
			if ((currentTime - lastTime) > MEM_PERIOD) {
				// Only a successfully parsed response with code 0 is processed further
				JSONObject data = null;
				try {
					String response = HttpConnect.getHttpString(Urls
							.getMemoryUrl(PreferenceUtil.getLastNewsId(this)));
					JSONObject json = new JSONObject(response);
					// open_status is saved only when the code equals STATUS_SUCCESS and the key is
					// present.
					if (json.optInt("code") == FinalUtils.STATUS_SUCCESS) {
						if (json.has("open_status")) {
							int openStatus = json.optInt("open_status");
							Log.d("mem", "打开状态:" + openStatus);
							PreferenceUtil.setMemOpenStatus(this, openStatus);
						}
						data = json;
					}
				} catch (Exception e) {
				}
				if (data != null) {
					try {
						String imageUrl = data.optString("loading_img_url");
						String open_time = data.optString("open_time");

						// A value of 0 marks an open_time that is missing or failed to parse.
						long beginTime = 0;
						try {
							DateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							beginTime = formatter.parse(open_time).getTime();
						} catch (Exception e) {
						}
						if(beginTime == 0) {
							// Returning here skips setMemLastTime, so the next run retries the
							// request without waiting two hours.
							return;
						}
						ClientDBManager memoryDB = null;
						try {
							memoryDB = new ClientDBManager(getApplicationContext());
							memoryDB.openDB();
							boolean flag = memoryDB.checkImage(beginTime);
							Log.d("mem", "常驻内存：大厅图片是否可以更新：" + !flag);
							// Downloads only when the stored row does not already carry this begin
							// time, so each open time is fetched once.
							if (false == flag) {
								Log.d("mem", "常驻内存：更新大厅图片");
								try {
									// Remove older image files before downloading the new one
									try {
										List<String> fileList = new ArrayList<String>();
										File dataDir = getFilesDir();
										if (dataDir.exists()) {
											String curStr = String.valueOf(System
													.currentTimeMillis());
											File[] files = dataDir.listFiles();
											for (int i = 0; i < files.length; i++) {
												String filename = files[i].getName();
												// Names are compared as strings against the current
												// millis. "1690000000000.jpg" sorts below
												// "1700000000000" and is deleted, while
												// "1800000000000.jpg" sorts above it and is kept;
												// any other file whose name sorts lower is deleted
												// too.
												if (filename.compareTo(curStr) < 0) {
													fileList.add(files[i]
															.getAbsolutePath());
												}
											}
											while (fileList.size() > 0) {
												String path = fileList.remove(0);
												new File(path).delete();
											}
										}
									} catch (Exception e) {
									}
									try {
										// Naming the file after beginTime lets the cleanup above
										// compare it with the clock.
										String fileName = beginTime + ".jpg";
										URL url = new URL(imageUrl);
										File file = new File(
												getFilesDir() + "/"
														+ fileName);
										if (file.exists()) {
											file.delete();
										}
										HttpURLConnection conn = (HttpURLConnection) url
												.openConnection();
										conn.setRequestMethod("GET");
										conn.setReadTimeout(5000);
										InputStream inputstream = conn
												.getInputStream();
										FileOutputStream outputstream = openFileOutput(
												fileName, MODE_WORLD_READABLE);
										byte[] buffer = new byte[1024];
										int len = 0;
										try {
											while ((len = inputstream.read(buffer)) != -1) {
												outputstream.write(buffer, 0, len);
											}
										} finally {
											inputstream.close();
											outputstream.close();
										}
										ClientDBManager db = new ClientDBManager(
												getApplicationContext());
										db.openDB();
										// This replaces the previous row, so getImage now returns
										// this file's path.
										db.insertImage(
												beginTime,
												getFilesDir() + "/"
														+ fileName);
										db.closeDB();
									} catch (OutOfMemoryError e) {
									}
								} catch (OutOfMemoryError e2) {
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (memoryDB != null) {
								try {
									memoryDB.closeDB();
								} catch (Exception e2) {
								}
							}
						}

						String news_url = data.optString("news_url");
						String news_text = data.optString("news_text");
						long news_id = data.optLong("news_id");
						// Notifies only for a positive id with non-empty url and text; the id is
						// saved so later requests send it.
						if (news_id > 0 && !TextUtils.isEmpty(news_url)
								&& !TextUtils.isEmpty(news_text)) {
							PreferenceUtil.setLastNewsId(this, news_id);
							showNotification(this, news_url, news_text);
						}

					} catch (Exception e) {
					}
				}
				// Reached after any request that passes the open_time check, even a failed one, so
				// a failure still waits a full period.
				PreferenceUtil.setMemLastTime(this);
			}
		}
	}

	/**
	 * Opens FlashScreenActivity with the url extra. The fixed notification id and request code 1,
	 * used with FLAG_UPDATE_CURRENT, make each new notification replace the old one and update its
	 * url.
	 */
	private void showNotification(Context context, String url, String content) {
		try {
			NotificationManager notificationService = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification();
			notification.when = System.currentTimeMillis();
			// FLAG_AUTO_CANCEL removes the notification once it is tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.icon = R.drawable.ic_launcher;
			Intent intent = new Intent(getApplicationContext(),
					FlashScreenActivity.class);
			intent.putExtra("url", url);
			PendingIntent pIntent = PendingIntent.getActivity(
					getApplicationContext(), 1, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(getApplicationContext(),
					context.getString(R.string.app_name), content, pIntent);
			notificationService.notify(1, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
