package com.dormevo.sdk;

/**
 * R
 */
public final class R {

    private R() {}

    public static final class id {
        public static final int rl_splash = 0x7f0903f4;
        public static final int iv_splash = 0x7f09010c;

        private id() {}
    }

    public static final class layout {
        public static final int brm_activity_splash = 0x7f0c001e;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 0x7f11002c;
        public static final int app_need_request_permission = 0x7f11002d;
        public static final int cancel = 0x7f110041;
        public static final int confirm = 0x7f110042;
        public static final int dmm_app_not_install = 0x7f110048;
        public static final int dmm_open_app_fail = 0x7f11004b;
        public static final int dmm_root_tips = 0x7f110052;
        public static final int get_image_fail = 0x7f110091;
        public static final int no_permission_external_storage = 0x7f1100c1;
        public static final int permission_access_coarse_location = 0x7f1100e9;
        public static final int permission_access_fine_location = 0x7f1100ea;
        public static final int permission_camera = 0x7f1100eb;
        public static final int permission_get_install_app = 0x7f1100ec;
        public static final int permission_read_phone_state = 0x7f1100ee;
        public static final int permission_record_audio = 0x7f1100ef;
        public static final int permission_write_external_storage = 0x7f1100f0;
        public static final int permission_read_external_storage = 0x7f1100ed;
        public static final int dmm_crop_image_fail = 0x7f11004a;

        private string() {}
    }

    public static final class style {
        public static final int BaseUnityTheme = 0x7f1200a6;
        public static final int UnityThemeSelector = 0x7f12013b;
        public static final int UnityThemeSelector_Translucent = 0x7f12013c;

        private style() {}
    }

    public static final class xml {
        public static final int brm_file_paths = 0x7f140000;

        private xml() {}
    }

}
