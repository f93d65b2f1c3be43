package com.tortetro.sdkcore.register;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tortetro.sdkcore.entry.SdkEntry;

/**
 * 注册基类
 */
public abstract class BaseRegister {
	
    /**
     * 主线程Handler，未被赋值使用。
     */
    private Handler mainHandler;
    
    /** 日志标题 */
    protected String TAG = "SnailRegister";
    
    /** 上下文。 */
    protected Context context = SdkEntry.getInstance().getContext();
    
    /**
     * 构造数据方法。
     */
    protected BaseRegister() {
        // 在主线程Looper上创建Handler，结果不保存
        new Handler(Looper.getMainLooper());
    }
    
    
    
}
