package com.cymelia.rateus;

public final class R {
    public static final class layout {
        public static final int alertdesign = 0x7f0b0045;
        public static final int feedback_checkbox = 0x7f0b0066;
    }
    public static final class id {
        public static final int alert_checkbox = 0x7f09002d;
    }
    public static final class string {
        public static final int SDE_CANCEL = 0x7f0f002e;
        public static final int SDE_CONTACT_US = 0x7f0f0030;
        public static final int SDE_DONT_ASK_AGAIN = 0x7f0f0031;
        public static final int SDE_DO_YOU_LIKE = 0x7f0f0032;
        public static final int SDE_FEEDBACK = 0x7f0f0033;
        public static final int SDE_NO = 0x7f0f0035;
        public static final int SDE_NOT_NOW = 0x7f0f0036;
        public static final int SDE_PCTTEAM = 0x7f0f0038;
        public static final int SDE_REVIEW = 0x7f0f0039;
        public static final int SDE_THANK_YOU1 = 0x7f0f003b;
        public static final int SDE_WE_SORRY_HEAR = 0x7f0f003c;
        public static final int SDE_WOULD_SUPPORT_US = 0x7f0f003d;
        public static final int SDE_YES = 0x7f0f003e;
        public static final int application_name = 0x7f0f0081;
        public static final int mobile_print_support = 0x7f0f013e;
    }
}
