/*
 * Plays a video, lets the user trim it with a range controller, and on confirmation moves the
 * trimmed file into the video cache and points the pending table-of-contents entry at it.
 * currentPath tracks the file now shown. It starts as the incoming originUrl and becomes
 * clipOutputPath after each finished clip, so later clips work on the previous result. The
 * controller's drag callbacks write clipStart and clipEnd. clip() checks the range and runs the
 * VideoClipper on an io thread, and its callbacks return to the UI thread to reload or restore the
 * player. verify commits only after at least one clip has finished.
 */
package elearning.qsjs.courseware.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.obrario.libvideoedit.ui.VideoClipControllerView;
import com.kf5.sdk.system.utils.ToastUtil;

import edu.www.qsjs.R;

import elearning.bean.response.TocInfo;
import elearning.qsjs.common.framwork.BasicActivity;
import elearning.qsjs.courseware.cache.CacheDirs;
import elearning.qsjs.courseware.cache.TocSelectionManager;
import elearning.qsjs.courseware.cache.VideoClipper;
import elearning.qsjs.qiniu.PlaybackView;
import elearning.utils.dialog.ProgressDialog;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class VideoClipActivity extends BasicActivity {


    @BindView(R.id.video_container)
    RelativeLayout videoContainer;
    @BindView(R.id.controller)
    VideoClipControllerView controllerView;
    @BindView(R.id.clip)
    ImageView clipView;
    private String originUrl;//原视频路径
    private String workPath;//将要存放裁剪后的视频路径
    private int coursewareId;
    private ProgressDialog loadingDialog4;
    /**
     * Set only by a finished clip, and verify commits nothing while it is false.
     */
    private boolean clipped = false;
    /**
     * Range bounds from the controller. When both are -1 after a finished clip, clip() rebuilds
     * them from the saved percentages.
     */
    private int clipStart;
    private int clipEnd;
    private String currentPath;//原视频路径或当前（裁剪后产生）的缓存路径
    private int durationMs;
    private VideoClipper clipTask;
    private String clipOutputPath;//裁剪后的缓存路径
    private PlaybackView playbackView;
    /**
     * Last accepted range as whole percentages from 0 to 100 of the duration. Both start at 0,
     * which fails the start < end test in clip(), so they are not used until a clip has been
     * accepted.
     */
    private int startPercent;
    private int endPercent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntentArgs must run first because both later steps read currentPath. initPlayer() must
        // run before initClipTask, because the clip callbacks use playbackView and
        // loadingDialog4, which initPlayer() creates.
        readIntentArgs();
        initPlayer();
        initClipTask();
    }

    private void initClipTask() {
        clipTask = new VideoClipper();
        clipTask.setSourcePath(currentPath);
        clipTask.setOutputDir(CacheDirs.VIDEO_CLIP_CACHE_DIR);
        clipTask.setCallback(new VideoClipper.ClipCallback() {

            @Override
            public void onFinished() {
                // The clipper runs on an io thread, so view updates are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clipped = true;
                        clipView.setClickable(true);
                        // Resets the bounds so the next clip() derives them from startPercent and
                        // endPercent instead of positions taken on the old video.
                        clipStart = -1;
                        clipEnd = -1;
                        loadingDialog4.hide();
                        // The clip output becomes the new source, and both the player and the
                        // controller are reloaded with it.
                        currentPath = clipOutputPath;
                        playbackView.play(currentPath, null);
                        controllerView.setUpVideo(currentPath, 2000);
                    }
                });


            }

            @Override
            public void onError(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On error currentPath is unchanged, so the same video is reloaded and the
                        // button is re-enabled.
                        loadingDialog4.hide();
                        clipView.setClickable(true);
                        playbackView.play(currentPath, null);
                        controllerView.setUpVideo(currentPath, 2000);
                    }
                });
            }
        });
    }

    @Override
    protected void initToolbar() {

    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    @OnClick(R.id.clip)
    public void clip(final View view) {

        // The button is re-enabled on the too-short path, in both clipper callbacks and on a
        // stream error.
        view.setClickable(false);
        loadingDialog4.show();

        durationMs = (int) playbackView.getDuration();
        // after a finished clip the bounds are reset to -1; fall back to the last percentages
        if (clipStart == -1 && clipEnd == -1 && startPercent >= 0 && endPercent <= 100 && startPercent < endPercent) {
            // Example: durationMs 95432 with 20 and 80 percent gives 954*20 = 19080 and 954*80 =
            // 76320. The duration is divided first, so its remainder is dropped before
            // multiplying.
            clipStart = (durationMs / 100) * startPercent;
            clipEnd = (durationMs / 100) * endPercent;
        }

        // A right bound that was never dragged is still 0, which here means the range runs to the
        // end of the video.
        if (clipEnd <= 0) {
            clipEnd = durationMs;
        }
        // Ranges shorter than 2000 are refused, and the button and dialog are restored before
        // returning.
        if (clipEnd - clipStart < 2000) {
            ToastUtil.showToast(this, getString(R.string.please_cut_long_video));
            view.setClickable(true);
            loadingDialog4.hide();
            return;
        }

        // Saves the accepted range as clamped percentages. For example, 19080 and 76320 of 95432
        // give 19 and 79.
        startPercent = Math.max(clipStart * 100 / durationMs, 0);
        endPercent = Math.min(clipEnd * 100 / durationMs, 100);
        clipTask.setSourcePath(currentPath);
        // prepareClip runs on an io thread and blocks there in clipAndMerge. An exception thrown
        // there reaches the error consumer, and success is handled by the clipper's onFinished
        // callback.
        Observable.just(currentPath).observeOn(Schedulers.io()).doOnNext(new Consumer<String>() {
            @Override
            public void accept(String path) throws IOException {
                prepareClip(path);
            }

            public void prepareClip(String path) throws IOException {

                // Each clip gets a new random file name under the courseware's folder, replacing
                // the hash-based name set in readIntentArgs.
                clipOutputPath = CacheDirs.VIDEO_CLIP_CACHE_DIR + "/" + coursewareId + "/" + UUID.randomUUID();
                playbackView.pause();
                playbackView.stop();
                clipTask.clipAndMerge(clipStart, clipEnd, durationMs, clipOutputPath);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String filePath) {
                onClipReady(filePath);
            }

            public void onClipReady(String filePath) {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                onFailure(throwable);
            }

            public void onFailure(Throwable throwable) {
                view.setClickable(true);
                loadingDialog4.dismiss();
                showToastRes(R.string.video_clip_failure);
            }
        });
    }

    @OnClick(R.id.verify)
    public void verify(View view) {

        // Commits only when a clip has finished, the current file exists and a pending entry is
        // set. Otherwise the screen just closes.
        TocInfo selected = TocSelectionManager.getInstance().getPendingToc();
        File file = new File(currentPath);
        if (clipped && file.exists() && selected != null) {
            // Moves the clip to workPath. If the rename fails, a toast is shown and the activity
            // stays open.
            if (!file.renameTo(new File(workPath))) {
                showToastRes(R.string.video_clip_failure);
                return;
            }
            // The source file is deleted once it has been replaced, unless it already is workPath.
            if (originUrl != null && !originUrl.equals(workPath)) {
                File origin = new File(originUrl);
                if (origin.exists()) {
                    origin.delete();
                }
            }
            // The entry now points at the local clip, its content URL is cleared and it is marked
            // original.
            selected.setLocalUrl(workPath);
            selected.setFilePath(workPath);
            selected.setContentUrl(null);
            selected.setOriginal(true);
            TocSelectionManager.getInstance().setPlaying(true);
        }

        finish();
    }

    private void initPlayer() {

        loadingDialog4 = new ProgressDialog(this);
        playbackView = new PlaybackView(this);
        playbackView.setHiddenTitle(true);
        // -1 is MATCH_PARENT for both sizes, so the player fills the container.
        videoContainer.addView(playbackView, new LinearLayout.LayoutParams(-1, -1));
        playbackView.play(currentPath, null);

        controllerView.setUpVideo(currentPath, 2000);
        controllerView.setVideoClipListener(new VideoClipControllerView.VideoClipListener() {

            @Override
            public void onStartDrag() {

            }

            @Override
            public void onLeftProgressChanged(int progress) {
                // Drag positions are stored as they arrive, and clip() reads them only when
                // tapped.
                clipStart = progress;
            }

            @Override
            public void onRightProgressChanged(int progress) {
                clipEnd = progress;
            }

            @Override
            public void onStopDrag() {

            }
        });
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.color_FF000000;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_clip;
    }

    private void readIntentArgs() {
        // originUrl must be present, because currentPath.hashCode() below dereferences it.
        currentPath = getIntent().getStringExtra("originUrl");
        originUrl = getIntent().getStringExtra("originUrl");
        // Defaults to -1 when absent, and that value then becomes a folder name in the clip paths.
        coursewareId = getIntent().getIntExtra("coursewareId", -1);
        // workPath gets a new random name each time the screen opens, under the video cache rather
        // than the clip cache.
        workPath = CacheDirs.VIDEO_CACHE_DIR + "/" + UUID.randomUUID().toString();
        clipOutputPath = CacheDirs.VIDEO_CLIP_CACHE_DIR + "/" + coursewareId + "/" + currentPath.hashCode();
        // Parent folders are created up front for the clip output and for the final rename target.
        CacheDirs.ensureParentDir(workPath);
        CacheDirs.ensureParentDir(clipOutputPath);
    }

    /**
     * The extra keys set here must match those read in readIntentArgs.
     */
    public static void start(Context context, int coursewareId, String url) {
        Intent intent = new Intent(context, VideoClipActivity.class);
        intent.putExtra("originUrl", url);
        intent.putExtra("coursewareId", coursewareId);
        context.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return super.getTitleText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and dismisses the dialog so neither outlives the activity.
        playbackView.pause();
        playbackView.stop();
        if (loadingDialog4 != null) {
            loadingDialog4.dismiss();
        }
    }
}
