/*
 * Holds one directory unit's display state as plain fields with getters and setters;
 * WordRecycleAdapter reads it when binding a row, and the directory tests show its progress, word,
 * download and lock fields changing after study, fetch or purchase.
 */
package com.obvovik.index.bean;

/**
 * One unit as the directory list shows it.
 */
public class WordIndexBean {

    private String id;
    private int count;
    private String word;
    private String cardType;
    /**
     * The adapter treats only 1 as unlocked; any other value shows the locked label.
     */
    private int iconVip;
    private int iconDown;
    /**
     * A fraction from 0 to 1; the adapter shows it as a truncated percent, so 0.666 becomes 66%.
     */
    private float progress;
    /**
     * Only "1" shows the studying-now mark; starting at "0" means a new bean shows none.
     */
    private String studyNow = "0";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public int getIconVip() {
        return iconVip;
    }

    public void setIconVip(int iconVip) {
        this.iconVip = iconVip;
    }

    public int getIconDown() {
        return iconDown;
    }

    public void setIconDown(int iconDown) {
        this.iconDown = iconDown;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getStudyNow() {
        return studyNow;
    }

    public void setStudyNow(String studyNow) {
        this.studyNow = studyNow;
    }
}
