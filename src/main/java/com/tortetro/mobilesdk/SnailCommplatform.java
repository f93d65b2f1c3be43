/*
 * Main entry point of the game-facing platform API. snailInit stores the app credentials in
 * SdkEntry, verifies them on a worker thread and reports back on the main thread. Login and
 * payment register their listeners with SnailMiscCallbackListener before opening the login
 * activity or the voucher list. This singleton also holds the logout listener and one float view
 * per activity. snailLogout, the switch-account popup and the exit dialog all tear these down.
 * Statistics calls each use a fresh GameDataUploader, and snailSetGameServerInfo fills
 * UploadConfig's static fields.
 */
package com.tortetro.mobilesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.entry.SnailAppInfo;
import com.tortetro.mobilesdk.entry.SnailBuyInfo;
import com.tortetro.mobilesdk.giftpacks.GiftDialogManager;
import com.tortetro.mobilesdk.open.OnRealNameListener;
import com.tortetro.mobilesdk.realname.RealNameManager;
import com.tortetro.mobilesdk.update.UpdateService;
import com.tortetro.mobilesdk.upload.GameDataUploader;
import com.tortetro.mobilesdk.upload.UploadConfig;
import com.tortetro.mobilesdk.util.StoreApiClient;
import com.tortetro.mobilesdk.views.FloatView;
import com.tortetro.sdkcore.account.logic.SdkServerUtil;
import com.tortetro.sdkcore.account.logic.SnailLog;
import com.tortetro.sdkcore.entry.OrderInfo;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;

import java.util.HashMap;
import java.util.Map;

/**
 * 网盟SDK对外接口：游戏通过它初始化、登录、支付和上报数据
 */
public class SnailCommplatform {

    private static SnailCommplatform instance;

    /**
     * When set, exitConfirm with exit false offers logout instead of quitting, and snailLogout
     * calls it last.
     */
    private OnLogoutListener logoutListener;

    /**
     * Synchronized lazy creation, so the logout listener and float view map exist once per
     * process.
     */
    public static synchronized SnailCommplatform getInstance() {
        if (instance == null) {
            instance = new SnailCommplatform();
        }
        return instance;
    }

    /**
     * 初始化SDK，结果通过listener返回
     */
    public void snailInit(Activity activity, SnailAppInfo appInfo, final OnInitCompleteListener listener) {
        SdkEntry entry = SdkEntry.getInstance();
        // The activity and the app id and key go into SdkEntry before the worker thread starts.
        entry.setContext(activity);
        entry.setAppId(appInfo.getAppId());
        entry.setAppKey(appInfo.getAppKey());
        // Bound to the main looper so that the initialized flag, config loading, the service start
        // and the listener all run on the UI thread while verification blocks only the worker.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                SdkServerUtil.verifyAppInfo();
                // Only INIT_STATE equal to 1 counts as verified; any other value leads to
                // FLAG_FORCE_CLOSE.
                final boolean verified = SdkServerUtil.INIT_STATE == 1;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SdkEntry.getInstance().setInitialized(verified);
                        if (verified) {
                            // 功能配置（浮标菜单的开关）与应用更新检查
                            StoreApiClient.loadConfig();
                            Context context = SdkEntry.getInstance().getContext();
                            // Uses the context from SdkEntry, which is the activity passed in
                            // unless something replaced it during verification.
                            context.startService(new Intent(context, UpdateService.class));
                        }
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
        SnailMiscCallbackListener.setOnLoginProcessListener(activity, listener);
        SnailMainActivity.startLaunch(activity);
    }

    /**
     * 注销：通知服务器并清除本地会话与浮标，再通知游戏
     */
    public void snailLogout(Activity activity) {
        SdkServerUtil.logout();
        // 会话的浮标属于游戏界面，不一定是发起注销的界面
        for (Activity owner : floatViews.keySet().toArray(new Activity[0])) {
            destoryFloatView(owner);
        }
        // The game is told last, after the server logout and the float views are gone.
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

    /**
     * 登录成功后弹出切换账号按钮，数秒后收起；点击则注销并重新打开登录界面
     */
    public void changeAccountPopup(final Activity activity) {
        // A null or finishing activity gets no popup, because showing a window on it would fail.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final View anchor = activity.getWindow().getDecorView();
        Button button = new Button(activity);
        button.setText("切换账号");
        final PopupWindow popup = new PopupWindow(button, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On click the popup closes, then snailLogout destroys every float view and calls
                // the logout listener, and only then is the login activity relaunched.
                popup.dismiss();
                snailLogout(activity);
                SnailMainActivity.startLaunch(activity);
            }
        });
        // Showing is posted to the decor view's queue rather than done immediately, and the
        // isFinishing check there skips an activity that closed in the meantime.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    popup.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 0, 0);
                }
            }
        });
        // Auto-dismisses after 5000 ms. isShowing guards the case where a click already closed the
        // popup.
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }
        }, 5000);
    }

    /**
     * 注销/退出确认框：exit为false且游戏设置了注销监听时注销账号，否则退出游戏
     */
    public void exitConfirm(final Activity activity, boolean exit) {
        // Logout requires both exit false and a registered listener. For example, exit false with
        // no listener still shows the quit-game dialog.
        final boolean logout = !exit && logoutListener != null;
        // Not cancelable, so back or an outside touch cannot close it; only the two buttons can.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(logout ? "确定注销当前账号吗？" : "确定退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (logout) {
                            snailLogout(activity);
                            activity.finish();
                        } else {
                            exitGame(activity);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .setCancelable(false).create().show();
    }

    /**
     * 退出：上报退出与在线时长，关闭界面，注销会话，1秒后结束进程
     */
    private void exitGame(Activity activity) {
        int appId = SdkEntry.getInstance().getAppId();
        // The quit report is sent before any activity is finished.
        SnailLog.collectOut(activity, appId, SdkEntry.getSessionId(), new SharedReader().getUserData());
        long now = System.currentTimeMillis();
        // Online time is reported in whole seconds. For example, a start 90500 ms ago gives 90. It
        // is skipped when no start was recorded or the start lies in the future.
        if (SnailLog.usedStartTime > 0L && SnailLog.usedStartTime < now) {
            SnailLog.collectLogout(activity, (now - SnailLog.usedStartTime) / 1000L);
        }
        activity.finish();
        Context context = SdkEntry.getInstance().getContext();
        // The SDK context may be a different activity from the one passed in, so it is finished
        // too unless it is already finishing.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
        SdkServerUtil.logout();
        // Handler() binds to the calling thread's looper, which this path has because it runs from
        // the dialog's click on the UI thread. The 1000 ms delay gives the finish calls and logout
        // time before the process is killed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 1000L);
    }

    /** 每个界面一个浮标 */
    private final Map<Activity, FloatView> floatViews =
            new HashMap<Activity, FloatView>();

    /**
     * 登录成功后创建浮标（同一界面再次登录不叠加），并取礼包数据供浮标的礼包按钮使用
     */
    public void createFloatView(Activity activity, boolean show) {
        FloatView floatView = floatViews.get(activity);
        // Logging in again on the same activity reuses its float view and only updates visibility.
        if (floatView == null) {
            floatView = new FloatView(activity);
            floatViews.put(activity, floatView);
        }
        floatView.setVisibility(show ? View.VISIBLE : View.GONE);
        // Gift packs are requested on every call, including when the float view is reused.
        GiftDialogManager.getInstance()
                .initGiftPacks(SdkEntry.getInstance().getAppId());
    }

    /**
     * 显示或隐藏所有浮标；显示时按当前未读数刷新图标
     */
    public void showFloatView(boolean show) {
        for (FloatView floatView : floatViews.values()) {
            floatView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                // Refreshing only on show means hidden float views are not updated until they
                // appear again.
                floatView.refrushFloatView();
            }
        }
    }

    public void destoryFloatView(Activity activity) {
        // Removing before destroying makes a second call for the same activity a no-op.
        FloatView floatView = floatViews.remove(activity);
        if (floatView != null) {
            floatView.destory();
        }
    }

    /**
     * 实名认证：查询认证状态，未认证或认证失败时显示实名认证界面，结果通过listener返回
     */
    public void showRealName(Activity activity, boolean close, OnRealNameListener listener) {
        RealNameManager.showRealName(activity, close, listener);
    }

    /**
     * Returns SNAIL_COM_PLATFORM_SUCCESS immediately; the actual outcome arrives later through the
     * registered listener.
     */
    public int snailUniPay(SnailBuyInfo buyInfo, Activity activity, OnPayProcessListener listener) {
        SnailMiscCallbackListener.setOnPayProcessListener(listener);
        OrderInfo order = new OrderInfo();
        order.setSerial(buyInfo.getSerial());
        order.setProductId(buyInfo.getProductId());
        order.setProductName(buyInfo.getProductName());
        order.setProductPrice(buyInfo.getProductPrice());
        order.setPayDescription(buyInfo.getPayDescription());
        StoreApiClient.fetchVoucherList(activity, order, false);
        return SnailErrorCode.SNAIL_COM_PLATFORM_SUCCESS;
    }

    public void snailNetworkHallPay(final Activity activity, String account, String productName,
            String orderNum, String orderMoney, String orderSource, int platformId,
            OnPayProcessListener listener) {
        // 网厅页面已生成订单：按订单号、金额支付，订单来源作为订单描述，平台号作为商品ID
        SnailMiscCallbackListener.setOnPayProcessListener(listener);
        // final because the UI-thread runnable below uses it.
        final OrderInfo order = new OrderInfo();
        order.setSerial(orderNum);
        order.setProductId(String.valueOf(platformId));
        order.setProductName(productName);
        order.setPayDescription(orderSource);
        try {
            // For example, "6.00" becomes 6.0f. A null or non-numeric amount reports
            // SNAIL_COM_PLATFORM_ERROR_PARAM_IS_NULL straight to this listener, and no dialog
            // opens.
            order.setProductPrice(Float.parseFloat(orderMoney));
        } catch (NumberFormatException | NullPointerException e) {
            listener.finishPayProcess(SnailErrorCode.SNAIL_COM_PLATFORM_ERROR_PARAM_IS_NULL);
            return;
        }
        // 网页的JS回调不在主线程，对话框要在主线程打开
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StoreApiClient.fetchVoucherList(activity, order, false);
            }
        });
    }

    public void snailSetGameServerInfo(String serverId, String serverName) {
        // Static and process-wide, so each call overwrites the previous server for everything that
        // reads UploadConfig.
        UploadConfig.serverId = serverId;
        UploadConfig.serverName = serverName;
    }

    public void snailLevelUpload(int level, String roleName, OnCommitCallback callback) {
        // Each report uses a new GameDataUploader, so no uploader state carries from one call to
        // the next.
        new GameDataUploader().snailLevelUpload(level, roleName, callback);
    }

    public void snailSubmitTask(int taskId, String taskName, OnCommitCallback callback) {
        new GameDataUploader().snailSubmitTask(taskId, taskName, callback);
    }

    public void snailCost(int cost, OnCommitCallback callback) {
        new GameDataUploader().snailCost(cost, callback);
    }

    public void snailRank(int rank, OnCommitCallback callback) {
        new GameDataUploader().snailRank(rank, callback);
    }

    public void snailFriendNum(int friends, OnCommitCallback callback) {
        new GameDataUploader().snailFriendNum(friends, callback);
    }

    public void snailOnPause() {
    }

    public void snailOnResume() {
    }

    public void snailOnDestroy() {
    }
}
