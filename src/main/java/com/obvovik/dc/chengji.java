/*
 * Keeps one course's per-unit progress as a properties file in the course folder, keyed by unit id
 * with a JSON progress record as the value; every load and save goes to disk.
 */
package com.obvovik.dc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The units' progress records (成绩) of one course, kept in its folder.
 */
public class chengji {

    private final File file;

    public chengji(List<String> sdPath, String folder) {
        file = new File(canshu.getFilePath(sdPath, "/" + folder), "chengji.properties");
    }

    public ArrayList<cj_u_INFO> load() {
        ArrayList<cj_u_INFO> list = new ArrayList<>();
        Properties props = canshu.readStore(file);
        for (String uid : props.stringPropertyNames()) {
            cj_u_INFO info = new cj_u_INFO();
            info.uid = Integer.parseInt(uid);
            info.info = props.getProperty(uid);
            list.add(info);
        }
        return list;
    }

    /**
     * Reads the whole store, replaces or adds this unit's entry and writes it all back, so the
     * last save for a uid wins.
     */
    public void save(int uid, String info) {
        Properties props = canshu.readStore(file);
        props.setProperty(uid + "", info);
        canshu.writeStore(file, props);
    }

    /**
     * info is a k3ProgressBean as JSON.
     */
    public static class cj_u_INFO {
        public int uid;
        public String info;
    }
}
