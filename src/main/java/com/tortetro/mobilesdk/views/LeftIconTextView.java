package com.tortetro.mobilesdk.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tortetro.sdkcore.util.DeviceInfoUtil;

/**
 * Shows the left compound drawable as a 40dp square. The text gap is adjusted by the size change.
 */
public final class LeftIconTextView extends TextView {

  /**
   * The constructor of <code>TextView</code>.
   *
   * @param context  context of <code>TextView</code>.
   * @param attrs    attributes of <code>TextView</code>.
   * @param defStyle definition styles of <code>TextView</code>.
   */
  private LeftIconTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  /**
   * The extend constructor of <code>TextView</code>.
   *
   * @param context
   * @param attrs
   */
  public LeftIconTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  /**
   * The basic constructor of <code>TextView</code>.
   *
   * @param context
   */
  private LeftIconTextView(Context context) {
    super(context);
    init();
  }

  /**
   * Resizes the left drawable to 40dp and adjusts the drawable padding.
   */
  private void init() {

    Drawable[] drawables = getCompoundDrawables();
    // Only the left drawable is resized. The other drawables keep the bounds set by the super
    // constructor.
    if (drawables[0] != null) {
      // left drawable
      int suggestWidth = DeviceInfoUtil.dip2px(getContext(), 40);
      int orgWidth = drawables[0].getIntrinsicWidth();
      // Offsets the square by half the size difference. For example, a 60px icon with a 40px
      // target gives top 10.
      int top = (orgWidth - suggestWidth) / 2;
      // Bounds are square, suggestWidth on each side: 0,10,40,50 in that example. The padding then
      // changes by the width difference: 40 + 8 - 60 = -12px.
      drawables[0].setBounds(0, top, suggestWidth, top + suggestWidth);

      // set padding
      this.setCompoundDrawablePadding(suggestWidth + getCompoundDrawablePadding() - orgWidth);
    }
  }
}
