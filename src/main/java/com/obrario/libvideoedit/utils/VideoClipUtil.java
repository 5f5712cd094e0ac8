/*
 * Removes a middle time range from an MP4, keeping what comes before and after it, and reports the
 * outcome through a listener. startCrop picks one of three cases: it keeps only the tail when the
 * start is 0, only the head when the stop equals the duration, and otherwise cuts the head and
 * tail into two cache files on separate threads and joins them. Worker threads post to a Handler
 * whose handleMessage counts the finished parts in doneNumber. Once both parts are done it starts
 * appendMp4List on a new thread, which posts CUT_DONE so that onClipDone runs. All the steps read
 * the fields that startCrop set, so a new startCrop made before the previous one finishes replaces
 * them.
 */
package com.obrario.libvideoedit.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class VideoClipUtil {

    /**
     * Created lazily in getInstance and shared by all callers.
     */
    private static VideoClipUtil instance;
    private OnVideoClipDoneListener onVideoClipDoneListener;

    /**
     * All three are in milliseconds: the range to remove and the full length of the video.
     */
    private int startTime;
    private int stopTime;
    private int duration;

    /**
     * Counts finished halves in the two-part case; it is reset to 0 when it reaches 2 and in
     * destroy.
     */
    private int doneNumber = 0;

    private String inputPath;
    private String outputPath;
    private String firstPartPath;
    private String secondPartPath;

    private Context context;

    //分割和合并的时候，使用的数字。标示什么时候两边的视频都裁减完成了
    //裁减的一段视频完成
    private static final int CUT_PART_DONE = 4371;
    //分割视频完成
    private static final int CUT_DONE = 4372;
    //裁减的前半段视频
    private static final int CUT_PART_FIRST = 4373;
    //裁减的后半段视频
    private static final int CUT_PART_SECOND = 4374;
    //缓存文件的前缀
    private static final String CACHE_FILE_PREFIX = "CacheData";

    //这个属性用来存储出现了的文件，防止生成的缓存文件与原有文件重复。
    private List<File> existFileList;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //裁减队列完成
                case CUT_PART_DONE:
                    // arg1 says which half finished, and obj carries the path of its temp file
                    // that startCrop set.
                    if (msg.arg1 == CUT_PART_FIRST) {
                        firstPartPath = (String) msg.obj;
                    } else if (msg.arg1 == CUT_PART_SECOND) {
                        secondPartPath = (String) msg.obj;
                    }
                    doneNumber++;
                    // The second completion, in either order, joins the first half and then the
                    // second.
                    if (doneNumber == 2) {
                        doneNumber = 0;
                        startAppend(firstPartPath, secondPartPath);

                    }
                    break;
                //裁减视频完成
                case CUT_DONE:
                    onVideoClipDoneListener.onClipDone();
                    break;
            }
        }
    };

    public void setOnVideoClipDoneListener(OnVideoClipDoneListener onVideoClipDoneListener) {
        this.onVideoClipDoneListener = onVideoClipDoneListener;
    }

    private VideoClipUtil() {
    }

    /**
     * Synchronized, so two threads making the first call at the same time still create only one
     * instance.
     */
    public static synchronized VideoClipUtil getInstance() {
        if (instance == null) {
            instance = new VideoClipUtil();
        }
        return instance;
    }

    /**
     * @param startTime
     * @param stopTime
     * @param duration
     * @param inputPath
     * @param outputPath
     * @param onVideoClipDoneListener
     * @param context
     */
    public void startCrop(int startTime, int stopTime, int duration, String inputPath, String outputPath, OnVideoClipDoneListener onVideoClipDoneListener, Context context) {
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.duration = duration;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.onVideoClipDoneListener = onVideoClipDoneListener;
        this.context = context;
        startCrop();
    }

    private void startCrop() {
        // When the start is 0 and the stop equals the duration, this branch wins and cuts from
        // duration to duration.
        if (startTime == 0) {
            newWorkerThreadToCut(stopTime, duration, CUT_DONE, inputPath, outputPath);
        } else if (stopTime == duration) {
            newWorkerThreadToCut(0, startTime, CUT_DONE, inputPath, outputPath);
        } else {
            String cachePath = FileUtils.getCachePath(context);
            // Two calls in a row give distinct names, because each call records its file in
            // existFileList.
            File firstPartTemp = generateCacheFile(cachePath);
            File secondPartTemp = generateCacheFile(cachePath);
            // Each message is built up front with its kind, half and path, so the worker thread
            // only has to send it.
            Message firstMsg = Message.obtain();
            Message secondMsg = Message.obtain();
            firstMsg.what = CUT_PART_DONE;
            secondMsg.what = CUT_PART_DONE;
            firstMsg.arg1 = CUT_PART_FIRST;
            secondMsg.arg1 = CUT_PART_SECOND;
            firstMsg.obj = firstPartTemp.getPath();
            secondMsg.obj = secondPartTemp.getPath();
            newWorkerThreadToCut(0, startTime, firstMsg, inputPath, firstPartTemp.getPath());
            newWorkerThreadToCut(stopTime, duration, secondMsg, inputPath, secondPartTemp.getPath());
        }
    }

    /**
     * @param startTime
     * @param stopTime
     * @param what
     * @param inputPath
     * @param outName
     */
    private void newWorkerThreadToCut(final int startTime, final int stopTime, final int what, final String inputPath, final String outName) {
        // Wraps the plain what code for the single-part cases; obj stays unset because CUT_DONE
        // does not read it.
        Message msg = Message.obtain();
        msg.what = what;
        newWorkerThreadToCut(startTime, stopTime, msg, inputPath, outName);
    }

    /**
     * outName is split into its directory and file name because VideoClip takes them separately.
     * onException is called on the worker thread, not on the Handler's thread.
     */
    private void newWorkerThreadToCut(final int startTime, final int stopTime, final Message msg, final String inputPath, final String outName) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                File outputFile = new File(outName);
                String path = outputFile.getParent();
                String name = outputFile.getName();
                try {
                    cutMp4(startTime, stopTime, inputPath, path, name);
                    // Sent only when the cut succeeded; a failed cut reaches onException instead.
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    onVideoClipDoneListener.onException(e);
                }
            }
        }).start();
    }

    //生成一个File类的对象，用来存储缓存数据
    private File generateCacheFile(String path) {
        File fileDir = new File(path);
        File cacheFile = null;
        if (!fileDir.exists()) {
            return null;
        }
        // The directory listing is read only on first use, and after that the list only grows in
        // memory. Names are the prefix plus the list size: with 3 files already present, the calls
        // give CacheData3 and then CacheData4.
        if (existFileList == null) {
            existFileList = new LinkedList<>();
            File[] files = fileDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    existFileList.add(f);
                }
            }
        }
        String fileName = CACHE_FILE_PREFIX + existFileList.size();
        cacheFile = new File(fileDir, fileName);
        existFileList.add(cacheFile);
        return cacheFile;
    }

    /**
     * 将这个视频裁减成，根据传入的开始时间和结束时间
     *
     * @param startTime  视频的开始时间
     * @param stopTime   视频的结束时间
     * @param inputMp4   输入的Mp4视频（全路径）
     * @param outputPath 输出文件的路径（文件夹的路径）
     * @param name       输出的文件的名字
     */
    private synchronized void cutMp4(final long startTime, final long stopTime, final String inputMp4, final String outputPath, final String name) throws IOException {

        VideoClip videoClip = new VideoClip();
        videoClip.setFilePath(inputMp4);
        videoClip.setWorkingPath(outputPath);
        videoClip.setStartTime(startTime);
        videoClip.setEndTime(stopTime);
        videoClip.setOutName(name);
        videoClip.clip();
    }

    /**
     * Tracks are grouped by handler type ("soun" audio, "vide" video) in list order, and tracks of
     * any other type are dropped. Runs on the calling thread; onClipDone is posted through the
     * Handler, while onException is called directly.
     */
    public void appendMp4List(List<String> mp4s, String outName) throws IOException {

        // Every input is parsed before any tracks are combined; an exception from build reaches
        // the caller without going to the listener.
        List<Movie> movies = new ArrayList<Movie>();
        for (String mp4 : mp4s) {
            Movie movie = MovieCreator.build(mp4);
            movies.add(movie);
        }

        List<Track> videoTracks = new LinkedList<Track>();
        List<Track> audioTracks = new LinkedList<Track>();
        //将相同的类型添加到一个集合当中
        for (Movie m : movies) {
            for (Track track : m.getTracks()) {
                //音频track
                if ("soun".equals(track.getHandler())) {
                    audioTracks.add(track);
                }
                //视频track
                if ("vide".equals(track.getHandler())) {
                    videoTracks.add(track);
                }
            }
        }
        Movie finalMovie = new Movie();
        // AppendTrack joins the tracks end to end in list order, and adding audio before video
        // sets the track order in the output.
        if (audioTracks.isEmpty() == false) {
            finalMovie.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
        }
        if (videoTracks.isEmpty() == false) {
            finalMovie.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
        }
        Container container = new DefaultMp4Builder().build(finalMovie);
        FileChannel fileChannel = new RandomAccessFile(String.format(outName), "rw").getChannel();
        try {
            // Truncating first means that an existing, longer file at outName leaves no trailing
            // bytes behind the new container.
            fileChannel.truncate(0);
            container.writeContainer(fileChannel);
            // Sent through the Handler, so onClipDone runs on the Handler's thread.
            handler.sendEmptyMessage(CUT_DONE);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure the listener receives only onException.
            onVideoClipDoneListener.onException(e);
        } finally {
            fileChannel.close();
        }

    }

    /**
     * outputPath is read from the field when the thread runs. Both temp halves are deleted in
     * finally, whether the join succeeded or failed.
     */
    private void startAppend(final String inputPath1, final String inputPath2) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    appendMp4List(Arrays.asList(inputPath1, inputPath2), outputPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    onVideoClipDoneListener.onException(e);
                } finally {
                    new File(inputPath1).delete();
                    new File(inputPath2).delete();
                }
            }
        }).start();
    }

    /**
     * Drops queued CUT_PART_DONE and CUT_DONE messages and clears context. Worker threads that are
     * already running are not stopped and can still post. The singleton and its listener remain.
     */
    public void destroy(){
        handler.removeCallbacksAndMessages(null);
        doneNumber = 0;
        context = null;
    }

    /**
     * onClipDone arrives on the Handler's thread, while onException can arrive on worker threads
     * or on the thread that calls appendMp4List.
     */
    public interface OnVideoClipDoneListener {
        void onClipDone();

        void onException(Exception e);
    }
}
