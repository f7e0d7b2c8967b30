/*
 * Drives the home screen under Robolectric and checks what the "me" tab and the navigation images
 * show when signed out and signed in, reading pixels, dialogs, toasts and started intents. The
 * helpers chain real clicks: signInAs fills and confirms the dialog the avatar opens, and courses
 * follows a cell's launch intent into a freshly built list activity. ProjectInfo holds the
 * signed-in user across calls, so each test first resets it, and each test checks one state before
 * moving to the next.
 */
package com.obvovik.index;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvovik.dc.R;
import com.obvovik.global.projectInfo.ProjectInfo;
import com.obvovik.index.activity.AllCourseActivity;
import com.obvovik.index.activity.BuyedCourseActivity;
import com.obvovik.index.activity.HomePagesActivity;
import com.obvovik.stubs.Billing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /**
     * Clears the user before each test, so every test starts from the signed-out look.
     */
    @Before
    public void signOut() {
        ProjectInfo.setUser("", "");
    }

    /**
     * Throws ClassCastException if the view's drawable is not a BitmapDrawable, so the helpers
     * only work on views that show a plain bitmap.
     */
    private static Bitmap bitmap(HomePagesActivity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * Samples one pixel, using integer division; a 101×101 bitmap is read at (50, 50).
     */
    private static int centre(HomePagesActivity activity, int id) {
        Bitmap bitmap = bitmap(activity, id);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static String username(HomePagesActivity activity) {
        return ((TextView) activity.findViewById(R.id.me_username)).getText().toString();
    }

    /**
     * Expects the avatar click to open an AlertDialog whose custom view is an EditText. Idling the
     * main looper lets posted work, such as the toast and label updates, run before the caller
     * asserts.
     */
    private static void signInAs(HomePagesActivity activity, String name) {
        activity.findViewById(R.id.me_headimg).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * getNextStartedActivity consumes the intent, so each call checks the launch its own click
     * caused. The target is then built with that same intent, so it sees the extras it would get
     * on a device, and the first child of its content frame must be the ListView.
     */
    private static ListView courses(HomePagesActivity activity, int cell, Class<?> expected) {
        activity.findViewById(cell).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return (ListView) ((android.view.ViewGroup) Robolectric.buildActivity(expected.asSubclass(android.app.Activity.class), intent)
                .setup().get().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void meTabShowsTheSignedOutLookAndTheCourseLists() {
        HomePagesActivity activity = Robolectric.buildActivity(HomePagesActivity.class).setup().get();
        activity.findViewById(R.id.tv_tab_me).performClick();
        assertEquals("请登录", username(activity));
        assertEquals(0xff9e9e9e, centre(activity, R.id.me_headimg));
        Bitmap blurred = bitmap(activity, R.id.back_img);
        // The avatar's corners are clear; blurred, the circle spreads into them.
        assertTrue(blurred.getPixel(0, 0) >>> 24 > 0);

        // The all-courses list has five rows; clicking the first row must start an activity
        // carrying courseid "101".
        ListView all = courses(activity, R.id.cell_two, AllCourseActivity.class);
        assertEquals(5, all.getCount());
        assertEquals("四级核心词汇", all.getItemAtPosition(0));
        all.performItemClick(null, 0, 0);
        // The intent is read from the list's own activity, because that activity, not the home
        // screen, started it.
        Intent dir = shadowOf((android.app.Activity) all.getContext()).getNextStartedActivity();
        assertEquals("101", dir.getStringExtra("courseid"));

        // Each courses call builds a new activity, so the second call sees the purchase of "202"
        // made in between, while the first call sees no bought courses.
        assertEquals(0, courses(activity, R.id.cell_one, BuyedCourseActivity.class).getCount());
        Billing.markBought("202");
        ListView bought = courses(activity, R.id.cell_one, BuyedCourseActivity.class);
        assertEquals(1, bought.getCount());
        assertEquals("六级阅读词汇", bought.getItemAtPosition(0));
    }

    @Test
    public void signInAndOutFollowInBothTabs() {
        HomePagesActivity activity = Robolectric.buildActivity(HomePagesActivity.class).setup().get();
        // The left navigation image's centre pixel marks the sign-in state; this value is the
        // signed-out one, and it is checked again after sign-in and sign-out.
        assertEquals(0xffe53935, centre(activity, R.id.homepage_nav_left_img));

        // A blank name must be refused with a toast, leaving the user id empty and the label
        // unchanged.
        signInAs(activity, "  ");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        assertEquals("", ProjectInfo.getUserId());
        assertEquals("请登录", username(activity));

        signInAs(activity, "Lily");
        assertTrue(ProjectInfo.getUserId().length() > 0);
        assertEquals("Lily", username(activity));
        assertEquals(0xff1e88e5, centre(activity, R.id.me_headimg));
        assertEquals(0xff43a047, centre(activity, R.id.homepage_nav_left_img));

        // Clicking the third cell signs out, and both tabs go back to the signed-out look.
        activity.findViewById(R.id.cell_three).performClick();
        assertEquals("", ProjectInfo.getUserId());
        assertEquals("请登录", username(activity));
        assertEquals(0xffe53935, centre(activity, R.id.homepage_nav_left_img));

        // The earlier sign-in dialog is still the latest one, so assertNotSame proves that the
        // right navigation image opened a new dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.homepage_nav_right_img).performClick();
        AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, signIn);
        assertEquals("登录", shadowOf(signIn).getTitle().toString());
    }
}
