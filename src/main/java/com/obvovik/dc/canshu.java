package com.obvovik.dc;

import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

public class canshu {

    /**
     * The file's path under the first storage root that holds it, or under the first root when
     * none does.
     */
    public static String getFilePath(List<String> sdPath, String path) {
        for (String root : sdPath) {
            File file = new File(root + path);
            if (file.exists()) {
                return file.getPath();
            }
        }
        return new File(sdPath.get(0) + path).getPath();
    }

    public static void HandleMSG(Handler handler, int what) {
        handler.sendEmptyMessage(what);
    }

    /**
     * The stores that chengji and danci keep in the course folder; a missing file reads empty.
     */
    static Properties readStore(File file) {
        Properties props = new Properties();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("read " + file, e);
            }
        }
        return props;
    }

    static void writeStore(File file, Properties props) {
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException("write " + file, e);
        }
    }
}
