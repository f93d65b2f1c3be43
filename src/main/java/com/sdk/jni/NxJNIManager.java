/*
 * Routes calls between the native game code and the Android-side modules. Outgoing calls pass an
 * enum ordinal and an encoded CVarList to GL2JNILib. Incoming synchronous calls are decoded and
 * dispatched on the caller's thread, and the result is encoded back. Incoming asynchronous calls
 * are packed into a Bundle, posted to a Handler and dispatched on that Handler's Looper thread.
 * The four module fields are filled once through addJNIModule, and InitJniHandler must run before
 * any asynchronous call can be queued. Every message id is an enum ordinal, so the order of the
 * enum constants must match the ids the native side uses.
 */
package com.sdk.jni;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.gl2jni.GL2JNILib;
import com.sdk.modules.ICollect;
import com.sdk.modules.IGameSystem;
import com.sdk.modules.IPlatForm;
import com.sdk.modules.IPushSystem;
import com.sdk.utils.CVarList;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.tortetro.joinutil.SnailAnySDKUser;

import java.lang.reflect.Field;

/**
 * 对c层jni调用的入口，根据project的需要单独实现
 */
public class NxJNIManager {

    /**
     * 日志相关
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(NxJNIManager.class);
    /**
     * android消息的中参数名
     */
    private static final String ANDROID_MESSAGE_PARAMS_KEY = "ParamsOfMessage";

    /**
     * Each module field stays null until its matching addJNIModule overload sets it; the
     * dispatchers catch the NullPointerException from an unregistered module, so such calls are
     * dropped.
     */
    private IGameSystem _gameSystem;     //游戏系统相关的jni调用都放这里
    private ICollect _collect;       //统计相关的jni调用都放这里
    private IPlatForm _plafForm;       //SDK相关的jni调用都放这里
    private IPushSystem _push;         //推送相关的jni调用都放这里

    /**
     * 用来处理由c project触发的jni回调
     */
    private Handler _JNIHandler;

    /**
     * 静态内部类
     */
    private static class JNIManagerSelf {
        /**
         * The holder class is initialised only on the first getInstance call, and JVM class
         * initialisation guarantees a single instance even if several threads call at once.
         */
        private static final NxJNIManager INSTANCE = new NxJNIManager();
    }

    /**
     * 提供整个类的唯一实例方法
     */
    public static NxJNIManager getInstance() {
        return JNIManagerSelf.INSTANCE;
    }

    /**
     * 和c端的jni方法交互
     */
    public boolean CallCProject(AndroidToCProject msgID, CVarList parems) {
        // Returns true only when the native call returned without throwing; it does not mean the
        // native side handled the message. The wire id is msgID.ordinal(), so reordering
        // AndroidToCProject changes every id after the moved constant.
        boolean bRtn = false;
        try {
            GL2JNILib.MessageFromAndroidProject(msgID.ordinal(), CVarList.encodeByteArray(parems));
            bRtn = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bRtn;
    }

    /**
     * 初始化jni的异步回调handle
     */
    public void InitJniHandler(Looper looper) {
        // Only the first call creates the handler; later calls, even with a different Looper, are
        // ignored.
        if (_JNIHandler == null) {
            _JNIHandler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Bundle msgParams = msg.getData();
                    try {
                        // msg.what is used directly as an index into CProjectToAndroid.values();
                        // for example, 1 selects the second constant, while an id past the end
                        // throws and is only logged.
                        CProjectToAndroid msgID = CProjectToAndroid.values()[msg.what];
                        CVarList msgParems = CVarList.decodeByteArray(msgParams.getByteArray(ANDROID_MESSAGE_PARAMS_KEY));
                        dispatchJNIAsynchronousCall(msgID, msgParems);
                    } catch (Exception e) {
                        LOGGER.error(e, "JIN handleMessage error");
                    }
                }
            };
        }
    }

    /**
     * 添加JNI的调用实现,如果需要更多，继续在上面添加
     */
    public void addJNIModule(IGameSystem module) {
        // The first non-null registration wins and later ones are silently ignored; passing null
        // leaves the slot open for a later call.
        if (_gameSystem == null) {
            _gameSystem = module;
        }
    }

    public void addJNIModule(ICollect module) {
        if (_collect == null) {
            _collect = module;
        }
    }

    public void addJNIModule(IPlatForm module) {
        if (_plafForm == null) {
            _plafForm = module;
        }
    }

    public void addJNIModule(IPushSystem module) {
        if (_push == null) {
            _push = module;
        }
    }

    /**
     * 获得JNI的调用实例
     *
     * @param module 调用的module类型
     * @return 获取的实例
     */
    public Object getJNIModule(Class<?> module) {
        Object tRes = null;

        // Scans every declared field, including the static logger, the key string and the handler,
        // and returns the first value whose runtime class equals module exactly. Passing an
        // interface such as IPlatForm.class or a superclass therefore yields null, as does a null
        // module.
        Field[] tFileds = getClass().getDeclaredFields();
        int tSize = tFileds.length;
        for (int i = 0; i < tSize; i++) {
            tFileds[i].setAccessible(true);
            try {
                // A field whose read throws is logged and skipped, and tRes is still null at that
                // point because any earlier non-match reset it.
                tRes = tFileds[i].get(this);
                if (tRes != null && module != null && module.equals(tRes.getClass())) {
                    break;
                } else {
                    tRes = null;
                }
            } catch (IllegalAccessException e) {
                LOGGER.error(e, "getJNIModule error -> \u53cd\u5c04\u5931\u6548");
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                LOGGER.error(e, "getJNIModule error -> \u53cd\u5c04\u5931\u6548");
                e.printStackTrace();
            }
        }

        return tRes;
    }

    /**
     * 接收C端的同步调用,例如Get_APPVer / Get_WritablePath
     *
     * @param callID     接收C端的同步调用 标识信息
     * @param callStream 接收C端的参数信息，首先解码成varlist 在进行下面的业务处理
     * @return JNI调用的返回值，同样是VarList类型
     */
    public Object receiveSynchronousCall(int callID, byte[] callStream) {
        CVarList tRes;
        Object tEncodeRes = null;
        try {
            // callID is an ordinal into CProjectInvokeMessage; a bad id, a decode failure or an
            // encode failure all fall into the catch, and null is returned to the native caller.
            CProjectInvokeMessage tInvokeID = CProjectInvokeMessage.values()[callID];
            CVarList tInvokeParems = CVarList.decodeByteArray(callStream);
            tRes = dispatchJNISynchronousCall(tInvokeID, tInvokeParems);
            tEncodeRes = CVarList.encodeByteArray(tRes);
        } catch (Exception error) {
            tEncodeRes = null;
        }
        return tEncodeRes;
    }

    /**
     * 接收C端的异步调用,例如BeginPay / Login
     *
     * @param callID     接收C端的异步调用 标识信息
     * @param callStream 接收C端的参数信息，首先解码成varlist 在进行下面的业务处理
     */
    public boolean receiveAsynchronousCall(int callID, byte[] callStream) {
        boolean bRes = false;
        // Without a prior InitJniHandler call, nothing is queued and false is returned, so the
        // native side sees the call as rejected.
        if (_JNIHandler != null) {
            try {
                Bundle msgParams = new Bundle();        //jni消息内容，这里放的是上层的业务参数
                msgParams.putByteArray(ANDROID_MESSAGE_PARAMS_KEY, callStream);
                Message msg = Message.obtain();
                // The raw id is only checked later on the handler thread; a true return means the
                // message was queued, not that it was handled.
                msg.what = callID;                              //jni消息id,主要包括 Init Login等信息
                msg.setData(msgParams);
                _JNIHandler.sendMessage(msg);
                bRes = true;
            } catch (Exception error) {
                bRes = false;
            }
        }
        return bRes;
    }

    /**
     * 分发jni的同步调用
     */
    private CVarList dispatchJNISynchronousCall(CProjectInvokeMessage msgID, CVarList msgParems) {
        // Starting from an empty list means that the cases with no return value, the default
        // branch and a swallowed NullPointerException all return an empty CVarList rather than
        // null.
        CVarList res = new CVarList();
        try {
            switch (msgID) {
                case PLATFORM_SYNC_CALL_GET_APP_VER:
                    res = _gameSystem.invokeRequestAppVersion();
                    break;
                case PLATFORM_SYNC_CALL_GET_WRITABLE_PATH:
                    res = _gameSystem.invokeRequestAppDataPath();
                    break;
                case PLATFORM_SYNC_CALL_GET_BATTERY_LEVEL:
                    res = _gameSystem.invokeRequestBattery();
                    break;
                case PLATFORM_SYNC_CALL_ANDROID_ENUMPROCESSES:
                    res = _gameSystem.invokeCheckRunningIllegalApp();
                    break;
                case PLATFORM_SYNC_CALL_UPLOAD_DUMP_LOG_FILE:
                    // Expects two strings at positions 0 and 1 of the parameter list; the call
                    // itself produces no result, so res stays empty.
                    _gameSystem.invokeUploadDumpLogFile(msgParems.getString(0), msgParems.getString(1));
                    break;
                case PLATFORM_SYNC_CALL_START_CHECK_MEMORY:
                    _gameSystem.invokeStartMemortCheck();
                    break;
                case PLATFORM_SYNC_CALL_ANDROID_CHECK_USER_CENTER:
                    res = _gameSystem.invokeGameUserCentenrIsEnabled();
                    break;
                case PLATFORM_SYNC_CALL_SET_UPLAOD_TRACELOG_CALLBACK:
                    // Reads one int at position 0; a missing _collect module makes this a silent
                    // no-op through the catch below.
                    _collect.onUploadTraceLogCallback(msgParems.getInt(0));
                    break;
                default:
                    break;
            }
        } catch (NullPointerException e) {
            //c端调用了，安卓端没有，属于漏写，这里不做处理
        }
        return res;
    }

    /**
     * 分发jni的异步调用
     */
    private void dispatchJNIAsynchronousCall(CProjectToAndroid msgID, CVarList msgParems) {
        // Runs on the Looper thread given to InitJniHandler. A NullPointerException is logged
        // here, and any other exception, such as a parameter type mismatch, propagates to
        // handleMessage, which logs it too.
        try {
            switch (msgID) {
                case PLATFORM_FUNC_INIT:                         //sdk初始化
                    // The exception catcher is set up before the platform init, so errors raised
                    // during platform initialisation can already be caught; if _collect is null,
                    // the throw skips onPlatFormInit as well.
                    _collect.onInitExceptionCatcher();
                    _plafForm.onPlatFormInit();
                    break;
                case PLATFORM_FUNC_LOGIN:                        //sdk登录
                    _plafForm.onLoginPlatForm(msgParems.getString(0), msgParems.getString(1), msgParems.getString(2), msgParems.getString(3));
                    break;
                case PLATFORM_FUNC_ACCOUNT_ID:                   //sdk的当前激活帐号
                    _plafForm.OnSetAccountActiveId(msgParems.getInt(0), msgParems.getString(1));
                    break;
                case PLATFORM_FUNC_PAY:                          //sdk的支付的异步调用
                    // The parameter list must hold twelve values in this layout: strings at
                    // positions 0, 1 and 4 to 11, and ints at positions 2 and 3.
                    _plafForm.onPayWithPlatForm(msgParems.getString(0), msgParems.getString(1), msgParems.getInt(2), msgParems.getInt(3),
                            msgParems.getString(4), msgParems.getString(5), msgParems.getString(6), msgParems.getString(7),
                            msgParems.getString(8), msgParems.getString(9), msgParems.getString(10), msgParems.getString(11));
                    break;
                case PLATFORM_FUNC_COLLECT_INIT:                 //统计sdk的初始化
                    // Eight values are expected: strings at positions 0 to 3 and 7, and ints at
                    // positions 4 to 6.
                    _collect.onCollectInit(msgParems.getString(0), msgParems.getString(1), msgParems.getString(2), msgParems.getString(3)
                            , msgParems.getInt(4), msgParems.getInt(5), msgParems.getInt(6), msgParems.getString(7));
                    break;
                case PLATFORM_FUNC_COLLECT:                      //统计的事件触发函数
                    // Position 1 is read as a long, so the native side must encode that slot with
                    // the long type, not the int type.
                    _collect.onGameCollect(msgParems.getInt(0), msgParems.getLong(1), msgParems.getString(2), msgParems.getInt(3));
                    break;
                case PLATFORM_FUNC_COLLECTROLEINFO:              //统计角色信息相关
                    _collect.onGameRoleCollect(msgParems.getInt(0), msgParems.getInt(1), msgParems.getString(2), msgParems.getString(3)
                            , msgParems.getString(4), msgParems.getString(5), msgParems.getString(6), msgParems.getString(7));
                    break;
                // Only the int at position 2 is read and the rest of the list is ignored; the call
                // goes straight to the SnailAnySDKUser singleton, so it runs even when no
                // IPlatForm module is registered.
                case PLATFORM_FUNC_LOGINGAMEROLEINFO:    //登录游戏角色信息
                    //登录后进入游戏
                    SnailAnySDKUser.getInstance()
                            .callSubmitLoginFunction(
                                    msgParems.getInt(2),
                                    "", "", "", "");
                    break;
                case PLATFORM_FUNC_CREATEROLE:                   //创建角色
                    _plafForm.onCreateRole(msgParems.getString(0), msgParems.getString(1), msgParems.getString(2), msgParems.getString(3));
                    break;
                case PLATFORM_FUNC_ENTER_USER_CENTER:            //进入sdk的用户中心
                    _plafForm.onEnterPlatFormUserCenter();
                    break;
                case PLATFORM_FUNC_TRACE_ORDER_REQUEST:          //sdk创建订单
                    _plafForm.onCreateOrderWithPlatForm(msgParems.getString(0), msgParems.getString(1), msgParems.getString(2), msgParems.getString(3), msgParems.getString(4));
                    break;
                case PLATFORM_FUNC_STARTANOTFI:                  //本地推送
                    // A string, an int and a string in that order; compared with the scheduled
                    // variants below, the second slot here is an int rather than a string.
                    _push.onAfterPush(msgParems.getString(0), msgParems.getInt(1), msgParems.getString(2));
                    break;
                case PLATFORM_FUNC_STARTANOTFIWITHDAY:                  //本地推送,计划执行
                    _push.onAtPush(msgParems.getString(0), msgParems.getString(1), msgParems.getString(2));
                    break;
                case PLATFORM_FUNC_COLLECTADGAMESTART:
                    _collect.onResumeADCollect(msgParems.getString(0), msgParems.getInt(1), msgParems.getInt(2));
                    break;
                case PLATFORM_FUNC_COLLECTADGAMEEND:
                    _collect.onPauseADCollect(msgParems.getString(0), msgParems.getInt(1), msgParems.getInt(2));
                    break;
                case PLATFORM_FUNC_COLLECTADCUSTOMEVENT:
                    _collect.onCustomADCollect(msgParems.getInt(0), msgParems.getString(1));
                    break;
                case PLATFORM_FUNC_EXITAPPLICATION:
                    // The single int at position 0 is passed through unchanged; its meaning is
                    // decided by the game system module.
                    _gameSystem.onExitApp(msgParems.getInt(0));
                    break;
                case PLATFORM_FUNC_CHECKAPPUPDATE:
                    _gameSystem.onCheckAppUpdate(msgParems.getString(0));
                    break;
                case PLATFORM_FUNC_REQUEST_DEVICE_INFO:
                    _gameSystem.onRequestDeviceInfo();
                    break;
                case PLATFORM_FUNC_UPLOAD_FILE:
                    _gameSystem.onUploadFile(msgParems.getString(0), msgParems.getInt(1), msgParems.getString(2), msgParems.getString(3), msgParems.getString(4));
                    break;
                case PLATFORM_FUNC_LOGOUT:
                    _plafForm.onLogoutPlatForm();
                    break;
                case PLATFORM_FUNC_SWITCHACCOUNT:
                    _plafForm.onSwitchAccount();
                    break;
                case PLATFORM_FUNC_STARTANOTFIWITHWEEK:                  //本地推送,周推送
                    _push.onWeeklyAtPush(msgParems.getString(0), msgParems.getString(1), msgParems.getString(2));
                    break;
                case PLATFORM_FUNC_ANDROID_SET_BRIGHTNESS:                  //安卓设置亮度
                    // Reads a float at position 0, so the native side must encode that value as a
                    // float.
                    _gameSystem.onSetBrightness(msgParems.getFloat(0));
                    break;
                case PLATFORM_FUNC_ANDROID_ON_CHANGE_SCENEID:                  //游戏场景id变化
                    _gameSystem.onGameChangeSceneID(msgParems.getString(0));
                    break;
                // Ids that have a constant but no case here are accepted and quietly do nothing.
                default:
                    break;
            }
        } catch (NullPointerException e) {
            LOGGER.error(e, "dispatchJNIAsynchronousCall error.");
            //c端调用了，安卓端没有，属于漏写，这里不做处理
        }
    }
}
