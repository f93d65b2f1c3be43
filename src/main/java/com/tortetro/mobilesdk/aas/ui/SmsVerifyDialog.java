/*
 * Shows the SMS verification step of a voucher purchase: a tip naming the vouchers and phone, a
 * send-code button with a resend countdown, a code field, and back and pay buttons.
 * SendCodeClickListener and SubmitCodeClickListener read the package-visible fields directly, and
 * the dialog itself listens to the TimerCountTask to update the send button.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortetro.sdkcore.entry.OrderInfo;
import com.tortetro.sdkcore.model.VoucherManager;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;
import com.tortetro.sdkcore.util.TimerCountTask;

public final class SmsVerifyDialog extends Dialog implements TimerCountTask.OnTimerTaskListener {

    /**
     * Passed on to StoreApiClient.submitPurchase by SubmitCodeClickListener.
     */
    boolean fromLogin;

    Activity activity;

    /**
     * The VoucherManager singleton; supplies the phone data for the SMS request and the selected
     * vouchers for payment.
     */
    VoucherManager productInfo;

    OrderInfo orderInfo;

    Button sendButton;

    EditText codeInput;

    /* 定时任务 */
    TimerCountTask minuteTimerh;

    /**
     * 获取短信验证码Dialog
     *
     * @param activity  当前可视Activity的引用
     * @param doLogin   登录标志
     * @param orderInfo 要购买的商品信息
     */
    @SuppressLint("NewApi")
    public SmsVerifyDialog(Activity activity, boolean doLogin, OrderInfo orderInfo) {
        super(activity, DeviceInfoUtil.getResId(activity, "SnailBuyActivity", "style"));

        /* 宽度和高度的适配(横屏和竖屏分别按比例计算) */
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        Point point = new Point();
        display.getSize(point);

        // Landscape gets 60% of width and 83% of height, portrait 90% and 50%; e.g. 1920x1080
        // gives 1152x896 and 1080x1920 gives 972x960, the int casts truncating 896.4 to 896.
        if (point.x > point.y) {
            layoutParams.width = (int) (0.6f * point.x);
            layoutParams.height = (int) (0.83f * point.y);
        } else {
            layoutParams.width = (int) (0.9f * point.x);
            layoutParams.height = (int) (0.5f * point.y);
        }

        SdkLog.debug("TAG", "DialogSnailSms width is " + layoutParams.width + "height is " + layoutParams.height);

        // 应用窗口宽、高
        getWindow().setAttributes(layoutParams);
        setContentView(DeviceInfoUtil.getLayoutId(activity, "snail_sms_dialog"));
        this.productInfo = VoucherManager.getInstance();
        this.orderInfo = orderInfo;

        fromLogin = doLogin;
        this.activity = activity;
        // Must run last, as initViews reads productInfo and activity.
        initViews();
    }

    private void initViews() {
        /* 设置提示语 */
        TextView textTip = (TextView) findViewById(DeviceInfoUtil.getResId(getContext(), "text_tip_sms", "id"));
        textTip.setText(String.format("为了保护您的账号安全,在使用%s时,请点击获取验证码按钮向您的手机(%s)发送验证码!",
                productInfo.getSmsVoucherNames(), productInfo.getRawData()));

        /* 验证码输入框 */
        codeInput = (EditText) findViewById(DeviceInfoUtil.getResId(getContext(), "txt_code", "id"));

        /* 发送验证码按钮 */
        sendButton = (Button) findViewById(DeviceInfoUtil.getResId(getContext(), "btn_send_sms", "id"));
        sendButton.setText(DeviceInfoUtil.getResId(activity, "snail_gain_check", "string"));
        sendButton.setOnClickListener(new SendCodeClickListener(this));

        /* 初始化定时器 */
        minuteTimerh = new TimerCountTask();
        minuteTimerh.setTimerListener(this);
        // isRun is set here before any tap; SendCodeClickListener sets it again for each send and
        // clears it when a request fails.
        minuteTimerh.isRun = true;

        /* 返回按钮 */
        Button backButton = (Button) findViewById(DeviceInfoUtil.getResId(getContext(), "btn_back", "id"));
        backButton.setOnClickListener(new SmsBackClickListener(this));

        /* 确定支付按钮 */
        Button payButton = (Button) findViewById(DeviceInfoUtil.getResId(getContext(), "btn_pay", "id"));
        payButton.setOnClickListener(new SubmitCodeClickListener(this));
    }

    /**
     * 销毁对话框的运行环境
     */
    @Override
    protected final void onStop() {
        /* 关闭定时器 */
        minuteTimerh.stopCount();
        // The timer is stopped before the superclass runs onStop, so the countdown ends with the
        // dialog.
        super.onStop();
    }

    @Override
    public final void notifyUIRefresh(int data, String result) {
        // data is the remaining count, shown as seconds until another code can be requested.
        sendButton.setText(String.format("%s秒后再获取", data));
    }

    @Override
    public final void notifyCountFinish(String result) {
        // Restores the enabled state and original label that SendCodeClickListener changed.
        sendButton.setEnabled(true);
        sendButton.setText(DeviceInfoUtil.getResId(activity, "snail_gain_check", "string"));
    }
}
