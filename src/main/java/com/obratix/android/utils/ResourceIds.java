/*
 * Resolves Android resource ids by name at run time and keeps them in public static int fields,
 * grouped by resource type into seven nested holder classes: views, layouts, strings, drawables,
 * styles, attrs and anims. ResourceIds.init stores a Context's Resources and package name in two
 * shared static fields. Each holder reads those fields only in its static initializers, where
 * every field calls Resources.getIdentifier with a literal name, the holder's own type string and
 * the stored package. Because of this, init must run before the first read of any holder field. A
 * later call to init does not refresh holders that have already loaded.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * The outer class holds only the shared lookup state and init. The JVM initializes each nested
 * holder separately, the first time one of its fields is read. Reading a StringIds field therefore
 * resolves only the strings; the ViewIds lookups stay unresolved until some ViewIds field is used.
 */
public final class ResourceIds {

    /**
     * Shared by the field initializers of every holder, and null until init runs. If a holder is
     * first read while this is null, its static initializer throws NullPointerException and the
     * JVM reports ExceptionInInitializerError. After that, every use of that holder fails with
     * NoClassDefFoundError, even if init is called later.
     */
    private static Resources resources;

    /**
     * Package whose resource table every lookup searches. getIdentifier is given this package
     * explicitly, so each literal name in the holders must exist in the table of the package that
     * Context.getPackageName returned.
     */
    private static String packageName;

    /**
     * Must be called before the first read of any holder field. A null context throws
     * NullPointerException on the first statement and leaves both fields as they were. Calling
     * init again replaces both fields, but only holders not yet initialized will use the new
     * values.
     */
    public static void init(Context context) {
        // Resource ids do not depend on locale, density or other configuration. Which Context
        // supplies this object therefore does not change any resolved id; only the values loaded
        // later through an id can vary with configuration.
        resources = context.getResources();
        // Every Context of one application returns the same package name, so holders resolve
        // identically whichever Context was passed to init.
        packageName = context.getPackageName();
    }

    /**
     * 该对象用于存储项目中所有view的Resource Id
     */
    public static final class ViewIds {

        /**
         * Type string passed with every ViewIds lookup. It is declared before the fields because
         * static initializers run in text order and this field is not final. A field initializer
         * placed above it would read it while it is still null.
         */
        private static String idType = "id";

        /**
         * Resource names are case-sensitive, so "AlipayTitle" here and the drawable "alipay_title"
         * in DrawableIds are different entries. getIdentifier returns 0 when no entry with this
         * name and type exists. Since 0 is not a valid resource id, a caller can compare a field
         * with 0 to learn whether its name was found.
         */
        public static int alipayTitle = resources.getIdentifier("AlipayTitle", idType, packageName);
        /**
         * The name action_settings is also resolved as a string in StringIds.actionSettings. The
         * type argument selects the id entry here, so the two fields hold different ints.
         */
        public static int actionSettingsId = resources.getIdentifier("action_settings", idType, packageName);
        /**
         * Each result packs three parts as 0xPPTTEEEE: package byte, type byte and entry index,
         * all assigned by the build. For example, 0x7F0A0012 splits into package 0x7F, type 0x0A
         * and entry 0x0012. Entries of different types always differ in the TT byte, which is why
         * equal names in different holders never produce equal ids.
         */
        public static int alipayBtnRefresh = resources.getIdentifier("alipay_btn_refresh", idType, packageName);
        public static int alipayDialogButtonGroup = resources.getIdentifier("alipay_dialog_button_group", idType, packageName);
        public static int alipayDialogContentView = resources.getIdentifier("alipay_dialog_content_view", idType, packageName);
        public static int alipayDialogDivider = resources.getIdentifier("alipay_dialog_divider", idType, packageName);
        public static int alipayDialogMessage = resources.getIdentifier("alipay_dialog_message", idType, packageName);
        /**
         * The same name is resolved as a drawable in DrawableIds.alipayDialogSplitVIcon; the two
         * results are distinct ids of distinct types.
         */
        public static int alipayDialogSplitV = resources.getIdentifier("alipay_dialog_split_v", idType, packageName);
        public static int alipayDialogTitle = resources.getIdentifier("alipay_dialog_title", idType, packageName);
        public static int alipayLeftButton = resources.getIdentifier("alipay_left_button", idType, packageName);
        public static int alipayMainView = resources.getIdentifier("alipay_mainView", idType, packageName);
        public static int alipayRightButton = resources.getIdentifier("alipay_right_button", idType, packageName);
        public static int alipayWebView = resources.getIdentifier("alipay_webView", idType, packageName);
        /**
         * A missing name does not throw; it only leaves its own field at 0. The holder still
         * finishes loading, and its other fields keep their resolved values. So a misspelled
         * literal shows up only when the 0 is later used.
         */
        public static int obratixProgressBar01 = resources.getIdentifier("obratix_ProgressBar01", idType, packageName);
        public static int obratixProgressBar02 = resources.getIdentifier("obratix_ProgressBar02", idType, packageName);
        public static int obratixSubmitReg = resources.getIdentifier("obratix_Submit_reg", idType, packageName);
        public static int obratixAgreementTitlerTitle = resources.getIdentifier("obratix_agreement_titler_title", idType, packageName);
        public static int obratixAgreementWebView = resources.getIdentifier("obratix_agreement_webView", idType, packageName);
        public static int obratixButtonLogin = resources.getIdentifier("obratix_buttonLogin", idType, packageName);
        public static int obratixButtonReg = resources.getIdentifier("obratix_buttonReg", idType, packageName);
        public static int obratixButtonActivate = resources.getIdentifier("obratix_button_activate", idType, packageName);
        public static int obratixLoginPointDetermine = resources.getIdentifier("obratix_login_point_determine", idType, packageName);

        /**
         * Loading ViewIds runs more than a hundred getIdentifier calls on whichever thread first
         * reads one of its fields, and that read returns only after all of them finish. Any other
         * thread that reads a ViewIds field in the meantime waits until initialization completes.
         */
        public static int obratixButtonOneClickLogin = resources.getIdentifier("obratix_button_oneClickLogin", idType, packageName);
        public static int obratixButtonCoupon = resources.getIdentifier("obratix_button_coupon", idType, packageName);
        public static int obratixCheckBoxRemeberPassword = resources.getIdentifier("obratix_checkBoxRemeberPassword", idType, packageName);
        public static int obratixTextviewOneClickLoginInfo = resources.getIdentifier("obratix_textview_oneClickLogin_Info", idType, packageName);
        public static int obratixTextviewCouponTitle = resources.getIdentifier("obratix_textview_coupon_title", idType, packageName);
        public static int obratixTextviewCouponItem = resources.getIdentifier("obratix_textview_coupon_item", idType, packageName);
        public static int obratixTextviewCouponTime = resources.getIdentifier("obratix_textview_coupon_time", idType, packageName);
        public static int obratixTextviewOneClickLoginSwitchUser = resources.getIdentifier("obratix_textview_oneClickLogin_switchUser", idType, packageName);

        /**
         * The id type only has entries for names declared as view ids in the resources, such as
         * through android:id in a layout or an item of type id. A name that exists only as a
         * layout, string or drawable yields 0 here.
         */
        public static int obratixEditCaptcha = resources.getIdentifier("obratix_edit_captcha", idType, packageName);
        public static int obratixEditPasswordLogin = resources.getIdentifier("obratix_edit_password_login", idType, packageName);
        public static int obratixEditPasswordReg = resources.getIdentifier("obratix_edit_password_reg", idType, packageName);
        public static int obratixEditUsernameLogin = resources.getIdentifier("obratix_edit_username_login", idType, packageName);
        public static int obratixEditUsernameReg = resources.getIdentifier("obratix_edit_username_reg", idType, packageName);
        public static int obratixEditActivate = resources.getIdentifier("obratix_edit_activate", idType, packageName);
        public static int obratixErrorLinearLayout = resources.getIdentifier("obratix_errorLinearLayout", idType, packageName);

        /**
         * The id_ in these names is part of the resource name itself. The lookup adds or strips
         * nothing, so each literal must match the declared name character for character.
         */
        public static int obratixIdErrorIcon = resources.getIdentifier("obratix_id_ErrorIcon", idType, packageName);
        public static int obratixIdErrorMessage = resources.getIdentifier("obratix_id_ErrorMessage", idType, packageName);
        public static int obratixIdErrorRetry = resources.getIdentifier("obratix_id_ErrorRetry", idType, packageName);
        public static int obratixIdButton = resources.getIdentifier("obratix_id_button", idType, packageName);
        public static int obratixIdButtonBack = resources.getIdentifier("obratix_id_buttonBack", idType, packageName);
        public static int obratixIdButtonLayout = resources.getIdentifier("obratix_id_buttonLayout", idType, packageName);
        public static int obratixIdEmailLayout = resources.getIdentifier("obratix_id_emailLayout", idType, packageName);
        public static int obratixIdLoginInputLayout = resources.getIdentifier("obratix_id_loginInputLayout", idType, packageName);
        public static int obratixIdPasswordLayout = resources.getIdentifier("obratix_id_passwordLayout", idType, packageName);
        public static int obratixIdRegInputLayout = resources.getIdentifier("obratix_id_regInputLayout", idType, packageName);
        public static int obratixIdToastImg = resources.getIdentifier("obratix_id_toastImg", idType, packageName);
        public static int obratixIdToastText = resources.getIdentifier("obratix_id_toastText", idType, packageName);
        public static int obratixIdUsernameLayout = resources.getIdentifier("obratix_id_usernameLayout", idType, packageName);

        /**
         * These fields are public and not final, so any code can overwrite them. A value written
         * after the holder loads stays until the process ends, because the lookup is never
         * repeated.
         */
        public static int obratixLayoutLoading = resources.getIdentifier("obratix_layoutLoading", idType, packageName);
        public static int obratixLayoutWeb = resources.getIdentifier("obratix_layoutWeb", idType, packageName);
        public static int obratixLinearLayoutLoad = resources.getIdentifier("obratix_linearLayoutLoad", idType, packageName);
        public static int obratixLoginLayoutId = resources.getIdentifier("obratix_loginLayout", idType, packageName);
        public static int obratixOneClickLoginLayout = resources.getIdentifier("obratix_oneClickLoginLayout", idType, packageName);
        public static int obratixCouponLayout = resources.getIdentifier("obratix_couponLayout", idType, packageName);
        public static int obratixLoginTitlebar = resources.getIdentifier("obratix_loginTitlebar", idType, packageName);
        /**
         * obratix_login_ScrollView and obratix_register_ScrollView keep their capital S. A
         * lowercase spelling would be a different name and would resolve to 0.
         */
        public static int obratixLoginScrollView = resources.getIdentifier("obratix_login_ScrollView", idType, packageName);
        public static int obratixLoginUsernameDel = resources.getIdentifier("obratix_login_usernameDel", idType, packageName);
        public static int obratixRegisterLayoutId = resources.getIdentifier("obratix_registerLayout", idType, packageName);
        public static int obratixRegisterScrollView = resources.getIdentifier("obratix_register_ScrollView", idType, packageName);
        public static int obratixRegisterCaptchaDel = resources.getIdentifier("obratix_register_captchaDel", idType, packageName);
        public static int obratixRegisterPasswordLayout = resources.getIdentifier("obratix_register_passwordLayout", idType, packageName);
        public static int obratixRegisterSwitchImg = resources.getIdentifier("obratix_register_switchImg", idType, packageName);
        public static int obratixRegisterUsernameDel = resources.getIdentifier("obratix_register_usernameDel", idType, packageName);
        public static int obratixRegisterUsernameLayout = resources.getIdentifier("obratix_register_usernameLayout", idType, packageName);
        public static int obratixActivateLayout = resources.getIdentifier("obratix_activateLayout", idType, packageName);
        public static int obratixSwitchBtnId = resources.getIdentifier("obratix_switchBtn", idType, packageName);
        public static int obratixTitleBack = resources.getIdentifier("obratix_title_back", idType, packageName);
        public static int obratixTitleClose = resources.getIdentifier("obratix_title_close", idType, packageName);
        public static int obratixTitleContent = resources.getIdentifier("obratix_title_content", idType, packageName);
        public static int obratixTitleLogo = resources.getIdentifier("obratix_title_logo", idType, packageName);
        public static int obratixTvLoading = resources.getIdentifier("obratix_tvloading", idType, packageName);
        public static int obratixWebView = resources.getIdentifier("obratix_webView", idType, packageName);
        public static int obratixWebpageContentTitlerRoot = resources.getIdentifier("obratix_webpage_content_titler_root", idType, packageName);

        /**
         * These icon_ names are resolved as view ids, not as images. The drawable
         * obratix_icon_email, whose name is only similar, is a separate entry held in
         * DrawableIds.obratixIconEmail.
         */
        public static int iconEmail = resources.getIdentifier("icon_email", idType, packageName);
        public static int iconPassword = resources.getIdentifier("icon_password", idType, packageName);
        public static int iconRegisterPassword = resources.getIdentifier("icon_register_password", idType, packageName);
        public static int iconRegisterUser = resources.getIdentifier("icon_register_user", idType, packageName);
        public static int iconUser = resources.getIdentifier("icon_user", idType, packageName);
        public static int obratixSwitchImg = resources.getIdentifier("obratix_switchImg", idType, packageName);

        /**
         * A field's value comes only from the literal it passes, never from the field name. When
         * renaming either a field or a resource, check the string in quotes.
         */
        public static int obratixTextviewLoginTouristLogin = resources.getIdentifier("obratix_textview_login_toursitLogin", idType, packageName);
        public static int obratixTextviewLoginForgetPwd = resources.getIdentifier("obratix_textview_login_forgetPwd", idType, packageName);
        public static int obratixCaptchaImg = resources.getIdentifier("obratix_captcha_img", idType, packageName);
        public static int obratixCaptchaEdit = resources.getIdentifier("obratix_captcha_edit", idType, packageName);
        public static int obratixCaptchaLogin = resources.getIdentifier("obratix_captcha_login", idType, packageName);

        public static int obratixCaptchaLayout = resources.getIdentifier("obratix_captchaLayout", idType, packageName);
        public static int obratixTouristLayout = resources.getIdentifier("obratix_touristLayout", idType, packageName);
        public static int obratixIdTouristPayUp = resources.getIdentifier("obratix_id_tourist_pay_up", idType, packageName);
        public static int obratixTouristName = resources.getIdentifier("obratix_tourist_name", idType, packageName);
        public static int obratixIdTouristWelUp = resources.getIdentifier("obratix_id_tourist_wel_up", idType, packageName);

        /**
         * These view names carry an id_ part that the strings obratix_tourist_switch and
         * obratix_tourist_enter in StringIds lack. The names therefore differ, and each lookup
         * finds its own entry.
         */
        public static int obratixIdTouristSwitch = resources.getIdentifier("obratix_id_tourist_switch", idType, packageName);
        public static int obratixIdTouristEnter = resources.getIdentifier("obratix_id_tourist_enter", idType, packageName);
        public static int obratixIdWelcomeName = resources.getIdentifier("obratix_id_welcome_name", idType, packageName);
        public static int obratixIdWelcomeChange = resources.getIdentifier("obratix_id_welcome_change", idType, packageName);
        /**
         * The layout LayoutIds.obratixLoginMain has the same name. A view id and a layout can
         * share a name without clashing, because each lookup is made under its own type.
         */
        public static int obratixLoginMainId = resources.getIdentifier("obratix_login_main", idType, packageName);

        public static int obratixIdMoreUser = resources.getIdentifier("obratix_id_more_user", idType, packageName);
        public static int obratixIdItemUserautoUser = resources.getIdentifier("obratix_id_item_userauto_user", idType, packageName);
        public static int obratixIdItemUseraotuDel = resources.getIdentifier("obratix_id_item_useraotu_del", idType, packageName);
        public static int obratixIdUsernameList = resources.getIdentifier("obratix_id_username_list", idType, packageName);
        public static int obratixIdUsernameLl = resources.getIdentifier("obratix_id_username_ll", idType, packageName);
        public static int obratixIdWelcomeAvatar = resources.getIdentifier("obratix_id_welcome_avatar", idType, packageName);
        public static int obratixIdWelcomeContainer = resources.getIdentifier("obratix_id_welcome_container", idType, packageName);
        public static int obratixIdRegAreaRl = resources.getIdentifier("obratix_id_reg_area_rl", idType, packageName);
        public static int obratixIdRegAreaName = resources.getIdentifier("obratix_id_reg_area_name", idType, packageName);

        public static int obratixTitleLayout = resources.getIdentifier("obratix_titleLayout", idType, packageName);
        public static int obratixAreaLayout = resources.getIdentifier("obratix_areaLayout", idType, packageName);
        public static int obratixAuthenticationLayout = resources.getIdentifier("obratix_authenticationLayout", idType, packageName);
        public static int obratixPointLayout = resources.getIdentifier("obratix_pointLayout", idType, packageName);

        /**
         * The resource names here do not map mechanically to field names. For example,
         * obratixNoticeLayout looks up "obratix_id_noticeLayout", keeping the id_ part that the
         * field name drops. To find where a resource is used, search for the string literal rather
         * than deriving it from the field.
         */
        public static int obratixIdNoticeContent = resources.getIdentifier("obratix_id_notice_content", idType, packageName);
        public static int obratixIdNoticeImg = resources.getIdentifier("obratix_id_notice_img", idType, packageName);
        public static int obratixIdNoticeBtn = resources.getIdentifier("obratix_id_notice_btn", idType, packageName);
        public static int obratixNoticeLayout = resources.getIdentifier("obratix_id_noticeLayout", idType, packageName);
        public static int obratixIdRegisterObtain = resources.getIdentifier("obratix_id_register_obtain", idType, packageName);
        public static int obratixIdOtherReg = resources.getIdentifier("obratix_id_other_reg", idType, packageName);
        /**
         * The _uname names are entries separate from obratix_edit_username_reg and the other names
         * resolved above. Renaming one of them in the resources requires changing only its own
         * literal here.
         */
        public static int obratixEditUsernameRegUname = resources.getIdentifier("obratix_edit_username_reg_uname", idType, packageName);
        public static int obratixRegisterUsernameDelUname = resources.getIdentifier("obratix_register_usernameDel_uname", idType, packageName);
        public static int obratixEditPasswordRegUname = resources.getIdentifier("obratix_edit_password_reg_uname", idType, packageName);
        public static int obratixRegisterSwitchImgUname = resources.getIdentifier("obratix_register_switchImg_uname", idType, packageName);
        public static int obratixSubmitRegUname = resources.getIdentifier("obratix_Submit_reg_uname", idType, packageName);
        public static int obratixUnameRegisterLayout = resources.getIdentifier("obratix_unameRegisterLayout", idType, packageName);
        /**
         * obratix_id_point_determine and obratix_login_point_determine, resolved near the top of
         * this holder, are different names. Each field holds its own id, and neither stands in for
         * the other.
         */
        public static int obratixIdPointDetermine = resources.getIdentifier("obratix_id_point_determine", idType, packageName);
        public static int obratixEditUsernameResetPwd = resources.getIdentifier("obratix_edit_username_reset_pwd", idType, packageName);
        public static int obratixResetPwdUsernameDel = resources.getIdentifier("obratix_reset_pwd_usernameDel", idType, packageName);
        public static int obratixEditCaptchaResetPwd = resources.getIdentifier("obratix_edit_captcha_reset_pwd", idType, packageName);
        public static int obratixIdResetPwdObtain = resources.getIdentifier("obratix_id_reset_pwd_obtain", idType, packageName);
        public static int obratixResetPwdCaptchaDel = resources.getIdentifier("obratix_reset_pwd_captchaDel", idType, packageName);
        public static int obratixEditPasswordResetPwd = resources.getIdentifier("obratix_edit_password_reset_pwd", idType, packageName);
        public static int obratixResetPwdSwitchImg = resources.getIdentifier("obratix_reset_pwd_switchImg", idType, packageName);
        public static int obratixDetermineResetPwd = resources.getIdentifier("obratix_determine_reset_pwd", idType, packageName);
        public static int obratixResetPwdLayout = resources.getIdentifier("obratix_resetPwdLayout", idType, packageName);
        public static int obratixEditUsernameBind = resources.getIdentifier("obratix_edit_username_bind", idType, packageName);
        public static int obratixBindUsernameDel = resources.getIdentifier("obratix_bind_usernameDel", idType, packageName);
        public static int obratixEditCaptchaBind = resources.getIdentifier("obratix_edit_captcha_bind", idType, packageName);
        public static int obratixIdBindObtain = resources.getIdentifier("obratix_id_bind_obtain", idType, packageName);
        public static int obratixBindCaptchaDel = resources.getIdentifier("obratix_bind_captchaDel", idType, packageName);
        public static int obratixEditPasswordBind = resources.getIdentifier("obratix_edit_password_bind", idType, packageName);
        public static int obratixBindSwitchImg = resources.getIdentifier("obratix_bind_switchImg", idType, packageName);
        public static int obratixSubmitBind = resources.getIdentifier("obratix_Submit_bind", idType, packageName);
        public static int obratixTouristBindLayout = resources.getIdentifier("obratix_touristBindLayout", idType, packageName);

        /**
         * Names that differ only in one word, such as obratix_touristWelLayout and
         * obratix_touristMainLayout, still resolve independently. If two fields ended up with the
         * same id, that would mean their literals were equal, not that the resources were related.
         */
        public static int obratixTouristWelLayout = resources.getIdentifier("obratix_touristWelLayout", idType, packageName);
        public static int obratixTouristMainLayout = resources.getIdentifier("obratix_touristMainLayout", idType, packageName);
        public static int obratixTouristPayName = resources.getIdentifier("obratix_tourist_pay_name", idType, packageName);
        public static int obratixTouristCaptchaLayout = resources.getIdentifier("obratix_touristCaptchaLayout", idType, packageName);
        public static int obratixTouristPayLayout = resources.getIdentifier("obratix_touristPayLayout", idType, packageName);

        public static int obratixIdGameoutImg = resources.getIdentifier("obratix_id_gameout_img", idType, packageName);
        public static int obratixIdGameoutOut = resources.getIdentifier("obratix_id_gameout_out", idType, packageName);
        public static int obratixIdGameoutForum = resources.getIdentifier("obratix_id_gameout_forum", idType, packageName);

        public static int obratixIdRegFirstLayout = resources.getIdentifier("obratix_id_reg_firstLayout", idType, packageName);
        public static int obratixIdRegSecondLayout = resources.getIdentifier("obratix_id_reg_secondLayout", idType, packageName);
        public static int obratixEditNicenameReg = resources.getIdentifier("obratix_edit_nicename_reg", idType, packageName);
        public static int obratixIdRegBtnNext = resources.getIdentifier("obratix_id_reg_btn_next", idType, packageName);
        public static int obratixIdTxtTelReg = resources.getIdentifier("obratix_id_txt_tel_reg", idType, packageName);
        public static int obratixIdTxtTelNumber = resources.getIdentifier("obratix_id_txt_tel_number", idType, packageName);
        public static int obratixEditCaptchaReg = resources.getIdentifier("obratix_edit_captcha_reg", idType, packageName);
        public static int obratixRegisterGetCaptchaLayout = resources.getIdentifier("obratix_register_get_captchaLayout", idType, packageName);
        public static int obratixRegisterSubmitLayout = resources.getIdentifier("obratix_register_submitLayout", idType, packageName);
        public static int obratixActivityRegisterLayout = resources.getIdentifier("obratix_activity_registerLayout", idType, packageName);

        /**
         * The _custom suffix and the three checkboxAgreeLayout variants are five distinct names. A
         * layout that declares only some of them leaves the others at 0 without affecting these.
         */
        public static int obratixIdCheckboxAgreeCustom = resources.getIdentifier("obratix_id_checkboxAgree_custom", idType, packageName);
        public static int obratixIdButtonAgreementCustom = resources.getIdentifier("obratix_id_buttonAgreement_custom", idType, packageName);
        public static int obratixIdCheckboxAgreeLayoutRegisterSubmit = resources.getIdentifier("obratix_id_checkboxAgreeLayout_register_submit", idType, packageName);
        public static int obratixIdCheckboxAgreeLayoutRegisterUname = resources.getIdentifier("obratix_id_checkboxAgreeLayout_register_uname", idType, packageName);
        public static int obratixIdCheckboxAgreeLayoutTouristBind = resources.getIdentifier("obratix_id_checkboxAgreeLayout_tourist_bind", idType, packageName);

        public static int obratixEditAuthenticationName = resources.getIdentifier("obratix_edit_authentication_name", idType, packageName);
        public static int obratixEditAuthenticationIdNumber = resources.getIdentifier("obratix_edit_authentication_id_number", idType, packageName);
        public static int obratixAuthenticationSubmit = resources.getIdentifier("obratix_authentication_submit", idType, packageName);
        public static int obratixAuthenticationNameDel = resources.getIdentifier("obratix_authentication_nameDel", idType, packageName);
        public static int obratixAuthenticationIdNumberDel = resources.getIdentifier("obratix_authentication_id_numberDel", idType, packageName);
        /**
         * The resource name starts with "bagamesdk", not "obratix" like its neighbours. It must
         * stay as written to match the layout entry.
         */
        public static int bagamesdkAuthSuccessComfirm = resources.getIdentifier("bagamesdk_auth_success_comfirm", idType, packageName);
        /**
         * These two literals have no prefix at all, and getIdentifier adds none. The resources
         * must declare auth_submitLayout and auth_successLayout under exactly these names.
         */
        public static int authSubmitLayout = resources.getIdentifier("auth_submitLayout", idType, packageName);
        public static int authSuccessLayout = resources.getIdentifier("auth_successLayout", idType, packageName);
        public static int obratixTouristAuthLayout = resources.getIdentifier("obratix_touristAuthLayout", idType, packageName);
        public static int obratixLoginPwdDel = resources.getIdentifier("obratix_login_pwdDel", idType, packageName);
        /**
         * Last ViewIds fields. Any new id must be added inside this holder so that it shares
         * idType and is resolved when the holder loads, not before.
         */
        public static int obratixLicenseContent = resources.getIdentifier("obratix_license_content", idType, packageName);
        public static int obratixLicenseDisagree = resources.getIdentifier("obratix_license_disagree", idType, packageName);
        public static int obratixLicenseAgree = resources.getIdentifier("obratix_license_agree", idType, packageName);


    }

    /**
     * 该对象用于存储项目中所有layout的Resource Id
     */
    public static final class LayoutIds {

        /**
         * Read by every LayoutIds initializer below, which is why it precedes them. Moving it
         * under a field would pass null as the type for every field above it.
         */
        private static String layoutType = "layout";

        /**
         * A layout id is what inflation and setContentView take. A layout name with no entry
         * leaves its field at 0, and inflating with 0 throws Resources.NotFoundException; it does
         * not produce an empty view.
         */
        public static int alipayAlipay = resources.getIdentifier("alipay_alipay", layoutType, packageName);
        public static int alipayAlipayTitle = resources.getIdentifier("alipay_alipay_title", layoutType, packageName);
        public static int alipayDialogAlert = resources.getIdentifier("alipay_dialog_alert", layoutType, packageName);
        public static int obratixActivityAgreement = resources.getIdentifier("obratix_activity_agreement", layoutType, packageName);
        public static int obratixActivityLoading = resources.getIdentifier("obratix_activity_loading", layoutType, packageName);
        public static int obratixActivityPayment = resources.getIdentifier("obratix_activity_payment", layoutType, packageName);
        public static int obratixLayoutToastCustom = resources.getIdentifier("obratix_layout_toast_custom", layoutType, packageName);
        /**
         * The name "obratix_login" is also a string in StringIds.obratixLogin. The layout id
         * and the string id differ.
         */
        public static int obratixLoginLayout = resources.getIdentifier("obratix_login", layoutType, packageName);

        public static int obratixLoginMain = resources.getIdentifier("obratix_login_main", layoutType, packageName);

        /**
         * Field names and resource names differ here as well: obratixRegisterLayout looks up
         * "obratix_register", and obratixTitleView looks up "obratix_title". Only the literal
         * decides what is found.
         */
        public static int obratixRegisterLayout = resources.getIdentifier("obratix_register", layoutType, packageName);
        /**
         * The layout obratix_title has no link to the view ids obratix_title_back,
         * obratix_title_close and the rest in ViewIds. Entries are matched only by exact name and
         * type.
         */
        public static int obratixTitleView = resources.getIdentifier("obratix_title", layoutType, packageName);
        public static int obratixCaptchaView = resources.getIdentifier("obratix_captcha", layoutType, packageName);
        public static int obratixActivityTourist = resources.getIdentifier("obratix_activity_tourist", layoutType, packageName);
        public static int obratixActivityWelcome = resources.getIdentifier("obratix_activity_welcome", layoutType, packageName);

        /**
         * The resource name is all lowercase, "obratix_item_userauto", even though the field
         * spells UserAuto with capitals. A literal written in camel case would not match.
         */
        public static int obratixItemUserAuto = resources.getIdentifier("obratix_item_userauto", layoutType, packageName);
        public static int obratixUsernameList = resources.getIdentifier("obratix_username_list", layoutType, packageName);
        public static int obratixActivityNotice = resources.getIdentifier("obratix_activity_notice", layoutType, packageName);
        public static int obratixUnameRegister = resources.getIdentifier("obratix_uname_register", layoutType, packageName);
        public static int obratixActivityPoint = resources.getIdentifier("obratix_activity_point", layoutType, packageName);
        public static int obratixResetPwd = resources.getIdentifier("obratix_reset_pwd", layoutType, packageName);
        public static int obratixTouristWel = resources.getIdentifier("obratix_tourist_wel", layoutType, packageName);
        public static int obratixTouristBind = resources.getIdentifier("obratix_tourist_bind", layoutType, packageName);
        public static int obratixActivityExit = resources.getIdentifier("obratix_activity_exit", layoutType, packageName);
        /**
         * This layout name and the view id obratix_activity_registerLayout in ViewIds are
         * different names. One is the layout resource and the other is a view declared by id.
         */
        public static int obratixActivityRegister = resources.getIdentifier("obratix_activity_register", layoutType, packageName);
        public static int obratixRegisterGetCaptcha = resources.getIdentifier("obratix_register_get_captcha", layoutType, packageName);
        public static int obratixRegisterSubmit = resources.getIdentifier("obratix_register_submit", layoutType, packageName);
        public static int obratixCustomPwd = resources.getIdentifier("obratix_custom_pwd", layoutType, packageName);
        public static int obratixCustomCheckboxAgree = resources.getIdentifier("obratix_custom_checkboxagree", layoutType, packageName);
        public static int obratixPayResult = resources.getIdentifier("obratix_pay_result", layoutType, packageName);
        public static int obratixActivityLicense = resources.getIdentifier("obratix_activity_license", layoutType, packageName);
    }

    /**
     * 该对象用于存储项目中所有string的Resource Id
     */
    public static final class StringIds {

        /**
         * Type string for StringIds, declared ahead of the initializers that read it.
         */
        private static String stringType = "string";

        /**
         * The capitalization in "obratix_PermissionDesCription" is part of the name. A lookup with
         * any other capitalization returns 0.
         */
        public static int obratixPermissionDescription = resources.getIdentifier("obratix_PermissionDesCription", stringType, packageName);
        public static int actionSettings = resources.getIdentifier("action_settings", stringType, packageName);
        public static int alipayCancel = resources.getIdentifier("alipay_cancel", stringType, packageName);
        public static int alipayCancelInstallAlipay = resources.getIdentifier("alipay_cancel_install_alipay", stringType, packageName);
        public static int alipayCancelInstallMsp = resources.getIdentifier("alipay_cancel_install_msp", stringType, packageName);
        public static int alipayConfirmTitle = resources.getIdentifier("alipay_confirm_title", stringType, packageName);
        public static int alipayContentDescriptionIcon = resources.getIdentifier("alipay_content_description_icon", stringType, packageName);
        public static int alipayDownload = resources.getIdentifier("alipay_download", stringType, packageName);
        public static int alipayDownloadFail = resources.getIdentifier("alipay_download_fail", stringType, packageName);
        public static int alipayEnsure = resources.getIdentifier("alipay_ensure", stringType, packageName);
        public static int alipayInstallAlipay = resources.getIdentifier("alipay_install_alipay", stringType, packageName);
        public static int alipayInstallMsp = resources.getIdentifier("alipay_install_msp", stringType, packageName);
        public static int alipayProcessing = resources.getIdentifier("alipay_processing", stringType, packageName);
        public static int alipayRedo = resources.getIdentifier("alipay_redo", stringType, packageName);
        /**
         * alipay_refresh also exists as a drawable in DrawableIds.alipayRefreshIcon. Because the
         * types differ, this string id and that drawable id are different ints.
         */
        public static int alipayRefresh = resources.getIdentifier("alipay_refresh", stringType, packageName);
        /**
         * Each string id is resolved once, but the text it names is read each time through
         * Resources or Context.getString. The text therefore follows the current locale while the
         * id stays fixed.
         */
        public static int appName = resources.getIdentifier("app_name", stringType, packageName);
        public static int obratixAgree = resources.getIdentifier("obratix_agree", stringType, packageName);
        public static int obratixAgreement = resources.getIdentifier("obratix_agreement", stringType, packageName);
        public static int obratixAppName = resources.getIdentifier("obratix_app_name", stringType, packageName);
        public static int obratixCancel = resources.getIdentifier("obratix_cancel", stringType, packageName);
        public static int obratixDelbtn = resources.getIdentifier("obratix_delbtn", stringType, packageName);
        public static int obratixEmail = resources.getIdentifier("obratix_email", stringType, packageName);
        public static int obratixEmailHit = resources.getIdentifier("obratix_email_hit", stringType, packageName);
        public static int obratixFastReg = resources.getIdentifier("obratix_fast_reg", stringType, packageName);
        public static int obratixForgetPwd = resources.getIdentifier("obratix_forgetpwd", stringType, packageName);
        public static int obratixLoadingTips = resources.getIdentifier("obratix_loadingTips", stringType, packageName);
        public static int obratixLogin = resources.getIdentifier("obratix_login", stringType, packageName);
        public static int obratixLoginTitle = resources.getIdentifier("obratix_login_title", stringType, packageName);
        public static int obratixLogo = resources.getIdentifier("obratix_logo", stringType, packageName);
        public static int obratixNetworkError = resources.getIdentifier("obratix_network_error", stringType, packageName);
        public static int obratixNewPasswordHit = resources.getIdentifier("obratix_new_password_hit", stringType, packageName);
        public static int obratixPasswordHit = resources.getIdentifier("obratix_password_hit", stringType, packageName);
        public static int obratixPasswordLoginHit = resources.getIdentifier("obratix_password_login_hit", stringType, packageName);

        /**
         * Adding a string means adding its literal here under stringType. If it is added to
         * another holder, it is searched under that holder's type and returns 0.
         */
        public static int obratixPayTitle = resources.getIdentifier("obratix_pay_title", stringType, packageName);
        public static int obratixRegTitle = resources.getIdentifier("obratix_reg_title", stringType, packageName);
        public static int obratixRegisterTitle = resources.getIdentifier("obratix_register_title", stringType, packageName);
        public static int obratixRememberPwd = resources.getIdentifier("obratix_rememberpwd", stringType, packageName);
        public static int obratixRetry = resources.getIdentifier("obratix_retry", stringType, packageName);
        public static int obratixService = resources.getIdentifier("obratix_service", stringType, packageName);
        public static int obratixSubmit = resources.getIdentifier("obratix_submit", stringType, packageName);
        public static int obratixSure = resources.getIdentifier("obratix_sure", stringType, packageName);
        public static int obratixUserChangePassword = resources.getIdentifier("obratix_user_change_password", stringType, packageName);
        public static int obratixUserModifyAccount = resources.getIdentifier("obratix_user_modify_account", stringType, packageName);
        public static int obratixUserModifyAccountHit = resources.getIdentifier("obratix_user_modify_account_hit", stringType, packageName);
        public static int obratixUserRegister = resources.getIdentifier("obratix_user_register", stringType, packageName);
        public static int obratixUsername = resources.getIdentifier("obratix_username", stringType, packageName);
        public static int obratixUsernameHit = resources.getIdentifier("obratix_username_hit", stringType, packageName);
        public static int obratixUsernameLoginHit = resources.getIdentifier("obratix_username_login_hit", stringType, packageName);
        public static int obratixWarnPic = resources.getIdentifier("obratix_warnpic", stringType, packageName);
        public static int obratixCloseTitle = resources.getIdentifier("obratix_closetitle", stringType, packageName);
        public static int helloWorld = resources.getIdentifier("hello_world", stringType, packageName);


        /**
         * Names in this group are looked up only as strings. If the same name were also declared
         * as another type, that entry would need its own field in its own holder.
         */
        public static int obratixRegAndLogin = resources.getIdentifier("obratix_reg_and_login", stringType, packageName);
        public static int obratixCaptchaHit = resources.getIdentifier("obratix_captcha_hit", stringType, packageName);
        public static int obratixTouristBefore = resources.getIdentifier("obratix_tourist_before", stringType, packageName);
        public static int obratixTouristContent = resources.getIdentifier("obratix_tourist_content", stringType, packageName);
        public static int obratixTouristSwitch = resources.getIdentifier("obratix_tourist_switch", stringType, packageName);
        public static int obratixTouristEnter = resources.getIdentifier("obratix_tourist_enter", stringType, packageName);
        public static int obratixTouristEnterAlt = resources.getIdentifier("obratix_tourist_enter", stringType, packageName);

        /**
         * The string obratix_welcome_change and the view id obratix_id_welcome_change in ViewIds
         * are distinct names, so they resolve to unrelated ids.
         */
        public static int obratixWelcomeChange = resources.getIdentifier("obratix_welcome_change", stringType, packageName);
        public static int obratixWelcomeWel = resources.getIdentifier("obratix_welcome_wel", stringType, packageName);

    }

    /**
     * 该对象用于存储项目中所有drawable的Resource Id
     */
    public static final class DrawableIds {

        /**
         * Type string for DrawableIds. Like the other holders' type fields, it must stay above the
         * field initializers.
         */
        private static String drawableType = "drawable";

        /**
         * A drawable id covers every density and state variant filed under one name. The device
         * configuration chooses the actual file when the drawable is loaded, not when this id is
         * resolved.
         */
        public static int alipayDialogBgClick = resources.getIdentifier("alipay_dialog_bg_click", drawableType, packageName);
        public static int alipayDialogBgNormal = resources.getIdentifier("alipay_dialog_bg_normal", drawableType, packageName);
        public static int alipayDialogButtonColorlist = resources.getIdentifier("alipay_dialog_button_colorlist", drawableType, packageName);
        public static int alipayDialogButtonSubmit = resources.getIdentifier("alipay_dialog_button_submit", drawableType, packageName);
        public static int alipayDialogCutLine = resources.getIdentifier("alipay_dialog_cut_line", drawableType, packageName);
        public static int alipayDialogSplitH = resources.getIdentifier("alipay_dialog_split_h", drawableType, packageName);
        /**
         * The same name is also a view id, ViewIds.alipayDialogSplitV. The Icon suffix exists only
         * in the field name; the literal is unchanged.
         */
        public static int alipayDialogSplitVIcon = resources.getIdentifier("alipay_dialog_split_v", drawableType, packageName);
        public static int alipayPopupBg = resources.getIdentifier("alipay_popup_bg", drawableType, packageName);
        /**
         * Also the name of the string StringIds.alipayRefresh. alipay_refresh_button and
         * alipay_refresh_push, resolved next, are separate names with their own ids.
         */
        public static int alipayRefreshIcon = resources.getIdentifier("alipay_refresh", drawableType, packageName);
        public static int alipayRefreshButton = resources.getIdentifier("alipay_refresh_button", drawableType, packageName);
        public static int alipayRefreshPush = resources.getIdentifier("alipay_refresh_push", drawableType, packageName);
        public static int alipayTitleIcon = resources.getIdentifier("alipay_title", drawableType, packageName);
        public static int alipayTitleBackground = resources.getIdentifier("alipay_title_background", drawableType, packageName);
        public static int obratixAgreementTopbar = resources.getIdentifier("obratix_agreement_topbar", drawableType, packageName);
        public static int obratixBackTopbarBtn = resources.getIdentifier("obratix_back_topbar_btn", drawableType, packageName);
        /**
         * obratix_back_topbar_btn and its _nor and _press names are three separate entries. Each
         * field holds only its own id, and nothing here ties them together.
         */
        public static int obratixBackTopbarBtnNor = resources.getIdentifier("obratix_back_topbar_btn_nor", drawableType, packageName);
        public static int obratixBackTopbarBtnPress = resources.getIdentifier("obratix_back_topbar_btn_press", drawableType, packageName);
        public static int obratixBottom = resources.getIdentifier("obratix_bottom", drawableType, packageName);
        public static int obratixBtnLogin = resources.getIdentifier("obratix_btn_login", drawableType, packageName);
        public static int obratixBtnLoginNor = resources.getIdentifier("obratix_btn_login_nor", drawableType, packageName);
        public static int obratixBtnLoginPress = resources.getIdentifier("obratix_btn_login_press", drawableType, packageName);
        public static int obratixBtnPressed = resources.getIdentifier("obratix_btn_pressed", drawableType, packageName);
        public static int obratixBtnReg = resources.getIdentifier("obratix_btn_reg", drawableType, packageName);
        public static int obratixBtnRegNor = resources.getIdentifier("obratix_btn_reg_nor", drawableType, packageName);
        public static int obratixBtnRegPress = resources.getIdentifier("obratix_btn_reg_press", drawableType, packageName);
        public static int obratixBtnUnpressed = resources.getIdentifier("obratix_btn_unpressed", drawableType, packageName);
        public static int obratixCheckbox = resources.getIdentifier("obratix_checkbox", drawableType, packageName);
        public static int obratixCheckboxClick = resources.getIdentifier("obratix_checkbox_click", drawableType, packageName);
        public static int obratixDrawableEmbtn = resources.getIdentifier("obratix_drawable_embtn", drawableType, packageName);
        public static int obratixDrawableInputbg = resources.getIdentifier("obratix_drawable_inputbg", drawableType, packageName);
        public static int obratixFc = resources.getIdentifier("obratix_fc", drawableType, packageName);
        public static int obratixFloatMenuHorizontalDivider = resources.getIdentifier("obratix_float_menu_horizontal_divider", drawableType, packageName);
        public static int obratixFloatMenuVerticalDivider = resources.getIdentifier("obratix_float_menu_vertical_divider", drawableType, packageName);
        public static int obratixFrame = resources.getIdentifier("obratix_frame", drawableType, packageName);
        public static int obratixIconBack = resources.getIdentifier("obratix_icon_back", drawableType, packageName);
        public static int obratixIconBackNor = resources.getIdentifier("obratix_icon_back_nor", drawableType, packageName);
        public static int obratixIconBackPress = resources.getIdentifier("obratix_icon_back_press", drawableType, packageName);
        public static int obratixIconClose = resources.getIdentifier("obratix_icon_close", drawableType, packageName);
        public static int obratixIconCloseNor = resources.getIdentifier("obratix_icon_close_nor", drawableType, packageName);
        public static int obratixIconClosePress = resources.getIdentifier("obratix_icon_close_press", drawableType, packageName);
        public static int obratixIconEmail = resources.getIdentifier("obratix_icon_email", drawableType, packageName);
        public static int obratixIconError = resources.getIdentifier("obratix_icon_error", drawableType, packageName);
        public static int obratixIconInfo = resources.getIdentifier("obratix_icon_info", drawableType, packageName);
        public static int obratixIconPassword = resources.getIdentifier("obratix_icon_password", drawableType, packageName);
        public static int obratixIconUser = resources.getIdentifier("obratix_icon_user", drawableType, packageName);
        public static int obratixInput = resources.getIdentifier("obratix_input", drawableType, packageName);
        public static int obratixInputClick = resources.getIdentifier("obratix_input_click", drawableType, packageName);
        public static int obratixInputFocus = resources.getIdentifier("obratix_input_focus", drawableType, packageName);
        public static int obratixInputbgNormal = resources.getIdentifier("obratix_inputbg_normal", drawableType, packageName);
        /**
         * The _high name is a separate entry from obratix_inputbg_normal. Removing either from the
         * resources leaves only its own field at 0.
         */
        public static int obratixInputbgNormalHigh = resources.getIdentifier("obratix_inputbg_normal_high", drawableType, packageName);
        /**
         * The name "obratix_loading" is resolved three times: as this drawable, as the style
         * StyleIds.obratixLoadingStyle, and as the anim AnimIds.obratixLoadingAnim. The type
         * argument keeps them apart, so the three ids differ and cannot stand in for one another.
         */
        public static int obratixLoadingIcon = resources.getIdentifier("obratix_loading", drawableType, packageName);
        /**
         * Looked up under the drawable type only, so the attr AttrIds.obratixSwitchButtonMask is
         * unaffected by this entry.
         */
        public static int obratixMask = resources.getIdentifier("obratix_mask", drawableType, packageName);
        public static int obratixPicDel = resources.getIdentifier("obratix_pic_del", drawableType, packageName);
        public static int obratixPicTipsbgThin = resources.getIdentifier("obratix_pic_tipsbg_thin", drawableType, packageName);
        public static int obratixPicWarn = resources.getIdentifier("obratix_pic_warn", drawableType, packageName);

        public static int biliSmallLogo = resources.getIdentifier("bili_small_logo", drawableType, packageName);
        public static int sharejoyLogo = resources.getIdentifier("sharejoy_logo", drawableType, packageName);
        public static int obratixToastBack = resources.getIdentifier("obratix_toast_back", drawableType, packageName);
        public static int obratixCornersShapeActivity = resources.getIdentifier("obratix_corners_shape_activity", drawableType, packageName);
        public static int obratixCornersShapeDialog = resources.getIdentifier("obratix_corners_shape_dialog", drawableType, packageName);
        public static int obratixCornersShapeImage = resources.getIdentifier("obratix_corners_shape_image", drawableType, packageName);

        /**
         * Resolved under the drawable type only. If the resources file ic_launcher under a
         * different type, such as mipmap, this lookup returns 0.
         */
        public static int icLauncher = resources.getIdentifier("ic_launcher", drawableType, packageName);
        public static int obratixImgChange = resources.getIdentifier("obratix_img_change", drawableType, packageName);
        public static int obratixDelete = resources.getIdentifier("obratix_delete", drawableType, packageName);
        public static int obratixDefaultHead = resources.getIdentifier("obratix_default_head", drawableType, packageName);


        /**
         * These names are resolved like every other field. If the package has no such entries,
         * each field is 0, and nothing fails while the holder loads.
         */
        public static int cioCardIoLogo = resources.getIdentifier("cio_card_io_logo", drawableType, packageName);
        public static int cioIcAmex = resources.getIdentifier("cio_ic_amex", drawableType, packageName);
        public static int cioIcDiscover = resources.getIdentifier("cio_ic_discover", drawableType, packageName);
        public static int cioIcJcb = resources.getIdentifier("cio_ic_jcb", drawableType, packageName);
        public static int cioIcMastercard = resources.getIdentifier("cio_ic_mastercard", drawableType, packageName);
        public static int cioIcPaypalMonogram = resources.getIdentifier("cio_ic_paypal_monogram", drawableType, packageName);
        public static int cioIcVisa = resources.getIdentifier("cio_ic_visa", drawableType, packageName);
        public static int cioPaypalLogo = resources.getIdentifier("cio_paypal_logo", drawableType, packageName);
    }

    /**
     * 该对象用于存储项目中所有style的Resource Id
     */
    public static final class StyleIds {

        /**
         * Type string for StyleIds, declared first for the same initialization-order reason as in
         * the other holders.
         */
        private static String styleType = "style";

        /**
         * A style id resolved here is the same int that a compiled reference to that style would
         * hold. It can be passed wherever a theme or style resource id is expected.
         */
        public static int appBaseTheme = resources.getIdentifier("AppBaseTheme", styleType, packageName);
        public static int appTheme = resources.getIdentifier("AppTheme", styleType, packageName);
        public static int biliEditTextNormal = resources.getIdentifier("Bili_EditText_Normal", styleType, packageName);
        public static int biliMyCheckBox = resources.getIdentifier("Bili_MyCheckBox", styleType, packageName);
        public static int biliAnimStyle = resources.getIdentifier("Bili_animStyle", styleType, packageName);
        public static int biliNoOvelay = resources.getIdentifier("Bili_no_ovelay", styleType, packageName);
        public static int alipayAlertDialog = resources.getIdentifier("alipay_AlertDialog", styleType, packageName);
        public static int obratixAutoCompleteTextViewLight = resources.getIdentifier("obratix_AutoCompleteTextViewLight", styleType, packageName);
        public static int obratixWidgetDropDownItemLight = resources.getIdentifier("obratix_Widget_DropDownItemLight", styleType, packageName);
        public static int obratixBtn = resources.getIdentifier("obratix_btn", styleType, packageName);
        public static int obratixCustomDialog = resources.getIdentifier("obratix_customDialog", styleType, packageName);
        public static int obratixDialogLogin = resources.getIdentifier("obratix_dialog_login", styleType, packageName);
        public static int obratixDialogPayment = resources.getIdentifier("obratix_dialog_payment", styleType, packageName);
        public static int obratixEdit = resources.getIdentifier("obratix_edit", styleType, packageName);
        public static int obratixFill = resources.getIdentifier("obratix_fill", styleType, packageName);
        public static int obratixFillWrapLand = resources.getIdentifier("obratix_fill_wrap_land", styleType, packageName);
        public static int obratixFloatingWindowStyle = resources.getIdentifier("obratix_floatingWindowStyle", styleType, packageName);
        /**
         * obratix_icondel and obratix_iconwarn are style names. They share no entry with drawables
         * such as obratix_pic_del or obratix_pic_warn.
         */
        public static int obratixIconDel = resources.getIdentifier("obratix_icondel", styleType, packageName);
        public static int obratixIconWarn = resources.getIdentifier("obratix_iconwarn", styleType, packageName);
        public static int obratixInputBg = resources.getIdentifier("obratix_inputbg", styleType, packageName);
        public static int obratixLinear = resources.getIdentifier("obratix_linear", styleType, packageName);
        /**
         * Same name as DrawableIds.obratixLoadingIcon and AnimIds.obratixLoadingAnim, but this
         * is the style id.
         */
        public static int obratixLoadingStyle = resources.getIdentifier("obratix_loading", styleType, packageName);
        /**
         * The style obratix_switchbtn and the view id obratix_switchBtn in ViewIds differ only in
         * case. Resource names are case-sensitive, so these are two different names and not one
         * name looked up twice.
         */
        public static int obratixSwitchBtn = resources.getIdentifier("obratix_switchbtn", styleType, packageName);
        public static int obratixText = resources.getIdentifier("obratix_text", styleType, packageName);
        public static int obratixTextMiddle = resources.getIdentifier("obratix_text_middle", styleType, packageName);
        public static int obratixTextTitle = resources.getIdentifier("obratix_text_title", styleType, packageName);
        public static int obratixToast = resources.getIdentifier("obratix_toast", styleType, packageName);
        /**
         * The _show, _hide and _launch styles are three separate names. Each field resolves on its
         * own, so the three values are unrelated ints.
         */
        public static int obratixSwitchImgShow = resources.getIdentifier("obratix_switch_img_show", styleType, packageName);
        public static int obratixSwitchImgHide = resources.getIdentifier("obratix_switch_img_hide", styleType, packageName);
        public static int obratixSwitchImgLaunch = resources.getIdentifier("obratix_switch_img_launch", styleType, packageName);
        public static int obratixTextViewWelcomeChange = resources.getIdentifier("obratix_textView_welcome_change", styleType, packageName);
        public static int obratixItemUserTextView = resources.getIdentifier("obratix_item_user_textView", styleType, packageName);

    }

    /**
     * 该对象用于存储项目中所有attr的Resource Id
     */
    public static final class AttrIds {
        /**
         * Placed directly above the first AttrIds field, which is enough because it only has to
         * come before the initializers that read it.
         */
        private static String attrType = "attr";
        /**
         * Each field is the id of a single attribute. Reading such attributes from a styled
         * attribute set takes an int[] of these ids, and the returned TypedArray indexes values by
         * position in that array, not by attribute id.
         */
        public static int obratixSwitchButtonBackground = resources.getIdentifier("obratix_switchButton_background", attrType, packageName);
        public static int obratixSwitchButtonFrame = resources.getIdentifier("obratix_switchButton_frame", attrType, packageName);
        public static int obratixSwitchButtonMask = resources.getIdentifier("obratix_switchButton_mask", attrType, packageName);
        public static int obratixSwitchButtonThumbNormal = resources.getIdentifier("obratix_switchButton_thumb_normal", attrType, packageName);
        public static int obratixSwitchButtonThumbHighlight = resources.getIdentifier("obratix_switchButton_thumb_highlight", attrType, packageName);
        public static int obratixSwitchImageImgShow = resources.getIdentifier("obratix_switchImage_img_show", attrType, packageName);
        public static int obratixSwitchImageImgHide = resources.getIdentifier("obratix_switchImage_img_hide", attrType, packageName);
        /**
         * As with every holder, an attribute name missing from the package leaves its field at 0.
         * An int[] built from these fields would then contain 0 in that position.
         */
        public static int obratixRoundImageViewBorderRadius = resources.getIdentifier("obratix_roundImageView_borderRadius", attrType, packageName);
        public static int obratixRoundImageViewType = resources.getIdentifier("obratix_roundImageView_type", attrType, packageName);
        public static int obratixPasswordLayoutEditText = resources.getIdentifier("obratix_passwordLayout_edit_text", attrType, packageName);
    }

    /**
     * 该对象用于存储项目中所有anim的Resource Id
     */
    public static final class AnimIds {
        /**
         * Type string for AnimIds, read by the initializers below it.
         */
        private static String animType = "anim";
        /**
         * An anim id names an animation resource. Loading an animation with 0 throws
         * Resources.NotFoundException, so a missing name here surfaces only when the animation is
         * loaded.
         */
        public static int obratixAnimateProgress = resources.getIdentifier("obratix_animate_progress", animType, packageName);
        public static int obratixFromLeft = resources.getIdentifier("obratix_from_left", animType, packageName);
        public static int obratixFromRight = resources.getIdentifier("obratix_from_right", animType, packageName);
        /**
         * Same name as DrawableIds.obratixLoadingIcon and StyleIds.obratixLoadingStyle, but
         * this is the anim id.
         */
        public static int obratixLoadingAnim = resources.getIdentifier("obratix_loading", animType, packageName);

        /**
         * Enter and exit animations are separate names: obratix_from_left and obratix_to_left
         * resolve to different entries, and swapping them swaps the motions.
         */
        public static int obratixToLeft = resources.getIdentifier("obratix_to_left", animType, packageName);
        public static int obratixToRight = resources.getIdentifier("obratix_to_right", animType, packageName);

        /**
         * The top pair follows the same pattern as the left and right pairs. Each name is an
         * independent lookup resolved once, when AnimIds loads.
         */
        public static int obratixFromTop = resources.getIdentifier("obratix_from_top", animType, packageName);
        public static int obratixToTop = resources.getIdentifier("obratix_to_top", animType, packageName);
    }

}
