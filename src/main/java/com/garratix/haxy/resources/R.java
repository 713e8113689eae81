package com.garratix.haxy.resources;

public final class R {
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0000;
        public static final int AppTheme = 0x7f0a0001;
        public static final int UnityThemeSelector = 0x7f0a0002;
    }
    public static final class string {
        public static final int app_name = 0x7f090000;
        public static final int nk_error = 0x7f09002d;
        public static final int nk_error_abnormal_operation = 0x7f090009;
        public static final int nk_error_account_cannot_null = 0x7f09000a;
        public static final int nk_error_account_not_exist = 0x7f090001;
        public static final int nk_error_code_cannot_null = 0x7f09001f;
        public static final int nk_error_code_incorrect = 0x7f090003;
        public static final int nk_error_connect_server = 0x7f090007;
        public static final int nk_error_get_code_too_often = 0x7f090005;
        public static final int nk_error_identity_invalid = 0x7f090021;
        public static final int nk_error_identity_length = 0x7f090020;
        public static final int nk_error_inconsistent_password = 0x7f090024;
        public static final int nk_error_login = 0x7f090026;
        public static final int nk_error_login_first = 0x7f09002c;
        public static final int nk_error_network_abnormal = 0x7f09000c;
        public static final int nk_error_password_cannot_null = 0x7f09000b;
        public static final int nk_error_password_incorrect = 0x7f090004;
        public static final int nk_error_pay_channel = 0x7f090027;
        public static final int nk_error_phone_cannot_null = 0x7f09000f;
        public static final int nk_error_phone_format_error = 0x7f090010;
        public static final int nk_error_phone_format_invalid = 0x7f090006;
        public static final int nk_error_phone_had_registered = 0x7f090002;
        public static final int nk_error_phone_number_error = 0x7f090008;
        public static final int nk_error_repeat_username = 0x7f090025;
        public static final int nk_error_username_and_password_cannot_null = 0x7f090023;
        public static final int nk_error_web_page = 0x7f09002b;
        public static final int nk_hint = 0x7f090015;
        public static final int nk_hint_account = 0x7f09001c;
        public static final int nk_hint_bind_account = 0x7f090017;
        public static final int nk_hint_check_sms = 0x7f090014;
        public static final int nk_hint_click_return = 0x7f090018;
        public static final int nk_hint_code_intervals_prefix = 0x7f090011;
        public static final int nk_hint_code_intervals_suffix = 0x7f090012;
        public static final int nk_hint_fast_game = 0x7f090019;
        public static final int nk_hint_get_code_success = 0x7f090013;
        public static final int nk_hint_install_newest_wechat = 0x7f090028;
        public static final int nk_hint_loading = 0x7f090029;
        public static final int nk_hint_new_loading = 0x7f09002a;
        public static final int nk_hint_password = 0x7f09001d;
        public static final int nk_hint_protect_record = 0x7f09001e;
        public static final int nk_hint_quick_register_success = 0x7f09001b;
        public static final int nk_hint_request_permission = 0x7f090022;
        public static final int nk_hint_save_album = 0x7f09001a;
        public static final int nk_hint_tourist = 0x7f090016;
        public static final int nk_hint_welcome_msg = 0x7f09000e;
        public static final int nk_hint_welcome_wechat_user = 0x7f09000d;
        public static final int nk_tip_permission = 0x7f09002e;
        public static final int nk_tip_phone_permission_reject = 0x7f09002f;
        public static final int nkb_tip_error = 0x7f090030;
        public static final int nkb_tip_login_needed_before_pay = 0x7f090031;
        public static final int nkb_tip_login_needed_before_scan = 0x7f090032;
        public static final int nks_button_cancel = 0x7f090034;
        public static final int nks_button_ok = 0x7f090035;
        public static final int nks_msg_camera_framework_bug = 0x7f090036;
        public static final int nks_msg_default_status = 0x7f090037;
        public static final int show_permission_request_content = 0x7f090033;
    }
    public static final class raw {
        public static final int beep = 0x7f050000;
    }
    public static final class layout {
        public static final int activity_capture = 0x7f030000;
        public static final int view_splash1 = 0x7f030001;
        public static final int view_splash2 = 0x7f030002;
    }
    public static final class id {
        public static final int img_load1 = 0x7f08000b;
        public static final int img_load2 = 0x7f08000d;
        public static final int nks_decode = 0x7f080000;
        public static final int nks_decode_failed = 0x7f080001;
        public static final int nks_decode_succeeded = 0x7f080002;
        public static final int nks_launch_product_query = 0x7f080003;
        public static final int nks_quit = 0x7f080004;
        public static final int nks_restart_preview = 0x7f080005;
        public static final int nks_return_scan_result = 0x7f080006;
        public static final int preview_view = 0x7f080007;
        public static final int scanner_cancel = 0x7f08000a;
        public static final int splash_view = 0x7f08000c;
        public static final int status_view = 0x7f080009;
        public static final int viewfinder_view = 0x7f080008;
    }
    public static final class drawable {
        public static final int app_banner = 0x7f020000;
        public static final int app_icon = 0x7f020001;
        public static final int bg = 0x7f020002;
        public static final int bg_launcher = 0x7f020003;
        public static final int bg_splash1 = 0x7f020004;
        public static final int ic_launcher = 0x7f020005;
        public static final int ic_loading_bg = 0x7f020006;
        public static final int ic_loading_white = 0x7f020007;
        public static final int ic_logo = 0x7f020008;
        public static final int ic_welcome = 0x7f020009;
        public static final int retry_btn_default = 0x7f02000a;
        public static final int retry_btn_press = 0x7f02000b;
        public static final int retry_btn_selector = 0x7f02000c;
        public static final int weibosdk_common_shadow_top = 0x7f02000d;
        public static final int weibosdk_empty_failed = 0x7f02000e;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070003;
        public static final int nks_cancel_text_size = 0x7f070001;
        public static final int nks_cancel_textview_height = 0x7f070000;
        public static final int nks_cancel_textview_padding = 0x7f070002;
    }
    public static final class color {
        public static final int colorAccent = 0x7f060002;
        public static final int colorPrimary = 0x7f060000;
        public static final int colorPrimaryDark = 0x7f060001;
        public static final int nks_cancel_text = 0x7f06000f;
        public static final int nks_cancel_view_bg = 0x7f06000e;
        public static final int nks_contents_text = 0x7f060003;
        public static final int nks_encode_view = 0x7f060004;
        public static final int nks_possible_result_points = 0x7f060005;
        public static final int nks_result_minor_text = 0x7f060006;
        public static final int nks_result_points = 0x7f060007;
        public static final int nks_result_text = 0x7f060008;
        public static final int nks_result_view = 0x7f060009;
        public static final int nks_status_text = 0x7f06000a;
        public static final int nks_transparent = 0x7f06000b;
        public static final int nks_viewfinder_laser = 0x7f06000c;
        public static final int nks_viewfinder_mask = 0x7f06000d;
    }
    public static final class attr {
    }
    public static final class anim {
        public static final int nk_fade_in = 0x7f040000;
        public static final int nk_fade_out = 0x7f040001;
    }
}
