/*
 * Runs a minimal HTTP server on port 8088 on one background thread: any non-POST request gets the
 * upload form, and a POST multipart body is split into file parts, each written under rootPath and
 * passed to MaterialManager.importMaterialFromWifi. start and stop drive the Android Service
 * lifecycle; onStartCommand binds the socket once, and onDestroy closes it, which makes the
 * blocked accept throw and ends the serve loop. Requests are handled one at a time, and every
 * reply is the same form page with a status message, sent with Connection: close.
 */
package com.obrario.libmaterial.wifi;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.obrario.libmaterial.MaterialManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * WiFi 导入: a small web server on the phone. A browser on the same network gets an upload page;
 * every file posted from it is stored under the user's material root and imported into the
 * material library.
 */
public class WebService extends Service {

    private static final String TAG = "WebService";
    public static final int PORT = 8088;
    private static final String EXTRA_ROOT = "rootPath";

    /**
     * String.format fills %s with the status message; the form posts to /upload, but handle does
     * not look at the path and treats any POST the same way.
     */
    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>素材库 WiFi导入</title></head>"
            + "<body><h3>素材库 WiFi导入</h3><p>%s</p><form method=\"post\" action=\"/upload\" enctype=\"multipart/form-data\">"
            + "<input type=\"file\" name=\"file\" multiple> <input type=\"submit\" value=\"上传\"></form></body></html>";

    private ServerSocket serverSocket;
    private String rootPath;

    public static void start(Context context, String rootPath) {
        Intent intent = new Intent(context, WebService.class);
        intent.putExtra(EXTRA_ROOT, rootPath);
        context.startService(intent);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, WebService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without the extra keeps the previous root, so later start calls only update
        // rootPath when they carry one.
        if (intent != null && intent.getStringExtra(EXTRA_ROOT) != null) {
            rootPath = intent.getStringExtra(EXTRA_ROOT);
        }
        // The socket is bound only once per service instance; further start calls while it runs
        // just update rootPath, which the server thread reads on its next upload.
        if (serverSocket == null) {
            try {
                serverSocket = new ServerSocket();
                // Calling setReuseAddress before bind lets the port be bound again right after an
                // earlier socket closed, instead of failing while the old one lingers in
                // TIME_WAIT.
                serverSocket.setReuseAddress(true);
                serverSocket.bind(new InetSocketAddress(PORT));
                // The thread keeps its own reference, so it still sees this socket after onDestroy
                // sets the field to null.
                final ServerSocket socket = serverSocket;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, TAG).start();
            } catch (IOException e) {
                Log.e(TAG, "listen failed", e);
                // A null field lets a later start command retry the bind.
                serverSocket = null;
            }
        }
        // The system does not recreate the service after killing it, so the server stays down
        // until start is called again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (serverSocket != null) {
            try {
                // Closing makes accept in the server thread throw, and the isClosed check in serve
                // then ends the loop without logging.
                serverSocket.close();
            } catch (IOException ignored) {
            }
            serverSocket = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void serve(ServerSocket socket) {
        while (!socket.isClosed()) {
            // Each client socket is closed after one request, which matches the Connection: close
            // reply; OutOfMemoryError is caught as well because the whole body is buffered in
            // memory, so one oversized request does not end the loop.
            try (Socket client = socket.accept()) {
                handle(client.getInputStream(), client.getOutputStream());
            } catch (IOException | RuntimeException | OutOfMemoryError e) {
                if (!socket.isClosed()) {
                    Log.e(TAG, "request failed", e);
                }
            }
        }
    }

    private void handle(InputStream in, OutputStream out) throws IOException {
        // Only the method at the start of the request line is used later.
        String requestLine = readLine(in);
        if (requestLine == null) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        // Names are lowercased so lookups such as content-length match in any case; a repeated
        // header keeps its last value, and the blank line ends the header block.
        for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
            }
        }
        String message = "请选择要导入的文件";
        if (requestLine.startsWith("POST")) {
            // A missing Content-Length counts as 0, giving an empty body and no saved files; a
            // non-numeric value throws NumberFormatException, which serve logs, and the client
            // gets no reply.
            int length = Integer.parseInt(headers.containsKey("content-length") ? headers.get("content-length") : "0");
            byte[] body = new byte[length];
            // Loops because read may return fewer bytes than asked; if the stream ends early, the
            // rest of the array stays zero-filled.
            for (int read = 0; read < length; ) {
                int n = in.read(body, read, length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String contentType = headers.get("content-type");
            // The boundary starts 9 characters after the index of "boundary=", and quotes are
            // removed, so boundary="abc" yields abc; without a boundary nothing is saved and the
            // count is 0.
            int b = contentType == null ? -1 : contentType.indexOf("boundary=");
            int count = b < 0 ? 0 : saveParts(body, contentType.substring(b + 9).replace("\"", ""));
            message = "已导入 " + count + " 个文件";
        }
        // GET and POST get the same page, differing only in the message.
        byte[] page = String.format(PAGE, message).getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: " + page.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(page);
        out.flush();
    }

    /**
     * Stores each file part of a multipart/form-data body under the root and imports it. Returns
     * the number of files imported.
     */
    private int saveParts(byte[] body, String boundary) throws IOException {
        // Each part starts with "--" plus the boundary; ISO-8859-1 gives one byte per character,
        // so the pattern can be matched directly against the raw body bytes.
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int count = 0;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            // Skips the delimiter and the CRLF after it to reach the part headers.
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            // The next delimiter also marks where this part ends; the closing --boundary-- has no
            // delimiter after it, so the loop stops there.
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String partHeaders = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int f = partHeaders.indexOf("filename=\"");
            if (f >= 0) {
                // The filename is cut at the next quote and reduced to its last path element by
                // File.getName, so a/b/c.pdf is saved as c.pdf directly under rootPath; a part
                // with an empty filename, as sent when no file was chosen, is skipped.
                String name = new File(partHeaders.substring(f + 10, partHeaders.indexOf('"', f + 10))).getName();
                if (!name.isEmpty()) {
                    File target = new File(rootPath, name);
                    // An existing name gets a millisecond prefix such as <millis>_c.pdf instead of
                    // being overwritten.
                    if (target.exists()) {
                        target = new File(rootPath, System.currentTimeMillis() + "_" + name);
                    }
                    target.getParentFile().mkdirs();
                    // Data runs from after the blank line to two bytes before the next delimiter:
                    // with headerEnd at 100 and next at 500, bytes 104 through 497 are written,
                    // 394 in all.
                    try (FileOutputStream fos = new FileOutputStream(target)) {
                        // the part's data ends with CRLF before the next delimiter
                        fos.write(body, headerEnd + 4, next - 2 - (headerEnd + 4));
                    }
                    // The original filename is passed as the material name, even when the file was
                    // stored under a prefixed name.
                    MaterialManager.importMaterialFromWifi(name, target.getPath());
                    count++;
                }
            }
            // Resuming at next makes that delimiter the start of the following part.
            start = next;
        }
        return count;
    }

    /**
     * Plain byte search from the given position; a negative start is treated as 0, and -1 is
     * returned when the pattern is not found or does not fit.
     */
    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * Reads up to LF and drops every CR, so both CRLF and bare LF endings work; returns null only
     * when the stream ends with nothing read, and an empty string for a blank line, which ends the
     * header loop.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
    }
}
