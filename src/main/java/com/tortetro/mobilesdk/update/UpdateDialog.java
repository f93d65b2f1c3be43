/*
 * Shows an update prompt whose mode is the static updateType: 0 offers a download started through
 * UpdateService, and 1 offers to install the static apkFile. Callers must set updateType and
 * updateModel, and apkFile for mode 1, before calling showUpdateDialog, or nothing is shown. The
 * constructor decides once whether the screen is narrow, and that choice sets a dialog width of
 * 304dp or 344dp. Layouts, ids, strings and styles are all resolved by name at runtime through
 * DeviceInfoUtil.
 */
package com.tortetro.mobilesdk.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.DeviceInfoUtil;

import java.io.File;

/**
 * Title: UpdateDialog.java
 * <p/>
 * Description: shows a dialog that asks the user to download the update or install the downloaded package
 */

public final class UpdateDialog {

    private static String updateDialogStyleName = "showupdatedialog";
    private static String updateTipsIdName = "snail_update_tips";
    private static String updateLayoutName = "snail_update_dialog";

    private static int getLayoutResId(Context context, String resName) {
        return DeviceInfoUtil.getResId(context, resName, "layout");
    }

    private static int getViewResId(Context context, String resName) {
        return DeviceInfoUtil.getResId(context, resName, "id");
    }

    private static int getStyleResId(Context context, String resName) {
        return DeviceInfoUtil.getResId(context, resName, "style");
    }

    private static int getStringResId(Context context, String resName) {
        return DeviceInfoUtil.getResId(context, resName, "string");
    }

    private Context context;
    private boolean narrowScreen = false;
    /**
     * Shared by all instances: 0 means download and 1 means install. A negative value returns
     * before the dialog is built, and any value above 1 returns before the dialog is shown.
     */
    public static int updateType = -1;
    public static UpdateModel updateModel = null;
    /**
     * The package file handed to the installer when updateType is 1.
     */
    public static File apkFile;

    public UpdateDialog() {
        // The width check runs only while SdkEntry is not yet initialized; otherwise narrowScreen
        // stays false and the wider 344dp layout is used.
        if (!SdkEntry.getInstance().isInitialized()) {
            try {
                // Example: if dip2px turns 360 into 720, a 720px-wide screen counts as narrow and
                // a 1080px one does not.
                if (DeviceInfoUtil.dip2px(SdkEntry.getInstance().getContext(), 360)
                        >= SdkEntry.getInstance().getContext().getResources()
                        .getDisplayMetrics().widthPixels) {
                    narrowScreen = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void showUpdateDialog(Activity context) {
        if (updateType < 0 || updateModel == null) {
            return;
        }
        // Stored in a field because the update button's listener later uses it to start the
        // service or the installer.
        this.context = context;
        final Dialog dialog = new Dialog(this.context,
                getStyleResId(this.context, updateDialogStyleName));
        View view = LayoutInflater.from(this.context)
                .inflate(getLayoutResId(this.context, updateLayoutName), null);
        // Taps outside the dialog do not close it, but the back key can still cancel it, because
        // the dialog stays cancelable.
        dialog.setCanceledOnTouchOutside(false);
        if (narrowScreen) {
            dialog.setContentView(view,
                    new ViewGroup.LayoutParams(DeviceInfoUtil.dip2px(this.context, 304),
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            dialog.setContentView(view,
                    new ViewGroup.LayoutParams(DeviceInfoUtil.dip2px(this.context, 344),
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TextView tipsView = (TextView) view
                .findViewById(getViewResId(context, updateTipsIdName));
        Button updateBtn = (Button) view.findViewById(getViewResId(this.context, "update_update"));
        // Both known types fill the tip string with the app name and the version name. Any other
        // value returns here before the listeners are set, so the dialog is built but never shown.
        switch (updateType) {
            case 0:
                tipsView.setText(context.getString(getStringResId(context, "snail_update_tip1"),
                        updateModel.getsAppName(), updateModel.getcVersionName()));
                updateBtn.setText(getStringResId(context, "snail_update_download"));
                break;
            case 1:
                tipsView.setText(context.getString(getStringResId(context, "snail_update_tip2"),
                        updateModel.getsAppName(), updateModel.getcVersionName()));
                updateBtn.setText(getStringResId(context, "snail_update_insert"));
                break;
            default:
                return;
        }
        view.findViewById(getViewResId(context, "update_cancel"))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View v) {
                        dialog.cancel();
                    }

                });
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // updateType is read at click time, so a change made after the dialog opened
                // decides which branch runs.
                dialog.cancel();
                if (updateType == 0) {
                    Intent intent = new Intent(UpdateDialog.this.context, UpdateService.class);
                    intent.setAction("com.tortetro.download");
                    UpdateDialog.this.context.startService(intent);
                } else if (updateType == 1) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Passes the file to the system package installer as an APK through a file
                    // Uri.
                    intent.setDataAndType(Uri.fromFile(apkFile),
                            "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UpdateDialog.this.context.startActivity(intent);
                }
            }
        });
        dialog.show();
    }
}
