package com.obvovik.dc;

import com.google.gson.Gson;
import com.obvovik.dc.excp.Dir2NotExsistException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A course's directory: the file dir.json in the course folder, named by the course id.
 */
public class loadDirP {

    public String title;
    public String count;
    public ArrayList<Dinfo> DirArray;

    public static loadDirP load(List<String> sdPath, int cid) throws Dir2NotExsistException {
        File file = new File(canshu.getFilePath(sdPath, "/" + cid + "/dir.json"));
        if (!file.isFile()) {
            throw new Dir2NotExsistException("课程" + cid + "未安装");
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, loadDirP.class);
        } catch (IOException e) {
            throw new Dir2NotExsistException("课程" + cid + "的目录无法读取");
        }
    }

    /**
     * One unit: kid its id, ktitle its word count, kstime a word shown on it, kmtime its card type
     * ("1" to "4"), kfree "1" when free.
     */
    public static class Dinfo {
        public String kid;
        public String ktitle;
        public String kstime;
        public String kmtime;
        public String kfree;
    }
}
