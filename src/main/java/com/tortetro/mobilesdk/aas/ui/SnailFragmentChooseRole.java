/*
 * Lets the user pick which role to log into the game with. onActivityCreated builds a spinner
 * dialog, then either fetches role data with SdkServerUtil.getRoleData or uses role maps already
 * held by the ResultTable singleton, and both paths lead to showRoles. showRoles logs in directly
 * when there are zero or one roles; otherwise it inflates one RoleItem per map into a horizontal
 * layout. Tapping an item stores it in selectedItem, and the login button checks its cStatus and
 * requests its identity, which RoleIdentityHandler turns into a game login or an error toast.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetro.mobilesdk.SnailMiscCallbackListener;
import com.tortetro.sdkcore.account.logic.LoginCallbackListener;
import com.tortetro.sdkcore.account.logic.SdkServerUtil;
import com.tortetro.sdkcore.aas.model.ResultTable;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.open.ProcessListeners;
import com.tortetro.sdkcore.open.RoleIdentityListener;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SnailFragmentChooseRole extends SnailFragment {
    private static final String TAG = "SnailFragmentChooseRole";

    /**
     * One RoleItem per role map, in the same order as the maps; rebuilt from scratch each time
     * showRoles takes the multi-role branch.
     */
    private List<RoleItem> lists;
    private LinearLayout layout;
    /**
     * The item last tapped, written by RoleItem.onClick and read by the login button; it stays
     * null until the user taps an item, and the login button treats null as no choice.
     */
    private RoleItem selectedItem;
    /**
     * Created once per fragment instance in onActivityCreated; showProgress and hideProgress check
     * it for null, but the fetch callbacks dismiss it directly.
     */
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle bundle) {
        SdkLog.d(TAG, "onCreateView");
        return layoutInflater.inflate(getLayoutIdByName("snail_chooserole_activity"),
                viewGroup, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        SdkLog.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // If onActivityCreated runs again on the same instance, the dialog built earlier is kept
        // and only dismissed, so a stale spinner is not left showing.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mainActivity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格是都是进度条类型
            // Not cancelable, so the user cannot close the spinner while a request is pending; it
            // is closed only through hideProgress or the end callback.
            progressDialog.setCancelable(false);
            progressDialog.setTitle("正在验证信息...");
        } else {
            hideProgress();
        }

        // A null table means roles have not been fetched yet; any non-null table, even an empty
        // one, goes straight to showRoles, which handles the empty case itself.
        if (ResultTable.getInstance().getResultMaps() == null) {
            showProgress();
            SdkServerUtil.getRoleData(mainActivity, new LoginCallbackListener() {
                @Override
                public void forwardTo() {
                    // showRoles reads the roles back from ResultTable instead of receiving them
                    // from this callback.
                    showRoles();
                }

                @Override
                public void end(int finishProcessCode, int serverCode) {
                    progressDialog.dismiss();
                    SnailMiscCallbackListener.finishLoginProcess(mainActivity, serverCode);
                    mainActivity.finish();
                }
            });
        } else {
            showRoles();
        }

    }

    @Override
    public void onDestroy() {
        // Dismisses the spinner before the fragment goes away, so the dialog is not left showing
        // over a finishing activity.
        hideProgress();
        super.onDestroy();
    }

    @Override
    protected final void onSetupData() {
        super.onSetupData();
        ProcessListeners.finishLoginProcess(-2);
        mainActivity.finish();
    }

    private void showProgress() {
        // The isShowing check keeps repeated calls from showing the same dialog twice.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    private void hideProgress() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    private int getDrawableIdByName(String name) {
        // Looks up a drawable by name at runtime rather than through R constants; RoleItem uses it
        // for its background selectors.
        return DeviceInfoUtil.getResId(mainActivity, name, "drawable");
    }

    private void loadRoles() {
        // Same fetch-or-show logic as in onActivityCreated; showProgress does nothing here if the
        // dialog has not been created yet.
        if (ResultTable.getInstance().getResultMaps() == null) {
            showProgress();
            SdkServerUtil.getRoleData(mainActivity, new LoginCallbackListener() {
                @Override
                public void forwardTo() {
                    showRoles();
                }

                @Override
                public void end(int finishProcessCode, int serverCode) {
                    progressDialog.dismiss();
                    SnailMiscCallbackListener.finishLoginProcess(mainActivity, serverCode);
                    mainActivity.finish();// 退出流程
                }
            });
        } else {
            showRoles();
        }

    }

    final void showRoles() {

        // Three cases follow: null or empty table, exactly one role, or several roles.
        HashMap<String, String>[] maps = ResultTable.getInstance().getResultMaps();
        if (maps != null && maps.length > 0) {
            if (maps.length == 1) {
                // With a single role no picker is built: its nRoleUserId goes straight to
                // getRoleIdentity, and the result code and table are passed to gameLoginByTeam
                // whatever the code is, unlike RoleIdentityHandler, which logs in only on 0.
                SdkServerUtil.getRoleIdentity(maps[0].get("nRoleUserId"),
                        new RoleIdentityListener() {

                    @Override
                    public void result(int resultCode, String[] resultTable) {
                        SdkServerUtil.gameLoginByTeam(resultCode, resultTable,
                                mainActivity);
                        hideProgress();
                        mainActivity.finish();
                    }
                });
            } else {
                hideProgress();
                layout = (LinearLayout) findViewByName("snail_horizontal_listview");
                // Clears items from any earlier call, so calling showRoles again does not
                // duplicate the list.
                layout.removeAllViews();
                lists = new ArrayList<RoleItem>();
                for (int i = 0; i < maps.length; i++) {
                    // Each item is inflated without a parent and then added with WRAP_CONTENT
                    // params; the RoleItem constructor fills its views from the map and registers
                    // it as the click listener.
                    View v = inflateLayout("snail_role_list_item", null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    v.setFocusable(true);
                    RoleItem model = new RoleItem(v, maps[i]);
                    layout.addView(v, lp);
                    lists.add(model);
                }

                // Captured so the anonymous listeners below can reach the fragment's mainActivity.
                final SnailFragmentChooseRole activity = this;

                // Both button listeners are set again on every multi-role call, replacing the
                // earlier ones.
                findViewByName("back_btn").setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                activity.mainActivity.onBackPressed();
                            }
                        });

                findViewByName("login_btn").setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (selectedItem != null) {
                                    // Only status 0 goes on to login. Statuses 1 and 2 show a
                                    // toast, and any other value matches no case, so the click
                                    // gives no feedback.
                                    switch (Integer
                                            .parseInt(selectedItem.roleData
                                                    .get("cStatus"))) {
                                    case 0: // 正常
                                        // The spinner stays up during the asynchronous identity
                                        // request; RoleIdentityHandler hides it when the result
                                        // arrives.
                                        showProgress();
                                        SdkServerUtil
                                                .getRoleIdentity(
                                                        selectedItem.roleData
                                                                .get("nRoleUserId"),
                                                        activity.new RoleIdentityHandler());
                                        break;
                                    case 1: // 冻结
                                        DeviceInfoUtil.showToast("您的账号已冻结！");
                                        break;
                                    case 2: // 卖出
                                        DeviceInfoUtil.showToast("您的账号已卖出！");
                                        break;
                                    }

                                } else {
                                    DeviceInfoUtil.showToast("请选择一个角色进行登录！");
                                }
                            }
                        });
            }
        } else {
            // With no roles, a default game login runs without a team table.
            hideProgress();
            loginGame(null);
        }
    }

    /**
     * A null table selects the default login. Otherwise the login runs by team with code 0, since
     * callers pass a table only after a successful identity result. The activity is finished in
     * both cases.
     */
    private void loginGame(String[] resultTable) {
        if (resultTable == null) {
            SdkServerUtil.gameLoginDefault(mainActivity);
        } else {
            SdkServerUtil.gameLoginByTeam(0, resultTable, mainActivity);
        }
        mainActivity.finish();
    }

    /**
     * Binds one role map to one inflated item view and acts as that view's click listener.
     */
    final class RoleItem implements View.OnClickListener {
        private View itemView;
        private View itemLayout;
        private TextView areaView;
        private TextView nameView;
        private TextView nicknameView;
        /**
         * Package-private so the login button can read cStatus and nRoleUserId from the selected
         * item.
         */
        HashMap<String, String> roleData;

        private SnailFragmentChooseRole activity;

        /**
         * The public constructor chains to this one, so the outer fragment is captured before the
         * child view lookups that use it.
         */
        private RoleItem() {
            activity = SnailFragmentChooseRole.this;
        }

        public RoleItem(View v, HashMap<String, String> roleData) {
            this();
            this.itemView = v;
            this.roleData = roleData;
            itemLayout = activity.findChildViewByName(v,"role_item");
            areaView = (TextView) activity.findChildViewByName(v,"role_area");
            nicknameView = (TextView) activity.findChildViewByName(v, "role_nickname1");
            nameView = (TextView) activity.findChildViewByName(v, "role_name");
            this.itemView.setOnClickListener(this);

            // A cRoleType of 0 gets the default background, and the area, nickname and profession
            // views are hidden. Any other type gets the buy background and shows sArea, sRoleName
            // and the profession in brackets, e.g. "Mage" shows as "[Mage]". Screen orientation
            // picks between the h and p selectors.
            if (Integer.parseInt(roleData.get("cRoleType")) == 0) {
                if (SdkEntry.getInstance().isLandscape()) {
                    itemLayout.setBackgroundResource(getDrawableIdByName("snail_role_default_h_selector"));
                } else {
                    itemLayout.setBackgroundResource(getDrawableIdByName("snail_role_default_p_selector"));
                }

                areaView.setVisibility(View.INVISIBLE);
                nicknameView.setVisibility(View.INVISIBLE);
                nameView.setVisibility(View.INVISIBLE);
            } else {
                nameView.setText(String.format("[%s]", roleData.get("sProfession")));
                if (SdkEntry.getInstance().isLandscape()) {
                    itemLayout.setBackgroundResource(getDrawableIdByName("snail_role_buy_h_selector"));
                } else {
                    itemLayout.setBackgroundResource(getDrawableIdByName("snail_role_buy_p_selector"));
                }

                areaView.setVisibility(View.VISIBLE);
                nicknameView.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.VISIBLE);

                areaView.setText(roleData.get("sArea"));
                nicknameView.setText(roleData.get("sRoleName"));
            }
        }

        @Override
        public void onClick(View v) {
            // Single selection: the previous item is unselected before this one is marked, and
            // tapping the same item again leaves it selected.
            if (selectedItem != null) {
                selectedItem.itemView.setSelected(false);
            }
            selectedItem = this;
            itemView.setSelected(true);
        }
    }

    /**
     * Handles the identity result for a role chosen by hand from the list.
     */
    final class RoleIdentityHandler implements RoleIdentityListener {

        private SnailFragmentChooseRole activity;

        private RoleIdentityHandler() {
            activity = SnailFragmentChooseRole.this;
        }

        @Override
        public void result(int resultCode, String[] resultTable) {
            // Hides the spinner first, because every result code ends the pending request.
            activity.hideProgress();
            switch (resultCode) {
            // Only code 0 logs in, and loginGame finishes the activity. The codes -7, -16 and all
            // others show separate toasts and leave the picker open, so the user can retry or
            // choose another role.
            case 0:
                loginGame(resultTable);
                break;
            case -7:
                DeviceInfoUtil.showToast("角色验证出现异常");
                break;
            case -16:
                DeviceInfoUtil.showToast("无法连接验证角色服务器");
                break;
            default:
                DeviceInfoUtil.showToast("角色验证失败");
            }
        }

    }

}
