package com.ixderio.common.common.util;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.File;
import java.util.List;

/**
 * Packs and unpacks the task archives (.zjbrc). An archive is encrypted with the password that
 * TaskPassword derives from its own file name, so a package keeps opening after it is copied
 * between devices, as long as its name stays.
 */
public class ZipPwdUtils {

    /**
     * Folders of a task package that go to the task data folder; everything else is task data
     * for the import and goes to the decrypt folder.
     */
    private static final String[] MEDIA_FOLDERS = {"照片", "缩略图"};

    /**
     * Packs the contents of folderPath (without the folder itself) into zipPath, encrypted with
     * the password of zipPath's name. An existing file at zipPath is replaced.
     */
    public static void zipFolder(String zipPath, String folderPath) throws ZipException {
        File zip = new File(zipPath);
        if (zip.exists()) {
            zip.delete();
        }
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        parameters.setIncludeRootFolder(false);
        String password = TaskPassword.getPassword(zip.getName());
        if (!password.isEmpty()) {
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            parameters.setPassword(password);
        }
        new ZipFile(zip).addFolder(folderPath, parameters);
    }

    public static void unzipFolder(String zipPath, String destPath) throws ZipException {
        unzipFolder(zipPath, destPath, null);
    }

    /**
     * Extracts the whole archive into destPath. password is needed only for an encrypted archive;
     * null means the one TaskPassword derives from the archive's name.
     */
    public static void unzipFolder(String zipPath, String destPath, String password) throws ZipException {
        ZipFile zipFile = open(zipPath, password);
        new File(destPath).mkdirs();
        zipFile.extractAll(destPath);
    }

    /**
     * Unpacks a downloaded or copied task package: the photo and thumbnail folders go to
     * taskDataPath, where the forms look for photos; the task data (spatial data, attributes) go
     * to decryptPath, which the import reads.
     */
    public static void unzipImport(String zipPath, String decryptPath, String taskDataPath) throws ZipException {
        ZipFile zipFile = open(zipPath, null);
        new File(decryptPath).mkdirs();
        new File(taskDataPath).mkdirs();
        List<?> headers = zipFile.getFileHeaders();
        for (Object object : headers) {
            FileHeader header = (FileHeader) object;
            zipFile.extractFile(header, isMedia(header.getFileName()) ? taskDataPath : decryptPath);
        }
    }

    private static ZipFile open(String zipPath, String password) throws ZipException {
        ZipFile zipFile = new ZipFile(zipPath);
        if (!zipFile.isValidZipFile()) {
            throw new ZipException("not a zip archive: " + zipPath);
        }
        if (zipFile.isEncrypted()) {
            zipFile.setPassword(password != null ? password : TaskPassword.getPassword(new File(zipPath).getName()));
        }
        return zipFile;
    }

    private static boolean isMedia(String entryName) {
        String name = entryName.replace('\\', '/');
        for (String folder : MEDIA_FOLDERS) {
            if (name.startsWith(folder + "/") || name.contains("/" + folder + "/")) {
                return true;
            }
        }
        return false;
    }
}
