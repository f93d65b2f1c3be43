/*
 * Shows a captcha image in a non-cancelable dialog sized to the screen, fetches that image through
 * CaptchaFetcher when it opens and on each tap of the image, and hands the typed text to a
 * SnailCaptchaDialogCallback. A loading dialog covers every fetch. Validate passes non-empty text
 * to the callback and closes the dialog. Closing, a fetch that reports no captcha is needed, or a
 * failed fetch calls cancle and closes. The callback sits in a static field, so the most recently
 * built dialog's callback serves every instance.
 */
package com.tortetro.mobilesdk.cardpay;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;

public final class CaptchaDialog extends Dialog {
    public static SnailCaptchaDialogCallback dialogCallback;
    EditText captchaInput;
    private Button validateButton;
    private ImageView captchaImage;
    private View closeButton;
    private LoadingDialog loadingDialog;
    private TorteTroCardPay cardPay;

    public CaptchaDialog(Activity activity, TorteTroCardPay cardPay, SnailCaptchaDialogCallback dialogCallback) {
        super(activity, DeviceInfoUtil.getResId(activity, "SnailBuyActivity", "style"));
        Display display = activity.getWindowManager()
                .getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        Point size = new Point();
        display.getSize(size);
        // Wider than tall takes 60% by 70% of the screen, otherwise 90% by 50%; for example
        // 1920x1080 gives 1152x756 and 1080x1920 gives 972x960.
        if (size.x > size.y) {
            lp.width = (int) (size.x * 0.6f);
            lp.height = (int) (size.y * 0.7f);
        } else {
            lp.width = (int) (size.x * 0.9f);
            lp.height = (int) (size.y * 0.5f);
        }

        SdkLog.debug("TAG", "DialogSnailTicket width is " + lp.width + "height is " + lp.height);
        getWindow().setAttributes(lp);
        setContentView(DeviceInfoUtil.getLayoutId(activity, "snail_captcha_dialog"));
        loadingDialog = new LoadingDialog(activity);
        // Back and outside touches can't close it, so leaving goes through the close button, which
        // reports cancle.
        setCancelable(false);
        initViews();
        // Must be set before loadCaptcha, whose failure branches call the callback.
        CaptchaDialog.dialogCallback = dialogCallback;
        loadCaptcha();

    }

    private void initViews() {

        validateButton = (Button) findViewById(DeviceInfoUtil.getResId(getContext(), "snail_catpcha_dialog_validate", "id"));
        captchaInput = (EditText) findViewById(DeviceInfoUtil.getResId(getContext(), "snail_catpcha_dialog_captcha", "id"));
        captchaImage = (ImageView) findViewById(DeviceInfoUtil.getResId(getContext(), "snail_catpcha_dialog_captcha_view", "id"));
        closeButton = findViewById(DeviceInfoUtil.getResId(getContext(), "snail_captcha_dialog_close", "id"));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAndDismiss();
            }
        });
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String captcha = captchaInput.getText().toString();
                // Empty input keeps the dialog open with a toast and sends nothing.
                if (TextUtils.isEmpty(captcha)) {
                    DeviceInfoUtil.showToast("验证码不能为空！");
                    return;
                }
                dialogCallback.callback(captcha);
                dismiss();
            }
        });

    }

    /**
     * Each call, including each tap on the image, sends a fresh request; the image view shows
     * whatever bitmap arrives, which may be null when the body is empty or can't be decoded.
     */
    final void loadCaptcha() {
        loadingDialog.show();
        final CaptchaDialog curlDialog = this;

        CaptchaFetcher captchaFetcher = new CaptchaFetcher();
        captchaFetcher.fetchCaptcha(new GetTorteTroCardCaptchaListener() {

            @Override
            public void hasCaptcha(Bitmap captchaImage) {
                loadingDialog.dismiss();
                curlDialog.captchaImage.setImageBitmap(captchaImage);
            }

            @Override
            public void notCaptcha() {
                // A reply saying no captcha is needed is handled like a failure here: toast,
                // cancle, close.
                loadingDialog.dismiss();
                DeviceInfoUtil.showToast("操作失败");
                dialogCallback.cancle();
                curlDialog.dismiss();
            }

            @Override
            public void getCaptchaError() {
                loadingDialog.dismiss();
                DeviceInfoUtil.showToast("网络连接异常");
                dialogCallback.cancle();
                curlDialog.dismiss();
            }
        });
    }

    private void cancelAndDismiss() {
        dialogCallback.cancle();
        super.dismiss();
    }


}
