/*
 * Runs the study activity k5_mod on sample units and checks what it hands back. The first test
 * goes from directory to study and back through the activity result, checking card paging, the
 * meanings dialog, and how the directory folds the result into unit and overall progress and its
 * saved last-study state. The second opens study directly and checks the records written when
 * leaving on the first word.
 */
package com.obvovik.dc.dirmods;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvovik.TestDevice;
import com.obvovik.dc.R;
import com.obvovik.dc.chengji;
import com.obvovik.dc.danci;
import com.obvovik.dc.shellmods.k5_mod;
import com.obvovik.global.tools.SingleInstance;
import com.obvovik.zview.CardOne;
import com.obvovik.zview.CardTwo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StudyTest {

    /**
     * Installs the whole sample course and then copies one unit's server file into it, so that
     * unit counts as downloaded and opens without a fetch.
     */
    static File installUnit(String unit) throws Exception {
        File course = TestDevice.installCourse("101");
        Files.copy(TestDevice.STUBS.resolve("server/101/" + unit + ".json"), course.toPath().resolve(unit + ".json"));
        return course;
    }

    @Test
    public void studyPageResultIsReadBackByTheDirectory() throws Exception {
        installUnit("1");
        d5_mod dir = DirectoryTest.open("101");
        dir.rv_recycle.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(dir).getNextStartedActivityForResult();
        k5_mod study = Robolectric.buildActivity(k5_mod.class, started.intent).setup().get();
        FrameLayout card = study.findViewById(R.id.fl_card);
        // Unit 1 shows CardOne and holds three words.
        assertTrue(card.getChildAt(0) instanceof CardOne);
        assertEquals("1/3", ((TextView) study.findViewById(R.id.tv_position)).getText().toString());

        study.findViewById(R.id.btn_next).performClick();
        assertEquals("2/3", ((TextView) study.findViewById(R.id.tv_position)).getText().toString());
        CardOne one = (CardOne) card.getChildAt(0);
        // The card's last child lists meanings; tapping the second opens a dialog with each part
        // of speech on its own line.
        LinearLayout meanings = (LinearLayout) one.getChildAt(one.getChildCount() - 1);
        meanings.getChildAt(1).performClick();
        assertEquals("v.  放弃, 抛弃, 放纵\nn.  放纵",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        study.findViewById(R.id.btn_finish).performClick();
        assertTrue(study.isFinishing());
        // Result code 100 with the unit id is what the directory reads back.
        assertEquals(100, shadowOf(study).getResultCode());
        Intent result = shadowOf(study).getResultIntent();
        assertEquals("1", result.getStringExtra("uid"));
        // receiveResult delivers the result as if the study activity had returned to the
        // directory.
        shadowOf(dir).receiveResult(started.intent, 100, result);

        // Two of three words seen gives 2/3 for the unit; abandon becomes the row's word and only
        // unit 1 carries the studying-now mark.
        assertEquals(2f / 3, dir.mData.get(0).getProgress(), 1e-6);
        assertEquals("abandon", dir.mData.get(0).getWord());
        assertEquals("1", dir.mData.get(0).getStudyNow());
        assertEquals("0", dir.mData.get(1).getStudyNow());
        // Overall progress is 2/3 over six units, about 0.111, drawn as 11.
        assertEquals(11, TestDevice.progressOf(dir.rp_progress));
        SharedPreferences last = dir.getSharedPreferences(k5_mod.class.getName(), Context.MODE_PRIVATE);
        // The same overall fraction is stored in k5_mod's preferences together with course 101 and
        // item type 10.
        assertEquals(2f / 3 / 6, last.getFloat("totalProg", -1), 1e-6);
        assertEquals(101, last.getInt("mCurrentCid", 0));
        assertEquals(10, last.getInt("itemType", 0));
    }

    @Test
    public void leavingAtOnceRecordsTheFirstWordAndItsShare() throws Exception {
        installUnit("2");
        // cardType "2" selects CardTwo; cid is passed as an int extra while uid and cardType are
        // strings.
        Intent intent = new Intent().putExtra("cid", 101).putExtra("uid", "2").putExtra("cardType", "2");
        k5_mod study = Robolectric.buildActivity(k5_mod.class, intent).setup().get();
        assertTrue(((FrameLayout) study.findViewById(R.id.fl_card)).getChildAt(0) instanceof CardTwo);
        study.findViewById(R.id.btn_finish).performClick();

        assertTrue(study.isFinishing());
        chengji.cj_u_INFO record = new chengji(SingleInstance.getInstance().getSdCardsList(), "101").load().get(0);
        assertEquals(2, record.uid);
        // Leaving on the first of unit 2's words records 0.5 as the unit's share and aboard as its
        // saved word.
        assertEquals("{\"prog\":0.5}", record.info);
        assertEquals("aboard", new danci(101).getInfos("101", "2"));
    }
}
