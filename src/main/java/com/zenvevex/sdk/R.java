package com.zenvevex.sdk;

public final class R {
    public static final class style {
        public static final int AppBaseTheme = 2131427328;

        /**  Application theme.
         */
        public static int AppTheme = 2130903040;

        public static final int UnityThemeSelector = 2131427329;

        public static final int TagGroup = 2131427333;

        public static final int TagGroup_Small = 2131427334;

        public static final int TagGroup_Large = 2131427335;

        public static final int TagGroup_Beauty_Red = 2131427336;

        public static final int TagGroup_Beauty_Red_Inverse = 2131427337;

        public static final int LCM_TransparentDialog = 2131427338;

        public static final int LCM_Checkbox = 2131427339;

        public static final int LCM_PermissionDefaultDialog = 2131427340;

        public static final int Cellphone_SocialProvider_TransparentDialog = 2131427341;

        public static final int Animation_Activity_Translucent_Style = 2131427342;

        public static final int Bili_animStyle = 2131427343;

        public static final int Bili_no_ovelay = 2131427344;

        public static final int alipay_AlertDialog = 2131427345;

        public static final int obratix_AutoCompleteTextViewLight = 2131427346;

        public static final int obratix_Widget_DropDownItemLight = 2131427347;

        public static final int obratix_btn = 2131427348;

        public static final int obratix_btn_back = 2131427349;

        public static final int obratix_btn_close = 2131427350;

        public static final int obratix_btn_confirm = 2131427351;

        public static final int obratix_btn_reg = 2131427352;

        public static final int obratix_btn_text_image = 2131427353;

        public static final int obratix_button_agree = 2131427354;

        public static final int obratix_checkbox = 2131427355;

        public static final int obratix_customDialog = 2131427356;

        public static final int obratix_customPaymentTheme = 2131427357;

        public static final int obratix_edit = 2131427358;

        public static final int obratix_editText_basic = 2131427359;

        public static final int obratix_fill = 2131427360;

        public static final int obratix_fill_wrap_land = 2131427361;

        public static final int obratix_icondel = 2131427362;

        public static final int obratix_iconwarn = 2131427363;

        public static final int obratix_imageView_title = 2131427364;

        public static final int obratix_inputbg = 2131427365;

        public static final int obratix_item_user_textView = 2131427366;

        public static final int obratix_linear = 2131427367;

        public static final int obratix_loading = 2131427368;

        public static final int obratix_switchbtn = 2131427369;

        public static final int obratix_text = 2131427370;

        public static final int obratix_text_middle = 2131427371;

        public static final int obratix_textView_arraw = 2131427372;

        public static final int obratix_textView_basic = 2131427373;

        public static final int obratix_textView_info = 2131427374;

        public static final int obratix_textView_name = 2131427375;

        public static final int obratix_textView_no_arraw = 2131427376;

        public static final int obratix_textView_title = 2131427377;

        public static final int obratix_textView_welcome_change = 2131427378;

        public static final int obratix_toast = 2131427379;

        public static final int obratix_welcome_head_image_style = 2131427380;

        public static final int bsgemsdk_activity_welcome_anim = 2131427381;

        public static final int bsgemsdk_activity_welcome_style = 2131427382;

        public static final int com_sina_weibo_sdk_loginview_default_style = 2131427331;

        public static final int com_sina_weibo_sdk_loginview_silver_style = 2131427332;

    }

    public static final class string {
        public static final int action_settings = 2131231093;

        public static final int add_tag = 2131230766;

        public static final int additional_txt = 2131231072;

        public static final int alipay_cancel = 2131231094;

        public static final int alipay_cancel_install_alipay = 2131231095;

        public static final int alipay_cancel_install_msp = 2131231096;

        public static final int alipay_confirm_title = 2131231097;

        public static final int alipay_content_description_icon = 2131231098;

        public static final int alipay_download = 2131231099;

        public static final int alipay_download_fail = 2131231100;

        public static final int alipay_ensure = 2131231101;

        public static final int alipay_install_alipay = 2131231102;

        public static final int alipay_install_msp = 2131231103;

        public static final int alipay_processing = 2131231104;

        public static final int alipay_redo = 2131231105;

        public static final int alipay_refresh = 2131231106;

        public static final int android_permission_ACCESS_COARSE_LOCATION = 2131231031;

        /**  权限描述
         */
        public static final int android_permission_GET_ACCOUNTS = 2131230732;

        public static final int android_permission_READ_EXTERNAL_STORAGE = 2131230729;

        public static final int android_permission_READ_PHONE_STATE = 2131230728;

        public static final int android_permission_READ_SMS = 2131230731;

        public static final int android_permission_RECORD_AUDIO = 2131230733;

        public static final int android_permission_WRITE_EXTERNAL_STORAGE = 2131230730;

        public static int app_name = 2130837504;

        public static final int baidu_api_key = 2131231038;

        public static final int balance_show = 2131231051;

        public static final int obratix_PermissionDesCription = 2131231107;

        public static final int obratix_accept_coupon = 2131231108;

        public static final int obratix_activation = 2131231109;

        public static final int obratix_agree = 2131231110;

        public static final int obratix_agreement = 2131231111;

        public static final int obratix_app_name = 2131231112;

        public static final int obratix_authentication_success = 2131231113;

        public static final int obratix_authentication_tip = 2131231114;

        public static final int obratix_cancel = 2131231115;

        public static final int obratix_captcha_hit = 2131231116;

        public static final int obratix_captcha_title = 2131231117;

        public static final int obratix_closetitle = 2131231118;

        public static final int obratix_coupon_title = 2131231119;

        public static final int obratix_coupon_title2 = 2131231120;

        public static final int obratix_coupon_title3 = 2131231121;

        public static final int obratix_coupon_title4 = 2131231122;

        public static final int obratix_delbtn = 2131231123;

        public static final int obratix_determine = 2131231124;

        public static final int obratix_email = 2131231125;

        public static final int obratix_email_hit = 2131231126;

        public static final int obratix_example_authentication_ID_number = 2131231127;

        public static final int obratix_example_authentication_name = 2131231128;

        public static final int obratix_fast_reg = 2131231129;

        public static final int obratix_forgetpwd = 2131231130;

        public static final int obratix_forum = 2131231131;

        public static final int obratix_get_captcha = 2131231132;

        public static final int obratix_hint_authentication_ID_number = 2131231133;

        public static final int obratix_hint_authentication_name = 2131231134;

        public static final int obratix_loadingTips = 2131231135;

        public static final int obratix_login = 2131231136;

        public static final int obratix_login_forgetPwd = 2131231137;

        public static final int obratix_login_oneClick = 2131231138;

        public static final int obratix_login_oneClickInfo = 2131231139;

        public static final int obratix_login_switchUser = 2131231140;

        public static final int obratix_login_title = 2131231141;

        public static final int obratix_login_touristLogin = 2131231142;

        public static final int obratix_logo = 2131231143;

        public static final int obratix_network_error = 2131231144;

        public static final int obratix_new_password_hit = 2131231145;

        public static final int obratix_next = 2131231146;

        public static final int obratix_nickname = 2131231147;

        public static final int obratix_obtain = 2131231148;

        public static final int obratix_other_reg = 2131231149;

        public static final int obratix_out = 2131231150;

        public static final int obratix_password_hit = 2131231151;

        public static final int obratix_password_hit_16 = 2131231152;

        public static final int obratix_password_login_hit = 2131231153;

        public static final int obratix_pay_title = 2131231154;

        public static final int obratix_point_content = 2131231155;

        public static final int obratix_reg_and_login = 2131231156;

        public static final int obratix_reg_login = 2131231157;

        public static final int obratix_reg_title = 2131231158;

        public static final int obratix_register_title = 2131231159;

        public static final int obratix_rememberpwd = 2131231160;

        public static final int obratix_retry = 2131231161;

        public static final int obratix_service = 2131231162;

        public static final int obratix_submit = 2131231163;

        public static final int obratix_sure = 2131231164;

        public static final int obratix_tel_number = 2131231165;

        public static final int obratix_text_authentication_submit = 2131231166;

        public static final int obratix_tourist_before = 2131231167;

        public static final int obratix_tourist_content = 2131231168;

        public static final int obratix_tourist_content_pay = 2131231169;

        public static final int obratix_tourist_enter = 2131231170;

        public static final int obratix_tourist_switch = 2131231171;

        public static final int obratix_tourist_up = 2131231172;

        public static final int obratix_unchange_tip = 2131231173;

        /**  用户修改页面
         */
        public static final int obratix_user_change_password = 2131231174;

        public static final int obratix_user_license = 2131231175;

        public static final int obratix_user_license_agree = 2131231176;

        public static final int obratix_user_license_disagree = 2131231177;

        public static final int obratix_user_modify_account = 2131231178;

        public static final int obratix_user_modify_account_hit = 2131231179;

        public static final int obratix_user_register = 2131231180;

        public static final int obratix_username = 2131231181;

        public static final int obratix_username_activate_hit = 2131231182;

        public static final int obratix_username_hit = 2131231183;

        public static final int obratix_username_login_hit = 2131231184;

        public static final int obratix_warnpic = 2131231185;

        /**  切换用户
         */
        public static final int obratix_welcome_change = 2131231186;

        public static final int obratix_welcome_default_name = 2131231187;

        /**  引导页
         */
        public static final int obratix_welcome_wel = 2131231188;

        public static final int coin = 2131231045;

        public static final int com_sina_weibo_sdk_login = 2131230721;

        public static final int com_sina_weibo_sdk_login_with_weibo_account = 2131230720;

        public static final int com_sina_weibo_sdk_logout = 2131230722;

        public static final int cs_activity_not_found = 2131230756;

        public static final int cs_desc = 2131231080;

        public static final int cs_msg_error_empty_content = 2131230760;

        public static final int cs_msg_error_no_history = 2131230761;

        public static final int cs_msg_error_send_error = 2131230762;

        public static final int customer_service = 2131230758;

        public static final int dena_store_cn_auth_account_account = 2131230818;

        public static final int dena_store_cn_auth_account_account_empty = 2131230824;

        public static final int dena_store_cn_auth_account_account_hint = 2131230819;

        public static final int dena_store_cn_auth_account_account_not_validity = 2131230826;

        public static final int dena_store_cn_auth_account_button_text = 2131230822;

        public static final int dena_store_cn_auth_account_err_msg_credential_failed_403 = 2131230827;

        public static final int dena_store_cn_auth_account_err_msg_network_error = 2131230831;

        public static final int dena_store_cn_auth_account_err_msg_params_error_404 = 2131230828;

        public static final int dena_store_cn_auth_account_err_msg_server_error_500 = 2131230829;

        public static final int dena_store_cn_auth_account_err_msg_unknow_error = 2131230830;

        public static final int dena_store_cn_auth_account_forget_password = 2131230823;

        public static final int dena_store_cn_auth_account_login_title = 2131230817;

        public static final int dena_store_cn_auth_account_password = 2131230820;

        public static final int dena_store_cn_auth_account_password_empty = 2131230825;

        public static final int dena_store_cn_auth_account_password_hint = 2131230821;

        public static final int dena_store_cn_auth_forgot_password_account_empty = 2131230980;

        public static final int dena_store_cn_auth_forgot_password_account_invalid = 2131230981;

        public static final int dena_store_cn_auth_forgot_password_email_error_empty_email = 2131230977;

        public static final int dena_store_cn_auth_forgot_password_err_msg_account_not_exist = 2131230991;

        public static final int dena_store_cn_auth_forgot_password_err_msg_app_not_found = 2131230993;

        public static final int dena_store_cn_auth_forgot_password_err_msg_interl_error = 2131230994;

        public static final int dena_store_cn_auth_forgot_password_err_msg_invalid_params = 2131230989;

        public static final int dena_store_cn_auth_forgot_password_err_msg_invalid_pwd = 2131230992;

        public static final int dena_store_cn_auth_forgot_password_err_msg_invalid_sign = 2131230988;

        public static final int dena_store_cn_auth_forgot_password_err_msg_request_body_error = 2131230987;

        public static final int dena_store_cn_auth_forgot_password_err_msg_unknow_error = 2131230995;

        public static final int dena_store_cn_auth_forgot_password_err_msg_verification_code_error = 2131230990;

        public static final int dena_store_cn_auth_forgot_password_error_no_account = 2131230979;

        public static final int dena_store_cn_auth_forgot_password_invalid_pwd = 2131230986;

        public static final int dena_store_cn_auth_forgot_password_new_password_empty = 2131230982;

        public static final int dena_store_cn_auth_forgot_password_no_account = 2131230978;

        public static final int dena_store_cn_auth_forgot_password_password_again_empty = 2131230983;

        public static final int dena_store_cn_auth_forgot_password_reset_pwd_success = 2131230996;

        public static final int dena_store_cn_auth_forgot_password_text_login = 2131230974;

        public static final int dena_store_cn_auth_forgot_password_text_mobile_hint = 2131230966;

        public static final int dena_store_cn_auth_forgot_password_text_mobile_label = 2131230967;

        public static final int dena_store_cn_auth_forgot_password_text_new_password = 2131230972;

        public static final int dena_store_cn_auth_forgot_password_text_new_password_assure = 2131230973;

        public static final int dena_store_cn_auth_forgot_password_text_new_password_assure_hint = 2131230976;

        public static final int dena_store_cn_auth_forgot_password_text_new_password_hint = 2131230975;

        public static final int dena_store_cn_auth_forgot_password_text_title = 2131230965;

        public static final int dena_store_cn_auth_forgot_password_text_verification_hint = 2131230971;

        public static final int dena_store_cn_auth_forgot_password_text_verification_label = 2131230970;

        public static final int dena_store_cn_auth_forgot_password_text_verification_obtain = 2131230968;

        public static final int dena_store_cn_auth_forgot_password_text_verification_resend = 2131230969;

        public static final int dena_store_cn_auth_forgot_password_two_password_not_same = 2131230985;

        public static final int dena_store_cn_auth_forgot_password_verification_empty = 2131230984;

        public static final int dena_store_cn_auth_mobile_err_msg_credential_failed_403 = 2131230799;

        public static final int dena_store_cn_auth_mobile_err_msg_network_error = 2131230803;

        public static final int dena_store_cn_auth_mobile_err_msg_params_error_404 = 2131230800;

        public static final int dena_store_cn_auth_mobile_err_msg_server_error_500 = 2131230801;

        public static final int dena_store_cn_auth_mobile_err_msg_unknow_error = 2131230802;

        public static final int dena_store_cn_auth_mobile_error_interval_not_reached = 2131230798;

        public static final int dena_store_cn_auth_mobile_error_invalid_verification_code = 2131230796;

        public static final int dena_store_cn_auth_mobile_error_no_phone_number = 2131230794;

        public static final int dena_store_cn_auth_mobile_error_no_verification_code = 2131230795;

        public static final int dena_store_cn_auth_mobile_error_send_verification_error = 2131230797;

        public static final int dena_store_cn_auth_mobile_error_send_verify_failed = 2131230805;

        public static final int dena_store_cn_auth_mobile_text_login = 2131230804;

        public static final int dena_store_cn_auth_mobile_text_mobile_hint = 2131230788;

        public static final int dena_store_cn_auth_mobile_text_mobile_label = 2131230789;

        public static final int dena_store_cn_auth_mobile_text_title = 2131230787;

        public static final int dena_store_cn_auth_mobile_text_verification_hint = 2131230793;

        public static final int dena_store_cn_auth_mobile_text_verification_label = 2131230792;

        public static final int dena_store_cn_auth_mobile_text_verification_obtain = 2131230790;

        public static final int dena_store_cn_auth_mobile_text_verification_resend = 2131230791;

        public static final int dena_store_cn_auth_picker_error_message_login_failed = 2131230816;

        public static final int dena_store_cn_auth_picker_error_message_no_wechat = 2131230815;

        public static final int dena_store_cn_auth_picker_message_wechat_login = 2131230812;

        public static final int dena_store_cn_auth_picker_text_account_login = 2131230810;

        public static final int dena_store_cn_auth_picker_text_hide_button = 2131230814;

        public static final int dena_store_cn_auth_picker_text_mobage_login = 2131230811;

        public static final int dena_store_cn_auth_picker_text_mobile_login = 2131230808;

        public static final int dena_store_cn_auth_picker_text_more_button = 2131230813;

        public static final int dena_store_cn_auth_picker_text_quick_login = 2131230807;

        public static final int dena_store_cn_auth_picker_text_title = 2131230806;

        public static final int dena_store_cn_auth_picker_text_wechat_login = 2131230809;

        public static final int dena_store_cn_common_area_domestic_text = 2131230888;

        public static final int dena_store_cn_common_error_account_not_exist = 2131230897;

        public static final int dena_store_cn_common_error_invalid_verify_code = 2131230894;

        public static final int dena_store_cn_common_error_request_error = 2131230896;

        public static final int dena_store_cn_common_error_server_error = 2131230895;

        public static final int dena_store_cn_common_resend_verify_code_text = 2131230890;

        public static final int dena_store_cn_common_send_verify_code_text = 2131230889;

        public static final int dena_store_cn_common_send_verify_email_text = 2131230898;

        public static final int dena_store_cn_common_send_verify_msg_success = 2131230891;

        public static final int dena_store_cn_menubar_button_account_text = 2131230960;

        public static final int dena_store_cn_menubar_button_customer_service_text = 2131230961;

        public static final int dena_store_cn_menubar_developmenting = 2131230963;

        public static final int dena_store_cn_menubar_not_find_native_module = 2131230964;

        public static final int dena_store_cn_menubar_permission_disenable = 2131230962;

        public static final int dena_store_cn_real_name_auth_error_credential_null = 2131231012;

        public static final int dena_store_cn_real_name_auth_error_invalid_id = 2131231015;

        public static final int dena_store_cn_real_name_auth_error_invalid_name = 2131231016;

        public static final int dena_store_cn_real_name_auth_error_invalid_phone = 2131231013;

        public static final int dena_store_cn_real_name_auth_error_invalid_verify_code = 2131231014;

        public static final int dena_store_cn_real_name_auth_error_server_error = 2131231018;

        public static final int dena_store_cn_real_name_auth_error_times_limits = 2131231017;

        public static final int dena_store_cn_real_name_auth_error_unknown_error = 2131231019;

        public static final int dena_store_cn_real_name_auth_error_unknown_error_code = 2131231020;

        public static final int dena_store_cn_real_name_auth_success = 2131231011;

        public static final int dena_store_cn_real_name_error_empty_id_number = 2131231009;

        public static final int dena_store_cn_real_name_error_empty_mobile = 2131231004;

        /**  实名认证界面错误提示信息
         */
        public static final int dena_store_cn_real_name_error_empty_name = 2131231008;

        public static final int dena_store_cn_real_name_error_empty_verify_code = 2131231006;

        public static final int dena_store_cn_real_name_error_invalid_mobile = 2131231005;

        public static final int dena_store_cn_real_name_error_invalid_verify_code = 2131231007;

        public static final int dena_store_cn_real_name_error_send_verify_failed = 2131231021;

        public static final int dena_store_cn_real_name_error_send_verify_interval_not_reached = 2131231010;

        public static final int dena_store_cn_real_name_id = 2131231002;

        public static final int dena_store_cn_real_name_id_attention = 2131230999;

        public static final int dena_store_cn_real_name_id_hint = 2131231003;

        public static final int dena_store_cn_real_name_info_display_description = 2131231030;

        public static final int dena_store_cn_real_name_info_display_title = 2131231029;

        public static final int dena_store_cn_real_name_name = 2131231000;

        public static final int dena_store_cn_real_name_name_hint = 2131231001;

        public static final int dena_store_cn_real_name_policy = 2131230998;

        public static final int dena_store_cn_real_name_title = 2131230997;

        public static final int exit = 2131231057;

        public static final int exit_desc = 2131231082;

        public static final int extra_desc = 2131231083;

        public static final int fbAppId = 2131231034;

        public static final int free_bal = 2131231049;

        public static final int freezing_close = 2131231092;

        public static final int freezing_message = 2131231090;

        public static final int freezing_permanent = 2131231089;

        public static final int freezing_temporary = 2131231088;

        public static final int freezing_txt = 2131231091;

        public static final int game_id = 2131231046;

        public static final int get_affcode = 2131231064;

        public static final int get_link_info_text = 2131231042;

        public static final int googleBase64EncodedPublicKey = 2131231036;

        public static final int googleProjectNumber = 2131231035;

        public static final int hello_world = 2131231189;

        public static final int hide_menubar = 2131231071;

        public static final int item_lost_desc = 2131231084;

        public static final int itemlost = 2131231056;

        public static final int lcm_account_not_find_msg = 2131230754;

        public static final int lcm_activate_btn_negative = 2131230737;

        public static final int lcm_activate_btn_positive = 2131230736;

        public static final int lcm_activate_edittext_hint = 2131230738;

        public static final int lcm_activate_error = 2131230740;

        public static final int lcm_activate_not_empty = 2131230739;

        public static final int lcm_agreement_btn_negative = 2131230750;

        public static final int lcm_agreement_btn_positive = 2131230749;

        public static final int lcm_agreement_cb = 2131230751;

        public static final int lcm_alliance_cancel = 2131231190;

        public static final int lcm_alliance_exit_message = 2131231191;

        public static final int lcm_alliance_ok = 2131231192;

        public static final int lcm_announcement_btn_negative = 2131230735;

        public static final int lcm_announcement_btn_positive = 2131230734;

        public static final int lcm_custom_faq = 2131230763;

        public static final int lcm_custom_manual = 2131230764;

        public static final int lcm_custom_title = 2131230765;

        public static final int lcm_default_activation_content = 2131230743;

        public static final int lcm_permission_dialog_exit = 2131230724;

        public static final int lcm_permission_dialog_help_text = 2131230727;

        public static final int lcm_permission_dialog_message = 2131230726;

        public static final int lcm_permission_dialog_ok = 2131230723;

        public static final int lcm_permission_dialog_title_text = 2131230725;

        public static final int lcm_sandbox_purchase_dialog_message = 2131230752;

        public static final int lcm_unknown_announcement_content = 2131230742;

        public static final int lcm_unknown_announcement_title = 2131230741;

        public static final int lcm_update_dialog_btn_install = 2131230748;

        public static final int lcm_update_dialog_btn_negative = 2131230745;

        public static final int lcm_update_dialog_btn_positive = 2131230746;

        public static final int lcm_update_dialog_title_content = 2131230747;

        public static final int lcm_update_download_encounter_error = 2131230755;

        public static final int lcm_update_notification_title_content = 2131230744;

        public static final int lcm_white_purchase_dialog_message = 2131230753;

        public static final int link = 2131231052;

        public static final int link_desc = 2131231074;

        public static final int link_or_load_desc = 2131231076;

        public static final int link_text = 2131231043;

        public static final int link_wechat_error_message_no_wechat = 2131230785;

        public static final int linkorload = 2131231054;

        public static final int load = 2131231053;

        public static final int load_desc = 2131231077;

        public static final int load_text = 2131231044;

        public static final int logout = 2131231062;

        public static final int logout_desc = 2131231081;

        public static final int menubar = 2131231065;

        public static final int menubar_desc = 2131231085;

        public static final int on_remote_message = 2131231041;

        public static final int on_session_error = 2131231040;

        public static final int on_session_update = 2131231039;

        public static final int one_time_code_title = 2131231087;

        public static final int paid_bal = 2131231048;

        public static final int pbDialog_title = 2131231086;

        public static final int product_price = 2131231050;

        public static final int purchase = 2131231055;

        public static final int purchase_desc = 2131231073;

        public static final int reset_user = 2131231059;

        public static final int reset_user_desc = 2131231078;

        public static final int send = 2131230757;

        public static final int set_extra = 2131231063;

        public static final int settings_account_info_bind_email = 2131230861;

        public static final int settings_account_info_bind_mobile = 2131230860;

        public static final int settings_account_info_dena_id = 2131230851;

        public static final int settings_account_info_logout = 2131230862;

        /**  账号信息页面
         */
        public static final int settings_account_info_modify_password = 2131230859;

        public static final int settings_account_info_real_name_auth = 2131230863;

        public static final int settings_account_info_real_name_authed = 2131230872;

        public static final int settings_account_info_real_name_no_auth = 2131230871;

        public static final int settings_account_info_safety_level_type_0 = 2131230853;

        public static final int settings_account_info_safety_level_type_1 = 2131230854;

        public static final int settings_account_info_safety_level_type_2 = 2131230855;

        public static final int settings_account_info_safety_level_type_3 = 2131230856;

        public static final int settings_account_info_safety_level_type_4 = 2131230857;

        public static final int settings_account_info_set_password = 2131230858;

        public static final int settings_account_logout_warning = 2131230870;

        public static final int settings_account_nickname_length_null_warning = 2131230865;

        public static final int settings_account_nickname_length_too_long_warning = 2131230864;

        public static final int settings_account_nickname_modify_fail_warning = 2131230866;

        public static final int settings_account_nickname_sensitive_words = 2131230867;

        public static final int settings_account_set_nickname = 2131230869;

        public static final int settings_account_setpassword_first = 2131230868;

        public static final int settings_bind_email_body_email_hint = 2131230935;

        public static final int settings_bind_email_body_email_text = 2131230934;

        public static final int settings_bind_email_body_verify_code_text = 2131230936;

        public static final int settings_bind_email_button_confirm_text = 2131230937;

        public static final int settings_bind_email_error_bind_to_another_account = 2131230933;

        public static final int settings_bind_email_error_empty_code = 2131230940;

        public static final int settings_bind_email_error_empty_email = 2131230938;

        public static final int settings_bind_email_error_invalid_code = 2131230941;

        public static final int settings_bind_email_error_invalid_email = 2131230939;

        public static final int settings_bind_email_msg_success = 2131230942;

        public static final int settings_bind_email_title_text = 2131230932;

        /**  bind mobile
         */
        public static final int settings_bind_mobile_body_phone_number_hint = 2131230903;

        public static final int settings_bind_mobile_body_phone_number_text = 2131230902;

        public static final int settings_bind_mobile_body_verify_code_text = 2131230904;

        public static final int settings_bind_mobile_button_confirm_text = 2131230905;

        public static final int settings_bind_mobile_error_bind_to_another_account = 2131230901;

        public static final int settings_bind_mobile_error_common_failure = 2131230900;

        public static final int settings_bind_mobile_error_empty_code = 2131230910;

        public static final int settings_bind_mobile_error_empty_mobile = 2131230906;

        public static final int settings_bind_mobile_error_invalid_code = 2131230911;

        public static final int settings_bind_mobile_error_invalid_mobile = 2131230907;

        public static final int settings_bind_mobile_error_send_verify_failed = 2131230909;

        public static final int settings_bind_mobile_error_send_verify_interval_not_reached = 2131230908;

        public static final int settings_bind_mobile_msg_success = 2131230912;

        public static final int settings_bind_mobile_title_text = 2131230899;

        public static final int settings_common_error_status_code = 2131230893;

        /**  common
         */
        public static final int settings_common_error_unknown_error = 2131230892;

        public static final int settings_get_account_info_null = 2131230852;

        public static final int settings_modify_email_body_new_again_hint = 2131230948;

        public static final int settings_modify_email_body_new_again_text = 2131230946;

        public static final int settings_modify_email_body_new_hint = 2131230947;

        public static final int settings_modify_email_body_new_text = 2131230945;

        public static final int settings_modify_email_body_old_text = 2131230944;

        public static final int settings_modify_email_body_verify_code_text = 2131230949;

        public static final int settings_modify_email_button_confirm_text = 2131230950;

        public static final int settings_modify_email_code_attention = 2131230958;

        public static final int settings_modify_email_email_attention = 2131230959;

        public static final int settings_modify_email_error_different_two_emails = 2131230953;

        public static final int settings_modify_email_error_empty_code = 2131230954;

        public static final int settings_modify_email_error_empty_email = 2131230951;

        public static final int settings_modify_email_error_invalid_code = 2131230956;

        public static final int settings_modify_email_error_invalid_email = 2131230952;

        public static final int settings_modify_email_error_send_verify_interval_not_reached = 2131230955;

        public static final int settings_modify_email_msg_success = 2131230957;

        public static final int settings_modify_email_title_text = 2131230943;

        /**  modify mobile
         */
        public static final int settings_modify_mobile_body_new_again_hint = 2131230918;

        public static final int settings_modify_mobile_body_new_again_text = 2131230916;

        public static final int settings_modify_mobile_body_new_hint = 2131230917;

        public static final int settings_modify_mobile_body_new_text = 2131230915;

        public static final int settings_modify_mobile_body_old_text = 2131230914;

        public static final int settings_modify_mobile_body_verify_code_text = 2131230919;

        public static final int settings_modify_mobile_button_confirm_text = 2131230920;

        public static final int settings_modify_mobile_code_attention = 2131230930;

        public static final int settings_modify_mobile_error_common_failure = 2131230928;

        public static final int settings_modify_mobile_error_different_two_mobile = 2131230924;

        public static final int settings_modify_mobile_error_empty_code = 2131230922;

        public static final int settings_modify_mobile_error_empty_mobile = 2131230921;

        public static final int settings_modify_mobile_error_invalid_code = 2131230927;

        public static final int settings_modify_mobile_error_invalid_mobile = 2131230923;

        public static final int settings_modify_mobile_error_send_verify_failed = 2131230926;

        public static final int settings_modify_mobile_error_send_verify_interval_not_reached = 2131230925;

        public static final int settings_modify_mobile_msg_success = 2131230929;

        public static final int settings_modify_mobile_phone_attention = 2131230931;

        public static final int settings_modify_mobile_title_text = 2131230913;

        /**  modify password
         */
        public static final int settings_modify_pwd_body_confirm_hint = 2131230879;

        public static final int settings_modify_pwd_body_confirm_text = 2131230876;

        public static final int settings_modify_pwd_body_new_hint = 2131230878;

        public static final int settings_modify_pwd_body_new_text = 2131230875;

        public static final int settings_modify_pwd_body_old_hint = 2131230877;

        public static final int settings_modify_pwd_body_old_text = 2131230874;

        public static final int settings_modify_pwd_button_confirm_text = 2131230880;

        public static final int settings_modify_pwd_error_already_set = 2131230887;

        public static final int settings_modify_pwd_error_duplicate_pwd = 2131230884;

        public static final int settings_modify_pwd_error_empty_pwd = 2131230881;

        public static final int settings_modify_pwd_error_invalid_pwd = 2131230883;

        public static final int settings_modify_pwd_error_not_equal = 2131230882;

        public static final int settings_modify_pwd_error_wrong_old_pwd = 2131230885;

        public static final int settings_modify_pwd_msg_success = 2131230886;

        public static final int settings_modify_pwd_title_text = 2131230873;

        /**  SetPassword
         */
        public static final int settings_set_pwd_body_confirm_hint = 2131230837;

        public static final int settings_set_pwd_body_confirm_text = 2131230834;

        public static final int settings_set_pwd_body_input_hint = 2131230836;

        public static final int settings_set_pwd_body_input_text = 2131230833;

        public static final int settings_set_pwd_button_confirm_text = 2131230835;

        public static final int settings_set_pwd_error_already_set = 2131230849;

        public static final int settings_set_pwd_error_common_failure = 2131230843;

        public static final int settings_set_pwd_error_duplicate_pwd = 2131230845;

        public static final int settings_set_pwd_error_empty_pwd = 2131230840;

        public static final int settings_set_pwd_error_invalid_pwd = 2131230842;

        public static final int settings_set_pwd_error_not_equal = 2131230841;

        public static final int settings_set_pwd_error_server_error = 2131230847;

        public static final int settings_set_pwd_error_unknown_error = 2131230848;

        public static final int settings_set_pwd_error_wrong_old_pwd = 2131230846;

        public static final int settings_set_pwd_msg_success = 2131230844;

        public static final int settings_set_pwd_notice_content = 2131230839;

        public static final int settings_set_pwd_notice_title = 2131230838;

        public static final int settings_set_pwd_title_text = 2131230832;

        public static final int settings_user_info_title_text = 2131230850;

        public static final int shop = 2131231047;

        public static final int show_cs = 2131231061;

        public static final int show_menubar = 2131231066;

        public static final int show_menubar_left_buttom = 2131231068;

        public static final int show_menubar_left_top = 2131231067;

        public static final int show_menubar_right_button = 2131231070;

        public static final int show_menubar_right_top = 2131231069;

        public static final int social_provider_cellphone_error_interval_not_reached = 2131230778;

        public static final int social_provider_cellphone_error_invalid_verification_code = 2131230776;

        public static final int social_provider_cellphone_error_link = 2131230780;

        public static final int social_provider_cellphone_error_no_phone_number = 2131230774;

        public static final int social_provider_cellphone_error_no_verification_code = 2131230775;

        public static final int social_provider_cellphone_error_send_verification_error = 2131230777;

        public static final int social_provider_cellphone_error_server_error = 2131230784;

        public static final int social_provider_cellphone_error_unknown_code = 2131230783;

        public static final int social_provider_cellphone_error_without_net = 2131231032;

        public static final int social_provider_cellphone_error_wrong_verification_code = 2131230781;

        public static final int social_provider_cellphone_send_verify_msg_success = 2131230782;

        public static final int social_provider_cellphone_text_link = 2131230779;

        public static final int social_provider_cellphone_text_mobile_hint = 2131230768;

        /**  link with phone number
         */
        public static final int social_provider_cellphone_text_mobile_lebel = 2131230769;

        public static final int social_provider_cellphone_text_title = 2131230767;

        public static final int social_provider_cellphone_text_verification_hint = 2131230773;

        public static final int social_provider_cellphone_text_verification_label = 2131230772;

        public static final int social_provider_cellphone_text_verification_obtain = 2131230770;

        public static final int social_provider_cellphone_text_verification_resend = 2131230771;

        public static final int switch_user = 2131231060;

        public static final int switch_user_desc = 2131231079;

        public static final int text_dena_store_cn_real_name_confirm_dialog_cancel_tv = 2131231028;

        public static final int text_dena_store_cn_real_name_confirm_dialog_submit_tv = 2131231027;

        public static final int text_dena_store_cn_realname_confirm_dialog_hint_tv = 2131231026;

        public static final int text_dena_store_cn_realname_confirm_dialog_idcard_label_tv = 2131231023;

        public static final int text_dena_store_cn_realname_confirm_dialog_name_label_tv = 2131231024;

        public static final int text_dena_store_cn_realname_confirm_dialog_phone_label_tv = 2131231025;

        public static final int text_dena_store_cn_realname_confirm_dialog_title_tv = 2131231022;

        public static final int unlink = 2131231058;

        public static final int unlink_desc = 2131231075;

        public static final int wechatAppId = 2131231037;

        public static final int wechat_linking = 2131230786;

        public static final int yesterday = 2131230759;

    }

    public static final class attr {
        public static final int lcm_csprovider_atg_isAppendMode = 2130771981;

        public static final int lcm_csprovider_atg_inputHint = 2130771982;

        public static final int lcm_csprovider_atg_borderColor = 2130771983;

        public static final int lcm_csprovider_atg_textColor = 2130771984;

        public static final int lcm_csprovider_atg_backgroundColor = 2130771985;

        public static final int lcm_csprovider_atg_dashBorderColor = 2130771986;

        public static final int lcm_csprovider_atg_inputHintColor = 2130771987;

        public static final int lcm_csprovider_atg_inputTextColor = 2130771988;

        public static final int lcm_csprovider_atg_checkedBorderColor = 2130771989;

        public static final int lcm_csprovider_atg_checkedTextColor = 2130771990;

        public static final int lcm_csprovider_atg_checkedMarkerColor = 2130771991;

        public static final int lcm_csprovider_atg_checkedBackgroundColor = 2130771992;

        public static final int lcm_csprovider_atg_pressedBackgroundColor = 2130771993;

        public static final int lcm_csprovider_atg_borderStrokeWidth = 2130771994;

        public static final int lcm_csprovider_atg_textSize = 2130771995;

        public static final int lcm_csprovider_atg_tagHeight = 2130771996;

        public static final int lcm_csprovider_atg_tagWidth = 2130771997;

        public static final int lcm_csprovider_atg_horizontalSpacing = 2130771998;

        public static final int lcm_csprovider_atg_verticalSpacing = 2130771999;

        public static final int lcm_csprovider_atg_horizontalPadding = 2130772000;

        public static final int lcm_csprovider_atg_verticalPadding = 2130772001;

        public static final int lcm_csprovider_tagGroupStyle = 2130772002;

        public static final int lcm_csprovider_pstsIndicatorColor = 2130771968;

        public static final int lcm_csprovider_pstsUnderlineColor = 2130771969;

        public static final int lcm_csprovider_pstsDividerColor = 2130771970;

        public static final int lcm_csprovider_pstsIndicatorHeight = 2130771971;

        public static final int lcm_csprovider_pstsUnderlineHeight = 2130771972;

        public static final int lcm_csprovider_pstsDividerPadding = 2130771973;

        public static final int lcm_csprovider_pstsTabPaddingLeftRight = 2130771974;

        public static final int lcm_csprovider_pstsScrollOffset = 2130771975;

        public static final int lcm_csprovider_pstsTabBackground = 2130771976;

        public static final int lcm_csprovider_pstsShouldExpand = 2130771977;

        public static final int lcm_csprovider_pstsTextAllCaps = 2130771978;

        public static final int lcm_csprovider_pstsTabTextColor = 2130771979;

        public static final int lcm_csprovider_pstsSelectedTabTextColor = 2130771980;

        public static final int obratix_agree_text_style = 2130772003;

        public static final int obratix_back_button_style = 2130772004;

        public static final int obratix_basic_checkbox_style = 2130772005;

        public static final int obratix_basic_editText_style = 2130772006;

        public static final int obratix_basic_text_style = 2130772007;

        public static final int obratix_checkbox_style = 2130772008;

        public static final int obratix_close_button_style = 2130772009;

        public static final int obratix_confirm_button_style = 2130772010;

        public static final int obratix_editText_style = 2130772011;

        public static final int obratix_img_email = 2130772012;

        public static final int obratix_img_password = 2130772013;

        public static final int obratix_img_user = 2130772014;

        public static final int obratix_info_name_style = 2130772015;

        public static final int obratix_info_text_style = 2130772016;

        public static final int obratix_item_user_text_style = 2130772017;

        public static final int obratix_main_background = 2130772018;

        public static final int obratix_reg_button_style = 2130772019;

        /**  自定义控件
         */
        public static final int obratix_switch_background = 2130772020;

        public static final int obratix_switch_frame = 2130772021;

        public static final int obratix_switch_img_hide = 2130772022;

        public static final int obratix_switch_img_launch = 2130772023;

        public static final int obratix_switch_img_launch_rev = 2130772024;

        public static final int obratix_switch_img_show = 2130772025;

        public static final int obratix_switch_mask = 2130772026;

        public static final int obratix_switch_thumb_heightlight = 2130772027;

        public static final int obratix_switch_thumb_normal = 2130772028;

        public static final int obratix_text_image_style = 2130772029;

        public static final int obratix_text_no_image_style = 2130772030;

        public static final int obratix_title_logo_style = 2130772031;

        public static final int obratix_title_text_style = 2130772032;

        public static final int obratix_welcome_change_style = 2130772033;

        public static final int obratix_welcome_head_image_style = 2130772034;

        public static final int obratix_passwordLayout_edit_text = 2130772035;

        public static final int obratix_roundImageView_borderRadius = 2130772036;

        public static final int obratix_roundImageView_type = 2130772037;

        public static final int obratix_switchButton_background = 2130772038;

        public static final int obratix_switchButton_thumb_normal = 2130772039;

        public static final int obratix_switchButton_thumb_highlight = 2130772040;

        public static final int obratix_switchButton_frame = 2130772041;

        public static final int obratix_switchButton_mask = 2130772042;

        public static final int obratix_switchImage_img_show = 2130772043;

        public static final int obratix_switchImage_img_hide = 2130772044;

    }
}
