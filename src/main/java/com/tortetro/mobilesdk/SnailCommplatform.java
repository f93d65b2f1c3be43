package com.tortetro.mobilesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tortetro.mobilesdk.entry.SnailAppInfo;
import com.tortetro.mobilesdk.entry.SnailBuyInfo;
import com.tortetro.mobilesdk.open.OnRealNameListener;
import com.tortetro.sdkcore.account.logic.SdkServerUtil;
import com.tortetro.sdkcore.entry.SdkEntry;

/**
 * 网盟SDK对外接口：游戏通过它初始化、登录、支付和上报数据
 */
public class SnailCommplatform {

    private static final String TAG = "SnailCommplatform";

    private static SnailCommplatform instance;

    private OnLogoutListener logoutListener;

    public static synchronized SnailCommplatform getInstance() {
        if (instance == null) {
            instance = new SnailCommplatform();
        }
        return instance;
    }

    private void notJoined(String member) {
        Log.w(TAG, member + " is not joined in this build");
    }

    /**
     * 初始化SDK，结果通过listener返回
     */
    public void snailInit(Activity activity, SnailAppInfo appInfo, final OnInitCompleteListener listener) {
        SdkEntry entry = SdkEntry.getInstance();
        entry.setContext(activity.getApplicationContext());
        entry.setAppId(appInfo.getAppId());
        entry.setAppKey(appInfo.getAppKey());
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                SdkServerUtil.verifyAppInfo();
                final boolean verified = SdkServerUtil.INIT_STATE == 1;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SdkEntry.getInstance().setInitialized(verified);
                        listener.onComplete(verified ? OnInitCompleteListener.FLAG_NORMAL
                                : OnInitCompleteListener.FLAG_FORCE_CLOSE);
                    }
                });
            }
        }).start();
    }

    public void snailSetLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
    }

    public boolean logoutListenerIsNull() {
        return logoutListener == null;
    }

    public Context getContext() {
        return SdkEntry.getInstance().getContext();
    }

    public void setAutoRealName(boolean auto) {
        SdkEntry.getInstance().setRealNameRequired(auto);
    }

    public void snailSetScreenOrientation(int orientation) {
        SdkEntry.getInstance().setScreenOrientation(orientation);
    }

    public void snailLogin(Activity activity, OnLoginProcessListener listener) {
        notJoined("snailLogin");
    }

    /**
     * 注销：通知服务器并清除本地会话，再通知游戏
     */
    public void snailLogout(Activity activity) {
        SdkServerUtil.logout();
        destoryFloatView(activity);
        if (logoutListener != null) {
            logoutListener.result();
        }
    }

    public String getLoginUin() {
        return SdkEntry.getLoginUin();
    }

    public String getSessionId() {
        return SdkEntry.getSessionId();
    }

    public void changeAccountPopup(Activity activity) {
        notJoined("changeAccountPopup");
    }

    public void exitConfirm(Activity activity, boolean exit) {
        notJoined("exitConfirm");
    }

    public void createFloatView(Activity activity, boolean show) {
        notJoined("createFloatView");
    }

    public void showFloatView(boolean show) {
        notJoined("showFloatView");
    }

    public void destoryFloatView(Activity activity) {
        notJoined("destoryFloatView");
    }

    public void showRealName(Activity activity, boolean close, OnRealNameListener listener) {
        notJoined("showRealName");
    }

    public int snailUniPay(SnailBuyInfo buyInfo, Activity activity, OnPayProcessListener listener) {
        notJoined("snailUniPay");
        return -1;
    }

    public void snailNetworkHallPay(Activity activity, String account, String productName,
            String orderNum, String orderMoney, String orderSource, int platformId,
            OnPayProcessListener listener) {
        notJoined("snailNetworkHallPay");
    }

    public void snailSetGameServerInfo(String serverId, String serverName) {
        notJoined("snailSetGameServerInfo");
    }

    public void snailLevelUpload(int level, String roleName, OnCommitCallback callback) {
        notJoined("snailLevelUpload");
    }

    public void snailSubmitTask(int taskId, String taskName, OnCommitCallback callback) {
        notJoined("snailSubmitTask");
    }

    public void snailCost(int cost, OnCommitCallback callback) {
        notJoined("snailCost");
    }

    public void snailRank(int rank, OnCommitCallback callback) {
        notJoined("snailRank");
    }

    public void snailFriendNum(int friends, OnCommitCallback callback) {
        notJoined("snailFriendNum");
    }

    public void snailOnPause() {
    }

    public void snailOnResume() {
    }

    public void snailOnDestroy() {
    }
}
