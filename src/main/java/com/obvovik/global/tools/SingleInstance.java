/*
 * Lazily creates one shared instance under a lock.
 */
package com.obvovik.global.tools;

import android.os.Environment;

import java.util.ArrayList;

/**
 * Holds the storage roots that course folders sit in.
 */
public class SingleInstance {

    private static SingleInstance instance;

    public static synchronized SingleInstance getInstance() {
        if (instance == null) {
            instance = new SingleInstance();
        }
        return instance;
    }

    /**
     * Builds a new one-entry list on each call, so a caller may change it without affecting
     * others, and canshu.getFilePath resolves only under external storage.
     */
    public ArrayList<String> getSdCardsList() {
        ArrayList<String> list = new ArrayList<>();
        list.add(Environment.getExternalStorageDirectory().getPath());
        return list;
    }
}
