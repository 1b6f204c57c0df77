package com.cymelia.xeroxmobilelink.dataset.workflow;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2131230872;
    }

    public static final class dimen {

        public static final int activity_horizontal_margin = 2131165259;
        public static final int activity_vertical_margin = 2131165260;
    }

    public static final class string {

        public static final int app_name = 2131689600;
        public static final int action_add_workflow = 2131689588;
        public static final int accounts_limit_crossed = 2131689587;
        public static final int db_not_opened = 2131689655;
        public static final int duplicate_workflow_name = 2131689679;
        public static final int workflow_not_found = 2131689953;
        public static final int hello_world = 2131689738;
        public static final int title_activity_main = 2131689931;
        public static final int title_activity_workflow_list = 2131689934;
    }

    public static final class style {

        public static final int AppBaseTheme = 2131755014;

        public static final int AppTheme = 2131755016;
    }
}
