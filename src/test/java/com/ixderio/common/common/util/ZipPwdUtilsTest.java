/*
 * Packs a temporary folder with zipFolder and checks with zip4j that the archive is encrypted. It
 * checks that unzipFolder rejects a wrong password with ZipException. It then unpacks a renamed
 * copy with unzipImport into separate decrypt and data folders and compares the file contents.
 */
package com.ixderio.common.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixderio.common.common.BaseApplication;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A task package (.zjbrc) is encrypted with the password its name gives, opens again after a copy
 * is renamed "name (1).zjbrc", and unpacks its photos to the task data folder and the rest to the
 * decrypt folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ZipPwdUtilsTest {

    /**
     * Gives each test a fresh folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void taskPackageRoundTrip() throws Exception {
        File folder = tmp.newFolder("export");
        write(new File(folder, "属性/task.json"), "{\"id\":\"T-1\"}");
        write(new File(folder, "照片/B01/g1/a.jpg"), "jpeg");
        // The archive is written beside the export folder, not inside it, so it is never packed
        // into itself.
        File zip = new File(tmp.getRoot(), "T-2024-1.zjbrc");

        ZipPwdUtils.zipFolder(zip.getPath(), folder.getPath());
        assertTrue(new ZipFile(zip).isEncrypted());
        try {
            // A separate target folder keeps anything a failed unpack writes away from the folders
            // checked later.
            ZipPwdUtils.unzipFolder(zip.getPath(), tmp.newFolder("wrong").getPath(), "not-the-password");
            fail("opened with a wrong password");
        } catch (ZipException expected) {
            // the password is needed
        }

        // a copy renamed by a browser download still opens
        File copy = new File(tmp.getRoot(), "T-2024-1 (1).zjbrc");
        // The copy keeps the same bytes; only its file name changes.
        Files.copy(zip.toPath(), copy.toPath());
        File decrypt = new File(tmp.getRoot(), "decrypt");
        File taskData = new File(tmp.getRoot(), "data");
        ZipPwdUtils.unzipImport(copy.getPath(), decrypt.getPath(), taskData.getPath());

        assertEquals("{\"id\":\"T-1\"}", read(new File(decrypt, "属性/task.json")));
        assertEquals("jpeg", read(new File(taskData, "照片/B01/g1/a.jpg")));
        // Each top-level folder lands on one side only: photos never in decrypt, attributes never
        // in data.
        assertFalse(new File(decrypt, "照片").exists());
        assertFalse(new File(taskData, "属性").exists());
    }

    private static void write(File file, String text) throws IOException {
        // Creates nested folders such as 照片/B01/g1 before the file is opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written and read as UTF-8, so the compared text matches byte for byte.
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
