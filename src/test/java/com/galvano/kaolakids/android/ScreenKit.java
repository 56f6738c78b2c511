/*
 * Drives app screens inside Robolectric for the tests. A case resets the backend and the app's
 * global state, opens an activity, then reads screen text and acts on views the way a user would.
 * Outgoing requests can be observed by swapping xUtils' HTTP manager for a logging proxy, which
 * the tidy step undoes; each logged multipart request is kept as a sorted map of its fields plus
 * its address under url.
 */
package com.galvano.kaolakids.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvano.kaolakids.android.sd.utils.LocationUtil;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.HttpManager;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;
import start.Start;

public final class ScreenKit {

    /**
     * The manager in place before record, which tidy restores; it is null while no recording is
     * active.
     */
    private static HttpManager sReal;

    public static void arrange() {
        Backend.start();
        Constant.cityId = "1";
        Constant.cityName = "";
        Constant.location = new LocationUtil.CityLocation("杭州", 120.1551, 30.2741);
        // Sets LocationUtil's static sInstance to null by reflection, so nothing held there by an
        // earlier case remains.
        ReflectionHelpers.setStaticField(LocationUtil.class, "sInstance", null);
        Constant.U_TOKEN = "";
        Constant.U_UID = "";
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String text(View root) {
        return Start.screen(root);
    }

    public static String text(Activity a) {
        return Start.screen(a.getWindow().getDecorView());
    }

    public static void waitText(final View root, final String s) throws Exception {
        Start.waitUntil(() -> text(root).contains(s));
    }

    public static void waitText(Activity a, String s) throws Exception {
        waitText(a.getWindow().getDecorView(), s);
    }

    public static Intent started(final Activity a) throws Exception {
        final Intent[] next = new Intent[1];
        // Polls until the shadow reports a started activity; getNextStartedActivity consumes the
        // entry, so the array passes that same intent out of the lambda.
        Start.waitUntil(() -> (next[0] = Shadows.shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Depth-first search for the first visible TextView whose whole text equals s; a hidden
     * group's children are still searched, because only each view's own visibility is checked.
     */
    public static TextView find(View root, String s) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && s.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), s);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Clicks like a user: xUtils' @Event drops a click that comes within 300 ms of the last one. */
    public static void click(View v) throws Exception {
        Start.idle(350);
        v.performClick();
    }

    public static void tap(View root, String s) throws Exception {
        View v = find(root, s);
        if (v == null) {
            throw new AssertionError("no \"" + s + "\" on screen:\n" + text(root));
        }
        // Climbs from the matched text to the nearest clickable ancestor, so a label inside a
        // clickable row clicks the row; with no clickable ancestor it clicks the top view.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        click(v);
    }

    public static void tapItem(AdapterView<?> list, int position) {
        // getChildAt takes an on-screen index, so the first visible position is subtracted, e.g.
        // position 7 with position 5 first visible is child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    /** Pulls to refresh; each list in the layout must be told of what the refresh did to its data (else it throws on layout). */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        // The refresh listener is private, so it is read by reflection and called directly, with
        // no drag simulated.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        told(layout);
    }

    /**
     * Throws if any adapter view under v keeps a count different from its adapter's current count.
     */
    private static void told(View v) {
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null
                && ((AdapterView<?>) v).getCount() != ((AdapterView<?>) v).getAdapter().getCount()) {
            throw new AssertionError("the list was not told that its data changed");
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            told(((ViewGroup) v).getChildAt(i));
        }
    }

    public static void scrollDown(ViewGroup layout) throws Exception {
        // Runs the main looper 1.6 s ahead, so delayed work due in that window runs before the
        // scroll.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Start.idle(100);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ScrollView) {
                ScrollView sv = (ScrollView) layout.getChildAt(i);
                // scrollTo reports nothing when the position does not change, so going to the top
                // first makes the move to the bottom a real scroll on every call.
                sv.scrollTo(0, 0);
                sv.scrollTo(0, sv.getChildAt(0).getHeight());
                return;
            }
        }
        throw new AssertionError("no scroll view");
    }

    /**
     * Logs the fields of each multipart request passed to any HttpManager method, then forwards
     * the call to the real manager. A CopyOnWriteArrayList lets the test read the log while
     * requests are added from other threads.
     */
    public static List<Map<String, String>> record() {
        final List<Map<String, String>> sent = new CopyOnWriteArrayList<>();
        sReal = x.http();
        x.Ext.setHttpManager((HttpManager) Proxy.newProxyInstance(HttpManager.class.getClassLoader(),
                new Class[]{HttpManager.class}, (proxy, m, args) -> {
                    for (Object o : args) {
                        if (o instanceof RequestParams && ((RequestParams) o).getRequestBody() instanceof MultipartBody) {
                            sent.add(fields((RequestParams) o));
                        }
                    }
                    try {
                        return m.invoke(sReal, args);
                    } catch (InvocationTargetException e) {
                        // Rethrows the manager's own exception instead of the reflection wrapper,
                        // so callers see the same failures as without the proxy.
                        throw e.getCause();
                    }
                }));
        return sent;
    }

    public static void tidy() {
        if (sReal != null) {
            x.Ext.setHttpManager(sReal);
            sReal = null;
        }
        Constant.cityId = "1";
        Constant.cityName = "";
    }

    public static Map<String, String> fields(RequestParams params) throws Exception {
        // The TreeMap keeps keys sorted, which the signature test relies on to rebuild the k=v
        // string in order.
        Map<String, String> out = new TreeMap<>();
        // The body's field list is private, so it is read by reflection; url is put last and
        // replaces any field of that name.
        Field f = MultipartBody.class.getDeclaredField("multipartParams");
        f.setAccessible(true);
        for (Object kv : (List<?>) f.get(params.getRequestBody())) {
            out.put(((KeyValue) kv).key, ((KeyValue) kv).getValueStr());
        }
        out.put("url", params.getUri());
        return out;
    }

    public static List<Map<String, String>> to(List<Map<String, String>> sent, String path) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : sent) {
            if (r.get("url").endsWith(path)) {
                out.add(r);
            }
        }
        return out;
    }
}
