package com.cymelia.xeroxmobilelink.dataset.accounts;

public final class R {
    public static final class string {
    	
        public static final int action_settings = 0x7f0f0075;
        public static final int app_name = 0x7f0f0080;
        public static final int hello_world = 0x7f0f012a;
        public static final int title_activity_main = 0x7f0f01eb;
        
        
        public static final int acc_box_not_found  = 0x7f0f005e;
        public static final int acc_docushare_not_found = 0x7f0f005f;
        public static final int acc_drive_not_found = 0x7f0f0060;
        public static final int acc_dropbox_not_found = 0x7f0f0061;
        public static final int acc_email_not_found = 0x7f0f0062;
        public static final int acc_evernote_not_found = 0x7f0f0063;
        public static final int acc_fax_not_found = 0x7f0f0064;
        public static final int acc_od_not_found = 0x7f0f0065;
        public static final int acc_odb_not_found = 0x7f0f0066;
        public static final int acc_office365_not_found = 0x7f0f0067;
        public static final int acc_printer_not_found = 0x7f0f0068;
        public static final int acc_sharepoint_not_found = 0x7f0f0069;
        public static final int acc_sharepoint_online_not_found = 0x7f0f006a;
        
        public static final int db_not_opened = 0x7f0f00d7;
        
        public static final int duplicate_account_name = 0x7f0f00ee;
        
        
        public static final int recipients_limit_crossed = 0x7f0f01a9;
        
        
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f080098;
    }
    public static final class layout {
        public static final int activity_main = 0x7f0b0037;
    }
    public static final class menu {
        public static final int main = 0x7f0c0001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f07004b;
        public static final int activity_vertical_margin = 0x7f07004c;
    }
    public static final class id {
        public static final int action_settings = 0x7f090020;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f100006;
        public static final int AppTheme = 0x7f100008;
    }
}
