package com.obvovik.zcw.domain;

/**
 * A unit's progress as stored by chengji: {"prog": 0..1}.
 */
public class k3ProgressBean {

    public float prog;

    public float getProg() {
        return prog;
    }
}
