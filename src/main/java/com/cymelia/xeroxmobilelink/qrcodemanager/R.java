package com.cymelia.xeroxmobilelink.qrcodemanager;

public final class R {
    public static final class color {
        public static final int viewfinder_laser=2131099775;
        public static final int viewfinder_mask=2131099776;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=2131165259;
        public static final int activity_vertical_margin=2131165260;
    }
    public static final class drawable {
        public static final int ic_launcher=2131230872;
    }
    public static final class id {
        public static final int qrfinder_view=2131296638;
        public static final int scantext=2131296680;
        public static final int scanbutton=2131296676;
        public static final int preview_view=2131296627;
        public static final int scanText=2131296675;
    }
    public static final class layout {
        public static final int activity_main=2131427383;
        public static final int activity_qrcode_scanner=2131427385;
        public static final int activity_scan_request=2131427389;
    }
    public static final class menu {
        public static final int main=2131492865;
    }
    public static final class string {
        public static final int action_settings=2131689589;
        public static final int app_name=2131689600;
        public static final int hello_world=2131689738;
        public static final int invalid_qr_code=2131689760;
        public static final int msg_default_status=2131689794;
        public static final int qr_code=2131689856;
        public static final int result_cancelled=2131689871;
        public static final int scan_request=2131689884;
        public static final int scan_result=2131689885;
        public static final int scan_result_update=2131689886;
        public static final int scan_result_update_not_printer_qr=2131689887;
    }
}
