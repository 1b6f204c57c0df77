package com.cymelia.xeroxmobilelink.discoverylib;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f07004b;
        public static final int activity_vertical_margin=0x7f07004c;
    }
    public static final class layout {
        public static final int activity_device_discovery_manager=0x7f0b0028;
    }
    public static final class menu {
        public static final int menu_device_discovery_manager=0x7f0c0004;
    }
    public static final class string {
        public static final int action_settings=0x7f0f0075;
        public static final int app_name=0x7f0f0080;
        public static final int hello_world=0x7f0f010a;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f100006;
        public static final int AppTheme=0x7f100008;
    }
    public static final class id {
        public static final int action_settings=0x7f090020;
    }
}
