package com.cymelia.xeroxmobilelink.scanmanager;

public final class R {

/* IDs definition */
  public static final class string {

    public static final int ML_citara_eip_version_details = 2131689480;
    public static final int ML_citara_eip_version_solution = 2131689481;
    public static final int ML_citara_eip_version_title = 2131689482;

    public static final int ML_could_not_send_email_details = R.string.ML_citara_eip_version_details + 3;
    public static final int ML_could_not_send_email_solution = R.string.ML_citara_eip_version_details + 4;
    public static final int ML_could_not_send_email_title = R.string.ML_citara_eip_version_details + 5;

    public static final int ML_device_busy_details = R.string.ML_citara_eip_version_details + 6;
    public static final int ML_device_busy_solution = R.string.ML_citara_eip_version_details + 7;
    public static final int ML_device_busy_title = R.string.ML_citara_eip_version_details + 8;

    public static final int ML_email_domain_not_allowed_details = R.string.ML_citara_eip_version_details + 9;
    public static final int ML_email_domain_not_allowed_solution = R.string.ML_citara_eip_version_details + 10;
    public static final int ML_email_domain_not_allowed_title = R.string.ML_citara_eip_version_details + 11;

    public static final int ML_internal_server_error_details = R.string.ML_citara_eip_version_details + 12;
    public static final int ML_internal_server_error_solution = R.string.ML_citara_eip_version_details + 13;
    public static final int ML_internal_server_error_title = R.string.ML_citara_eip_version_details + 14;

    public static final int ML_invalid_email_address_details = R.string.ML_citara_eip_version_details + 15;
    public static final int ML_invalid_email_address_solution = R.string.ML_citara_eip_version_details + 16;
    public static final int ML_invalid_email_address_title = R.string.ML_citara_eip_version_details + 17;

    public static final int ML_invalid_state_details = R.string.ML_citara_eip_version_details + 18;
    public static final int ML_invalid_state_solution = R.string.ML_citara_eip_version_details + 19;
    public static final int ML_invalid_state_title = R.string.ML_citara_eip_version_details + 20;

    public static final int ML_remote_scan_not_allowed_details = R.string.ML_citara_eip_version_details + 21;
    public static final int ML_remote_scan_not_allowed_solution = R.string.ML_citara_eip_version_details + 22;
    public static final int ML_remote_scan_not_allowed_title = R.string.ML_citara_eip_version_details + 23;

    public static final int ML_ticket_invalid_details = R.string.ML_citara_eip_version_details + 24;
    public static final int ML_ticket_invalid_solution = R.string.ML_citara_eip_version_details + 25;
    public static final int ML_ticket_invalid_title = R.string.ML_citara_eip_version_details + 26;

    public static final int ML_ticket_validation_failed_details = R.string.ML_citara_eip_version_details + 27;
    public static final int ML_ticket_validation_failed_solution = R.string.ML_citara_eip_version_details + 28;
    public static final int ML_ticket_validation_failed_title = R.string.ML_citara_eip_version_details + 29;

    public static final int ML_too_many_email_address_details = R.string.ML_citara_eip_version_details + 30;
    public static final int ML_too_many_email_address_solution = R.string.ML_citara_eip_version_details + 31;
    public static final int ML_too_many_email_address_title = R.string.ML_citara_eip_version_details + 32;

    public static final int ML_unsupported_eip_version = R.string.ML_citara_eip_version_details + 33;
    public static final int ML_unsupported_program_model = R.string.ML_citara_eip_version_details + 34;

    public static final int app_name = 2131689600;
  }

  public static final class drawable {
    public static final int ic_launcher = 2131230872;

  }

}
