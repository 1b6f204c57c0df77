package com.cymelia.xeroxmobilelink.fomlib;

public final class R {

    public static final class id {
        public static final int action_settings = 2131296288;
    }

    public static final class layout {
        public static final int activity_main = 2131427383;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165259;
        public static final int activity_vertical_margin = 2131165260;
    }

    public static final class string {
        public static final int action_settings = 2131689589;
        public static final int app_name = 2131689600;
        public static final int hello_world = 2131689738;
    }

    public static final class menu {
        public static final int menu_main = 2131492869;
    }
}
