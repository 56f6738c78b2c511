/*
 * Sends JPush-style broadcasts through the Robolectric application and checks how the receiver
 * reacts: what it stores, which broadcasts it relays and which activities it starts. The push
 * helper sends each action and idles the main looper so the receiver has run before any assertion,
 * and started pops the next activity the application launched. The first test follows one
 * notification through its dialog to the web page. The second walks each action branch, including
 * the actions that are expected to do nothing.
 */
package com.galvano.kaolakids.android.bridge.receiver;

import static com.galvano.kaolakids.android.FlowSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.kaolakids.android.ui.activity.NotifiyDialogActivity;
import com.galvano.kaolakids.android.ui.activity.SplashActivity;
import com.galvano.kaolakids.android.ui.activity.WebUrlActivity;
import com.galvano.kaolakids.android.ui.activity.mine.QuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import backend.Backend;
import start.Start;

@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {

    /**
     * Notification payload; its thumb is empty here, and the second test replaces it with an image
     * URL to reach the dialog's image layout.
     */
    static final String EXTRA = "{\"title\":\"周末亲子活动\",\"remark\":\"西湖边放风筝\",\"thumb\":\"\","
            + "\"url\":\"https://www.service.example/index.php?m=mobile&c=action&a=show&id=1\"}";

    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String action, String key, String value) {
        // Callers pass only the action suffix, such as REGISTRATION; the package name goes in as
        // the intent's category.
        Intent in = new Intent("cn.jpush.android.intent." + action).addCategory(app.getPackageName());
        in.putExtra(key, value);
        app.sendBroadcast(in);
        // sendBroadcast only queues delivery; idling the main looper runs the receiver before the
        // caller asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        // Each call removes the intent it returns, so successive calls see successive starts and
        // null means nothing more was started.
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    // The registration id is kept; an opened notification shows its dialog, whose confirm opens its link
    @Test
    public void registrationAndNotification() throws Exception {
        push("REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "reg-27");
        assertEquals("reg-27", SharedPreferencesUtils.getParam(app, "SP_JPUSHID", ""));
        push("NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", EXTRA);
        Intent dialog = started();
        assertEquals(NotifiyDialogActivity.class.getName(), dialog.getComponent().getClassName());
        Activity d = Robolectric.buildActivity(NotifiyDialogActivity.class, dialog).setup().get();
        String screen = Start.screen(d.getWindow().getDecorView());
        // Title and remark are expected on consecutive lines of the dialog's rendered text.
        assertTrue(screen, screen.contains("周末亲子活动\n西湖边放风筝"));
        text(d, "查看详情").performClick();
        // Confirming closes the dialog and starts the web page with the payload's url as startUrl.
        assertTrue(d.isFinishing());
        Intent web = Shadows.shadowOf(d).getNextStartedActivity();
        assertEquals(WebUrlActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.service.example/index.php?m=mobile&c=action&a=show&id=1", web.getStringExtra("startUrl"));
    }

    // Each action's branch: first id kept, custom message relayed only in front, received vs opened, the rest ignored
    @Test
    public void eachAction() throws Exception {
        Backend.start();
        // Pre-seeding an id shows that a later registration does not replace an id already stored.
        SharedPreferencesUtils.setParam(app, "SP_JPUSHID", "first");
        push("REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "second");
        assertEquals("first", SharedPreferencesUtils.getParam(app, "SP_JPUSHID", ""));

        // The first message is sent while not in front and is expected to relay nothing; the two
        // sent in front both relay.
        SplashActivity.isForeground = false;
        push("MESSAGE_RECEIVED", "cn.jpush.android.EXTRA", "{\"k\":\"v\"}");
        SplashActivity.isForeground = true;
        push("MESSAGE_RECEIVED", "cn.jpush.android.EXTRA", "{\"k\":\"v\"}");
        // Extras that are not JSON still relay, but the relayed intent carries no extras string,
        // as the second relayed broadcast shows.
        push("MESSAGE_RECEIVED", "cn.jpush.android.EXTRA", "not json");
        SplashActivity.isForeground = false;
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        // The recorded list also holds the pushes sent above, so only the relayed action is kept.
        sent.removeIf(i -> !"com.galvano.property.android.MESSAGE_RECEIVED_ACTION".equals(i.getAction()));
        assertEquals(2, sent.size());
        assertEquals("{\"k\":\"v\"}", sent.get(0).getStringExtra("extras"));
        assertNull(sent.get(1).getStringExtra("extras"));
        // Custom messages start no activity in either state.
        assertNull(started());

        // An ordinary screen left running, used to see what each notification action does to what
        // is in front.
        Activity other = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        push("NOTIFICATION_RECEIVED", "cn.jpush.android.EXTRA", EXTRA.replace("\"thumb\":\"\"", "\"thumb\":\"https://api.service.example/uploads/kaola.png\""));
        Intent received = started();
        assertEquals(NotifiyDialogActivity.class.getName(), received.getComponent().getClassName());
        // A received notification opens the dialog and leaves the current screen open.
        assertFalse(other.isFinishing());
        push("NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", EXTRA);
        assertEquals(NotifiyDialogActivity.class.getName(), started().getComponent().getClassName());
        // An opened notification also opens the dialog but finishes the screen that was in front.
        assertTrue(other.isFinishing());
        Activity d = Robolectric.buildActivity(NotifiyDialogActivity.class, received).setup().get();
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_notify_style2).getVisibility());
        // With a thumb the image layout is visible, and tapping its cover opens the web page as
        // the confirm button does.
        d.findViewById(R.id.ivCover).performClick();
        assertEquals(WebUrlActivity.class.getName(), Shadows.shadowOf(d).getNextStartedActivity().getComponent().getClassName());

        // A connection change goes through the broadcast path; the rich-push callback and an
        // unknown action go straight to onReceive with empty extras. None of the three may start
        // an activity.
        Intent connection = new Intent("cn.jpush.android.intent.CONNECTION").putExtra("cn.jpush.android.CONNECTION_CHANGE", true);
        app.sendBroadcast(connection);
        new JpushReceiver().onReceive(app, new Intent("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK").putExtras(new Bundle()));
        new JpushReceiver().onReceive(app, new Intent("cn.jpush.android.intent.OTHER").putExtras(new Bundle()));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(started());
    }
}
