/*
 * Robolectric tests of the shared file, date and MD5 helpers, each on small inputs built in the
 * test. One builds a three-page zip and unpacks it into a folder that does not yet exist. One
 * writes two JSON log files and reads the folder back as a JSON array, then deletes it. One
 * round-trips a date through the string helpers and formats play times. One checks MD5 digests.
 */
package com.obrario.libcommon.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A PPT material arrives as a zip of page images and is unpacked into its folder. */
    @Test
    public void unzipsPptArchiveIntoPageImages() throws Exception {
        File zip = folder.newFile("ppt.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // Pages 1 to 3 each hold three bytes: 0xFF, 0xD8 and the page number. Each unpacked file's
        // content therefore identifies its page.
        for (int page = 1; page <= 3; page++) {
            out.putNextEntry(new ZipEntry(page + ".jpg"));
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) page});
            out.closeEntry();
        }
        out.close();
        // lesson7 is not created beforehand. If the unzip does not create it, dir.list() returns
        // null and the sort throws.
        File dir = new File(folder.getRoot(), "lesson7");

        FileUtil.UnZipFolder(zip.getPath(), dir.getPath());

        String[] pages = dir.list();
        // File.list gives no order, so the names are sorted before comparing.
        Arrays.sort(pages);
        assertArrayEquals(new String[]{"1.jpg", "2.jpg", "3.jpg"}, pages);
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8, 2}, Files.readAllBytes(new File(dir, "2.jpg").toPath()));
        assertEquals("jpg", FileUtil.getNameSuffix(dir + "/1.jpg"));
        // The folder path ends in lesson7, which has no extension, so the suffix is empty.
        assertEquals("", FileUtil.getNameSuffix(dir.getPath()));
    }

    /** CrashHandler reads its log folder as one JSON array of the logged objects. */
    @Test
    public void folderContentIsJsonArrayOfItsFiles() throws Exception {
        File logs = folder.newFolder("crash");
        Files.write(new File(logs, "a.log").toPath(), "{\"content\":\"one\"}".getBytes());
        Files.write(new File(logs, "b.log").toPath(), "{\"content\":\"two\"}".getBytes());

        // The folder path is passed with a trailing separator.
        JSONArray array = new JSONArray(FileUtil.getFileContent(logs.getPath() + "/"));

        assertEquals(2, array.length());
        // Index 1 is expected to be b.log's object, i.e. the second file's content.
        assertEquals("two", array.getJSONObject(1).getString("content"));
        FileUtil.deleteDir(logs);
        assertFalse(logs.exists());
    }

    @Test
    public void datesFormatAndParseInTheCallersPatterns() {
        long day = DateUtil.getTimeFromString("2024-03-05");
        assertEquals("2024-03-05", DateUtil.getDate(day));
        assertEquals("2024年03月05日", DateUtil.getDate(day, "yyyy年MM月dd日"));
        // One hour after midnight is still the same date.
        assertEquals("2024年03月05日", DateUtil.getChineseDate(day + 3600 * 1000));
        assertTrue(DateUtil.getTimeFromString("2024-03-06") > day);
        // 90000 ms is 90 s, which is 1 min 30 s and gives "01:30". 7000 ms gives "00:07".
        assertEquals("01:30", DateUtil.getVideoPlayTime(90000));
        assertEquals("00:07", DateUtil.getVideoPlayTime(7 * 1000));
    }

    @Test
    public void md5IsLowerCaseHex() {
        // Digests are 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5String("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.getMD5String(""));
    }
}
