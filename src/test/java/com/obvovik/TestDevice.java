package com.obvovik;

import android.os.Environment;

import com.obvovik.index.cview.RoundProgress;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part: installs the sample course on the device's storage and runs the content
 * server stand-in (python3's http.server over stubs/server) on this machine.
 */
public class TestDevice {

    public static final Path STUBS = Paths.get(System.getProperty("dc.stubs", "stubs"));
    private static Process server;

    /** Copies the sample course (stubs/sdcard/101) to the storage root under the folder cid. */
    public static File installCourse(String cid) throws IOException {
        Path from = STUBS.resolve("sdcard/101");
        Path to = Environment.getExternalStorageDirectory().toPath().resolve(cid);
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return to.toFile();
    }

    /** Starts the content server once and points the app's setting dc.server at it. */
    public static synchronized void startContentServer() throws Exception {
        if (server != null) {
            return;
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new ProcessBuilder("python3", "-m", "http.server", port + "", "--bind", "127.0.0.1",
                "--directory", STUBS.resolve("server").toString()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        System.setProperty("dc.server", "http://127.0.0.1:" + port + "/");
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    /** The percent a RoundProgress draws. */
    public static int progressOf(RoundProgress view) throws ReflectiveOperationException {
        Field progress = RoundProgress.class.getDeclaredField("progress");
        progress.setAccessible(true);
        return progress.getInt(view);
    }
}
