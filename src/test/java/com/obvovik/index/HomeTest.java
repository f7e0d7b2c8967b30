/*
 * Checks the home screen under Robolectric: course cards built from the home data, tab switching
 * with its analytics log lines, the category panel that scrolls to a picked card, and
 * BitmapCutCorner's corner masking. Analytics are read back from log entries under the
 * MobclickAgent tag, so assertions match the logged message text.
 */
package com.obvovik.index;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovik.dc.R;
import com.obvovik.global.tools.BitmapCutCorner;
import com.obvovik.global.tools.UIUtils;
import com.obvovik.index.activity.HomePagesActivity;
import com.obvovik.index.cview.WordSelectView;
import com.obvovik.index.fragment.MeFragment;
import com.obvovik.index.fragment.Word_HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h400dp-xhdpi")
public class HomeTest {

    /**
     * Collects messages logged under the MobclickAgent tag; callers check with contains, so other
     * events logged in between do not matter.
     */
    private static List<String> analytics() {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            list.add(item.msg);
        }
        return list;
    }

    @Test
    public void startShowsCourseCardsAndSwitchesTabs() {
        ActivityController<HomePagesActivity> controller = Robolectric.buildActivity(HomePagesActivity.class).setup();
        HomePagesActivity activity = controller.get();
        Word_HomeFragment home = (Word_HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        MeFragment me = (MeFragment) activity.getSupportFragmentManager().getFragments().get(1);

        // The home tab builds three cards.
        assertEquals(3, home.list.size());
        RelativeLayout card = home.list.get(0);
        Bitmap image = ((BitmapDrawable) ((ImageView) card.getChildAt(0)).getDrawable()).getBitmap();
        // The card image's top-left pixel is fully transparent and its centre opaque, which shows
        // its corners were cut.
        assertEquals(0, image.getPixel(0, 0) >>> 24);
        assertEquals(0xff, image.getPixel(image.getWidth() / 2, image.getHeight() / 2) >>> 24);
        RelativeLayout buttons = (RelativeLayout) card.getChildAt(1);
        assertEquals("四级核心词汇", ((TextView) buttons.getChildAt(2)).getText().toString());
        // Course buttons sit at children 2 and 5 of the card's button layout, and each tag carries
        // the course id.
        assertEquals("101", buttons.getChildAt(2).getTag());
        assertEquals("四级高频短语", ((TextView) buttons.getChildAt(5)).getText().toString());
        // The Me tab starts hidden, yet its pageStart is already logged at startup.
        assertTrue(me.isHidden());
        assertTrue(analytics().contains("pageStart MeFragment"));

        activity.findViewById(R.id.tv_tab_me).performClick();
        assertFalse(me.isHidden());
        assertTrue(home.isHidden());
        // Switching tabs logs a bottom-menu event carrying the tab's label.
        assertTrue(analytics().contains("event dian_xuan_xia_bu_cai_dan {xiaFangAnNiu=我的}"));
        activity.findViewById(R.id.tv_tab_home).performClick();
        assertTrue(me.isHidden());

        // Pausing the activity logs pageEnd for the Me fragment.
        controller.pause();
        assertTrue(analytics().contains("pageEnd MeFragment"));
    }

    @Test
    public void categoryPanelScrollsToThePickedCardAndBackdropClosesIt() {
        HomePagesActivity activity = Robolectric.buildActivity(HomePagesActivity.class).setup().get();
        Word_HomeFragment home = (Word_HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        RelativeLayout content = activity.findViewById(R.id.rl_content);

        // Tapping the title adds the category panel as the content layout's second child; its
        // entries carry their index as a tag.
        activity.findViewById(R.id.ll_title).performClick();
        WordSelectView panel = (WordSelectView) content.getChildAt(1);
        assertEquals("考研", ((TextView) panel.findViewWithTag(2)).getText().toString());
        Animation opened = activity.findViewById(R.id.im_image).getAnimation();
        ((TextView) panel.findViewWithTag(1)).performClick();
        // Picking an entry starts a new animation on im_image, replacing the one set when the
        // panel opened.
        assertNotSame(opened, activity.findViewById(R.id.im_image).getAnimation());
        // Idling for a second lets the closing run to its end, after which the panel has been
        // removed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, content.getChildCount());
        RelativeLayout card = home.list.get(1);
        // The expected scroll leaves card 1 18dp below the top of the scroll view.
        int expected = (int) (card.getY() - UIUtils.dip2px(activity, 18));
        // computeScroll is called so the scroller's position is applied before scrollY is read.
        activity.findViewById(R.id.home_scrollview).computeScroll();
        assertEquals(expected, activity.findViewById(R.id.home_scrollview).getScrollY());

        activity.findViewById(R.id.home_scrollview).scrollTo(0, 0);
        activity.findViewById(R.id.ll_title).performClick();
        ((WordSelectView) content.getChildAt(1)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.home_scrollview).computeScroll();
        assertEquals(1, content.getChildCount());
        assertEquals(0, activity.findViewById(R.id.home_scrollview).getScrollY());
    }

    @Test
    public void filletRoundsOnlyTheCornersInTheMask() {
        // A 40 by 40 opaque square rounded with radius 10 and mask 1: only the top-left corner
        // pixel turns transparent, and the other three corners keep the original colour.
        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        square.eraseColor(0xff3f7fbf);
        Bitmap topLeft = BitmapCutCorner.fillet(square, 10, 1);
        assertEquals(0, topLeft.getPixel(0, 0) >>> 24);
        assertEquals(0xff3f7fbf, topLeft.getPixel(39, 0));
        assertEquals(0xff3f7fbf, topLeft.getPixel(0, 39));
        assertEquals(0xff3f7fbf, topLeft.getPixel(39, 39));
    }
}
