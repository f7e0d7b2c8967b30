/*
 * Shows a downloaded unit's words one at a time. onCreate reads the unit's JSON word list from the
 * course folder, and showWord swaps in a card built from the unit's card type. The next button
 * only moves forward, so the word shown is also the furthest one reached. Every close goes through
 * finish, which saves the fraction of words seen to chengji and the current word to danci before
 * handing the result back to the directory.
 */
package com.obvovik.dc.shellmods;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvovik.dc.R;
import com.obvovik.dc.canshu;
import com.obvovik.dc.chengji;
import com.obvovik.dc.danci;
import com.obvovik.global.tools.SingleInstance;
import com.obvovik.zcw.domain.k3ProgressBean;
import com.obvovik.zview.CardFour;
import com.obvovik.zview.CardOne;
import com.obvovik.zview.CardThree;
import com.obvovik.zview.CardTwo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Study page of one unit: its words one at a time, each in the card of the unit's card type.
 * Leaving saves the unit's progress and last word and returns result 100 with the extra "uid".
 */
public class k5_mod extends Activity implements View.OnClickListener {

    private int cid;
    private String uid;
    private String cardType;
    private Word[] words;
    private int position;
    /** Words seen so far: the furthest position reached, plus one. */
    private int seen;

    private TextView tv_position;
    private FrameLayout fl_card;
    private Button btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k5_activity);
        cid = getIntent().getIntExtra("cid", 0);
        uid = getIntent().getStringExtra("uid");
        cardType = getIntent().getStringExtra("cardType");

        tv_position = (TextView) findViewById(R.id.tv_position);
        fl_card = (FrameLayout) findViewById(R.id.fl_card);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        findViewById(R.id.btn_finish).setOnClickListener(this);

        // The file must exist and hold a JSON array of at least one word: a missing file throws
        // IllegalStateException, and an empty array fails in showWord(0).
        String path = canshu.getFilePath(SingleInstance.getInstance().getSdCardsList(), "/" + cid + "/" + uid + ".json");
        try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            words = new Gson().fromJson(reader, Word[].class);
        } catch (IOException e) {
            throw new IllegalStateException("unit " + uid + " is not downloaded", e);
        }
        showWord(0);
    }

    private void showWord(int index) {
        position = index;
        // Math.max keeps seen from shrinking if an earlier index is ever shown.
        seen = Math.max(seen, index + 1);
        fl_card.removeAllViews();
        // The old card is removed first so the container holds one card at a time.
        fl_card.addView(makeCard(words[index]));
        tv_position.setText((index + 1) + "/" + words.length);
        // Disabled on the last word, so the next button never steps past the array.
        btn_next.setEnabled(index < words.length - 1);
    }

    private View makeCard(final Word word) {
        String folder = cid + "";
        // cardType must not be null, since a switch on a null String throws NullPointerException;
        // any value other than "2", "3" or "4" gets CardOne.
        switch (cardType) {
            case "2":
                CardTwo two = new CardTwo(this);
                two.setData(word.text, word.mem_type, word.shiyi, folder);
                two.setBtnback(new CardTwo.DetailClickCallback() {
                    @Override
                    public void detailClick(View v) {
                        showMeanings(word);
                    }
                });
                return two;
            case "3":
                CardThree three = new CardThree(this);
                three.setData(word.text, word.mem_type, word.shiyi, folder);
                three.setBtnback(new CardThree.DetailClickCallback() {
                    @Override
                    public void detailClick(View v) {
                        showMeanings(word);
                    }
                });
                return three;
            case "4":
                CardFour four = new CardFour(this);
                four.setData(word.text, word.mem_type, word.shiyi, folder);
                four.setBtnback(new CardFour.DetailClickCallback() {
                    @Override
                    public void detailClick(View v) {
                        showMeanings(word);
                    }
                });
                return four;
            default:
                CardOne one = new CardOne(this);
                one.setData(word.text, word.mem_type, word.shiyi, folder);
                one.setBtnback(new CardOne.DetailClickCallback() {
                    @Override
                    public void detailClick(View v) {
                        showMeanings(word);
                    }
                });
                return one;
        }
    }

    /**
     * The word's full meanings, one per line ("//n.  才能//v.  …").
     */
    private void showMeanings(Word word) {
        // The leading "//" is dropped and each later "//" becomes a line break, so the example
        // shows "n.  才能" and "v.  …" on separate lines.
        new AlertDialog.Builder(this)
                .setTitle(word.word)
                .setMessage(word.shiyi.replaceFirst("^//", "").replace("//", "\n"))
                .setPositiveButton("知道了", null)
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                showWord(position + 1);
                break;
            case R.id.btn_finish:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        k3ProgressBean progress = new k3ProgressBean();
        // The cast comes before the division, because int division would give 0 for any partly
        // seen unit; 5 of 20 seen saves 0.25.
        progress.prog = (float) seen / words.length;
        new chengji(SingleInstance.getInstance().getSdCardsList(), cid + "")
                .save(Integer.parseInt(uid), new Gson().toJson(progress));
        // Saves the word at the current position for this course and unit.
        new danci(cid).addInfos(cid + "", uid, words[position].word);
        // The result is set before super.finish so it reaches the caller's onActivityResult.
        setResult(100, new Intent().putExtra("uid", uid));
        super.finish();
    }

    public static class Word {
        public String word;
        public String text;
        public String mem_type;
        public String shiyi;
    }
}
