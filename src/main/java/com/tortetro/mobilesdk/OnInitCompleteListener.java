/*
 * Abstract callback that receives the outcome of initialization as an int flag, either the normal
 * value or the force-close value.
 */
package com.tortetro.mobilesdk;

/**
 * 网盟SDK初始化处理结果通知
 * 
 *
 */
public abstract class OnInitCompleteListener {
    public static final int FLAG_NORMAL = 0;

    public static final int FLAG_FORCE_CLOSE = 1;

    public OnInitCompleteListener() {
    }

    /**
     * 网盟SDK初始化完成的处理结果回调
     *
     * @param flag 标志位，FLAG_NORMAL表示正常通知，FLAG_FORCE_CLOSE表示强制退出
     */
    public abstract void onComplete(final int flag);
}
