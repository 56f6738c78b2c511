/*
 * Writes reviews through PingAddActivity and checks them on the backend. open starts the form for
 * a spot id with fixed extras. submit types the content, taps the button, waits for the form to
 * finish and returns the web intent it started. One test sets a star rating by touch and uploads
 * one photo. The other picks three photos, deletes one in preview and checks that only the
 * remaining two are uploaded, in their order.
 */
package com.galvano.kaolakids.android.ui.activity;

import static com.galvano.kaolakids.android.FlowSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.ui.adapter.ImagePickerAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import start.Start;

@RunWith(RobolectricTestRunner.class)
public class PingAddActivityTest {

    private PingAddActivity open(String spotid) throws Exception {
        // Extras name the spot module and the spot id; oid and poid are the same fixed values in
        // both tests.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PingAddActivity.class)
                .putExtra("m", "spot").putExtra("oid", "").putExtra("poid", "0").putExtra("spotid", spotid);
        return Robolectric.buildActivity(PingAddActivity.class, in).setup().get();
    }

    private Intent submit(PingAddActivity a, String content) throws Exception {
        ((EditText) a.findViewById(R.id.loadLay3Et)).setText(content);
        a.findViewById(R.id.pingBtn).performClick();
        Start.waitUntil(a::isFinishing);
        Intent result = nextStarted(a);
        assertEquals(WebUrlActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    // A review of the place the bridge names: object shown, 4 stars, one picked photo uploaded, result page
    @Test
    public void writeReview() throws Exception {
        login("13700003018");
        File pic = picture("review18.png", 0x3366cc);
        PingAddActivity a = open("2");
        // Waiting for the place name shows that spot id "2" was loaded and named on screen before
        // rating.
        Start.waitUntil(() -> Start.screen(a.getWindow().getDecorView()).contains("杭州动物园"));
        View stars = a.findViewById(R.id.srv_ratable);
        // Star size is the smaller of the view's height and a fifth of its width. With 200x50 a
        // star is 40 wide, so x = 3.75 * 40 = 150 lies in the fourth star, 120 to 160, at
        // mid-height.
        float star = Math.min(stars.getHeight(), stars.getWidth() / 5f);
        long t = SystemClock.uptimeMillis();
        // One ACTION_UP at that point is expected to set the rating, which is saved as score "4".
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 3.75f * star, star / 2, 0));
        pick(a, "review18.png");
        Intent result = submit(a, "动物园的长颈鹿很高18");
        // The review is looked up by its unique text, and its id must end the result page URL.
        JsonObject ping = review("动物园的长颈鹿很高18");
        assertTrue(result.getStringExtra("startUrl").endsWith("a=result&id=" + ping.get("id").getAsString()));
        assertEquals("杭州动物园", ping.getAsJsonObject("ob").get("name").getAsString());
        assertEquals("4", ping.get("score").getAsString());
        JsonArray images = ping.getAsJsonArray("images");
        assertEquals(1, images.size());
        assertArrayEquals(Files.readAllBytes(pic.toPath()), fetch(images.get(0).getAsJsonObject().get("image").getAsString()));
    }

    // Picker chain: 3 picked fill the grid, preview delete hands back 1005 with 2, each uploads, both ids submitted
    @Test
    public void pickDeleteAndUploadEach() throws Exception {
        login("13700003118");
        File[] pics = {picture("chain1.png", 0xff0000), picture("chain2.png", 0x00ff00), picture("chain3.png", 0x0000ff)};
        PingAddActivity a = open("1");
        pick(a, "chain1.png", "chain2.png", "chain3.png");
        ImagePickerAdapter shown = (ImagePickerAdapter) grid(a).getAdapter();
        assertEquals(3, shown.getItemCount());
        assertEquals(3, shown.getImages().size());
        // Deleting index 1 in the preview is expected to hand back result 1005 with two images
        // left.
        deleteInPreview(a, 1);
        // The grid still shows three items while its image list holds two.
        assertEquals(3, shown.getItemCount());
        assertEquals(2, shown.getImages().size());
        submit(a, "三张删一张传两张");
        // The toast counts the uploads, so it reads 2 for the two remaining images.
        assertEquals("2张图片上传成功", ShadowToast.getTextOfLatestToast());
        JsonArray images = review("三张删一张传两张").getAsJsonArray("images");
        assertEquals(2, images.size());
        // Order is kept: the first and third files are stored and the deleted middle one is not.
        assertArrayEquals(Files.readAllBytes(pics[0].toPath()), fetch(images.get(0).getAsJsonObject().get("image").getAsString()));
        assertArrayEquals(Files.readAllBytes(pics[2].toPath()), fetch(images.get(1).getAsJsonObject().get("image").getAsString()));
    }
}
