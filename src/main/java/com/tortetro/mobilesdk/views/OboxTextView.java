/*
 * TextView that, on construction, resizes a left compound icon taken from its attributes and
 * shifts the text gap by the size change.
 */
package com.tortetro.mobilesdk.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tortetro.sdkcore.util.DeviceInfoUtil;

public class OboxTextView extends TextView {

    private OboxTextView(Context context) {
        super(context);
        init();
    }

    private OboxTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private OboxTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // 将左侧图标缩放到 40dp，并按宽度差调整图标与文字的间距
    private void init() {
        // Index 0 is the left drawable; without one there is nothing to resize or pad.
        Drawable[] cds = getCompoundDrawables();
        if (cds[0] == null) {
            return;
        }
        int newBoundsWidth = DeviceInfoUtil.dip2px(getContext(), 40);
        int oldBoundsWidth = cds[0].getIntrinsicWidth();
        // Example: dip2px returning 80 with an intrinsic width of 60 gives w = -10, bounds (0,
        // -10, 80, 70), and padding +20 so the text keeps its place.
        int w = (oldBoundsWidth - newBoundsWidth) / 2;
        cds[0].setBounds(0, w, newBoundsWidth, w + newBoundsWidth);
        // A new size larger than the intrinsic width raises the padding, and a smaller one can
        // make it negative.
        setCompoundDrawablePadding(getCompoundDrawablePadding()
                + newBoundsWidth - oldBoundsWidth);
    }

}
