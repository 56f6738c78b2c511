// Test support for the review, place, feedback, web and push tests: backend calls, pictures, picker steps, view lookup.
package com.galvano.kaolakids.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.galvano.kaolakids.android.ui.activity.WebUrlActivity;
import com.galvano.kaolakids.android.ui.views.X5WebView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import backend.Backend;
import start.Start;

public class FlowSupport {

    /**
     * POSTs the pairs as a URL-encoded form to the backend path and parses the reply as a JSON
     * object; pairs are read two at a time, so a trailing odd key is dropped, e.g. ("a", "1", "b")
     * sends a=1.
     */
    public static JsonObject post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(kv[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.service.example/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // For a 4xx or 5xx status, getInputStream throws, so an error reply surfaces as an
        // exception and is not parsed.
        return JsonParser.parseString(new String(get(c), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static byte[] fetch(String url) throws Exception {
        return get((HttpURLConnection) new URL(url).openConnection());
    }

    private static byte[] get(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Starts the backend, signs the mobile in and stores the token in Constant.U_TOKEN, so the
     * app's screens act as that user; the token is also returned.
     */
    public static String login(String mobile) throws Exception {
        Backend.start();
        return Constant.U_TOKEN = AccountKit.signIn(mobile);
    }

    /**
     * Writes a 16 by 12 PNG in one solid color into the public Pictures folder, creating the
     * folder if needed, so the picker step can find the file by name.
     */
    public static File picture(String name, int rgb) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        BufferedImage img = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 12; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        File f = new File(dir, name);
        ImageIO.write(img, "png", f);
        return f;
    }

    /**
     * Waits until the add-picture grid has at least one child before returning it.
     */
    public static RecyclerView grid(Activity host) throws Exception {
        RecyclerView rv = host.findViewById(R.id.add_recyclerView);
        Start.waitUntil(() -> rv.getChildCount() > 0);
        return rv;
    }

    /**
     * Clicks the grid's last cell and builds the picker from the intent that click recorded. It
     * clicks each row whose screen text contains a given name, presses 完成, and hands the picker's
     * result back to the host.
     */
    public static void pick(Activity host, String... names) throws Exception {
        RecyclerView rv = grid(host);
        rv.getChildAt(rv.getChildCount() - 1).performClick();
        // Robolectric only records the start; the recorded request gives the intent that the
        // result is delivered against.
        ShadowActivity.IntentForResult req = Shadows.shadowOf(host).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(ImageGridActivity.class, req.intent).setup().get();
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        Start.waitUntil(() -> list.getChildCount() > 0);
        for (String name : names) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Start.screen(list.getChildAt(i)).contains(name)) {
                    list.performItemClick(list.getChildAt(i), i, i);
                }
            }
        }
        text(picker, "完成").performClick();
        back(host, req, picker);
    }

    /**
     * Opens the preview for the grid cell at position, presses 删除 and then 返回, and returns the
     * preview's result to the host.
     */
    public static void deleteInPreview(Activity host, int position) throws Exception {
        grid(host).getChildAt(position).performClick();
        ShadowActivity.IntentForResult req = Shadows.shadowOf(host).getNextStartedActivityForResult();
        Activity preview = Robolectric.buildActivity(ImagePreviewDelActivity.class, req.intent).setup().get();
        text(preview, "删除").performClick();
        text(preview, "返回").performClick();
        back(host, req, preview);
    }

    /**
     * Hands the child's result code and intent to the host through receiveResult, which calls
     * onActivityResult with the matching request code, then waits with Start.idle(100).
     */
    private static void back(Activity host, ShadowActivity.IntentForResult req, Activity from) throws Exception {
        Shadows.shadowOf(host).receiveResult(req.intent, Shadows.shadowOf(from).getResultCode(),
                Shadows.shadowOf(from).getResultIntent());
        Start.idle(100);
    }

    public static View text(Activity a, String text) {
        return text(a.getWindow().getDecorView(), text);
    }

    public static View text(View v, String text) {
        return ScreenKit.find(v, text);
    }

    /**
     * Depth-first search that returns the first view, the root included, that is an instance of
     * type, or null when there is none.
     */
    public static <V> V find(View v, Class<V> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Asks ping/api/lists once with pages=1000 and returns the first entry whose content equals
     * the text exactly, or null.
     */
    public static JsonObject review(String content) throws Exception {
        JsonObject r = post("ping/api/lists", "pages", "1000");
        for (JsonElement e : r.getAsJsonArray("data")) {
            if (content.equals(e.getAsJsonObject().get("content").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Creates the web screen with startType 1, the address and the title as extras; setup runs it
     * through create, start and resume.
     */
    public static WebUrlActivity openWeb(String url, String title) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WebUrlActivity.class)
                .putExtra("startType", "1").putExtra("startUrl", url).putExtra("startTitle", title);
        return Robolectric.buildActivity(WebUrlActivity.class, in).setup().get();
    }

    public static WebView page(Activity a) {
        // Unwraps the X5 view to the inner view returned by getView, cast to the platform WebView
        // so Robolectric's shadow can inspect it.
        return (WebView) ((X5WebView) a.findViewById(R.id.web)).getView();
    }

    @SuppressWarnings("unchecked")
    public static <B> B bridge(Activity a) {
        // Returns the object registered under the JavaScript name wv; the caller chooses the type,
        // so a wrong choice fails only where the object is used.
        return (B) Shadows.shadowOf(page(a)).getJavascriptInterface("wv");
    }

    public static Intent nextStarted(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }
}
