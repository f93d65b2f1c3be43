/*
 * Holds layout and view name strings with no URL or logic; the same names and values are repeated
 * in UserKeys.sdk_keys as separate constants, so changing a value here leaves that copy as it was.
 */
package com.tortetro.mobilesdk.util;

public interface LayoutResources {
    String activityFrame = "snail_activity_frame";
    String layoutShow  = "layout_show";

    String specialBg = "snail_special_bg";
    String specialTitle = "snail_special_title";
    /**
     * The Id-suffixed values drop the prefix that specialBg and specialTitle carry, so each pair
     * holds two different strings.
     */
    String specialBgId = "special_bg";
    String specialTitleId = "special_title";

    String chooseRoleActivity = "snail_chooserole_activity";
    String loginListItem = "snail_loginlist_item";
    String chooseRoleList = "snail_chooserole_list";
    String viewPager = "snail_viewpager";
    String chooseViewPagerItem = "snail_choose_viewpager_item";
    String rolePhoto1 = "role_photo1";
    String rolePhotoCover1 = "role_photo_cover1";
    String roleNickname1 = "role_nickname1";
    String roleMessage1 = "role_message1";
    String rolePhoto2 = "role_photo2";
    String rolePhotoCover2 = "role_photo_cover2";
    String roleNickname2 = "role_nickname2";
    String roleMessage2 = "role_message2";
    String viewPagerItem1 = "view_pager_item1";
    String viewPagerItem2 = "view_pager_item2";
    String viewPagerIndicator = "snail_viewpager_indicator";
    String defaultAccount = "snail_default_account";
}
