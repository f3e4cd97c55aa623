package com.baidu.autoupdatesdk.lib;

public final class R {
    public static final class drawable {
        public static final int bdp_update_bg_dialog_btn = 2130837600;
        public static final int bdp_update_bg_dialog_content = 2130837601;
        public static final int bdp_update_bg_dialog_title = 2130837602;
        public static final int bdp_update_logo = 2130837603;
        public static final int bdp_update_progress_download = 2130837604;
    }

    public static final class id {
        public static final int btn_action_1 = 2131034363;
        public static final int lin_other_btns = 2131034364;
        public static final int txt_action_2 = 2131034365;
        public static final int txt_action_3 = 2131034366;
        public static final int txt_main_tip = 2131034361;
        public static final int txt_minor_tip = 2131034362;
        public static final int txt_title = 2131034360;
    }

    public static final class layout {
        public static final int bdp_update_activity_confirm_dialog = 2130903103;
    }

    public static final class string {
        public static final int bdp_update_action_download = 2131361812;
        public static final int bdp_update_action_install = 2131361813;
        public static final int bdp_update_as_action_cancel = 2131361823;
        public static final int bdp_update_as_action_install = 2131361822;
        public static final int bdp_update_as_download_complete = 2131361820;
        public static final int bdp_update_as_install_tip = 2131361821;
        public static final int bdp_update_as_notify_tip = 2131361819;
        public static final int bdp_update_as_notify_title = 2131361818;
        public static final int bdp_update_download_complete = 2131361817;
        public static final int bdp_update_download_main_tip = 2131361809;
        public static final int bdp_update_ignore = 2131361815;
        public static final int bdp_update_install_main_tip = 2131361810;
        public static final int bdp_update_minor_tip = 2131361811;
        public static final int bdp_update_new_download = 2131361816;
        public static final int bdp_update_not_now = 2131361814;
        public static final int bdp_update_request_net_error = 2131361805;
        public static final int bdp_update_title_as = 2131361808;
        public static final int bdp_update_title_download = 2131361806;
        public static final int bdp_update_title_install = 2131361807;
    }

    public static final class style {
        public static final int bdp_update_dialog_style = 2131427467;
        public static final int bdp_update_dialog_style_fullscreen = 2131427468;
        public static final int bdp_update_progress_download = 2131427469;
    }
}
