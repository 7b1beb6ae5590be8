package com.jd.ad.sdk;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int jad_ad1 = 2131493308;
        public static final int jad_splash_layout = 2131493320;
        public static final int jad_splash_click_area_type1 = 2131493318;
        public static final int jad_splash_click_area_type2 = 2131493319;
        public static final int jad_skip_btn = 2131493317;
        public static final int jad_feed_layout_tmp0 = 2131493310;
        public static final int jad_feed_layout_tmp1 = 2131493311;
        public static final int jad_feed_layout_tmp2 = 2131493312;
        public static final int jad_feed_layout_tmp3 = 2131493313;
        public static final int jad_feed_layout_tmp4 = 2131493314;
        public static final int jad_feed_layout_tmp5 = 2131493315;
        public static final int jad_banner_layout = 2131493309;
        public static final int jad_interstitial_layout = 2131493316;
        public static final int jad_activity_webview = 2131493307;
        private layout() {
        }
    }

    public static final class id {
        public static final int jad_image = 2131297336;
        public static final int jad_logo = 2131297337;
        public static final int jad_src = 2131297344;
        public static final int jad_download = 2131297334;
        public static final int jad_source = 2131297340;
        public static final int jad_title = 2131297345;
        public static final int rl_ad_image = 2131298580;
        public static final int tv_count = 2131299661;
        public static final int jad_splash_skip_btn = 2131297343;
        public static final int jad_splash_image = 2131297342;
        public static final int jad_splash_click_area_container = 2131297341;
        public static final int jad_native_insert_ad_root = 2131297339;
        public static final int jad_native_insert_ad_img = 2131297338;
        public static final int jad_banner_pointId = 2131297332;
        public static final int jad_close = 2131297333;
        public static final int jad_glide_custom_view_target_tag = 2131297335;
        public static final int jad_toolbar_back = 2131297346;
        public static final int jad_toolbar_back_1 = 2131297347;
        public static final int jad_toolbar_title = 2131297348;
        public static final int jad_webView = 2131297349;
        private id() {
        }
    }

    public static final class drawable {
        public static final int jad_ic_ad_text = 2131165870;
        public static final int jad_ic_ad = 2131165869;
        public static final int jad_logo_default = 2131165876;
        public static final int jad_btn1 = 2131165866;
        public static final int jad_jzt_ic = 2131165875;
        public static final int jad_logo_no_ic = 2131165877;
        public static final int jad_logo_normal = 2131165878;
        public static final int jad_border_view = 2131165865;
        public static final int jad_border_download_btn = 2131165864;
        public static final int jad_btn_skip_background = 2131165867;
        public static final int jad_splash_click_area_arrow = 2131165881;
        public static final int jad_close_view = 2131165868;
        public static final int jad_white_close = 2131165882;
        public static final int jad_back_close = 2131165862;
        public static final int jad_shape_point_normal = 2131165879;
        public static final int jad_shape_point_select = 2131165880;
        public static final int jad_ic_express_close = 2131165874;
        public static final int jad_back_ic = 2131165863;
        public static final int jad_ic_download_font_blue = 2131165873;
        public static final int jad_ic_download_blue = 2131165872;
        public static final int jad_ic_close = 2131165871;
        private drawable() {
        }
    }

    public static final class string {
        public static final int jad_sdk_name = 2131821052;
        public static final int jad_ad_txt = 2131821049;
        public static final int jad_logo_txt = 2131821051;
        public static final int jad_download_now = 2131821050;
        private string() {
        }
    }

    public static final class color {
        public static final int jad_common_white = 2131034528;
        public static final int jad_common_half_alpha = 2131034527;
        public static final int jad_color_primary = 2131034525;
        public static final int jad_color_primary_dark = 2131034526;
        public static final int jad_color_accent = 2131034524;
        public static final int jad_white = 2131034530;
        public static final int jad_default_window_bg = 2131034529;
        private color() {
        }
    }

    public static final class style {
        public static final int jad_native_insert_dialog = 2131886710;
        public static final int JadWebTheme = 2131886342;
        private style() {
        }
    }
}
