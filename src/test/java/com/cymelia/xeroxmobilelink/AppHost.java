package com.cymelia.xeroxmobilelink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.print.IPrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.activities.SplashScreenActivity;
import com.cymelia.xeroxmobilelink.dataset.workflow.FreshDatabases;
import com.cymelia.xeroxmobilelink.discoverylib.DiscoveryTestSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the host's part inside Robolectric, for the tests and the start command: it starts the
 * app's activities as they ask, hands each result back to the one that asked for it, lets time
 * pass, taps views by their id names and reads what a screen shows.
 */
public class AppHost {
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private final List<Screen> stack = new ArrayList<>();

    /** The system's part before the first start: the app's services bound in process, the phone on the loopback network, printing. */
    public AppHost() {
        try {
            // a fresh app process: no singleton left from an earlier run in this JVM
            FreshDatabases.drop();
            for (String[] single : new String[][]{{"scanmanager.ScanManager", "instance"},
                    {"clouduploader.upload.XRXDocumentManager", "xrxDocumentManager"}, {"gdsupport.GdPreference", "preferences"},
                    {"accessoryfunctions.FileUtils", "contextWeakReference"}}) {
                Field field = Class.forName("com.cymelia.xeroxmobilelink." + single[0]).getDeclaredField(single[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            DiscoveryTestSupport.startDiscovery("127.0.0.1");
            // the user has allowed what the app asks for
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            // a phone with a print service: SystemPrint takes the jobs
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PRINTING, true);
            ShadowServiceManager.addBinderService(Context.PRINT_SERVICE, IPrintManager.class, ReflectionHelpers.createNullProxy(IPrintManager.class));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Intents the app sent outside itself (browser, mail, store, choosers, the gallery), in order. */
    public final List<Intent> outside = new ArrayList<>();
    private Activity outsideCaller;

    /** Starts the app as the launcher does and lets the splash time pass. */
    public Activity launch() {
        return start(new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
    }

    /** Starts the given intent as another app would (a share, a link), then lets time pass. */
    public Activity start(Intent intent) {
        return start(intent, Duration.ofSeconds(3));
    }

    public Activity start(Intent intent, Duration wait) {
        open(intent, -1, null);
        return idle(wait);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The dialog on top of the screen, if one shows. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Lets the given time pass on the main thread, in steps, following every start and finish. */
    public Activity idle(Duration time) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long step = 0; step < Math.max(1, time.toMillis() / 100); step++) {
            looper.idleFor(Duration.ofMillis(100));
            for (int round = 0; round < 50 && follow(); round++) looper.idle();
        }
        return top();
    }

    public Activity idle() {
        return idle(Duration.ofMillis(100));
    }

    /** Lets time pass until work done on other threads (tasks, the stand-ins) has come back and made this true. */
    public Activity until(BooleanSupplier done, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("still waiting after " + seconds + " s on " + top());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle(Duration.ofMillis(20));
        }
        return top();
    }

    /** Taps the shown view with this id name ("home" is the action bar's home button), in the dialog first. */
    public Activity tap(String idName) {
        Activity activity = top();
        if ("home".equals(idName)) {
            shadowOf(activity).clickMenuItem(android.R.id.home);
            return idle();
        }
        View view = find(idName);
        click(view);
        return idle();
    }

    private View find(String idName) {
        Activity activity = top();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) id = activity.getResources().getIdentifier(idName, "id", "android");
        View view = null;
        if (dialog() != null) view = shown(dialog().getWindow().getDecorView(), id);
        if (view == null) view = shown(activity.getWindow().getDecorView(), id);
        if (view == null) throw new IllegalStateException("no view '" + idName + "' shows on " + activity.getClass().getSimpleName());
        return view;
    }

    /** Types the text into the shown field with this id name (the first, in the dialog first). */
    public Activity type(String idName, String text) {
        ((TextView) find(idName)).setText(text);
        return idle();
    }

    /** Presses the keyboard's action key (search, go, done) in the shown field with this id name. */
    public Activity submit(String idName) {
        TextView field = (TextView) find(idName);
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        return idle();
    }

    /** Presses and holds the first shown view whose text contains this text. */
    public Activity longTapText(String text) {
        View view = withText(dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView(), text);
        while (!view.isLongClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performLongClick();
        return idle();
    }

    /** Taps the first shown list row or view whose text contains this text. */
    public Activity tapText(String text) {
        View root = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
        View view = withText(root, text);
        if (view == null) throw new IllegalStateException("no '" + text + "' shows on " + top().getClass().getSimpleName());
        click(view);
        return idle();
    }

    /** The texts the screen shows, the dialog's after the activity's. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(top().getWindow().getDecorView(), texts);
        if (dialog() != null) collect(dialog().getWindow().getDecorView(), texts);
        return texts;
    }

    /** Answers the last outside request for a result (the other app's part, e.g. a picked image). */
    public Activity answer(int resultCode, Intent data) {
        shadowOf(outsideCaller).receiveResult(outside.get(outside.size() - 1), resultCode, data);
        return idle();
    }

    /** Answers the last outside request as the gallery does when the user picks a photo (a small JPEG). */
    public Activity answerWithAPhoto() {
        Uri picked = Uri.parse("content://media.test/images/page.jpg");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(outsideCaller.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        return answer(Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Presses Back on the top screen. */
    public Activity back() {
        top().onBackPressed();
        return idle();
    }

    /** Clicks the nearest view that listens, or the list row the view is in. */
    private static void click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    private void open(Intent intent, int requestCode, Activity caller) {
        Class<? extends Activity> target = target(intent);
        if (target == null) {
            outside.add(intent);
            if (requestCode >= 0) outsideCaller = caller;
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (!target.isInstance(stack.get(i).controller.get())) continue;
                for (int j = i + 1; j < stack.size(); j++) stack.get(j).controller.get().finish();
                stack.get(i).controller.newIntent(intent);
                return;
            }
        }
        if (!stack.isEmpty()) stack.get(stack.size() - 1).controller.pause().stop();
        stack.add(new Screen(Robolectric.buildActivity(target, intent).setup(), requestCode));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> target(Intent intent) {
        if (intent.getComponent() == null) return null;
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private WebView signInView;
    private String signInUrl;

    /**
     * Plays the browser of a sign-in page that a shown dialog's WebView loads: requests the URL (from the stand-in
     * services on this machine) and hands the page it is sent on to to the app's WebViewClient, as a browser tells of a
     * redirect, a page it can't open (the app's own scheme) or an error. True when it did.
     */
    private boolean signIn() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            WebView web = shown.isShowing() ? webView(shown.getWindow().getDecorView()) : null;
            String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
            WebViewClient client = web == null ? null : shadowOf(web).getWebViewClient();
            if (url == null || !url.startsWith("http") || client == null || (web == signInView && url.equals(signInUrl))) continue;
            signInView = web;
            signInUrl = url;
            while (url.startsWith("http")) {
                client.onPageStarted(web, url, null);
                try {
                    HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
                    page.setInstanceFollowRedirects(false);
                    int status = page.getResponseCode();
                    String next = page.getHeaderField("Location");
                    page.disconnect();
                    if (status / 100 != 3 || next == null) {
                        client.onPageFinished(web, url);
                        return true;
                    }
                    url = next;
                } catch (IOException e) {
                    client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, String.valueOf(e), url);
                    return true;
                }
            }
            client.onPageStarted(web, url, null);
            client.onReceivedError(web, WebViewClient.ERROR_UNSUPPORTED_SCHEME, "net::ERR_UNKNOWN_URL_SCHEME", url);
            return true;
        }
        return false;
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = webView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Starts what an activity asked for, or closes a finished one and hands its result back. True when something changed. */
    private boolean follow() {
        if (signIn()) return true;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ShadowActivity shadow = shadowOf(stack.get(i).controller.get());
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            if (started != null) {
                open(started.intent, started.requestCode, stack.get(i).controller.get());
                return true;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            Activity activity = screen.controller.get();
            if (!activity.isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (wasTop) screen.controller.pause();
            screen.controller.stop().destroy();
            if (i > 0 && screen.requestCode >= 0) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(stack.get(i - 1).controller.get()).receiveResult(activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).controller.restart().resume();
            return true;
        }
        return false;
    }

    private static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) texts.add(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
