package com.galvano.kaolakids.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import start.Start;

/** Test kit: calls the backend replacement directly (arrange / check steps) and finds views by text. */
public class AccountKit {

    public static JsonObject api(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder("app=1");
        for (int i = 0; i + 1 < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.service.example/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Registers / logs in a mobile through the SMS code and returns its token. */
    public static String signIn(String mobile) throws Exception {
        api("common/api/sendCode", "mobile", mobile, "type", "reg");
        return api("member/api/login", "mobile", mobile, "smscode", Backend.start().codeFor(mobile))
                .getAsJsonObject("data").get("token").getAsString();
    }

    /** member/show for the token: the user's data, or null when the backend refuses the token. */
    public static JsonObject show(String token) throws Exception {
        JsonObject r = api("member/api/show", "token", token);
        return r.get("status").getAsInt() == 1 ? r.getAsJsonObject("data") : null;
    }

    /** Clicks like a user: xUtils' @Event drops a click that comes within 300 ms of the last one. */
    public static void click(View v) throws Exception {
        Start.idle(320);
        v.performClick();
    }

    public static void click(Activity a, int id) throws Exception {
        click(a.findViewById(id));
    }

    /** Clicks the view and returns the activity it started (null if none). */
    public static Intent tap(View v) throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(v);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static Intent tap(Activity a, int id) throws Exception {
        return tap(a.findViewById(id));
    }

    /** Clicks the view and returns the toast it showed (null if none). */
    public static String say(Activity a, int id) throws Exception {
        ShadowToast.reset();
        click(a, id);
        return ShadowToast.getTextOfLatestToast();
    }

    public static String url(Intent web) {
        return web == null ? "" : web.getStringExtra("startUrl");
    }

    public static String target(Intent i) {
        return i == null || i.getComponent() == null ? "" : i.getComponent().getClassName();
    }

    public static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
