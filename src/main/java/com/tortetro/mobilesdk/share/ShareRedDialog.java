/*
 * Builds a dialog that shows a bitmap above an HTML description, with cancel and share buttons,
 * and sizes its window from the screen and the bitmap's aspect ratio. The constructor stores its
 * arguments, sizes the window, sets the layout by name, and only then binds the views, so the
 * bitmap and HTML must already be stored when bindViews runs. The two button listeners reach the
 * dialog's package-private activity, shareId and shareInfo fields through their owner reference.
 * Each dismissal, from either button, shows the platform float view again.
 */
package com.tortetro.mobilesdk.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.snail.share.ShareInfo;
import com.tortetro.mobilesdk.SnailCommplatform;
import com.tortetro.sdkcore.util.DeviceInfoUtil;

public final class ShareRedDialog extends Dialog {

    private static final String TAG = "SnailShareRedDialog";
    private Bitmap bitmap;
    private String descHtml;
    Activity activity;
    String shareId;
    ShareInfo shareInfo;

    private View findViewByName(String name) {
        // Ids are resolved from their names at runtime through DeviceInfoUtil, so the inflated
        // layout must contain views with exactly these names.
        return findViewById(DeviceInfoUtil.getResId(getContext(), name, "id"));
    }

    private void bindViews() {
        ((ImageView) findViewByName("img_bg")).setImageBitmap(bitmap);
        ((TextView) findViewByName("text_desc")).setText(Html.fromHtml(descHtml));

        ((Button) findViewByName("btn_cancel")).setOnClickListener(new ShareRedCancelListener(this));
        ((Button) findViewByName("btn_share")).setOnClickListener(new ShareRedShareListener(this));


    }

    public ShareRedDialog(Activity context, Bitmap bitmap,
                          String shareId, ShareInfo shareInfo,String descHtml) {

        // The theme is the style resource whose name is the TAG string, resolved at runtime.
        super(context, DeviceInfoUtil.getResId(context, TAG, "style"));

        // The back key does not close the dialog, so the buttons are the way out.
        setCancelable(false);

        this.activity = context;
        this.bitmap = bitmap;
        this.shareId = shareId;
        this.shareInfo = shareInfo;
        this.descHtml = descHtml;

        Display display = context.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        float w, h;

        Point point = new Point();

        display.getSize(point);

        // Worked example: on a 1920x1080 landscape screen h = 864, and a 1000x600 bitmap gives w =
        // 1000*864/600 = 1440. In portrait 1080x1920, w = 972 and h = 972*600/1000 = 583.2, which
        // is cast to 583. The bitmap must be non-null because both branches read its size.
        if (point.x > point.y) {
            // landscape
            h = point.y * 0.8f;
            w = bitmap.getWidth() * h / bitmap.getHeight();
        } else {
            // portrait
            w = point.x * 0.9f;
            h = w * bitmap.getHeight() / bitmap.getWidth();
        }

        lp.width = (int) w;
        lp.height = (int) h;

        getWindow().setAttributes(lp);

        setContentView(DeviceInfoUtil.getLayoutResId(context, "snail_dialog_sharered"));

        // Must follow setContentView, because findViewById finds nothing until the layout is set.
        bindViews();

        // Runs on every dismissal, including the share button's, so the float view comes back
        // whichever way the dialog closes.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                SnailCommplatform.getInstance().showFloatView(true);
            }
        });
    }
}
