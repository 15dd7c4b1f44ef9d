package com.jalvenia.work;

public final class R {

    private R() {
    }

    public static final class color {
        public static int brightGray = 2131034145;
        public static int colorAccent = 2131034160;
        public static int colorPrimary = 2131034161;
        public static int colorPrimaryDark = 2131034162;
        public static int darkGray = 2131034174;
        public static int ic_next_background = 2131034223;
        public static int iconBackground = 2131034224;
        public static int semiTransDarkGray = 2131034895;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int btn_pop_close_off = 2131165309;
        public static int btn_pop_close_on = 2131165310;
        public static int btn_pop_close_selector = 2131165311;
        public static int btn_pop_look_off = 2131165312;
        public static int btn_pop_look_on = 2131165313;
        public static int btn_pop_look_selector = 2131165314;
        public static int button_login = 2131165319;
        public static int button_login_down = 2131165320;
        public static int button_logintype_id = 2131165321;
        public static int button_logintype_name = 2131165322;
        public static int button_passwordsave_off = 2131165323;
        public static int button_passwordsave_on = 2131165324;
        public static int checkoff = 2131165325;
        public static int checkon = 2131165326;
        public static int edit_border = 2131165351;
        public static int icon_cancel = 2131165372;
        public static int input_idtype = 2131165374;
        public static int input_nametype = 2131165375;
        public static int input_schoolid = 2131165376;
        public static int logo_default = 2131165377;
        public static int recommend_popup_bg = 2131165450;
        public static int selector_button_login = 2131165451;
        public static int shape_alert_toast = 2131165452;
        public static int shape_spinner = 2131165453;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_settings = 2131230787;
        public static int activity_gallary_button_select = 2131230791;
        public static int activity_gallary_folder_gridview = 2131230792;
        public static int activity_gallary_layout_progress = 2131230793;
        public static int activity_login_button_login = 2131230794;
        public static int activity_login_image_logo = 2131230795;
        public static int activity_login_layout_center1 = 2131230796;
        public static int activity_login_layout_center2 = 2131230797;
        public static int activity_login_layout_container = 2131230798;
        public static int activity_login_layout_id = 2131230799;
        public static int activity_login_layout_login_top = 2131230800;
        public static int activity_login_layout_login_type = 2131230801;
        public static int activity_login_layout_name = 2131230802;
        public static int activity_login_spinner_login_history = 2131230803;
        public static int activity_login_text_id_id = 2131230804;
        public static int activity_login_text_id_pw = 2131230805;
        public static int activity_login_text_login_type_id = 2131230806;
        public static int activity_login_text_login_type_name = 2131230807;
        public static int activity_login_text_name_birth = 2131230808;
        public static int activity_login_text_name_name = 2131230809;
        public static int activity_login_text_name_pw = 2131230810;
        public static int activity_login_text_school_id = 2131230811;
        public static int activity_main_image_ad = 2131230812;
        public static int activity_main_layout_content = 2131230813;
        public static int activity_main_layout_youtube = 2131230814;
        public static int activity_main_webview = 2131230815;
        public static int activity_uploader_progress_file_one = 2131230816;
        public static int activity_uploader_progress_file_total = 2131230817;
        public static int activity_uploader_text_file_count = 2131230818;
        public static int activity_uploader_text_file_name = 2131230819;
        public static int activity_uploader_text_file_size = 2131230820;
        public static int button_push_close = 2131230852;
        public static int button_push_confirm = 2131230853;
        public static int cancel = 2131230856;
        public static int checkBox1 = 2131230867;
        public static int checkbox = 2131230868;
        public static int displayName = 2131230918;
        public static int gridView = 2131230968;
        public static int gridview = 2131230969;
        public static int imageCount = 2131230987;
        public static int imageView = 2131230988;
        public static int imageView1 = 2131230989;
        public static int layout_button = 2131231008;
        public static int layout_content = 2131231009;
        public static int overallProgress = 2131231122;
        public static int overallProgressMessage = 2131231123;
        public static int row_gallary_folder_image_folder = 2131231154;
        public static int row_gallary_folder_text_name = 2131231155;
        public static int singleFileMessage = 2131231188;
        public static int singleFileProgress = 2131231189;
        public static int text = 2131231238;
        public static int text_guide = 2131231246;
        public static int text_push_content = 2131231250;
        public static int text_push_time = 2131231251;
        public static int text_recommend_dialog_title = 2131231252;
        public static int uploadBtn = 2131231290;
        public static int view_item_button_delete = 2131231293;
        public static int view_item_image_photo = 2131231294;
        public static int waitingProgressBar = 2131231304;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_gallery = 2131427356;
        public static int activity_gallery_folder = 2131427357;
        public static int activity_loading = 2131427359;
        public static int activity_login = 2131427360;
        public static int activity_main = 2131427361;
        public static int activity_push_dialog = 2131427362;
        public static int activity_push_dialog_new = 2131427363;
        public static int activity_uploader = 2131427364;
        public static int layout_alert_toast = 2131427383;
        public static int layout_folder_view = 2131427384;
        public static int layout_upload_progress = 2131427385;
        public static int old_activity_gallary_folder = 2131427443;
        public static int old_activity_gallary_image = 2131427444;
        public static int row_gallary_folder = 2131427445;
        public static int row_multiphoto_item = 2131427446;
        public static int row_video = 2131427447;
        public static int viewitem = 2131427460;

        private layout() {
        }
    }

    public static final class menu {
        public static int loading = 2131558400;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_next = 2131623936;
        public static int ic_next_foreground = 2131623937;
        public static int ic_next_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class string {
        public static int action_settings = 2131755035;
        public static int app_name = 2131755037;
        public static int app_name_kr = 2131755038;
        public static int default_web_client_id = 2131755075;
        public static int firebase_database_url = 2131755082;
        public static int gcm_defaultSenderId = 2131755083;
        public static int google_api_key = 2131755084;
        public static int google_app_id = 2131755085;
        public static int google_crash_reporting_api_key = 2131755086;
        public static int google_storage_bucket = 2131755087;
        public static int hello_world = 2131755088;
        public static int project_id = 2131755197;
        public static int target_prompt = 2131755205;
        public static int type_prompt = 2131755206;

        private string() {
        }
    }

    public static final class style {
        public static int AppBaseTheme = 2131820555;
        public static int AppTheme = 2131820556;
        public static int Theme_AppCompat_Light_NoActionBar_Trans = 2131821090;

        private style() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2131951616;
        public static int provider_paths = 2131951617;

        private xml() {
        }
    }
}
