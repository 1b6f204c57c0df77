package com.example.cloudaccountslogin;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f080098;
    }

    public static final class layout {
        public static final int activity_main = 0x7f0b0037;
        public static final int auth_dialog = 0x7f0b0046;
        public static final int esdk__webview = 0x7f0b0064;
    }

    public static final class menu {
        public static final int esdk__oauth = 0x7f0c0000;
        public static final int main = 0x7f0c0001;
    }

    public static final class id {
        public static final int webv = 0x7f090215;
        public static final int action_settings = 0x7f090020;
        public static final int esdk__webview = 0x7f0900c1;
        public static final int esdk__switch_service = 0x7f0900c0;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f07004b;
        public static final int activity_vertical_margin = 0x7f07004c;
    }

    public static final class string {
        public static final int action_settings = 0x7f0f0075;
        public static final int app_name = 0x7f0f0080;
        public static final int hello_world = 0x7f0f010a;
        public static final int esdk__evernote = 0x7f0f00e2;
        public static final int esdk__loading = 0x7f0f00e5;
        public static final int esdk__evernote_login_failed = 0x7f0f00e3;
        public static final int esdk__evernote_login_successful = 0x7f0f00e4;
        public static final int error_unknown_cloud = 0x7f0f00de;
        public static final int esdk__err_api_setup = 0x7f0f00df;
        public static final int esdk__err_protocol_version = 0x7f0f00e1;
        public static final int esdk__err_authentication = 0x7f0f00e0;
        public static final int duplicate_account_name = 0x7f0f00ce;
        public static final int recipients_limit_crossed = 0x7f0f0189;
        public static final int title_activity_main = 0x7f0f01cb;
        
        public static final int access_denied_error = 0x7f0f006c;
        public static final int invalid_proxy = 0x7f0f011f;
        public static final int invalid_error = 0x7f0f0118;
        public static final int ok = 0x7f0f015b;
        public static final int no_network_error = 0x7f0f0155;
        public static final int invalid_connection = 0x7f0f0116;
        public static final int invalid_credentials_error = 0x7f0f0117;
        public static final int invalid_url = 0x7f0f0122;
        public static final int unknown_error = 0x7f0f01d4;
        public static final int unknown_account_name_error = 0x7f0f01d3;
        public static final int successfully_added = 0x7f0f01bf;
        public static final int database_insert_error = 0x7f0f00b5;


        public static final int acc_sharepoint_online_not_found = 0x7f0f006a;
        public static final int acc_sharepoint_not_found = 0x7f0f0069;
        public static final int acc_od_not_found = 0x7f0f0065;
        public static final int acc_dropbox_not_found = 0x7f0f0061;
        public static final int acc_odb_not_found = 0x7f0f0066;
        public static final int acc_box_not_found = 0x7f0f005e;
        public static final int acc_email_not_found = 0x7f0f0062;
        public static final int acc_fax_not_found = 0x7f0f0064;
        public static final int acc_printer_not_found = 0x7f0f0068;
        public static final int acc_evernote_not_found = 0x7f0f0063;
        public static final int acc_drive_not_found = 0x7f0f0060;
        public static final int acc_office365_not_found = 0x7f0f0067;
        public static final int acc_docushare_not_found = 0x7f0f005f;

        public static final int db_not_opened = 0x7f0f00b7;
    }

    public static final class style {

        public static final int AppBaseTheme = 0x7f100006;
        public static final int AppTheme = 0x7f100008;
    }
}
