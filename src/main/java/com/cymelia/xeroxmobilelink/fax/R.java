package com.cymelia.xeroxmobilelink.fax;

public final class R {

    public static final class string {
        public static final int ML_Device_Model_error = 2131689472;
        public static final int ML_Device_Status_error = 2131689473;
        public static final int ML_Device_online_error = 2131689474;
        public static final int ML_Fax_success = 2131689475;
        public static final int ML_Fax_unsuccess = 2131689476;
        public static final int ML_Host_name_eror = 2131689477;
        public static final int ML_Socket_error = 2131689478;
        public static final int ML_app_name = 2131689479;
    }

    public static final class drawable {
        public static final int ic_launcher = 2131230872;
    }

    public static final class raw {
        public static final int cacert = 2131623938;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131755014;
        public static final int AppTheme = 2131755016;
    }
}
