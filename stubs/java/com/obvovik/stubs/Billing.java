// Stand-in for the billing service, which is not rebuilt: no purchase goes through, so every
// course is unpaid unless a test's own call marks it bought.
package com.obvovik.stubs;

import java.util.HashSet;
import java.util.Set;

public class Billing {

    private static final Set<String> bought = new HashSet<>();

    public static synchronized boolean isBought(String courseid) {
        return bought.contains(courseid);
    }

    /**
     * A payment attempt: the stand-in answers unpaid.
     */
    public static boolean pay(String courseid) {
        return false;
    }

    /**
     * Only tests call this.
     */
    public static synchronized void markBought(String courseid) {
        bought.add(courseid);
    }
}
