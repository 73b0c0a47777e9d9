/*
 * Checks, under Robolectric, that H5FileCopy.checkVersion puts the h5_map_arc asset pages into the
 * app's files directory. setUp clears the static isCopy flag so each test starts fresh. Each test
 * then calls checkVersion and reads the copy back, comparing its version.html with the asset of
 * the same name. The third test blocks one page on the first call and clears both the block and
 * the flag before calling again.
 */
package com.ixderio.agmobile.house.h5offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The h5_map_arc pages are copied out of the assets on the first start, and again when the copy's
 * version.html no longer matches the shipped one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H5FileCopyTest {

    private Application app;
    private File copy;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The copy's folder under the app's files directory, read back by every test.
        copy = new File(app.getFilesDir(), "h5_map_arc");
        // isCopy is static and survives from one test to the next, so it is cleared here before
        // any checkVersion call.
        H5FileCopy.isCopy = false;
    }

    @Test
    public void copiesTheMapPagesOnFirstStart() throws IOException {
        H5FileCopy.checkVersion(app);

        // A length above 0 shows the page was written with content, not just created empty.
        assertTrue(new File(copy, "draw_rectangle.html").length() > 0);
        assertEquals(asset("version.html"), read(new File(copy, "version.html")));
    }

    @Test
    public void replacesACopyOfAnotherVersion() throws IOException {
        // A copy whose version.html holds another value than the asset, so checkVersion finds a
        // mismatch on its first call.
        copy.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(copy, "version.html"))) {
            out.write("0.9\n".getBytes(StandardCharsets.UTF_8));
        }
        H5FileCopy.checkVersion(app);

        assertEquals(asset("version.html"), read(new File(copy, "version.html")));
        assertTrue(new File(copy, "draw_rectangle.html").exists());
    }

    @Test
    public void aCopyThatFailedIsMadeAgainOnTheNextStart() throws IOException {
        // a page cannot be written on the first start
        File blocked = new File(copy, "draw_rectangle.html");
        // A directory at the page's path means the page cannot be opened as a file for writing
        // there.
        blocked.mkdirs();
        H5FileCopy.checkVersion(app);
        // checkVersion returns without throwing and leaves the directory in place.
        assertTrue(blocked.isDirectory());

        // the next start, with the page writable again
        blocked.delete();
        // Clearing the flag again lets this second call act as a new start.
        H5FileCopy.isCopy = false;
        H5FileCopy.checkVersion(app);

        // The page must now be a real file with content, so the earlier failure must not have been
        // recorded as a finished copy.
        assertTrue("the page that failed is copied on the next start", blocked.isFile() && blocked.length() > 0);
    }

    private String asset(String name) throws IOException {
        byte[] buffer = new byte[4096];
        // A single read into a 4096-byte buffer, so version.html must be read whole in that call;
        // an empty asset gives n = -1 and the String constructor throws.
        int n = app.getAssets().open("h5_map_arc/" + name).read(buffer);
        return new String(buffer, 0, n, StandardCharsets.UTF_8);
    }

    private static String read(File file) throws IOException {
        // Decoded as UTF-8 like asset(), so the two strings compare byte for byte.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
