package com.cymelia.xeroxmobilelink.accessoryfunctions;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.dataset.accounts.Accounts;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.workflow.Workflow;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowAccount;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowDatasetManager;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;
import com.cymelia.xeroxmobilelink.pdf.PDFEditUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Funcs {

    private static final String TAG = "FUNCTIONS";
    private static final String RECENT_DOC_LOCATION = "RECENT_DOC_LOCATION";

    public static final String gsgDocumentLocation = "GSG_DOC_LOCATION";
    public static final String faqDocumentLocation = "FAQ_DOC_LOCATION";
    public static int Anim_Duration = 300;
    public static int From_x_axis = -1000;
    public static int To_x_axis = -1000;

    public static String htmlImageReplacer = "{IMAGE_PLACEHOLDER}";
    public static String htmlImageViewCode = "<html><body><center><img src='" + htmlImageReplacer + "' /></center></body></html>";

    private static boolean isErrorDialogShown = false;
    //regex : Characters allowed in passwords.
    static String regex = "^[a-zA-Z0-9!@#$%^&*()_+~=`:;\"<>?,./\\\\\\-\\{\\}\\[\\]]+$";

    private static char[] disallowedCharacters = new char[]{'<', '>', ':', '"', '/', '\\', '|', '?', '*', '\u0000', '@', '#', '%', '&', '~', '{', '}'};

    public static char[] getDisallowedCharacters() {
        return disallowedCharacters;
    }

    //Compiled pattern for regex.
    static Pattern pattern = Pattern.compile(regex);

    //Setting Background of View Supporting All OS :D
    public static void setBG(View v, Drawable d){
        if(isModernOS()) setBGModern(v, d);
        else setBGOld(v, d);
    }

    //Different Calls to support all OS (4.x and above)
    private static void setBGOld(View v, Drawable d){
        v.setBackgroundDrawable(d);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void setBGModern(View v, Drawable d){
        v.setBackground(d);
    }


    //To use this function in Button, Services and Non-Activity
    public static boolean isTablet(Context c){
        return c.getResources().getBoolean(R.bool.isTablet);
    }

    //True on versions newer than JELLY_BEAN_MR1 (API 17).
    public static boolean isModernOS(){
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    //Get Drawable From R Resource.
    public static Drawable getImage(Context c, int i){
        return c.getResources().getDrawable(i);
    }

    //Shows A Toast Message. Saves 3 Lines of Code Writing.
    public static void toast(Context c, String s){
        Toast.makeText(c, s, Toast.LENGTH_LONG).show();
    }

    //Set Image To Left of TextView
    public static void setImageLeft(Context c, View v, int i){
        if(v instanceof Button){
            ((Button) v).setCompoundDrawablesWithIntrinsicBounds(c.getResources().getDrawable(i), null, null, null);
        } else if(v instanceof TextView){
            ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(c.getResources().getDrawable(i), null, null, null);
        }
    }

    //Get String from Resource R
    public static String getString(Context c, int i){
        return c.getResources().getString(i);
    }

    //Get Color from Resource R
    public static int getColor(Context c, int i){
        return c.getResources().getColor(i);
    }

    //Get Drawable from Resource R
    public static Drawable getDrawable(Context c, int i){
        return c.getResources().getDrawable(i);
    }

    //Setup Support Action Bar
    public static void setSupportActionBar(Context c, int homeIndicator, int titleID){
        ActionBar actionbar = ((AppCompatActivity) c).getSupportActionBar();
        if (actionbar != null) {
            actionbar.setBackgroundDrawable(new ColorDrawable(c.getResources().getColor(R.color.dark_blue)));
            actionbar.setTitle(c.getResources().getString(titleID));
            actionbar.setHomeButtonEnabled(true);
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setHomeAsUpIndicator(homeIndicator);
        }
    }

    public static void setUpBackEnabledActionBar(Context c, int titleID) {

        ActionBar actionBar = ((AppCompatActivity)c).getSupportActionBar();

        actionBar.setIcon(new ColorDrawable(c.getResources().getColor(android.R.color.transparent)));

        //Enabling Back Navigation on Action Bar / Title Bar :D
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        //Changing ActionBAr color :) Haha
        actionBar.setBackgroundDrawable(new ColorDrawable(c.getResources().getColor(R.color.dark_blue)));

        //Title from resource
        actionBar.setTitle(titleID);

    }

    //Trim the string extracted from the edit text and remove the extra spaces
    public static String trimString(EditText e) {
        return e.getText().toString().trim();
    }
    //Trim the given string and remove the extra spaces
    public static String trimString(String s) {
        return s.trim();
    }

    public static int getCurrentAppVersionCode(Context context)
    {
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        try {
            Log.v("Package Name: ", context.getPackageName());
            info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            return info.versionCode;}
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, "Package not found exception : " +e.getMessage());

        }
        catch (Exception e2)
        {
            Log.e(TAG, "getCurrentAppVersionCode: " +e2.getMessage() );
        }
        return 0;
    }

    public static SharedPreferences getSharedPref(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void updateRecentDocLocation(Context c, String location, String documentName, String documentType)
    {
        String docLoc = location + "," +documentName+","+documentType;

        getSharedPref(c).edit().putString(RECENT_DOC_LOCATION,docLoc).apply();
    }

    public static String[] getRecentDocumentFile(Context c){
        String[] location = new String[0];

        String recentDocLoc =getSharedPref(c).getString(RECENT_DOC_LOCATION, null) ;
        if(recentDocLoc!=null){
            location=recentDocLoc.split(",");}


        return location;

    }


    public static void removeRecentDocument(Context c) {
        getSharedPref(c).edit().remove(RECENT_DOC_LOCATION).apply();
    }

    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int selectedSampleSize = 1;
        if (width > reqWidth || height > reqHeight) {

            final int halfWidth = width / 2;
            final int halfHeight = height / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfWidth / selectedSampleSize) > reqWidth
                    && (halfHeight / selectedSampleSize) > reqHeight) {
                selectedSampleSize *= 2;
            }
        }
        return selectedSampleSize;
    }

    public static String getFileExtension(String path) {
        return path.lastIndexOf(".") == -1 ? "" : path.substring(path.lastIndexOf("."), path.length());
    }

    public static String getFileNameWithoutExtension(String fileName) {
        if(fileName.contains("/")){
            fileName = fileName.substring(fileName.lastIndexOf("/")+1);
        }
        int index = fileName.lastIndexOf(".");
        if(index>0)
            return fileName.substring(0,index);
        return null;
    }

    public static Bitmap getBitmapFromImage(Activity activity, String imagePath, int width, int height) {
        if(width == 0 || height == 0) {
            Point pt = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(pt);
            width = pt.x/4;
            height = pt.y/3;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    public static Bitmap getBitmapFromPDF(Activity activity, String filePath, String password, int width, int height) throws Exception {
        if(width == 0 || height == 0) {
            Point pt = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(pt);
            width = pt.x/4;
            height = pt.y/3;
        }
        Bitmap btp = null;
        btp = PDFEditUtility.generatePageAsBitmap(filePath, 0, 1f, password, width, height);
        int sampleSize = 1;
        if(btp != null){
            int bWidth = btp.getWidth();
            int bHeight = btp.getHeight();
            sampleSize = calculateInSampleSize(bWidth, bHeight, width, height);
            btp = Bitmap.createScaledBitmap(btp, bWidth/sampleSize, bHeight/sampleSize, false);
        }
        return btp;
    }

    public static Uri getContentUriToShare(Context context, File file) throws Exception {
        return FileProvider.getUriForFile(
                context,
                context.getPackageName()+".export",
                file);
    }

    public static Intent getEmailIntent(Context context, File file) {
        try {
            Uri fileUri = getContentUriToShare(context, file);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_STREAM, fileUri);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return i;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Intent getShareIntent(Context context, File file) throws Exception {
        Intent i = getEmailIntent(context, file);
        if(i == null)
            throw new Exception("Unable to get content uri for " + file.getName());
        if(isPDFDocument(file.getName()))
            i.setType("application/pdf");
        else
            i.setType("image/*");
        return i;
    }

    // IPV6 matcher
    private static final Pattern IPV6REGEX = Pattern.compile(
            "^(((?=(?>.*?::)(?!.*::)))(::)?([0-9A-F]{1,4}::?){0,5}|([0-9A-F]{1,4}:){6})(\\2([0-9A-F]{1,4}(::?|$)){0,2}|((25[0-5]|(2[0-4]|1\\d|[1-9])?\\d)(\\.|$)){4}|[0-9A-F]{1,4}:[0-9A-F]{1,4})(?<![^:]:|\\.)\\z",
            Pattern.CASE_INSENSITIVE);

    public static boolean isValidIPv6(String s) {
        if (s == null) return false;
        s = s.trim();
        if(s.startsWith("[") && s.endsWith("]"))
            s = s.substring(1,s.length() - 1);
        return IPV6REGEX.matcher(s).matches();
    }

    public static void hideSoftkeyboard(Activity a)
    {
        View viewFocused = a.getCurrentFocus();

        if (viewFocused != null) {

            viewFocused.clearFocus();

            InputMethodManager inputMethodManager = (InputMethodManager) a
                    .getSystemService(a.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    viewFocused.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkOnline(Context c) {
        boolean status= false ;
        try{
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();

            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                status= true ;
                Log.d("MainActivity.this", "Network is available");
            }
            else
            {
                status = false;
                Log.d("MainActivity.this", "Network is unavailable");

            }
        }catch(Exception e)
        {
            status=false;
        }
        return status;}

    public static boolean isPDFDocument(String filePath){
        if(filePath!=null && filePath.toLowerCase().trim().endsWith(".pdf"))
            return true;
        return false;
    }

    public static boolean isProtectedPDF(Context activity, String filePath){
        return PDFEditUtility.isProtectedPDF(filePath);
    }

    public static boolean isJpegDocument(String filePath){
        if(filePath!=null && (filePath.toLowerCase().trim().endsWith(".jpg") || filePath.toLowerCase().trim().endsWith(".jpeg") ))
            return true;
        return false;
    }

    public static InputFilter[] getPasswordInputFilter(final Context context)
    {
        InputFilter[] filters= new InputFilter[] {
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        for (int i = start; i < end; i++) {
                            if (source.charAt(i) == ' ' || !pattern.matcher(String.valueOf(source.charAt(i))).matches()) {
                                showInvalidCharAlert(context, getString(context, R.string.char_not_supported));
                                return "";
                            }
                        }
                        return null;
                    }
                }, new InputFilter.LengthFilter(10)
        };
        return filters;
    }

    public static InputFilter[] textFilter(final Context context)
    {
        InputFilter[] filters= new InputFilter[] {
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        for (int j = start; j < end; j++){
                            for (char c: Funcs.getDisallowedCharacters()) {
                                if (source.charAt(j) == c) {
                                    showInvalidCharAlert(context, getString(context, R.string.char_not_supported));
                                    return "";
                                }
                            }
                        }
                        return null;
                    }
                }
        };
        return filters;
    }

    public static InputFilter[] textFilter(final Context context, int textLength)
    {
        InputFilter[] filters= new InputFilter[] {
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        for (int j = start; j < end; j++){
                            for (char c: Funcs.getDisallowedCharacters()) {
                                if (source.charAt(j) == c) {
                                    showInvalidCharAlert(context, getString(context, R.string.char_not_supported));
                                    return "";
                                }
                            }
                        }
                        return null;
                    }
                }, new InputFilter.LengthFilter(textLength)
        };
        return filters;
    }

    public static InputFilter[] getFaxInputFilter(final Context context)
    {
        InputFilter[] filters= new InputFilter[] {
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        for (int i = start; i < end; i++) {
                            if (source.charAt(i) == ' ') {
                                showInvalidCharAlert(context, getString(context, R.string.char_not_supported));
                                return "";
                            }
                        }
                        return null;
                    }
                }, new InputFilter.LengthFilter(46)
        };
        return filters;
    }

    private static void showInvalidCharAlert(Context context, String message)
    {
        if(!isErrorDialogShown){
            CustomDialog dialog=new CustomDialog(context, getString(context, R.string.information),
                    message);

            dialog.alertDialogBuilder.setPositiveButton(getString(context, R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            isErrorDialogShown=false;
                        }
                    });

            dialog.createAndShow();
            isErrorDialogShown=true;
        }

    }

    public static int getItemPosition(String[] resolution_arr, String resolution){
        for(int i=0; i<resolution_arr.length; i++){
            if(resolution_arr[i].equals(resolution))
                return i;
        }
        return 0;
    }

    public static String getDisplayTextForWorkflowAccount(Context context, WorkflowAccount wfAccount) {

        if(wfAccount.getExtraFlag().equals(WorkflowAccount.ExtraFlag.QUICK_TYPE_EMAIL))
        {
            return context.getResources().getString(R.string.quick_email);
        }
        else if(wfAccount.getExtraFlag().equals(WorkflowAccount.ExtraFlag.QUICK_TYPE_FAX))
        {
            return context.getResources().getString(R.string.quick_fax);
        }
        else if(wfAccount.getExtraFlag().equals(WorkflowAccount.ExtraFlag.QUICK_TYPE_PRINT))
        {
            return context.getResources().getString(R.string.quick_print);
        }
        else if(wfAccount.getExtraFlag().equals(WorkflowAccount.ExtraFlag.LOCAL_STORAGE)){
            return wfAccount.getDestinationURI();
        }
        else {
            AccountsManager am = new AccountsManager(context);
            Accounts account = am.getAccountDetails(wfAccount.getAccountId());
            if (account != null) {
                if(account.getAccountType().equals("email") || account.getAccountType().equals("fax"))
                    return account.getAccountName();
                else
                    return account.getAccountName() + "\n" + wfAccount.getDestinationDisplayText();

            }
            else return null;
        }
    }

    public static String getDestinationName(Context context, WorkflowAccount wfAccount) {

        if(wfAccount.getExtraFlag().equals(WorkflowAccount.ExtraFlag.QUICK_TYPE_EMAIL))
        {
            return context.getResources().getString(R.string.quick_email);
        }
        else if(wfAccount.getExtraFlag().equals(WorkflowAccount.ExtraFlag.QUICK_TYPE_FAX))
        {
            return context.getResources().getString(R.string.quick_fax);
        }
        else if(wfAccount.getExtraFlag().equals(WorkflowAccount.ExtraFlag.QUICK_TYPE_PRINT))
        {
            return context.getResources().getString(R.string.quick_print);
        }
        else if(wfAccount.getExtraFlag().equals(WorkflowAccount.ExtraFlag.LOCAL_STORAGE)){
            return wfAccount.getDestinationURI();
        }
        else {
            AccountsManager am = new AccountsManager(context);
            Accounts account = am.getAccountDetails(wfAccount.getAccountId());
            if (account != null) {
                return account.getAccountName();
            }
            else return null;
        }
    }

    public static String getDestinationPath(Context context, WorkflowAccount wfAccount){
        if(wfAccount.getExtraFlag().equals(WorkflowAccount.ExtraFlag.OTHER)) {
            AccountsManager am = new AccountsManager(context);
            Accounts account = am.getAccountDetails(wfAccount.getAccountId());
            if (account != null) {

                if (account.getAccountType().equals("email") || account.getAccountType().equals("fax"))
                    return null;
                else
                    return wfAccount.getDestinationDisplayText();
            }
        }
        return null;
    }

    public static Drawable getDrawableForAccount(Context c, String accType){
        Drawable d = null;
        int id = getDrawableIDForAccount(c, accType);
        if (id != -1) {
            Bitmap b = BitmapFactory.decodeResource(c.getResources(), id);
            d = new BitmapDrawable(c.getResources(), b);
        }
        return d;
    }

    public static int getDrawableIDForAccount(Context c, String accType){
        int id = -1;
        switch (accType) {
            case "email":
                id = R.drawable.ic_wf_email;
                break;
            case "fax":
                id = R.drawable.ic_wf_fax;
                break;
            case "dropbox":
                id = R.drawable.ic_wf_scanto_dropbox;
                break;
            case "box":
                id = R.drawable.ic_wf_scanto_box;
                break;
            case "google_drive":
                id = R.drawable.ic_wf_google_drive;
                break;
            case "office365":
                id = R.drawable.ic_wf_office_360;
                break;
            case "one_drive":
                id = R.drawable.ic_wf_scanto_onedrive;
                break;
            case "one_drive_business":
                id = R.drawable.ic_wf_scanto_onedrive_business;
                break;
            case "evernote":
                id = R.drawable.ic_wf_scanto_evernote;
                break;
            case "sharepoint":
            case "sharepoint_online":
                id = R.drawable.ic_wf_scanto_microsoft_sharepoint;
                break;
        }
        return id;
    }

    public static Drawable getDrawableForWorkflowAccount(Context c, WorkflowAccount acc){
        Drawable d = null;
        int id = getDrawableIDForWorkflowAccount(c, acc);
        if (id != -1) {
            Bitmap b = BitmapFactory.decodeResource(c.getResources(), id);
            d = new BitmapDrawable(c.getResources(), b);
        }
        return d;
    }

    public static int getDrawableIDForWorkflowAccount(Context c, WorkflowAccount acc){
        int id = -1;

        if(acc.getExtraFlag() == WorkflowAccount.ExtraFlag.QUICK_TYPE_EMAIL)
            id = R.drawable.ic_wf_email;
        else if(acc.getExtraFlag() == WorkflowAccount.ExtraFlag.QUICK_TYPE_FAX)
            id = R.drawable.ic_wf_fax;
        else if(acc.getExtraFlag() == WorkflowAccount.ExtraFlag.QUICK_TYPE_PRINT)
            id = R.drawable.ic_wf_print;
        else if(acc.getExtraFlag() == WorkflowAccount.ExtraFlag.LOCAL_STORAGE)
            id = R.drawable.ic_wf_folder_gray_open;
        else if(acc.getExtraFlag() == WorkflowAccount.ExtraFlag.OTHER){
            AccountsManager manager = new AccountsManager(c);
            Accounts account = manager.getAccountDetails(acc.getAccountId());
            if(account !=null){
                id = getDrawableIDForAccount(c, account.getAccountType());

            }
        }
        return id;
    }

    public static Drawable getDrawableForWorkflow(Workflow wf, Context c){
        Drawable icon;
        if (wf.getWorkflowName().equals(getString(c, R.string.scan_inbox))) {
            icon = c.getResources().getDrawable(R.drawable.ic_wf_folder_blue);
        }
        else if(wf.getWorkflowName().equals(getString(c, R.string.scan_photos))){
            icon = c.getResources().getDrawable(R.drawable.ic_wf_scanto_photos);
        }
        else if(wf.getWorkflowName().equals(getString(c, R.string.scan_email))){
            icon = c.getResources().getDrawable(R.drawable.ic_wf_email);
        }
        else{
            List<WorkflowAccount> accounts = wf.getAccounts();
            if(accounts==null || accounts.isEmpty())
                return c.getResources().getDrawable(R.drawable.icon_ps_caution);
            ArrayList<Bitmap> images=new ArrayList<>();
            for (WorkflowAccount acc: accounts) {
                int id = getDrawableIDForWorkflowAccount(c, acc);
                if (id != -1) {
                    images.add(BitmapFactory.decodeResource(c.getResources(), id ));
                }
            }

            if(images.size()==0)
                return c.getResources().getDrawable(R.drawable.icon_ps_caution);

            else if(images.size()==1)
                 return new BitmapDrawable(c.getResources(), images.get(0));
            else{
                Bitmap[] bitmaps = images.toArray(new Bitmap[images.size()]);
                Bitmap result = MagicButtonMaker.makeMagicButton(bitmaps, bitmaps.length);
                return new BitmapDrawable(c.getResources(), result);
            }


        }
        return icon;
    }

    public static String generateWorkflowName(Context c){
        String workflow = getString(c, R.string.workflow);
        WorkflowDatasetManager workflowDatasetManager = new WorkflowDatasetManager(c);
        ArrayList<Workflow> allWorkflows = workflowDatasetManager.getAllWorkflows();
        ArrayList<String> allWFNames = new ArrayList<>();
        for(Workflow w: allWorkflows){
            if(w.getWorkflowName().startsWith(workflow)){
                allWFNames.add(w.getWorkflowName());
            }
        }
        int i=0;
        while(true){
            i++;
            if(!allWFNames.contains(workflow + " " +i))
                break;
        }
        return workflow + " " +i;
    }

    public static int getCurrentYear(){
        // Getting the user's system date and time
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    public static String getVersionNumber(Context context){
        String ver = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ver = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {}
        return ver;
    }

    public static long getFileSizeInMB(String path){
        File f = new File(path);
        long mb = f.length()/(1024*1024);
        return mb;
    }

    private static Double latitude=0.0;
    private static Double longitude=0.0;
    private static LocationListener geoLocationListener;

    @SuppressLint("MissingPermission")
    public static String getDeviceGeoLocation(Context context)
    {
        final LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!isGPSEnabled && !isNetworkEnabled) {

        } else {
            android.location.Location location = null;
            if (geoLocationListener != null)
                locationManager.removeUpdates(geoLocationListener);
            if (isNetworkEnabled) {

                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10, geoLocationListener = new LocationListener() {

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }

                    @Override
                    public void onLocationChanged(Location location) {
                        locationManager.removeUpdates(this);
                        {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }

                    }
                });
                if (locationManager != null) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }
                }
            }
            else if (isGPSEnabled) {

                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, geoLocationListener = new LocationListener() {
                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }

                    @Override
                    public void onLocationChanged(Location l) {
                        locationManager.removeUpdates(this);
                        {
                            latitude = l.getLatitude();
                            longitude = l.getLongitude();
                        }

                    }
                });
                if (locationManager != null) {
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }
                }
            }
        }
        String latLong = Double.toString(latitude)+","+Double.toString(longitude);

        Log.d("GeoLocation Value: ", latLong.toString());

        return latLong;
    }

    public static String getAddressFromGeoLocation(Context mContext,String latitude,String longitude)
    {
        double lat = Double.parseDouble(latitude);
        double lng = Double.parseDouble(longitude);
        StringBuilder result = new StringBuilder();
        try {
            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                // getMaxAddressLineIndex returns the largest index in use, so it is inclusive
                for(int i=0;i<=address.getMaxAddressLineIndex();i++)
                {
                    if(address.getAddressLine(i)!=null)
                    result.append(address.getAddressLine(i) + " ");
                }
                result.append(address.getCountryName());

            }
        } catch (Exception e) {
        }
        Log.d("GeoLocation Address: ", result.toString());
        return result.toString();

    }
    public static boolean isValidLatLong(String latlon){
        Pattern pattern = Pattern.compile("[-+]?(?:90(?:\\.0+)?|[1-8]?[0-9](?:\\.[0-9]+)?),[-+]?(?:180(?:\\.0+)?|(?:(?:[0-9]?[0-9]|1[0-7][0-9])(?:\\.[0-9]+)?))");
        Matcher matcher = pattern.matcher(latlon);
        return matcher.matches();
    }

    public static Intent getXMlExcludedIntent(Context context, Intent intentToResolve, String title){

        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfos = pm.queryIntentActivities(intentToResolve, 0);
        for (ResolveInfo resInfo : resInfos) {
            String packageName = resInfo.activityInfo.packageName;
            System.out.println("packageName: " + packageName);
            if (!packageName.equals(context.getPackageName())) {
                Intent intent = (Intent) intentToResolve.clone();
                intent.setPackage(packageName);
                targetedShareIntents.add(intent);
            }
        }
        if (targetedShareIntents.isEmpty())
            return Intent.createChooser(intentToResolve, title);
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), title);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
        return chooserIntent;
    }

    public static Intent generateCustomChooserIntent(Context mContext, Intent sendIntent, String[] excludedApps, String title) {

        List<Intent> targetedShareIntents = new ArrayList<>();
        List<HashMap<String, String>> intentMetaInfo = new ArrayList<>();
        Intent chooserIntent;

        Intent dummyIntent = new Intent(sendIntent.getAction());
        dummyIntent.setType(sendIntent.getType());
        List<ResolveInfo> resolveInfos = mContext.getPackageManager().queryIntentActivities(dummyIntent, 0);
        if (!resolveInfos.isEmpty()) {
            for (ResolveInfo ri : resolveInfos) {
                if(ri.activityInfo==null)
                    continue;

                if ((Arrays.asList(excludedApps)).contains(ri.activityInfo.packageName))
                    continue;
                else {
                    HashMap<String, String> info = new HashMap<String, String>();
                    info.put("packageName", ri.activityInfo.packageName);
                    info.put("className", ri.activityInfo.name);
                    info.put("simpleName", String.valueOf(ri.activityInfo.loadLabel(mContext.getPackageManager())));
                    intentMetaInfo.add(info);
                }
            }

            if (!intentMetaInfo.isEmpty()) {
                // sorting for nice readability
                Collections.sort(intentMetaInfo, new Comparator<HashMap<String, String>>() {
                    @Override
                    public int compare(HashMap<String, String> map, HashMap<String, String> map2) {
                        return map.get("simpleName").compareTo(map2.get("simpleName"));
                    }
                });

                // create the custom intent list
                for (HashMap<String, String> metaInfo : intentMetaInfo) {
                    Intent targetedShareIntent = (Intent) sendIntent.clone();
                    targetedShareIntent.setPackage(metaInfo.get("packageName"));
                    targetedShareIntent.setClassName(metaInfo.get("packageName"), metaInfo.get("className"));
                    targetedShareIntents.add(targetedShareIntent);
                }
                chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), title);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));

            } else {
                chooserIntent = Intent.createChooser(sendIntent, title);
            }
        } else {
            chooserIntent = Intent.createChooser(sendIntent, title);
        }

        return chooserIntent;

    }
}
