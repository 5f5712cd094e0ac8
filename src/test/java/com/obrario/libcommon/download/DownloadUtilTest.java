/*
 * The server serves fixed random content and records each request's Range header. It answers 200
 * with everything, or 206 with the tail starting at the requested offset. The test runs the same
 * task twice on one DownloadUtil. The first indicator stops the download at its first DOWNLOADING
 * report and opens a latch once the next state arrives. The second indicator collects progress
 * until FINISHED or ERROR. The shared task, the partial file on disk and the recorded ranges
 * connect the two runs.
 */
package com.obrario.libcommon.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Downloads a file from a local server: progress, pause in the middle and resume with a Range
 * request.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * 300 × 1024 = 307200 bytes. Seed 7 makes the bytes the same on every run, and the size
     * matches the "300KB" check at the end.
     */
    private final byte[] content = new byte[300 * 1024];
    /**
     * One entry per request, in arrival order. The entry is null when the request has no Range
     * header.
     */
    private final List<String> ranges = new ArrayList<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        new Random(7).nextBytes(content);
        // Port 0 lets the system pick a free port, which the test reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String range = exchange.getRequestHeaders().getFirst("Range");
                ranges.add(range);
                // The offset is the Range value with its non-digits removed. For example,
                // "bytes=12345-" gives 12345. This only fits open-ended ranges of that form.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                // The length is the bytes left from the offset. For example, from 12345 it sends
                // 307200 - 12345 = 294855 bytes with status 206.
                exchange.sendResponseHeaders(range == null ? 200 : 206, content.length - from);
                OutputStream out = exchange.getResponseBody();
                out.write(content, from, content.length - from);
                out.close();
            }
        });
        // the paused first response may still be writing when the resumed request comes
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadPausesAndResumesToTheWholeFile() throws Exception {
        final DownloadTask task = new DownloadTask();
        task.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file.bin";
        task.key = task.url;
        task.folderPath = new File(folder.getRoot(), "dl").getPath();
        // The file goes into folder "dl", which does not exist before the download.
        task.filePath = task.folderPath + "/file.bin";
        final long[] saved = new long[1];
        // Records the total size the task reports. It is checked against the full content length
        // after the pause.
        task.setDownLoadListener(new IDownLoadListener() {
            @Override
            public void saveTotalSize(String key, long totalSize) {
                saved[0] = totalSize;
            }
        });
        final DownloadUtil util = DownloadUtil.getInstance("test");

        // First run: pause at the first progress report.
        final List<DownloadIndicator.INDICATOR_STATE> states = new ArrayList<>();
        final CountDownLatch paused = new CountDownLatch(1);
        util.downloadFile(task, new IDownloadIndicator() {
            @Override
            public void onProgressChanged(DownloadIndicator indicator) {
                // States are collected only until the first run counts as paused.
                if (paused.getCount() > 0) {
                    states.add(indicator.state);
                }
                if (indicator.state == DownloadIndicator.INDICATOR_STATE.DOWNLOADING) {
                    // this indicator stays registered when the task is queued again: pause once
                    if (paused.getCount() > 0) {
                        util.stopDownload(indicator.task);
                    }
                } else if (indicator.state != DownloadIndicator.INDICATOR_STATE.ADD_TO_QUEUE
                        && indicator.state != DownloadIndicator.INDICATOR_STATE.START) {
                    // Any state past ADD_TO_QUEUE, START and DOWNLOADING ends the first run. The
                    // next assert requires it to be PAUSE.
                    paused.countDown();
                }
            }
        });
        assertTrue(paused.await(10, TimeUnit.SECONDS));
        assertEquals("[ADD_TO_QUEUE, START, DOWNLOADING, PAUSE]", states.toString());
        long partial = new File(task.filePath).length();
        // A length strictly between zero and the full size shows the stop took effect in
        // mid-transfer.
        assertTrue(partial > 0 && partial < content.length);
        assertEquals(content.length, saved[0]);
        assertTrue(task.getProgress() < 100);

        // Second run: continues from the partial file and finishes.
        final List<Integer> progress = new ArrayList<>();
        final CountDownLatch finished = new CountDownLatch(1);
        // A one-element array, so the anonymous indicator can write the last state the main thread
        // reads.
        final DownloadIndicator.INDICATOR_STATE[] last = new DownloadIndicator.INDICATOR_STATE[1];
        util.downloadFile(task, new IDownloadIndicator() {
            @Override
            public void onProgressChanged(DownloadIndicator indicator) {
                progress.add(indicator.task.getProgress());
                last[0] = indicator.state;
                if (indicator.state == DownloadIndicator.INDICATOR_STATE.FINISHED
                        || indicator.state == DownloadIndicator.INDICATOR_STATE.ERROR) {
                    // ERROR also opens the latch, so a failed download fails on the FINISHED
                    // assert instead of waiting out the timeout.
                    finished.countDown();
                }
            }
        });
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertEquals(DownloadIndicator.INDICATOR_STATE.FINISHED, last[0]);
        // The second request's Range starts exactly at the partial file's length, so the transfer
        // continues at the first missing byte.
        assertEquals("bytes=" + partial + "-", ranges.get(1));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        assertTrue(task.isDownloadFinished() && task.hasDownload());
        assertEquals("300KB", task.getTotalSizeStr());
        // The finished file equals the content, so the two responses joined with no gap and no
        // overlap.
        assertArrayEquals(content, Files.readAllBytes(new File(task.filePath).toPath()));
    }
}
