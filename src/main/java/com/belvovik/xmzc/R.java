package com.belvovik.xmzc;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int app_banner = 2131165272;
        public static int icon = 2131165349;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131689500;
        public static int gcm_defaultSenderId = 2131689545;
        public static int google_api_key = 2131689547;
        public static int google_app_id = 2131689548;
        public static int google_crash_reporting_api_key = 2131689549;
        public static int google_storage_bucket = 2131689550;
        public static int project_id = 2131689593;
    }

    public static final class style {
        private style() {}

        public static int UnityThemeSelector = 2131755309;
    }
}
