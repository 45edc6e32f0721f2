package com.elvator.unity.configres;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int google_app_id = 0x7f13007c;
        public static int google_api_key = 0x7f13007b;
        public static int google_client_id = 0x7f13007d;
        public static int project_id = 0x7f130102;


        /**
         * applovin的sdk密钥
         */
        public static int applovin_sdk_key = 0x7f13002f;

        /**
         * AppsFlyer的密钥
         */
        public static int af_app_id = 0x7f130021;

        /**
         * facebook SDK相关
         */
        public static int facebook_app_id = 0x7f130073;
        public static int facebook_client_token = 0x7f130074;
        public static int fb_login_protocol_scheme = 0x7f130078;

    }
}
