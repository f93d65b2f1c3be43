/*
 * Holds string constants that name Android resources. The first group holds the standard Android
 * resource type names, and the rest are entry names whose resource type is not recorded next to
 * them. Values do not follow one rule from their field names: some carry a shared prefix and some
 * do not, so each must be read as written.
 */
package com.tortetro.mobilesdk.util;

/**
 * 常量
 *
 */
public interface ResourceKeys {

    /**
     * These six strings match Android's resource type names exactly, so any change of spelling or
     * case makes them stop naming a type.
     */
    String layoutType = "layout";
    String drawableType = "drawable";
    String idType = "id";
    String stringType = "string";
    String colorType = "color";
    String styleType = "style";

    /**
     * Entry names are plain strings with no compile-time link to the resources, so renaming a
     * resource is not caught here and the string has to be changed by hand.
     */
    String changepwdLayout = "snail_changepwd_layout";
    String changepwdAccountFrame = "snail_changepwd_account_frame";
    String changepwdPhoneFrame = "snail_changepwd_phone_frame";
    String activityFrame = "snail_activity_frame";
    String layoutShow = "layout_show";
    String chooseroleActivity = "snail_chooserole_activity";
    String loginlistItem = "snail_loginlist_item";
    String chooseroleList = "snail_chooserole_list";
    String viewpager = "snail_viewpager";
    String chooseViewpagerItem = "snail_choose_viewpager_item";
    /**
     * Photo, cover, nickname and message names come in two parallel sets numbered 1 and 2, and
     * adding a slot means adding all four with the new suffix.
     */
    String rolePhoto1 = "role_photo1";
    String rolePhotoCover1 = "role_photo_cover1";
    String roleNickname1 = "role_nickname1";
    String roleMessage1 = "role_message1";
    String rolePhoto2 = "role_photo2";
    String rolePhotoCover2 = "role_photo_cover2";
    String roleNickname2 = "role_nickname2";
    String roleMessage2 = "role_message2";
    String freestoreRecommendText = "freestore_recommend_text";
    String passFormat = "snail_pass_format";
    String inputRepasswordDifferent = "snail_input_repassword_different";
    String inputRepasswordSame = "snail_input_repassword_same";
    /**
     * The viewPagerItem, part, changepwdText and changepwdImg constants follow the same numbered
     * pairing.
     */
    String viewPagerItem1 = "view_pager_item1";
    String viewPagerItem2 = "view_pager_item2";
    String viewpagerIndicator = "snail_viewpager_indicator";
    String part1 = "part_1";
    String part2 = "part_2";
    String changepwdContent = "changepwd_content";
    String backBtn = "back_btn";
    String changepwdText1 = "changepwd_text_1";
    String changepwdText2 = "changepwd_text_2";
    String changepwdImg1 = "changepwd_img_1";
    String changepwdImg2 = "changepwd_img_2";
    String b1MessageLayout = "b1_message_layout";
    String b2MessageLayout = "b2_message_layout";
    String accountTextview = "account_textview";
    String pwdInputOld = "snail_user_center_pwd_input_old";
    String pwdInputNew = "snail_user_center_pwd_input_new";
    String pwdInputNewAgain = "snail_user_center_pwd_input_new_again";
    String submit = "snail_submit";
    String resetpwdAccount = "snail_resetpwd_account";
    String resetpwdCheckcode = "snail_resetpwd_checkcode";
    String resetpwdPwd = "snail_resetpwd_pwd";
    String resetpwdPwdagain = "snail_resetpwd_pwdagain";
    String resetpwdGetcode = "snail_resetpwd_getcode";
    String resetpwdGetcodeTimer = "snail_resetpwd_getcode_timer";
    String resetpwdOk = "snail_resetpwd_ok";
    String defaultAccount = "snail_default_account";

}
