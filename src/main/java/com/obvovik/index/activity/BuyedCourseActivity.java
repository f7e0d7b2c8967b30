package com.obvovik.index.activity;

import com.obvovik.stubs.Billing;

/**
 * The courses that billing reports bought.
 */
public class BuyedCourseActivity extends AllCourseActivity {

    @Override
    protected boolean listed(String courseid) {
        return Billing.isBought(courseid);
    }
}
