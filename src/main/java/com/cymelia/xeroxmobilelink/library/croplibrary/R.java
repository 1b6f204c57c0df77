package com.cymelia.xeroxmobilelink.library.croplibrary;

public final class R {
    public static final class anim {
        public static final int on_screen_hint_enter = 2130771985;
        public static final int on_screen_hint_exit = 2130771986;
        public static final int rotate_landscape = 2130771987;
        public static final int rotate_portrait_270 = 2130771988;
        public static final int rotate_portrait_90 = 2130771989;
    }

    public static final class array {
        public static final int pref_camera_flashmode_entryvalues = 2130903040;
    }

    public static final class attr {
        public static final int defaultValue = 2130968673;
        public static final int entries = 2130968689;
        public static final int entryValues = 2130968690;
        public static final int icons = 2130968714;
        public static final int key = 2130968720;
        public static final int largeIcons = 2130968722;
        public static final int modes = 2130968745;
        public static final int state_one = 2130968794;
        public static final int state_three = 2130968795;
        public static final int state_two = 2130968796;
        public static final int title1 = 2130968831;
    }

    public static final class color {
        public static final int bubble_border = 2131099694;
        public static final int bubble_center = 2131099695;
        public static final int dark_blue = 2131099698;
        public static final int dark_gray = 2131099700;
        public static final int silver = 2131099764;
        public static final int white = 2131099777;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165259;
        public static final int activity_vertical_margin = 2131165260;
        public static final int bubble_padding = 2131165263;
        public static final int display_border = 2131165275;
        public static final int display_gap = 2131165276;
        public static final int hint_y_offset = 2131165295;
        public static final int level_border_height = 2131165300;
        public static final int level_border_width = 2131165301;
        public static final int marker_thickness = 2131165306;
        public static final int sensor_gap = 2131165326;
    }

    public static final class drawable {
        public static final int btn_camera_distance_guide = 2131230804;
        public static final int btn_camera_flashauto = 2131230805;
        public static final int btn_camera_flashauto_disabled = 2131230806;
        public static final int btn_camera_flashauto_normal = 2131230807;
        public static final int btn_camera_flashauto_pressed = 2131230808;
        public static final int btn_camera_flashauto_selected = 2131230809;
        public static final int btn_camera_flashoff = 2131230810;
        public static final int btn_camera_flashoff_disabled = 2131230811;
        public static final int btn_camera_flashoff_normal = 2131230812;
        public static final int btn_camera_flashoff_pressed = 2131230813;
        public static final int btn_camera_flashoff_selected = 2131230814;
        public static final int btn_camera_flashon = 2131230815;
        public static final int btn_camera_flashon_disabled = 2131230816;
        public static final int btn_camera_flashon_normal = 2131230817;
        public static final int btn_camera_flashon_pressed = 2131230818;
        public static final int btn_camera_flashon_selected = 2131230819;
        public static final int btn_camera_gird = 2131230820;
        public static final int btn_camera_help = 2131230821;
        public static final int btn_camera_shoot = 2131230822;
        public static final int btn_camera_shoot_bg = 2131230823;
        public static final int btn_camera_shoot_disabled = 2131230824;
        public static final int btn_camera_shoot_normal = 2131230825;
        public static final int btn_camera_shoot_pressed = 2131230826;
        public static final int btn_camera_shoot_selected = 2131230827;
        public static final int bubble_1d = 2131230828;
        public static final int bubble_2d = 2131230829;
        public static final int camera_functions_bg = 2131230830;
        public static final int dark_bubble = 2131230832;
        public static final int display = 2131230837;
        public static final int flash_auto = 2131230839;
        public static final int flash_off = 2131230840;
        public static final int flash_on = 2131230841;
        public static final int focus_focus_failed = 2131230842;
        public static final int focus_focused = 2131230843;
        public static final int focus_focusing = 2131230844;
        public static final int grey_bar_vertical = 2131230847;
        public static final int ic_high = 2131230871;
        public static final int ic_launcher = 2131230872;
        public static final int ic_low = 2131230875;
        public static final int ic_medium = 2131230877;
        public static final int ic_menuselect_camera_facing_back = 2131230878;
        public static final int ic_menuselect_camera_facing_front = 2131230879;
        public static final int ic_viewfinder_camera_facing_back = 2131230910;
        public static final int ic_viewfinder_camera_facing_front = 2131230911;
        public static final int level_1d = 2131230960;
        public static final int level_2d = 2131230961;
        public static final int marker_1d = 2131230963;
        public static final int marker_2d = 2131230964;
        public static final int on_screen_hint_frame = 2131230977;
    }

    public static final class id {
        public static final int action_settings = 2131296288;
        public static final int camera_preview = 2131296327;
        public static final int distance_guide = 2131296399;
        public static final int distance_guide_bottom = 2131296400;
        public static final int distance_guide_bottom_layout = 2131296401;
        public static final int distance_guide_portrait = 2131296402;
        public static final int distance_guide_portrait_bottom = 2131296403;
        public static final int distance_guide_portrait_bottom_layout = 2131296404;
        public static final int distance_guide_portrait_top = 2131296405;
        public static final int distance_guide_portrait_top_layout = 2131296406;
        public static final int distance_guide_top = 2131296407;
        public static final int distance_guide_top_layout = 2131296408;
        public static final int documentBorder = 2131296411;
        public static final int documentDetection = 2131296412;
        public static final int flash_button_layout = 2131296475;
        public static final int flash_icon_image = 2131296476;
        public static final int flash_icon_text = 2131296477;
        public static final int header = 2131296500;
        public static final int helpLayout1 = 2131296502;
        public static final int helpLayout2 = 2131296503;
        public static final int helpLayout3 = 2131296504;
        public static final int helpWindow = 2131296505;
        public static final int high = 2131296506;
        public static final int hintTextLayout = 2131296507;
        public static final int hint_text = 2131296510;
        public static final int horizontal_grid = 2131296514;
        public static final int imageView1 = 2131296523;
        public static final int imageView11 = 2131296524;
        public static final int listview_background_shape = 2131296561;
        public static final int low = 2131296574;
        public static final int medium = 2131296582;
        public static final int message = 2131296583;
        public static final int relativeLayout1 = 2131296648;
        public static final int saveBtnTextView = 2131296672;
        public static final int sensitivitySelect = 2131296701;
        public static final int shutter_button = 2131296712;
        public static final int textView12 = 2131296746;
        public static final int textView2 = 2131296747;
        public static final int textView21 = 2131296748;
        public static final int textView3 = 2131296749;
        public static final int textView31 = 2131296750;
        public static final int textView33 = 2131296751;
        public static final int textView5 = 2131296753;
        public static final int vertical_grid = 2131296784;
    }

    public static final class integer {
        public static final int frame_rate = 2131361796;
    }

    public static final class layout {
        public static final int activity_main = 2131427383;
        public static final int camera = 2131427401;
        public static final int distance_guide = 2131427423;
        public static final int distance_guide_portrait = 2131427424;
        public static final int doc_detection = 2131427425;
        public static final int help_window = 2131427443;
        public static final int horizontal_grid = 2131427444;
        public static final int mobile_link_camera = 2131427470;
        public static final int on_screen_hint = 2131427486;
        public static final int settings = 2131427491;
        public static final int vertical_grid = 2131427495;
    }

    public static final class menu {
        public static final int menu_camera_with_senser = 2131492867;
        public static final int menu_main = 2131492869;
        public static final int settings = 2131492870;
    }

    public static final class string {
        public static final int access_sd_fail = 2131689581;
        public static final int action_settings = 2131689589;
        public static final int app_name = 2131689600;
        public static final int cancel = 2131689621;
        public static final int capturing = 2131689624;
        public static final int details_ok = 2131689660;
        public static final int distance_string = 2131689671;
        public static final int gallery_camera_bucket_name = 2131689732;
        public static final int gallery_camera_videos_bucket_name = 2131689733;
        public static final int hello_world = 2131689738;
        public static final int next = 2131689809;
        public static final int no_storage = 2131689815;
        public static final int not_enough_space = 2131689817;
        public static final int pref_camera_id_entry_back = 2131689849;
        public static final int pref_camera_id_entry_front = 2131689850;
        public static final int preparing_sd = 2131689852;
        public static final int save = 2131689878;
        public static final int shaking = 2131689904;
        public static final int title_activity_mobile_link_camera = 2131689932;
    }

    public static final class style {
        public static final int Animation_OnScreenHint = 2131755013;
        public static final int OnScreenHintTextAppearance = 2131755171;
        public static final int OnScreenHintTextAppearance_Small = 2131755172;
        public static final int Theme_customDialog = 2131755283;
    }

    public static final class styleable {
        public static final int CameraPreference_title1 = 0;
        public static final int[] CameraPreference = {
            2130968831
        };
        public static final int IconIndicator_icons = 0;
        public static final int IconIndicator_modes = 1;
        public static final int[] IconIndicator = {
            2130968714, 2130968745
        };
        public static final int IconListPreference_icons = 0;
        public static final int IconListPreference_largeIcons = 1;
        public static final int[] IconListPreference = {
            2130968714, 2130968722
        };
        public static final int ListPreference_defaultValue = 0;
        public static final int ListPreference_entries = 1;
        public static final int ListPreference_entryValues = 2;
        public static final int ListPreference_key = 3;
        public static final int[] ListPreference = {
            2130968673, 2130968689, 2130968690, 2130968720
        };
        public static final int MyCustomState_state_one = 0;
        public static final int MyCustomState_state_three = 1;
        public static final int MyCustomState_state_two = 2;
        public static final int[] MyCustomState = {
            2130968794, 2130968795, 2130968796
        };
        public static final int ProgressBar_android_max = 2;
        public static final int ProgressBar_android_maxHeight = 1;
        public static final int ProgressBar_android_maxWidth = 0;
        public static final int ProgressBar_android_minHeight = 7;
        public static final int ProgressBar_android_minWidth = 6;
        public static final int ProgressBar_android_progress = 3;
        public static final int ProgressBar_android_progressDrawable = 5;
        public static final int ProgressBar_android_secondaryProgress = 4;
        public static final int[] ProgressBar = {
            16843039, 16843040, 16843062, 16843063, 16843064, 16843068, 16843071, 16843072
        };
        public static final int SeekBar_android_thumb = 0;
        public static final int SeekBar_android_thumbOffset = 1;
        public static final int[] SeekBar = {
            16843074, 16843075
        };
        public static final int Theme_android_disabledAlpha = 0;
        public static final int[] Theme = {
            16842803
        };
    }
}
