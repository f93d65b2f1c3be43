/*
 * Holds process-wide static state for the SDK layer: the base context given to Init, the game
 * activity, one shared LogConfig and two flags. It also reads values from the app manifest's
 * meta-data. Other classes read this state through the static getters. getMeta needs Init to have
 * run first, or it finds no context and returns null. getPackageName also needs Init, because it
 * calls a method on the stored context directly.
 */
package com.sdk.define;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.gl2jni.GL2JNIActivity;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;

public class PlatFromDefine {

	/**
	 * Name of the marker file that NxGameSystem.onExitApp writes into the disk directory before it
	 * kills the process.
	 */
	public final static String ANDROID_SO_TAG_FILE = "so.tmp";

    private final static Logger LOGGER = LoggerFactory.getLogger(PlatFromDefine.class);

    private static Context _gameBaseContext = null;
	private static GL2JNIActivity _gameActivity = null;
	private static String _packageName = null;

	private static LogConfig _logConfig = new LogConfig();

	/**
	 * Starts as true until setPlatformIsdebug changes it.
	 */
	private static boolean _platformIsdebug = true;
	private static boolean _suBaoSDKIsOpend = false;

	public static void Init(Context context) {
        _gameBaseContext = context;
    }

	public static Context getContext() {
		return _gameBaseContext;
	}

	public static GL2JNIActivity getmGameActivity() {
		return _gameActivity;
	}

    public static void setmGameActivity(GL2JNIActivity value) {
        _gameActivity = value;
    }

    public static String getPackageName() {
        return getContext().getApplicationInfo().packageName;
    }

    /**
     * Returns true only for a channel name that is non-empty and not "official". For example,
     * "abc" gives true. A missing key gives false, because getMeta turns it into "official". A
     * failed lookup also gives false, because getMeta then returns null.
     */
    public static boolean getIsLoginByPlatForm() {
        String tChannelName = getMeta(MetaDefine.SNAIL_CHANNEL_NAME);
        return tChannelName == null || tChannelName.isEmpty() || "official".equals(tChannelName) ? false : true;
    }

    public String get_packageName() {
        return _packageName;
    }

    public static LogConfig getLogConfig() {
        return _logConfig;
    }

    public static boolean getPlatformIsdebug() {
        return _platformIsdebug;
    }

    public static void setPlatformIsdebug(boolean platformIsdebug) {
        PlatFromDefine._platformIsdebug = platformIsdebug;
    }

    public static boolean is_suBaoSDKIsOpend() {
        return _suBaoSDKIsOpend;
    }

    public static void set_suBaoSDKIsOpend(boolean _suBaoSDKIsOpend) {
        PlatFromDefine._suBaoSDKIsOpend = _suBaoSDKIsOpend;
    }

    /**
     * Looks up the key named by the enum constant's name() in the manifest meta-data.
     * SNAIL_GAME_ID, SNAIL_CHANNEL_ID and media_id are read as ints, so a missing key becomes "0".
     * IS_SHOW_USERCENTER_FORM_GAME is read as a boolean, so a missing key becomes "false". Any
     * other key is read as a string and is null when missing.
     */
    public static String getMeta(MetaDefine id) {
		String tRet = null;
		try {
			Context context = getContext();
			if (context != null) {
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if (ai != null) {
					if (ai.metaData != null) {
						if (id == MetaDefine.SNAIL_GAME_ID || id == MetaDefine.SNAIL_CHANNEL_ID || id == MetaDefine.media_id) {
							tRet = String.valueOf(ai.metaData.getInt(id.name()));
						} else if (id == MetaDefine.IS_SHOW_USERCENTER_FORM_GAME) {
							tRet = String.valueOf(ai.metaData.getBoolean(id.name())); //from androidManifest get value .get int or boolean
						} else {
							tRet = ai.metaData.getString(id.name());
						}
					}
				}
			}

			// This default runs even when there is no context or no meta-data. A
			// NameNotFoundException skips it, so null is returned in that case.
			if (id == MetaDefine.SNAIL_CHANNEL_NAME) {
				if (tRet == null || tRet.isEmpty()) {
					tRet = "official";
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			LOGGER.error(e, "getMeta error.");
		}
		return tRet;
	}
}
