/*
 * Robolectric tests of the Mine area: the home Mine tab logged in and out, the profile screen and
 * its edit forms, settings, about and messages. Each test starts the Backend and clears
 * Constant.U_TOKEN. Logged-in tests create an account with signIn and put its token in Constant or
 * SharedPreferences, whichever the screen under test reads. Forms started for a result are built
 * from the recorded Intent and filled in. The back helper then passes their result to the opener,
 * as the system would.
 */
package com.galvano.kaolakids.android.ui.activity.mine;

import static com.galvano.kaolakids.android.AccountKit.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.FlowSupport;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.ScreenKit;
import com.galvano.kaolakids.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.kaolakids.android.sd.weight.pop_pickerview.SDPickerViewPop;
import com.galvano.kaolakids.android.ui.activity.MainHomeActivity;
import com.galvano.kaolakids.android.ui.activity.MessageActivity;
import com.galvano.kaolakids.android.ui.activity.SplashActivity;
import com.galvano.kaolakids.android.ui.activity.WebUrlActivity;
import com.galvano.kaolakids.android.ui.activity.login.RegisterActivity;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.tencent.smtt.sdk.CookieManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Year;
import java.util.Base64;

import backend.Backend;
import start.Start;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * The register screen every not-logged-in path is expected to start.
     */
    private static final String REG = RegisterActivity.class.getName();

    @Before
    public void setUp() {
        Backend.start();
        Constant.U_TOKEN = "";
    }

    // Mine tab logged in — token cookie for the web pages, member counters, ad 13, login-gated web entries, settings, messages, feedback
    @Test
    public void mineTab() throws Exception {
        String token = signIn("13622020941");
        // A place is added for this user through the API before any screen loads, ahead of the
        // counter check below.
        FlowSupport.post("spot/api/lordAdd", "token", token, "name", "小树林", "city", "3", "type", "4");
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "SP_TOKEN", token);
        // The splash screen runs to completion with the stored token before home is opened. The
        // cookie checked below is read after it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Start.waitUntil(splash::isFinishing);
        Activity h = mineTabOfHome();
        assertEquals("kaola__token=" + token, CookieManager.getInstance().getCookie("https://www.app-site.example/"));
        TextView nick = h.findViewById(R.id.tvNickname);
        // The nickname is 考拉 followed by the mobile's last four digits, here "0941".
        Start.waitUntil(() -> "考拉0941".contentEquals(nick.getText()));
        assertEquals(View.GONE, h.findViewById(R.id.btnLogin).getVisibility());
        // The four counters are read as one string, so a single assertion shows all of them on
        // failure.
        assertEquals("1 0 0 20", shown(h, R.id.ivLogo1) + " " + shown(h, R.id.ivLogo2) + " "
                + shown(h, R.id.ivLogo3) + " " + shown(h, R.id.ivLogo4));
        // The ad entry's URL is only set once the ad data loads, so the tap is repeated until the
        // started page ends with ad 107.
        Start.waitUntil(() -> url(tap(h, R.id.mine_action_iv1)).endsWith("c=ad&id=107"));
        assertTrue(url(tap(h, R.id.rlLogo4)).endsWith("c=point&a=logs"));
        assertTrue(url(tap(h, R.id.llMine1)).endsWith("c=order&a=lists"));
        assertEquals(MySettingActivity.class.getName(), target(tap(h, R.id.ivMineSetting)));
        assertEquals(MessageActivity.class.getName(), target(tap(h, R.id.ivMineMessage)));
        assertEquals(QuestionActivity.class.getName(), target(tap(h, R.id.llMine6)));
    }

    // Profile — avatar via the picker, sex, birthday, nickname (113), email (115), address page, logout
    @Test
    public void profile() throws Exception {
        String token = signIn("13622020951");
        Constant.U_TOKEN = token;
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "SP_TOKEN", token);
        // A picture is written to the public Pictures folder so that the image picker has one
        // item. It is deleted again once the upload is confirmed.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.write(new File(pictures, "kid.png").toPath(), Base64.getDecoder().decode(PNG));
        MySelfActivity a = Robolectric.buildActivity(MySelfActivity.class).setup().get();
        Start.waitUntil(() -> "13622020951".equals(shown(a, R.id.my_mfsef_lay5_txt)));
        assertEquals("未设置", shown(a, R.id.my_mfsef_lay2_nickname));

        click(a, R.id.my_mfsef_lay1);
        // The avatar row starts the picker for a result, so it is read from the for-result queue.
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), target(pick.intent));
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().get();
        ListView list = find(grid.getWindow().getDecorView(), ListView.class);
        // Clicking position 0 selects the only picture, and 完成 finishes the picker with it.
        list.performItemClick(null, 0, 0);
        text(grid.getWindow().getDecorView(), "完成").performClick();
        // Passing the picker's result back starts the upload, which ends in the success toast.
        back(a, pick, grid);
        Start.waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        new File(pictures, "kid.png").delete();

        click(a, R.id.my_mfsef_lay2);
        PopupWindow sex = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = sex.getContentView().findViewById(R.id.lv_pop);
        // Item 1 of the sex list is chosen and confirmed with the right-hand button. The row then
        // shows 女.
        lv.getAdapter().getView(1, null, lv).performClick();
        sex.getContentView().findViewById(R.id.tv_right).performClick();
        assertEquals("女", shown(a, R.id.my_mfsef_lay2_nickname));

        click(a, R.id.my_mfsef_lay4);
        SDPickerViewPop day = (SDPickerViewPop) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The last entry of the year picker is the current year.
        assertEquals("" + Year.now().getValue(), day.picker_date.getDisplayedValues()[day.picker_date.getMaxValue()]);
        // Picker positions 96, 5 and 0 are expected to give the date asserted below.
        day.picker_date.setValue(96);
        day.picker_hour.setValue(5);
        day.picker_min.setValue(0);
        day.getContentView().findViewById(R.id.tv_right).performClick();
        assertEquals("2015-06-01", shown(a, R.id.my_mfsef_lay4_txt));

        edit(a, R.id.my_mfsef_lay3, ModifyNicknameActivity.class, "小考拉");
        assertEquals("小考拉", shown(a, R.id.my_mfsef_lay3_txt));
        edit(a, R.id.my_mfsef_lay6, ModifyEmailActivity.class, "kid@example.com");
        assertEquals("kid@example.com", shown(a, R.id.my_mfsef_lay6_txt));
        // The server profile is polled until sex, birthday, realname and email join into the
        // expected string and the avatar is an uploaded URL. The leading 2 is the sex value stored
        // for the option picked above.
        Start.waitUntil(() -> {
            JsonObject u = show(token);
            return (u.get("sex").getAsString() + u.get("birthday").getAsString() + u.get("realname").getAsString()
                    + u.get("email").getAsString()).equals("22015-06-01小考拉kid@example.com")
                    && u.get("avatar").getAsString().startsWith("https://api.service.example/uploads/u");
        });

        // The address row opens a web page. After that, logout ends the token on the device and on
        // the server.
        assertTrue(url(tap(a, R.id.my_mfsef_lay61)).endsWith("c=ucenter&a=address"));
        click(a, R.id.btnOutLogin);
        Start.waitUntil(a::isFinishing);
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferencesUtils.getParam(a, "SP_TOKEN", "x"));
        assertEquals("", Constant.U_TOKEN);
        assertNull(show(token));
    }

    // Settings — cache size shown and cleared, share sheet, about page, logout button when logged in
    @Test
    public void settings() throws Exception {
        Constant.U_TOKEN = signIn("13622020961");
        Constant.StartUPBean = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Start.waitUntil(splash::isFinishing);
        // A 5120-byte file in the cache's img folder makes the shown cache size non-zero before
        // the screen opens.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/junk.bin");
        junk.getParentFile().mkdirs();
        Files.write(junk.toPath(), new byte[5120]);
        MySettingActivity s = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, s.findViewById(R.id.btnOutLogin).getVisibility());
        assertEquals("V1.0", shown(s, R.id.my_mfsef_lay7_txt));
        assertNotEquals("0K", shown(s, R.id.my_mfsef_lay2_txt));
        click(s, R.id.my_mfsef_lay2);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Confirming the dialog deletes the file, and the size then reads 0K.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.b_ok).performClick();
        assertEquals("0K", shown(s, R.id.my_mfsef_lay2_txt));
        assertFalse(junk.exists());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

        Intent share = tap(s, R.id.my_mfsef_lay5);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the share Intent. Its text starts with the app name, the slogan and
        // the share link.
        String body = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("考拉亲子\n带孩子去哪儿玩，上考拉亲子\nhttps://www.service.example/index.php?m=mobile&c=share"));
        // A uid is set only while the help entry is tapped, and cleared afterwards because
        // Constant is static and later tests would see it.
        Constant.U_UID = "5";
        assertEquals("https://www.app-help.example/index.php?m=mobile&c=help&a=show&id=2", url(tap(s, R.id.my_mfsef_lay7)));
        Constant.U_UID = "";
        click(s, R.id.btnOutLogin);
        Start.waitUntil(s::isFinishing);
        assertEquals("", Constant.U_TOKEN);
    }

    // About — name and version, hotline dialog dials the number
    @Test
    public void about() throws Exception {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("考拉亲子 V1.0", shown(a, R.id.tvAPPName));
        click(a, R.id.my_about_lay2);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The hotline dialog shows the number, and its dial button starts ACTION_DIAL with it.
        assertNotNull(text(dialog, "10000000000"));
        Intent dial = tap(text(dialog, "拨号"));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:10000000000"), dial.getData());
    }

    // Messages — broadcasts and, once logged in, the user's notifications
    @Test
    public void messages() throws Exception {
        Constant.U_TOKEN = signIn("13622020971");
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // Both tabs' contents are in one screen text, so one wait covers the two broadcasts and
        // the user's notification.
        Start.waitUntil(() -> {
            String screen = Start.screen(a.getWindow().getDecorView());
            return screen.contains("考拉亲子2.0上线") && screen.contains("点评送积分") && screen.contains("欢迎加入考拉亲子");
        });
        assertTrue(Start.screen(a.getWindow().getDecorView()).startsWith("通知\n消息\n"));
        // Each tab's list is pulled to refresh, and the notification must still be there
        // afterwards.
        for (android.support.v4.app.Fragment tab : a.getSupportFragmentManager().getFragments()) {
            ScreenKit.pull(tab.getView().findViewById(R.id.swipe_container));
        }
        Start.waitUntil(() -> Start.screen(a.getWindow().getDecorView()).contains("欢迎加入考拉亲子"));
    }

    // Not logged in, the Mine tab, settings, profile and messages lead to RegisterActivity
    @Test
    public void notLoggedInLeadsToRegister() throws Exception {
        Activity h = mineTabOfHome();
        assertEquals(View.VISIBLE, h.findViewById(R.id.btnLogin).getVisibility());
        assertEquals("0", shown(h, R.id.ivLogo4));
        // tap returns null when no screen was started, and the toast says why.
        assertNull(tap(h, R.id.rlLogo1));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(tap(h, R.id.ivMineMessage));
        assertEquals(REG, target(tap(h, R.id.btnLogin)));
        assertEquals(REG, target(tap(h, R.id.llMine6)));

        MySettingActivity s = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        assertEquals(View.GONE, s.findViewById(R.id.btnOutLogin).getVisibility());
        assertEquals(REG, target(tap(s, R.id.my_mfsef_lay1)));
        assertEquals(REG, target(tap(s, R.id.my_mfsef_lay4)));

        // Earlier starts are cleared so that the next started activity is the one the profile
        // screen starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Logged out, the profile screen finishes itself at once and sends the user to register.
        assertTrue(Robolectric.buildActivity(MySelfActivity.class).setup().get().isFinishing());
        assertEquals("未登录，请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(REG, target(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        // The messages screen also starts register as soon as it is set up without a login.
        Robolectric.buildActivity(MessageActivity.class).setup();
        assertEquals(REG, target(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));

        // a token the server refuses: the profile never comes, and the avatar asks for the login
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "SP_TOKEN", "refused");
        // With a refused token stored, the avatar tap asks for a login and starts nothing.
        Activity refused = mineTabOfHome();
        assertNull(tap(refused, R.id.ivAvatar));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The preference is emptied so that the refused token does not carry over into other
        // tests.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "SP_TOKEN", "");
    }

    // The nickname and email forms refuse empty input, and any input when not logged in
    @Test
    public void profileFormsRefuseBadInput() throws Exception {
        // Both forms share the field and button ids, so one loop checks both.
        for (Class<? extends Activity> form : new Class[]{ModifyNicknameActivity.class, ModifyEmailActivity.class}) {
            // A token is set only for the empty check. Clearing it after typing shows the login
            // check runs once the content is there.
            Constant.U_TOKEN = "t";
            Activity f = Robolectric.buildActivity(form).setup().get();
            assertEquals("内容不能为空", say(f, R.id.bt_sumbit));
            ((EditText) f.findViewById(R.id.et_complainContent)).setText("kid@example.com");
            Constant.U_TOKEN = "";
            assertEquals("请先登录", say(f, R.id.bt_sumbit));
            assertFalse(f.isFinishing());
            // No result was set, so the opener would receive nothing from this form.
            assertNull(Shadows.shadowOf(f).getResultIntent());
        }
    }

    /**
     * Base64 picture bytes written to the Pictures folder for the picker.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /**
     * Builds a fresh home screen, selects the Mine tab by clicking the parent of its label, and
     * idles so the tab can load.
     */
    private static Activity mineTabOfHome() throws Exception {
        Activity h = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        click((View) text(h.findViewById(R.id.bottom_bar), "我").getParent());
        Start.idle(300);
        return h;
    }

    // opens the form for its result, types, saves and hands the result back
    private static void edit(MySelfActivity a, int row, Class<? extends Activity> form, String value) throws Exception {
        // The row starts its form for a result, and the recorded request supplies the Intent the
        // form is built from.
        click(a, row);
        ShadowActivity.IntentForResult open = Shadows.shadowOf(a).getNextStartedActivityForResult();
        assertEquals(form.getName(), target(open.intent));
        Activity f = Robolectric.buildActivity(form, open.intent).setup().get();
        ((EditText) f.findViewById(R.id.et_complainContent)).setText(value);
        click(f, R.id.bt_sumbit);
        back(a, open, f);
    }

    /**
     * The form must have finished. Its result code and Intent are then delivered to the opener as
     * the reply to the recorded request.
     */
    private static void back(Activity a, ShadowActivity.IntentForResult open, Activity from) {
        assertTrue(from.isFinishing());
        Shadows.shadowOf(a).receiveResult(open.intent, Shadows.shadowOf(from).getResultCode(), Shadows.shadowOf(from).getResultIntent());
    }

    /**
     * Reads the text of the TextView with that id.
     */
    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null when
     * there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
