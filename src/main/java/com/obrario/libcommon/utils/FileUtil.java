/*
 * Groups java.io file helpers: existence checks, recursive deletion, reading text as UTF-8,
 * copying and zip extraction. The private copy method streams through an 8 KB buffer and is shared
 * by readText, copyFile and UnZipFolder. close swallows IOException, so the finally blocks never
 * throw from it. Read and copy failures become null or false, while UnZipFolder lets its
 * exceptions propagate.
 */
package com.obrario.libcommon.utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    public static boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }

    public static void deleteFile(String path) {
        if (path != null) {
            deleteFile(new File(path));
        }
    }

    /**
     * 删除文件；为目录时连同其内容一起删除
     */
    public static void deleteFile(File file) {
        // Directories go through deleteDir, which removes the children first, because File.delete
        // only removes an empty directory.
        if (file.isDirectory()) {
            deleteDir(file);
        } else {
            file.delete();
        }
    }

    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        dir.delete();
    }

    /**
     * 文件的文本内容。为目录时，把其中每个文件的内容（各为一个JSON对象）以","连接成JSON数组；
     * 不存在或读取失败时为null
     */
    public static String getFileContent(String path) {
        File file = new File(path);
        try {
            if (!file.isDirectory()) {
                return file.exists() ? readText(file) : null;
            }
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return null;
            }
            // Sorting gives a fixed order: files a.json then b.json become "[<a>,<b>]". A comma
            // goes before each file after the first, and subdirectories are skipped, so a folder
            // holding only subdirectories yields "[]".
            Arrays.sort(files);
            StringBuilder sb = new StringBuilder("[");
            for (File f : files) {
                if (f.isFile()) {
                    if (sb.length() > 1) {
                        sb.append(',');
                    }
                    sb.append(readText(f));
                }
            }
            return sb.append(']').toString();
        } catch (IOException e) {
            return null;
        }
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } finally {
            close(in);
        }
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 不带点的扩展名，保持原大小写；没有扩展名时为""
     */
    public static String getNameSuffix(String path) {
        // "/a/photo.JPG" gives "JPG" and "/a/README" gives "". Only the part after the last '/' is
        // searched, so a dot in a directory name is ignored.
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * 路径或网址的最后一段
     */
    public static String getFileName(String path) {
        // With no '/' the index is -1, so the whole string is returned; a trailing '/' gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean copyFile(File source, File target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * 把zip文件解压到outDir，保持压缩包内的目录结构
     */
    public static void UnZipFolder(String zipPath, String outDir) throws Exception {
        File root = new File(outDir);
        root.mkdirs();
        // The separator is appended so the prefix check below rejects sibling folders whose names
        // merely start with outDir's name, such as /data/out2 against /data/out.
        String rootPath = root.getCanonicalPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                // Canonical paths resolve "../" segments, so an entry such as "../x.txt" falls
                // outside rootPath and aborts the whole extraction with an IOException.
                if (!target.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("Entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created here because a zip need not list a directory entry
                // before the files inside it.
                target.getParentFile().mkdirs();
                OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                try {
                    // copy reads until -1, which ZipInputStream returns at the end of the current
                    // entry. Only out is closed here, so zip stays open for the next entry.
                    copy(zip, out);
                } finally {
                    close(out);
                }
            }
        } finally {
            close(zip);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
