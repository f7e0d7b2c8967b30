/*
 * Builds each card view and feeds setData formatted strings, then checks the child views and text
 * spans the parsing produces. CardOne splits fields on '@', word parts on '+' (with an image
 * between them) and markers on '|', and it turns "//"-led meanings into styled segments. The other
 * cards read their own shorter layouts, and each adds its own bracketed label.
 */
package com.obvovik.zview;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /**
     * Assumes the child is a TextView.
     */
    private static String text(LinearLayout card, int child) {
        return ((TextView) card.getChildAt(child)).getText().toString();
    }

    @Test
    public void cardOneSplitsFieldsPartsAndMarkers() {
        CardOne card = new CardOne(RuntimeEnvironment.getApplication());
        // Fields: "back+ground" becomes a row of "back", an image and "ground"; "['bæk]" is the
        // second child; the '|' marker field is the third.
        card.setData("back+ground@['bæk]@#|背面的|*|背景", "9", "//n.  背景//adj.  背景的", "101");

        LinearLayout word = (LinearLayout) card.getChildAt(0);
        assertEquals(3, word.getChildCount());
        assertEquals("back", ((TextView) word.getChildAt(0)).getText().toString());
        assertTrue(word.getChildAt(1) instanceof ImageView);
        assertEquals("ground", ((TextView) word.getChildAt(2)).getText().toString());
        assertEquals("['bæk]", text(card, 1));
        // The '#' is followed by a bracket pair, and each '|' becomes a space. The '#' and '*'
        // characters both carry ImageSpans.
        assertEquals("#【】 背面的 * 背景", text(card, 2));
        Spanned marked = (Spanned) ((TextView) card.getChildAt(2)).getText();
        ImageSpan[] arrows = marked.getSpans(0, marked.length(), ImageSpan.class);
        assertEquals(2, arrows.length);
        assertEquals(0, marked.getSpanStart(arrows[0]));
        assertEquals(marked.toString().indexOf('*'), marked.getSpanStart(arrows[1]));

        LinearLayout meaningRow = (LinearLayout) card.getChildAt(4);
        Spanned meanings = (Spanned) ((TextView) meaningRow.getChildAt(0)).getText();
        // Each "//" segment ends with two spaces. "n.  " covers 0–4 and "背景  " brings the text to
        // 8, so the second bold-italic span covers "adj.  " from 8 to 14.
        assertEquals("n.  背景  adj.  背景的  ", meanings.toString());
        StyleSpan[] styles = meanings.getSpans(0, meanings.length(), StyleSpan.class);
        assertEquals(Typeface.BOLD_ITALIC, styles[0].getStyle());
        assertEquals(4, meanings.getSpanEnd(styles[0]));
        assertEquals(8, meanings.getSpanStart(styles[1]));
        assertEquals(14, meanings.getSpanEnd(styles[1]));
        assertEquals(2, meanings.getSpans(0, meanings.length(), TypefaceSpan.class).length);
    }

    @Test
    public void otherCardsReadTheirOwnFormats() {
        CardTwo two = new CardTwo(RuntimeEnvironment.getApplication());
        two.setData("a+board@#|在甲板上|*|在船上", "2", "//adv.  在船上", "101");
        // CardTwo uses the same '+' word row, but its marker text gets a labelled bracket.
        assertEquals(3, ((LinearLayout) two.getChildAt(0)).getChildCount());
        assertEquals("#【联想】 在甲板上 * 在船上", text(two, 1));

        CardThree three = new CardThree(RuntimeEnvironment.getApplication());
        // CardThree has no '@' field; its first child is the labelled marker text.
        three.setData("一个乐队在演出|*|放纵自己", "3", "//v.  放弃", "101");
        assertEquals("【辨析】一个乐队在演出 * 放纵自己", text(three, 0));

        CardFour four = new CardFour(RuntimeEnvironment.getApplication());
        // CardFour splits the sentence from its translation at '@', and only the translation gets
        // the label.
        four.setData("She has a talent.@她有天赋。", "5", "//n.  才能", "101");
        assertEquals("She has a talent.", text(four, 0));
        assertEquals("【例句】 她有天赋。", text(four, 1));
    }
}
