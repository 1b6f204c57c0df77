package com.cymelia.xeroxmobilelink.dataset.devicemanager;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f080098;
    }
    public static final class string {
        public static final int app_name=0x7f0f0080;
        public static final int device_cap_already_exists=0x7f0f00be;
        public static final int device_not_found=0x7f0f00c1;
        public static final int device_not_found_for_ipv4=0x7f0f00c2;
        public static final int db_not_opened=0x7f0f00b7;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f100006;
        public static final int AppTheme=0x7f100008;
    }
}
