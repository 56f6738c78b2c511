/*
 * Logs in a test account, opens the feedback screen under Robolectric, submits a typed message and
 * checks the close and the success toast.
 */
package com.galvano.kaolakids.android.ui.activity.mine;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.galvano.kaolakids.android.FlowSupport;
import com.galvano.kaolakids.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import start.Start;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    // Feedback: type it, submit → ReportAdd accepted → "反馈成功" and the screen closes
    @Test
    public void sendFeedback() throws Exception {
        // The login comes before the activity is built, so the screen starts signed in; the
        // returned token is not needed here.
        FlowSupport.login("13700003020");
        QuestionActivity a = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.loadLay3Et)).setText("希望增加更多室内场所");
        a.findViewById(R.id.pingBtn).performClick();
        // The toast is read only after this wait, once the screen is finishing.
        Start.waitUntil(a::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }
}
