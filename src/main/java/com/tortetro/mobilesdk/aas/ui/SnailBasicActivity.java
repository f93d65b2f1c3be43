/*
 * Base activity that opens full screen without a title bar, in the orientation set in SdkEntry. It
 * inflates a shared frame layout and exposes that layout's layout_show container to subclasses.
 * Resource ids are looked up by name through DeviceInfoUtil, so layouts and views are found by
 * string at runtime.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.DeviceInfoUtil;

/**
 *
 *  功能说明：自有界面 基类 .
 *
 */
public class SnailBasicActivity extends Activity {
    protected FrameLayout showLayout;
    @SuppressWarnings("unused")
    private int layoutFlag;
    @SuppressWarnings("unused")
    private int orientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(SdkEntry.getInstance().getScreenOrientation());
        // Content is set only after requestWindowFeature, which the platform rejects once content
        // exists.
        this.setContentView(this.getLayoutId("snail_activity_frame"));
        // Protected so that subclasses can place their screens in this container.
        this.showLayout = (FrameLayout)findViewById(this.getIdByName("layout_show"));
    }

    protected View findViewByName(String name) {
        return findViewById(this.getIdByName(name));
    }

    @SuppressWarnings("unused")
    private View findChildViewByName(View parent, String name) {
        return parent.findViewById(this.getIdByName(name));
    }

    /**
     * findViewByName relies on this lookup, so a misspelled name fails only at runtime.
     */
    protected int getIdByName(String ids) {
        return DeviceInfoUtil.getResId(this, ids, "id");
    }

    @SuppressWarnings("unused")
    private int getDrawableId(String ids) {
        return DeviceInfoUtil.getResId(this, ids, "drawable");
    }

    @SuppressWarnings("unused")
    private View inflateLayout(String layoutId, ViewGroup root) {
        LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflate.inflate(this.getLayoutId(layoutId), root);
    }

    private int getLayoutId(String layoutId) {
        return DeviceInfoUtil.getLayoutResId(this, layoutId);
    }

}
