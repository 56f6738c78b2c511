/*
 * Fills in the place-adding form as a logged-in user and checks the stored place through the
 * backend. choose opens a row's popup picker, retrying until it shows, clicks the matching list
 * row and confirms. The test then types the text fields, picks a photo through FlowSupport,
 * submits, and reads the new place back with the lists API to compare ids, text and the uploaded
 * image bytes.
 */
package com.galvano.kaolakids.android.ui.activity;

import static com.galvano.kaolakids.android.FlowSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvano.kaolakids.android.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

import start.Start;

@RunWith(RobolectricTestRunner.class)
public class LoadAddActivityTest {

    private void choose(LoadAddActivity a, int row, String item) throws Exception {
        PopupWindow pop = null;
        // Up to 30 rounds of click plus 300 ms idle, about 9 s, stopping as soon as the latest
        // popup is showing.
        for (int i = 0; i < 30 && (pop == null || !pop.isShowing()); i++) {
            a.findViewById(row).performClick();
            Start.idle(300);
            pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        ListView list = pop.getContentView().findViewById(R.id.lv_pop);
        // Rows may arrive after the popup shows, so the list is polled until it has children.
        Start.waitUntil(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are matched on their rendered text, which ends in a newline, so item must be
            // the whole row text.
            if (Start.screen(list.getChildAt(i)).equals(item + "\n")) {
                list.getChildAt(i).performClick();
            }
        }
        // The choice takes effect only once the popup's tv_right is clicked.
        pop.getContentView().findViewById(R.id.tv_right).performClick();
        Start.idle(100);
    }

    // Add a place: city, type and age pickers, name, address, tel, one photo, submit → result page; listed
    @Test
    public void addPlace() throws Exception {
        login("13700003019");
        File pic = picture("place19.png", 0x22aa44);
        LoadAddActivity a = Robolectric.buildActivity(LoadAddActivity.class).setup().get();
        choose(a, R.id.loadLay1, "上海");
        choose(a, R.id.loadLay2, "游乐场");
        choose(a, R.id.loadLay5, "3-6岁");
        assertEquals("上海", ((TextView) a.findViewById(R.id.loadLay1tv)).getText().toString());
        ((EditText) a.findViewById(R.id.loadLay3Et)).setText("考拉十九号乐园");
        ((EditText) a.findViewById(R.id.loadLay4Et)).setText("上海市浦东新区19号");
        EditText tel = a.findViewById(R.id.loadLay6Et);
        // Hint and input type are compared as one string, so a failure shows both values.
        assertEquals("联系电话 " + InputType.TYPE_CLASS_PHONE, tel.getHint() + " " + tel.getInputType());
        tel.setText("021-19191919");
        pick(a, "place19.png");
        a.findViewById(R.id.loadBtn).performClick();
        // Submitting closes the form and starts the result page in the web screen.
        Start.waitUntil(a::isFinishing);
        Intent result = nextStarted(a);
        assertEquals(WebUrlActivity.class.getName(), result.getComponent().getClassName());
        // The unique name finds the new place; its id must end the result page URL.
        JsonObject place = post("spot/api/lists", "keyword", "考拉十九号乐园").getAsJsonArray("data").get(0).getAsJsonObject();
        assertTrue(result.getStringExtra("startUrl").endsWith("a=result&id=" + place.get("id").getAsString()));
        // The picker labels map to stored ids: 上海 to city 2, 游乐场 to typeid 3, 3-6岁 to ageid 2.
        assertEquals("2", place.get("city").getAsString());
        assertEquals("3", place.get("typeid").getAsString());
        assertEquals("2", place.get("ageid").getAsString());
        assertEquals("上海市浦东新区19号", place.get("address").getAsString());
        assertEquals("021-19191919", place.get("tel").getAsString());
        // The thumb fetched from the server must equal the picked file byte for byte.
        assertArrayEquals(Files.readAllBytes(pic.toPath()), fetch(place.get("thumb").getAsString()));
    }
}
