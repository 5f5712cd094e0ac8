/*
 * Downloads a courseware's video into a local cache while showing progress, remaining time and
 * speed, then opens the clip screen on the finished file. onCreate reads the courseware id and
 * cache bean from the intent. It then starts the bean's download task through a downloader keyed
 * by the id, unless the task is done and its file is still on disk. State reports are handled on
 * the UI thread: progress updates the views, finishing records the cache and moves on, and an
 * error deletes the partial file. Leaving the screen stops an unfinished download.
 */
package elearning.qsjs.courseware.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.obrario.libcommon.download.DownloadIndicator;
import com.obrario.libcommon.download.DownloadTask;
import com.obrario.libcommon.download.DownloadUtil;
import com.obrario.libcommon.download.IDownloadIndicator;

import edu.www.qsjs.R;

import elearning.App;
import elearning.bean.response.CoursewareCacheBean;
import elearning.qsjs.common.framwork.BasicActivity;
import elearning.qsjs.courseware.cache.CoursewareRepository;
import elearning.qsjs.courseware.view.RingProgressBar;

import java.io.File;

/**
 * 视频缓存界面
 */

public class VideoCacheActivity extends BasicActivity {

    @BindView(R.id.progressbar)
    RingProgressBar progressBar;
    @BindView(R.id.cache_count_progress)
    TextView cacheCountProgress;
    @BindView(R.id.rest_time)
    TextView restTimeView;
    @BindView(R.id.download_speed)
    TextView downloadSpeedView;

    private DownloadTask downloadTask;
    private Integer courseWareId;
    private CoursewareCacheBean cacheBean;
    private long startTime = 0; // 开始计算速率的时间
    /**
     * Bytes downloaded at the last speed sample; together with startTime it bounds the window each
     * speed reading covers.
     */
    private long lastDownloadedSize = 0;
    private double downloadSpeed;

    /**
     * The cache bean goes in under "uniqueKey" and is read back from that key in initData.
     */
    public static void start(Context context, int courseWareId, CoursewareCacheBean cacheBean) {
        Intent intent = new Intent(context, VideoCacheActivity.class);
        intent.putExtra("coursewareId", courseWareId);
        intent.putExtra("uniqueKey", cacheBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();

        // An id of -1 means the intent carried none; then nothing is downloaded and the user is
        // told to leave and retry.
        if (courseWareId != -1 && cacheBean != null) {
            downloadTask = cacheBean.getDownloadTask();
            if (downloadTask.isDownloadFinished()) { // 如果任务完成,但是文件突然丢失了,那么需要重新下载
                File video = new File(downloadTask.filePath);
                if (!video.exists()) { // 资源丢失了
                    // The same key string is built in onDestroy, so both reach the same downloader
                    // for this courseware.
                    DownloadUtil.getInstance("cacheDownloadKey" + courseWareId)
                        .downloadFile(downloadTask, downloadIndicator);
                }
            } else { // 任务没有完成
                DownloadUtil.getInstance("cacheDownloadKey" + courseWareId)
                    .downloadFile(downloadTask, downloadIndicator);
            }
        } else {
            showToastRes(R.string.exit_and_retry);
        }
    }

    private void initData() {
        cacheBean = (CoursewareCacheBean) getIntent()
            .getSerializableExtra("uniqueKey");
        courseWareId = getIntent().getIntExtra("coursewareId", -1);
        startTime = System.currentTimeMillis();
    }

    @Override
    protected String getTitleText() {
        return "剪辑";
    }

    private IDownloadIndicator downloadIndicator = new IDownloadIndicator() {

        @Override
        public void onProgressChanged(final DownloadIndicator indicator) {
            // The views are updated only on the UI thread, so each report is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (indicator.state) {
                        case FINISHED:
                            // Saves the updated cache record for the current school and user
                            // before handing the file path to the clip screen and closing this
                            // one.
                            CoursewareRepository.updateCacheBean(courseWareId, cacheBean,
                                App.getUserResponse().getSchoolId(), App.getUserResponse().getId());
                            VideoClipActivity.start(VideoCacheActivity.this, courseWareId,
                                cacheBean.getDownloadTask().filePath);
                            finish();
                            break;
                        case DOWNLOADING:
                            long currentTime = System.currentTimeMillis();
                            progressBar.setProgress(indicator.task.getProgress());
                            // Sizes are shown in whole megabytes by integer division, e.g.
                            // 5,767,168 bytes of 10,485,760 shows as 5 of 10.
                            cacheCountProgress.
                                setText(String.format(getString(R.string.video_size_has_download),
                                    indicator.task.hasDownloadSize / 1048576L,
                                    indicator.task.totalSize / 1048576L));
                            // The rate is resampled only after more than a second has passed, so
                            // the speed and time texts change at most about once a second while
                            // progress updates on every report.
                            if (currentTime - startTime > 1000) {
                                // Bytes gained per elapsed second. For example, 2,097,152
                                // bytes over 2000 ms gives 1,048,576 B/s.
                                downloadSpeed =
                                    (double) (indicator.task.hasDownloadSize - lastDownloadedSize)
                                        / ((currentTime - startTime) / 1000.0);
                                lastDownloadedSize = indicator.task.hasDownloadSize;
                                startTime = currentTime;

                                // E.g. 7,340,032 bytes left at 1,048,576 B/s gives 7 seconds,
                                // shown as 0 minutes and 7 seconds; 125 seconds would show as 2
                                // and 5.
                                long remainSize = indicator.task.totalSize - lastDownloadedSize;
                                double remainSeconds = remainSize / downloadSpeed;
                                restTimeView.setText(
                                    String.format(getString(R.string.rest_time_format),
                                        (int) (remainSeconds / 60),
                                        (int) remainSeconds % 60));
                                // Speed is shown in kilobytes per second, e.g. 1,048,576 B/s as
                                // 1024.
                                downloadSpeedView.setText(String
                                    .format(getString(R.string.download_speed_format),
                                        downloadSpeed / 1024));
                            }
                            break;
                        case ERROR:
                            showToastRes(R.string.download_error_and_retry);
                            File file = new File(indicator.task.filePath);
                            if (file.exists()) {
                                file.delete();
                            }
                            break;
                    }
                }
            });

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_cache;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.color_FFFFFFFF;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only an unfinished task with a valid id is stopped; a finished one is left as it is.
        if (downloadTask != null && !downloadTask.isDownloadFinished() && courseWareId != -1) {
            DownloadUtil.getInstance("cacheDownloadKey" + courseWareId)
                .stopDownload(downloadTask);
        }
    }

}
