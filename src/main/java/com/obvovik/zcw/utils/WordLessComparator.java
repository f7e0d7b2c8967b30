/*
 * Sorts WordIndexBean items by numeric id, largest first. Each id must parse as an int.
 */
package com.obvovik.zcw.utils;

import com.obvovik.index.bean.WordIndexBean;

import java.util.Comparator;

public class WordLessComparator implements Comparator<WordIndexBean> {

    @Override
    public int compare(WordIndexBean lhs, WordIndexBean rhs) {
        return Integer.parseInt(rhs.getId()) - Integer.parseInt(lhs.getId());
    }
}
