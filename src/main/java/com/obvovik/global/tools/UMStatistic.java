package com.obvovik.global.tools;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UMStatistic {

    /**
     * Hands the event to the analytics SDK. type and value are not part of what the SDK takes.
     */
    public static void postUMEvent(Context context, int type, String eventId, HashMap<String, String> map, int value) {
        MobclickAgent.onEvent(context, eventId, map);
    }
}
