package com.galvano.kaolakids.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Test kit: calls the backend replacement directly (arrange / check steps) and finds views by text. */
public class AccountKit {

    /** Registers / logs in a mobile through the SMS code and returns its token. */
    public static String signIn(String mobile) throws Exception {
        // Sends a code of type "reg" first; the backend replacement then reports it through
        // codeFor.
        FlowSupport.post("common/api/sendCode", "mobile", mobile, "type", "reg");
        // The token is taken from data.token of the login reply.
        return FlowSupport.post("member/api/login", "mobile", mobile, "smscode", Backend.start().codeFor(mobile))
                .getAsJsonObject("data").get("token").getAsString();
    }

    /** member/show for the token: the user's data, or null when the backend refuses the token. */
    public static JsonObject show(String token) throws Exception {
        JsonObject r = FlowSupport.post("member/api/show", "token", token);
        // Status 1 means success; any other status gives null.
        return r.get("status").getAsInt() == 1 ? r.getAsJsonObject("data") : null;
    }

    public static void click(View v) throws Exception {
        ScreenKit.click(v);
    }

    public static void click(Activity a, int id) throws Exception {
        click(a.findViewById(id));
    }

    /** Clicks the view and returns the activity it started (null if none). */
    public static Intent tap(View v) throws Exception {
        // Clears the queue first, so the result can only come from this click.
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
        // The toasts were reset first, so a toast shown earlier is never returned.
        return ShadowToast.getTextOfLatestToast();
    }

    public static String url(Intent web) {
        // Returns an empty string instead of null so that assertions can compare directly.
        return web == null ? "" : web.getStringExtra("startUrl");
    }

    public static String target(Intent i) {
        // Returns an empty string when there is no intent or no explicit component.
        return i == null || i.getComponent() == null ? "" : i.getComponent().getClassName();
    }

    public static TextView text(View root, String text) {
        return ScreenKit.find(root, text);
    }
}
