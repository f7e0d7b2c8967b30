/*
 * Drives the course directory activity d5_mod under Robolectric, with the sample course copied
 * onto emulated storage and a local content server for fetches. Tests reach the directory either
 * from a home-card button or directly with a courseid extra, and read rows by binding the adapter
 * into fresh holders. They cover opening a course and a missing one, unit labels and overall
 * progress, fetching and then studying a unit, the payment card of a locked unit, pausing and
 * resuming a batch download, and the sign-in prompt before it.
 */
package com.obvovik.dc.dirmods;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovik.TestDevice;
import com.obvovik.dc.R;
import com.obvovik.dc.basicclass.DirBasicClass;
import com.obvovik.dc.chengji;
import com.obvovik.dc.danci;
import com.obvovik.dc.shellmods.k5_mod;
import com.obvovik.global.projectInfo.ProjectInfo;
import com.obvovik.global.tools.SingleInstance;
import com.obvovik.global.tools.UIUtils;
import com.obvovik.index.activity.HomePagesActivity;
import com.obvovik.index.fragment.Word_HomeFragment;
import com.obvovik.stubs.Billing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class DirectoryTest {

    @Before
    public void setUp() throws Exception {
        // The empty user is what makes batchDownloadAsksToSignInFirst see the prompt; the download
        // test signs in itself. The content server starts once and is reused by later tests.
        ProjectInfo.setUser("", "");
        TestDevice.startContentServer();
    }

    /**
     * setup() runs the activity through create and resume, so the adapter and views are ready when
     * this returns.
     */
    static d5_mod open(String cid) {
        return Robolectric.buildActivity(d5_mod.class, new Intent().putExtra("courseid", cid)).setup().get();
    }

    /** Taps the first course button of a home card and returns the intent it starts. */
    static Intent tapCourse(int card) {
        HomePagesActivity home = Robolectric.buildActivity(HomePagesActivity.class).setup().get();
        // Fragment 0 is the home tab; in each card, child 1 holds the buttons and its child 2 is
        // the first course button, whose tag is the course id.
        Word_HomeFragment fragment = (Word_HomeFragment) home.getSupportFragmentManager().getFragments().get(0);
        RelativeLayout buttons = (RelativeLayout) fragment.list.get(card).getChildAt(1);
        buttons.getChildAt(2).performClick();
        // getNextStartedActivity consumes the intent, which is why each call builds a fresh home
        // activity.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Binds a detached holder instead of reading the RecyclerView, so rows that are off screen or
     * not yet laid out can still be checked.
     */
    static String itemText(d5_mod dir, int position, int id) {
        RecyclerView.Adapter adapter = dir.adapter;
        RecyclerView.ViewHolder holder = adapter.createViewHolder(dir.rv_recycle, 0);
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void courseButtonOpensItsDirectoryAndAMissingCourseSaysSo() throws Exception {
        TestDevice.installCourse("101");
        Intent intent = tapCourse(0);
        assertEquals(d5_mod.class.getName(), intent.getComponent().getClassName());
        d5_mod dir = Robolectric.buildActivity(d5_mod.class, intent).setup().get();
        // The sample course 101 has six units.
        assertEquals(6, dir.adapter.getItemCount());
        assertFalse(dir.isFinishing());

        // Card 2's first button opens course 301, which is not installed, so the directory
        // finishes at once with a toast naming it.
        d5_mod missing = Robolectric.buildActivity(d5_mod.class, tapCourse(2)).setup().get();
        assertTrue(missing.isFinishing());
        assertEquals("课程301未安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void directoryShowsUnitsAndOverallProgress() throws Exception {
        File course = TestDevice.installCourse("101");
        // Only unit 1's file is copied, so unit 1 reads as downloaded and unit 2 as not.
        Files.copy(TestDevice.STUBS.resolve("server/101/1.json"), course.toPath().resolve("1.json"));
        chengji records = new chengji(SingleInstance.getInstance().getSdCardsList(), "101");
        // Records are saved before the directory opens so it reads them on start.
        records.save(1, "{\"prog\":0.5}");
        records.save(2, "{\"prog\":1}");
        d5_mod dir = open("101");

        // Overall progress is (0.5 + 1) over six units, 0.25, drawn as 25.
        assertEquals(25, TestDevice.progressOf(dir.rp_progress));
        // The progress block's top margin is a fixed fraction of the screen height.
        assertEquals((int) (UIUtils.getScreenH() * 0.28335834F),
                ((RelativeLayout.LayoutParams) dir.rl_progress.getLayoutParams()).topMargin);
        assertEquals("Unit 1", itemText(dir, 0, R.id.tv_unit));
        assertEquals("3词", itemText(dir, 0, R.id.tv_count));
        assertEquals("background", itemText(dir, 0, R.id.tv_word));
        assertEquals("50%", itemText(dir, 0, R.id.tv_progress));
        assertEquals("已下载", itemText(dir, 0, R.id.tv_state));
        assertEquals("未下载", itemText(dir, 1, R.id.tv_state));
        assertEquals("未解锁", itemText(dir, 4, R.id.tv_state));
        // The download bar stays hidden while nothing is downloading.
        assertEquals(View.GONE, dir.findViewById(R.id.rl_download_bar).getVisibility());

        dir.image_exit.performClick();
        assertTrue(dir.isFinishing());
    }

    @Test
    public void openUnitIsFetchedThenStudied() throws Exception {
        File course = TestDevice.installCourse("101");
        d5_mod dir = open("101");
        // Unit 1 is not on storage yet, so the tap fetches it from the server first and the test
        // waits for the study activity to start.
        dir.rv_recycle.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestDevice.waitFor(() -> shadowOf(dir).peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult started = shadowOf(dir).getNextStartedActivityForResult();
        assertEquals(k5_mod.class.getName(), started.intent.getComponent().getClassName());
        // Request code 1 and uid "1" identify unit 1; afterwards its file is in the course folder,
        // its bean is marked downloaded and danci's index for the course reads "0".
        assertEquals(1, started.requestCode);
        assertEquals("1", started.intent.getStringExtra("uid"));
        assertTrue(new File(course, "1.json").isFile());
        assertEquals(DirBasicClass.icon_DOWN, dir.mData.get(0).getIconDown());
        assertEquals("0", new danci(101).getIndex("101"));
    }

    @Test
    public void lockedUnitShowsThePaymentCardUntilTheCourseIsBought() throws Exception {
        // Course 901 is installed from the same sample files, and unit 5's file is copied so only
        // the lock can stop the tap.
        File course = TestDevice.installCourse("901");
        Files.copy(TestDevice.STUBS.resolve("server/101/5.json"), course.toPath().resolve("5.json"));
        d5_mod dir = open("901");

        dir.onRecyclerViewItemClick(4);
        AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button tries payment; with the billing stub not marked bought it reports
        // 支付未完成, the unit stays locked and no study starts.
        card.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(DirBasicClass.icon_NOVIP, dir.mData.get(4).getIconVip());
        assertEquals("未解锁", itemText(dir, 4, R.id.tv_state));
        assertNull(shadowOf(dir).getNextStartedActivityForResult());

        dir.onRecyclerViewItemClick(4);
        // With the course marked bought, closing the card through the negative button sets the
        // bean to icon_VIP, and the next tap starts study with uid 5.
        Billing.markBought("901");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DirBasicClass.icon_VIP, dir.mData.get(4).getIconVip());
        dir.onRecyclerViewItemClick(4);
        assertEquals("5", shadowOf(dir).getNextStartedActivityForResult().intent.getStringExtra("uid"));
    }

    @Test
    public void batchDownloadPausesResumesAndHidesWhenDone() throws Exception {
        // Batch download needs a signed-in user.
        ProjectInfo.setUser("10001", "Lily");
        File course = TestDevice.installCourse("101");
        d5_mod dir = open("101");
        View download = dir.findViewById(R.id.rl_download);
        // The first click starts the download and the second pauses it; once unit 1 arrives, the
        // sleep and looper idle show unit 2 is not fetched while paused.
        download.performClick();
        download.performClick();
        TestDevice.waitFor(() -> dir.mData.get(0).getIconDown() == DirBasicClass.icon_DOWN);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("全部下载", ((TextView) dir.findViewById(R.id.tv_download)).getText().toString());
        assertEquals(DirBasicClass.icon_NODOWN, dir.mData.get(1).getIconDown());
        assertFalse(new File(course, "2.json").exists());

        // A third click resumes; when all six units are fetched the button hides and its label
        // returns to 下载.
        download.performClick();
        TestDevice.waitFor(() -> download.getVisibility() == View.INVISIBLE);
        assertEquals("下载", ((TextView) dir.findViewById(R.id.tv_download)).getText().toString());
        for (int unit = 1; unit <= 6; unit++) {
            assertTrue(new File(course, unit + ".json").isFile());
            assertEquals(DirBasicClass.icon_DOWN, dir.mData.get(unit - 1).getIconDown());
        }
    }

    @Test
    public void batchDownloadAsksToSignInFirst() throws Exception {
        File course = TestDevice.installCourse("101");
        d5_mod dir = open("101");
        dir.findViewById(R.id.rl_download).performClick();
        ShadowLooper.idleMainLooper();
        // Signed out, the click opens a sign-in dialog; the sleep gives any stray download time to
        // write before unit 1's file is checked absent.
        assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Thread.sleep(200);
        assertFalse(new File(course, "1.json").exists());
    }
}
