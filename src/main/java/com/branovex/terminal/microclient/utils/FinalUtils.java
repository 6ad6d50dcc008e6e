/*
 * Holds shared constants: preference names, JSON field names and status values for the
 * version-check and resident-message replies, the success code and file locations.
 */
package com.branovex.terminal.microclient.utils;

public class FinalUtils {
    public static final String PREFERENCE_NAME = "preferenceName"; // 缓存数据的存放名
    public static final String KEY_PHONENUM_STRING = "phoneNum"; // 缓存中用户手机号的key

    /**
     * Version code sent to the check endpoint when the app's own package info can't be read.
     */
    public static final int DEFAULT_VERSION = 100;

    public static final String NODE_CODE = "code";// 返回的状态码

    // 检测更新时候的参数节点
    public static final String NODE_NEW_VERSION = "new_version"; // 最新版本号
    public static final String NODE_UPGRADE_STATUS = "upgrade_status";// 是否升级的状态
    /**
     * Values of upgrade_status. GetUpdateAndUaTask maps 0, 1 and 2 to notUpdate, hasUpdate and
     * mustUpdate, and its result starts at 0 before any reply arrives.
     */
    public static final int CHECK_NOT_UPDATE = 0;// 没有升级包
    public static final int CHECK_HAS_UPDATE = 1;// 有新版本，可升级
    public static final int CHECK_MUST_UPDATE = 2;// 强制升级
    public static final String NODE_UPGRADE_ALERT = "upgrade_alert";// 升级提示文案
    public static final String NODE_DOWNLOAD_URL = "download_url";// 升级包下载地址

    // 常驻内存时候的参数节点
    public static final String NODE_OPEN_STATUS = "open_status";// 常驻状态
    public static final String NODE_OPEN_TIME = "open_time";// 常驻时间
    /**
     * Further field names of the resident-message reply, alongside open_status and open_time.
     */
    public static final String NODE_LOADING_IMAGE_URL = "loading_img_url";
    public static final String NODE_NEWS_ID = "news_id";
    public static final String NODE_NEWS_TEXT = "news_text";
    public static final String NODE_NEWS_URL = "news_url";

    public static final int NOTIFY_TYPE_URL = 1;// 点击通知栏打开链接

    // http相关
    public static final int STATUS_SUCCESS = 0; // 成功
    public static final String CHECK_URL = "http://gamesite.example/api/touch/check_version.json";
    public static final String NODE_TEXT = "text";
    public static final String TEMP_FILE_PATH = "/data/data/com.branovex.terminal.microclient/files/";
}
