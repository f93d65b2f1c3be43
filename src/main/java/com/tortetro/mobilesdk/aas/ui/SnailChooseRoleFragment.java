/*
 * Lets the player pick a game role after sign-in, then finishes the login with that role. Role
 * data comes from RoleDataManager, fetched through SdkServerUtil.getRoleData when nothing is
 * cached yet, with a spinner shown meanwhile. showRoles branches on the count: no roles logs in by
 * default, exactly one is verified and used at once, and two or more are drawn as RoleItem views.
 * On Obox devices a tap on an item starts verification; elsewhere a tap only selects and the login
 * button starts it. Every path that finishes the login also closes the host activity.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortetro.mobilesdk.SnailMiscCallbackListener;
import com.tortetro.mobilesdk.giftpacks.util.DensityUtils;
import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.aas.model.RoleDataManager;
import com.tortetro.sdkcore.entry.SdkConfig;
import com.tortetro.sdkcore.open.RoleIdentityListener;
import com.tortetro.sdkcore.open.SdkOpenCallback;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.SdkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选区选角的fragment
 */
public class SnailChooseRoleFragment extends SnailFragment {

    private static final String TAG = "SnailChooseRoleFragment";

    /**
     * Row holding the item views. RoleItem posts its sizing work to this row, so it must be
     * assigned before any RoleItem is built, as showRoles does.
     */
    LinearLayout roleListLayout;
    /**
     * Rebuilt from scratch on every showRoles call, in the same order as the roles array.
     */
    private List<RoleItem> roleItems; //一组roleItem
    /**
     * Item picked on non-Obox devices. At most one item is shown as selected, and null means
     * nothing is picked yet.
     */
    private RoleItem selectedRoleItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView");
        View rootView = inflater.inflate(getLayoutResId("snail_chooserole_activity"), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // The spinner is created once and reused. It cannot be cancelled by the user, so it stays
        // up until a result path dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("正在验证信息...");

        } else {
            dismissProgress();
        }

        // Fetches only when no roles are cached. forwardTo renders the data once it is ready. The
        // two-argument end reports its second value and the one-argument end its only value to
        // finishLoginProcess, and both close the activity.
        if(RoleDataManager.getInstance().getRoles() == null) {
            showProgress();
            SdkServerUtil.getRoleData(activity, new LoginCallbackListener() {

                @Override
                public void forwardTo() {
                    showRoles();
                }

                @Override
                public void end(int errorCode, int arg1) {
                    progressDialog.dismiss();
                    SnailMiscCallbackListener.finishLoginProcess(activity, arg1);
                    activity.finish();
                }

                @Override
                public void end(int errorCode) {
                    progressDialog.dismiss();
                    SnailMiscCallbackListener.finishLoginProcess(activity, errorCode);
                    activity.finish();
                }
            });
        } else {
            showRoles();
        }
    }

    @Override
    public void onDestroy() {
        // Closes the spinner if it is still up when the fragment goes away.
        dismissProgress();
        super.onDestroy();
    }

    @Override
    protected final void onLoginCancelled() {
        // A cancel here ends the whole login, not just this screen: SdkOpenCallback receives -2
        // and the activity closes.
        super.onLoginCancelled();
        SdkOpenCallback.finishLoginProcess(-2);
        activity.finish();
    }

    private void showProgress() {
        // The isShowing check keeps repeated calls from showing the spinner twice.
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Package-visible and shared with the anonymous callbacks, which dismiss it directly without
     * the null check.
     */
    ProgressDialog progressDialog;

    /**
     * Same fetch-or-render step as in onActivityCreated.
     */
    private void loadRoles() {
        if(RoleDataManager.getInstance().getRoles() == null) {
            showProgress();
            SdkServerUtil.getRoleData(activity, new LoginCallbackListener() {

                @Override
                public void forwardTo() {
                    showRoles();
                }

                @Override
                public void end(int errorCode, int arg1) {
                    progressDialog.dismiss();
                    SnailMiscCallbackListener.finishLoginProcess(activity, arg1);
                    activity.finish();
                }

                @Override
                public void end(int errorCode) {
                    progressDialog.dismiss();
                    SnailMiscCallbackListener.finishLoginProcess(activity, errorCode);
                    activity.finish();
                }
            });
        } else {
            showRoles();
        }
    }

    final void showRoles() {
        final HashMap<String, String>[] roles = RoleDataManager.getInstance().getRoles();
        // A null or empty role list skips the picker and logs in through the default path.
        if (roles == null || roles.length <= 0) {
            dismissProgress();
            finishLogin(null);
            return;
        }else if(roles.length == 1){
            //只有一个角色，则不用显示在登录界面，直接返回登录回调
            SdkServerUtil.getRoleIdentity(roles[0].get("nRoleUserId"), new RoleIdentityListener() {

                // With a single role no list is drawn and its identity is requested at once.
                @Override
                public void result(int errorCode, String[] arg1) {
                    // The error code is handed to gameLoginByTeam as it is, without the checks
                    // that RoleIdentityCallback makes.
                    SdkServerUtil.gameLoginByTeam(errorCode, arg1, activity);
                    dismissProgress();
                    activity.finish();
                }
            });
            // Returning here keeps the list UI from being built for a single role.
            return;
        }

        //只有到显示界面时关闭进度框
        dismissProgress();
        // removeAllViews clears the items from any earlier call, so running showRoles again does
        // not duplicate them.
        roleListLayout = (LinearLayout) findViewByName("snail_horizontal_listview");
        roleListLayout.removeAllViews();
        roleItems = new ArrayList<RoleItem>();

        for (int i = 0; i < roles.length; i++) {
            View rView = inflateItemView("snail_role_list_item", null);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // On Obox, every item after the first gets a 15dp left gap from its neighbour.
            if (i != 0&&SdkUtils.isObox())
                lParams.leftMargin = DensityUtils.dpToPx(15, activity.getApplicationContext());

            // Items are focusable so they can take focus; on Obox the first one is focused below.
            rView.setFocusable(true);
            RoleItem roleItem = new RoleItem(rView, roles[i]);
            roleListLayout.addView(rView, lParams);
            roleItems.add(roleItem);
        }

        final SnailChooseRoleFragment fragment = this;
        // Posted so that the focus request runs only after the new children are attached and laid
        // out.
        roleListLayout.post(new Runnable() {

            @Override
            public void run() {
                if (fragment.roleItems.size() > 0 && SdkUtils.isObox())
                    fragment.roleItems.get(0).itemView.requestFocus();
            }
        });

        // Only non-Obox layouts wire the back and login buttons. On Obox the item tap itself
        // starts login.
        if (!SdkUtils.isObox()){
            findViewByName("back_btn")
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View clickedView) {
                            activity.onBackPressed();
                        }
                    });

            findViewByName("login_btn")
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View clickedView) {
                            // cStatus is parsed as an integer. 0 starts verification with the
                            // spinner, 1 and 2 show a frozen or sold notice, and other values do
                            // nothing. A missing or non-numeric value makes parseInt throw
                            // NumberFormatException.
                            if (selectedRoleItem != null) {
                                // 0:角色可用，1:平台冻结中, 2:角色已出售
                                switch (Integer.parseInt(selectedRoleItem.roleInfo
                                        .get("cStatus"))) {
                                    case 0:
                                        showProgress();
                                        SdkServerUtil.getRoleIdentity(
                                                selectedRoleItem.roleInfo.get("nRoleUserId"),
                                                new RoleIdentityCallback());
                                        break;
                                    case 1:
                                        SdkUtils.showToast("您的账号已冻结！");
                                        break;

                                    case 2:
                                        SdkUtils.showToast("您的账号已卖出！");
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                SdkUtils.showToast("请选择一个角色进行登录！");
                            }
                        }
                    });
        }
    }

    /**
     * null means no role was chosen and the default game login is used. Otherwise the verified
     * role info is passed on with code 0. In both cases the activity closes.
     */
    private void finishLogin(String[] roleInfos) {
        if (roleInfos == null) {
            SdkServerUtil.gameLoginDefault(activity);
        } else {
            SdkServerUtil.gameLoginByTeam(0, roleInfos, activity);
        }
        activity.finish();
    }

    /**
     * Binds one role map to one inflated item view and serves as that view's click listener.
     */
    final class RoleItem implements View.OnClickListener {
        HashMap<String, String> roleInfo;
        private TextView areaText;
        private TextView nicknameText;
        private TextView nameText;
        View itemView;
        private View itemLayout;
        private SnailChooseRoleFragment fragment = SnailChooseRoleFragment.this;

        public RoleItem(View va, HashMap<String, String> ri) {
            this.itemView = va;
            this.roleInfo = ri;
            // Child views are looked up by resource name inside this item's own view.
            this.itemLayout = findChildView(va, "role_item");
            this.areaText = (TextView) findChildView(va, "role_area");
            this.nicknameText = (TextView) findChildView(va, "role_nickname1");
            this.nameText = (TextView) findChildView(va, "role_name");
            this.itemView.setOnClickListener(this);

            if (SdkUtils.isObox()) {
                roleListLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        // Obox sizing: height is the row's measured height less 30dp, and width
                        // keeps a 254:409 ratio. E.g. a 439px row at density 1 gives 409 high by
                        // 254 wide. This is posted because the row has no measured height until
                        // layout runs.
                        int roleItemHeight = roleListLayout.getMeasuredHeight() - DensityUtils.dpToPx(30, activity.getApplication());
                        int roleItemWidth = roleItemHeight * 254 / 409;
                        ViewGroup.LayoutParams lp = RoleItem.this.itemLayout.getLayoutParams();
                        lp.width = roleItemWidth;
                        lp.height = roleItemHeight;
                        RoleItem.this.itemLayout.requestLayout();
                    }
                });
            }

            // cRoleType 0 shows a plain background with all text hidden. Any other value shows the
            // area, role name and profession, with the profession in brackets when not on Obox.
            // Off Obox, the background also depends on landscape or portrait.
            if (Integer.parseInt(ri.get("cRoleType")) == 0) {
                if (SdkUtils.isObox()) {
                    this.itemLayout.setBackgroundResource(getDrawableResId("obox_pay_sdk_bg_gameidcompleted"));
                } else {
                    if (SdkConfig.getInstance().isLandscape()) {//横屏
                        this.itemLayout.setBackgroundResource(getDrawableResId("snail_role_default_h_selector"));
                    } else {
                        this.itemLayout.setBackgroundResource(getDrawableResId("snail_role_default_p_selector"));
                    }
                }
                this.areaText.setVisibility(View.INVISIBLE);
                this.nicknameText.setVisibility(View.INVISIBLE);
                this.nameText.setVisibility(View.INVISIBLE);
            } else {
                if (SdkUtils.isObox()) {
                    this.itemLayout.setBackgroundResource(getDrawableResId("obox_pay_sdk_bg_othergameid"));
                    this.nameText.setText(ri.get("sProfession"));
                } else {
                    this.nameText.setText(String.format("[%s]", ri.get("sProfession")));
                    if (SdkConfig.getInstance().isLandscape()) {//横屏
                        this.itemLayout.setBackgroundResource(getDrawableResId("snail_role_buy_h_selector"));
                    } else {
                        this.itemLayout.setBackgroundResource(getDrawableResId("snail_role_buy_p_selector"));
                    }
                }
                this.areaText.setVisibility(View.VISIBLE);
                this.nicknameText.setVisibility(View.VISIBLE);
                this.nameText.setVisibility(View.VISIBLE);
                this.areaText.setText(ri.get("sArea"));
                this.nicknameText.setText(ri.get("sRoleName"));
            }
        }

        @Override
        public void onClick(View v) {
            // On Obox the tap acts at once, with the same cStatus rules as the login button.
            // Elsewhere the old item is unselected before this one is selected, so only one is
            // ever shown as selected.
            if (SdkUtils.isObox()) {
                switch (Integer.parseInt(roleInfo.get("cStatus"))) {
                    case 0:
                        fragment.showProgress();
                        SdkServerUtil.getRoleIdentity(roleInfo.get("nRoleUserId"), fragment.new RoleIdentityCallback());
                        break;
                    case 1:
                        SdkUtils.showToast("您的账号已冻结！");
                        break;

                    case 2:
                        SdkUtils.showToast("您的账号已卖出！");
                        break;
                    default:
                        break;
                }
            } else {
                if (fragment.selectedRoleItem != null)
                    fragment.selectedRoleItem.itemView.setSelected(false);
                fragment.selectedRoleItem = this;
                this.itemView.setSelected(true);
            }
        }
    }

    /**
     * Handles the result of a verification request and always dismisses the spinner first. 0
     * finishes the login with the returned role info; -16 reports that the role verification
     * server cannot be reached and -7 a role verification error. Any other code is shown in a
     * toast. On error the activity stays open, so another role can be tried.
     */
    final class RoleIdentityCallback implements RoleIdentityListener {
        private SnailChooseRoleFragment fragment = SnailChooseRoleFragment.this;

        private RoleIdentityCallback() {}

        @Override
        public void result(int errorCode, String[] roleInfos) {
            fragment.dismissProgress();
            switch (errorCode) {
                case 0:
                    fragment.finishLogin(roleInfos);
                    break;
                case -16:
                    SdkUtils.showMessage("无法连接验证角色服务器", Toast.LENGTH_SHORT);
                    break;
                case -7:
                    SdkUtils.showMessage("角色验证出现异常", Toast.LENGTH_SHORT);
                    break;
                default:
                    SdkUtils.showToast("ErrorCode is: " + errorCode);
                    break;
            }
        }
    }

}
