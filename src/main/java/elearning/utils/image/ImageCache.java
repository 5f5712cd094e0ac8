/*
 * Loads images by URL through a file cache first and the network second. getBitmap encodes the URL
 * and tries loadCachedBitmap. On a miss it calls downloadBitmap, which writes the response body to
 * the cache file through saveStream and then decodes that file, so every returned bitmap is read
 * from disk. The constructor fixes cachePath once: the external QSJSCache/ImgCache folder when it
 * can be created and written, otherwise an ImgCache folder in the app's internal cache directory.
 * All callers share one lazily created instance.
 */
package elearning.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.obrario.libcommon.utils.FileUtil;
import com.obrario.libcommon.utils.LogUtil;
import com.obrario.libcommon.utils.MD5Util;

import elearning.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

public class ImageCache {

    private static ImageCache instance;
    public static final String cacheRoot = Environment.getExternalStorageDirectory() + "/QSJSCache";
    private static final String imgCacheDir = cacheRoot + "/ImgCache";
    /**
     * App.getAppContext() is read when the instance is built, so the application context must
     * exist before the first getInstance call.
     */
    private final String fallbackDir = App.getAppContext().getCacheDir() + "/ImgCache";

    private String cachePath = imgCacheDir;
    private final int mode = Context.MODE_PRIVATE;

    private ImageCache() {
        File fileDir = new File(imgCacheDir);
        // When the external folder neither exists nor can be created, the internal folder is used,
        // and the probe below is skipped because fileDir still does not exist.
        if (!fileDir.exists() && !fileDir.mkdirs()) {
            cachePath = fallbackDir;
            ensureDir(cachePath);
        }
        if (fileDir.exists()) {
            // Probe whether the cache directory is writable
            File testDir = new File(fileDir.getAbsolutePath() + "/testFolder");
            // Creating and then deleting a child folder checks that the existing folder is
            // writable; if the child cannot be created, the internal folder is used.
            if (testDir.mkdirs()) {
                testDir.delete();
            } else {
                cachePath = fallbackDir;
                ensureDir(cachePath);
            }
        }
    }

    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    private boolean ensureDir(String dirPath) {
        File fileDir = new File(dirPath);
        if (fileDir.exists()) {
            return true;
        } else {
            return fileDir.mkdirs();
        }
    }

    public Drawable getDrawable(String imgUrl) {
        Bitmap bitmap = getBitmap(imgUrl);
        // getBitmap returns null on a failed download, and the drawable is then built from null.
        return new BitmapDrawable(bitmap);
    }

    /**
     * 获取指定url地址的图片原图
     *
     * @param imgUrl 图片地址
     * @return Bitmap
     */
    public Bitmap getBitmap(String imgUrl) {
        // Encoding comes before the lookup, so the cache file is named by the MD5 of the encoded
        // URL, and the lookup and the later save use the same key.
        imgUrl = encodeUrl(imgUrl);
        Bitmap bitmap = loadCachedBitmap(imgUrl);
        if (bitmap == null) {
            bitmap = downloadBitmap(imgUrl);
        }
        return bitmap;
    }

    private Bitmap downloadBitmap(String imgUrl) {
        Bitmap bitmap = null;
        InputStream input = null;
        HttpURLConnection conn = null;
        Object[] objs = null;
        try {
            String header = null;
            objs = new Object[2];
            input = null;
            conn = (HttpURLConnection) new URL(imgUrl).openConnection();
            // Redirects are handled by hand: only a 302 is followed, and only once. The Location
            // header is opened on a second connection with the HTTP or HTTPS helper, chosen by the
            // URL's scheme.
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(8000);
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                // A 302 without a Location header yields null.
                if ((header = conn.getHeaderField("Location")) == null)
                    return null;

                if (header.startsWith("https")) {
                    objs = openSecureStream(header);
                } else {
                    objs = openStream(header);
                }

                if (objs != null && objs[0] != null)
                    input = (InputStream) objs[0];
            } else {
                // Any other status reads the body directly; for error statuses getInputStream
                // throws, which lands in the catch.
                input = conn.getInputStream();
            }

            if (input != null) {
                saveStream(input, imgUrl);
                // Decoding the saved file, rather than the stream, gives the same bitmap that
                // later cache hits will return.
                bitmap = loadCachedBitmap(imgUrl);
            }
        } catch (Exception e) {
            // A failed download deletes the partly written cache file, so a later call does not
            // decode a truncated image.
            getCacheFile(imgUrl).delete();
            LogUtil.e("getBitMapFromUrl Exception", imgUrl, e);
        } finally {
            FileUtil.close(input);
            if (conn != null)
                conn.disconnect();
            // objs[1] holds the redirect connection, which is disconnected separately from the
            // first one.
            if (objs != null && objs[1] != null)
                ((HttpURLConnection) objs[1]).disconnect();
        }

        return bitmap;
    }

    /**
     * Returns {stream, connection}. On failure the stream slot is null, but the connection is
     * still returned so the caller can disconnect it. The array itself is never null.
     */
    private Object[] openStream(String urlPath) {

        Object[] objs = new Object[2];

        InputStream input = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlPath).openConnection();
            conn.setConnectTimeout(8000);
            conn.connect();
            input = conn.getInputStream();
        } catch (Exception e) {
            LogUtil.e("getInputStreamByHttp Exception", urlPath, e);
        }

        objs[0] = input;
        objs[1] = conn;

        return objs;

    }

    /**
     * Same contract as openStream, over an HTTPS connection. If the cast fails, the exception is
     * caught here and both slots stay null.
     */
    private Object[] openSecureStream(String urlPath) {

        Object[] objs = new Object[2];

        InputStream input = null;
        HttpsURLConnection conn = null;

        try {
            conn = (HttpsURLConnection) new URL(urlPath).openConnection();

            conn.setConnectTimeout(8000);
            conn.connect();
            input = conn.getInputStream();
        } catch (Exception e) {
            LogUtil.e("getInputStreamByHttps Exception", urlPath, e);
        }

        objs[0] = input;
        objs[1] = conn;

        return objs;
    }

    private Bitmap loadCachedBitmap(String imgUrl) {
        Bitmap bitmap = null;
        try {
            // A missing file throws FileNotFoundException, which is caught below, so a cache miss
            // returns null.
            FileInputStream input = new FileInputStream(getCacheFile(imgUrl));
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // An inSampleSize of 0 decodes at full size, because BitmapFactory treats values below
            // 1 as 1.
            opts.inSampleSize = 0;
            bitmap = BitmapFactory.decodeStream(input, null, opts);
            if (bitmap == null) {
                // A file that cannot be decoded is deleted, so the next request downloads it
                // again.
                getCacheFile(imgUrl).delete();
            }
            input.close();
        } catch (Exception ignored) {
        }
        return bitmap;
    }

    private void saveStream(InputStream input, String imgUrl) throws IOException {
        int bufferSize = 1024 * 1024;
        // The buffer is sized by available() when that reports bytes, otherwise 1 MiB; e.g.
        // available() of 20480 gives a 20 KiB buffer. The read loop runs until -1 whatever the
        // buffer size.
        if (input.available() != 0)
            bufferSize = input.available();
        // The file is opened without append, so a new download replaces any older file for the
        // same URL.
        FileOutputStream output = new FileOutputStream(getCacheFile(imgUrl), false);
        try {
            byte[] buffer = new byte[bufferSize];
            int len = 0;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            if (input != null)
                input.close();
        } finally {
            if (output != null)
                output.close();
        }
    }

    public String encodeUrl(String url) {
        // Percent-encodes only runs of CJK ideographs, spaces and parentheses. Everything else,
        // including already-encoded parts, is kept. E.g. "a (1).png" becomes "a%20%281%29.png".
        Pattern p = Pattern.compile("[\u4e00-\u9fa5 ()]+");
        Matcher m = p.matcher(url);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(b, URLEncoder.encode(m.group(0)).replace("+", "%20"));
        }
        m.appendTail(b);
        return b.toString();
    }

    public File getCacheFile(String imgUrl) {
        File file = null;
        try {
            File fileDir = new File(cachePath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // The name is the MD5 string of the URL passed in, so callers must pass the encoded
            // URL to reach the file that getBitmap wrote.
            file = new File(cachePath + "/" + MD5Util.getMD5String(imgUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }
}
