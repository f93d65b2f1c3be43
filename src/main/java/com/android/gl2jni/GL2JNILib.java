/*
 * Declares the bridge between Java and the native engine. Static native methods push setup data,
 * per-frame step and update calls, touch, sensor, key, axis, text and USB device events into
 * native code. Two plain Java static methods forward a command id and byte payload to
 * NxJNIManager, one synchronously and one asynchronously. All the native methods need the engine
 * libraries loaded first.
 */
package com.android.gl2jni;

import android.content.res.AssetManager;

import com.sdk.jni.NxJNIManager;

public class GL2JNILib {

    /**
     * 初始化参数
     * @param ver androidpvt的版本号
     * @param nPlaformSystemObj 系统信息
     */
    public static native void init(int width, int height, long ver, String nPlaformSystemObj);


    /**
     * 消息处理
     */
    public static native void MessageFromAndroidProject(int P1, byte[] buf);

    /**
     * 渲染
     */
    public static native void step();

    /**
     * 更新
     */
    public static native void update();

    /**
     * 内存信息
     */
    public static native void setmeminfo(int sizet, int sizea, int sizet2);

    /**
     * 屏幕尺寸
     */
    public static native void setscrinfo(int screenWidth, int screenHeight, float windowWidth, float windowHeight);
    public static native int getscreentex();

    /**
     * touch事件
     */
    public static native void touchbegin(int id, float x, float y);
    /**
     * The touch calls share the pointer id passed to touchbegin, so a move or end event is matched
     * to its begin by that id.
     */
    public static native void touchmove(int id, float x, float y);
    public static native void touchend(int id, float x, float y);
    public static native void touchupdate(int id, float x, float y, long timer);
    public static native void touchupall(int id, long duration);
    public static native void touchup(int id, long timer);

    /**
     * 单机陀螺仪
     */
    public static native void accel(long ts, float x, float y, float z);
    /**
     * Each sensor call passes the event timestamp followed by the x, y and z values for one sensor
     * type.
     */
    public static native void lineaccel(long ts, float x, float y, float z);
    public static native void gravity(long ts, float x, float y, float z);
    public static native void gyroscope(long ts, float x, float y, float z);
    public static native void magnetic(long ts, float x, float y, float z);
    public static native void orientation(long ts, float x, float y, float z);
    public static native void rotation(long ts, float x, float y, float z);

    /**
     * 键盘
     */
    public static native void keyup(int deviceId, int keyCode);
    public static native void keydown(int deviceId, int keyCode);
    public static native void keylongpress(int deviceId, int keyCode);
    public static native void axis(int deviceId, int axisId, float value);

    /**
     * 文本编辑
     */
    public static native void backspace();
    public static native void movetoend();

    /**
     * 输入
     */
    public static native void inserttext(String txt);
    public static native String getcontexttext();

    /**
     * 按键、轴信息
     */
    public static native void setkeys(String keys);
    /**
     * Keys and axis layouts are passed to native code as single strings.
     */
    public static native void setaxis(String axis);
    public static native void setasset(AssetManager assetManager);
    public static native void motionevent(int touch, int key);
    public static native void showusbdev();
    /**
     * Devices are registered by integer id plus name and later removed by that same id.
     */
    public static native void addusbdev(final int id, final String name);
    public static native void delusbdev(int id);

    //java本地调试，发送到native平台输出
    public static native void javatrace(int trace,String data);
    public static native void OnPlatformInfo(String gameId, String channelId, String urlEnv, int isDebug, String curChannelId, String path);

    /**
     * Forwards to NxJNIManager and returns whatever result object the matching handler produces,
     * on the calling thread.
     */
    public static Object InvokePlatFuncSync(int P1, byte[] buf) {
        return NxJNIManager.getInstance().receiveSynchronousCall(P1, buf);
    }

    /**
     * Hands the command to NxJNIManager's asynchronous path. The boolean it returns comes straight
     * from receiveAsynchronousCall.
     */
    public static boolean MessageFromCProject(int P1, byte[] buf) {
        return NxJNIManager.getInstance().receiveAsynchronousCall(P1, buf);
    }

    /**
     * makeChannelDir passes either the full channel folder path or an empty string when the folder
     * could not be created.
     */
    public static native void MakeChannelFileDir(String channelName);
}
