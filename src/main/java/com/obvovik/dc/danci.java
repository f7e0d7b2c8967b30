package com.obvovik.dc;

import com.obvovik.global.tools.SingleInstance;

import java.io.File;
import java.util.Properties;

/**
 * A course's word (单词) store: the saved list position and each unit's last studied word. It is
 * read when built.
 */
public class danci {

    private final File file;
    private final Properties props;

    public danci(int cid) {
        file = new File(canshu.getFilePath(SingleInstance.getInstance().getSdCardsList(), "/" + cid),
                "danci.properties");
        props = canshu.readStore(file);
    }

    public String getIndex(String cid) {
        return props.getProperty("index." + cid, "-1");
    }

    public void addIndex(int cid, String index) {
        props.setProperty("index." + cid, index);
        canshu.writeStore(file, props);
    }

    public String getInfos(String cid, String unitId) {
        return props.getProperty("info." + cid + "." + unitId, "");
    }

    public void addInfos(String cid, String unitId, String word) {
        props.setProperty("info." + cid + "." + unitId, word);
        canshu.writeStore(file, props);
    }
}
