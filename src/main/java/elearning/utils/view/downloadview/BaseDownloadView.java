/*
 * Binds one download row (title, size text, progress bar and button) to a DownloadTask and drives
 * its download lifecycle. A click on the content area goes to onContentClick. It cancels a running
 * or queued download, opens a finished file, or checks the network and starts a download.
 * startDownload registers an indicator whose callbacks are wrapped in DownloadMessage objects and
 * posted to progressHandler, which maps each state to a show method. The constructor binds the
 * views before setting up handlers, and loadTotalSize looks up an unknown size before the first
 * progress refresh.
 */
package elearning.utils.view.downloadview;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrario.libcommon.download.DownloadIndicator;
import com.obrario.libcommon.download.DownloadMessage;
import com.obrario.libcommon.download.DownloadTask;
import com.obrario.libcommon.download.DownloadUtil;
import com.obrario.libcommon.download.IDownloadIndicator;
import com.obrario.libcommon.netbroadcast.NetReceiver;
import com.obrario.libcommon.utils.ListUtil;
import com.obrario.libcommon.utils.ToastUtil;
import com.kf5.sdk.R;

import elearning.qsjs.mine.setting.SettingsPreferences;
import elearning.qsjs.qiniu.PlaybackActivity;
import elearning.utils.dialog.DialogUtils;
import elearning.utils.FileOpener;
import elearning.utils.view.processbar.RectProgressBar;

import function.OfficeActivity;

import java.io.File;

import org.geometerplus.android.fbreader.FBReader;

public class BaseDownloadView extends RelativeLayout {

    public Activity activity;
    protected RectProgressBar progressBar;
    protected ImageView downloadButton;
    protected TextView titleView;
    private RelativeLayout contentLayout;
    protected TextView progressText;
    protected View itemView;
    /**
     * Created in initHandlers on the constructing thread. It receives one message per download
     * callback.
     */
    private Handler progressHandler;
    /**
     * Shown as the title and passed as the display name when a document or video is opened.
     */
    private String fileName;
    /**
     * 下载任务
     */
    public DownloadTask task;

    /**
     * Handles what 0, which deleteFile posts after removing the local file. It shows the size text
     * again and resets progress to zero.
     */
    protected Handler eventHandler = new Handler() {
        @Override
        public void dispatchMessage( Message msg ) {
            super.dispatchMessage( msg );

            switch (msg.what) {
                case 0:
                    progressText.setVisibility(View.VISIBLE);
                    resetProgress();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @param activity Activity
     * @param view 父视图
     * @param fileName 文件名
     * @param task 下载任务
     */
    public BaseDownloadView(Activity activity, View view, String fileName, DownloadTask task){
        super(activity);
        this.itemView = view;
        this.activity = activity;
        this.task = task;
        this.fileName = fileName;
        // bindViews must run first, because initHandlers attaches the click listener to
        // contentLayout, which bindViews looks up.
        bindViews(itemView);
        initHandlers();
    }

    /**
     * 绑定View
     */
    public void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(fileName);
        // The title id is resolved from a different R class than the other four views. Every
        // lookup expects the row layout to contain that id.
        progressText = (TextView) view.findViewById(edu.www.qsjs.R.id.download_progress);

        progressBar = (RectProgressBar) view.findViewById(edu.www.qsjs.R.id.progress);
        downloadButton = (ImageView) view.findViewById(edu.www.qsjs.R.id.download_btn);
        contentLayout = (RelativeLayout) view.findViewById(edu.www.qsjs.R.id.download_content);
    }

    /**
     * 初始化Handler
     */
    protected void initHandlers(){
        contentLayout.setOnClickListener( new OnClickListener() {
            public void onClick( View v ) {
                onContentClick();
            }
        } );

        progressHandler = new Handler(){
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // Each message must carry a DownloadMessage in obj, as startDownload builds it.
                DownloadMessage downloadMessage = (DownloadMessage)msg.obj;
                int progress = downloadMessage.progress;
                switch (downloadMessage.state){
                    case ADD_TO_QUEUE:
                        showWaiting();
                        break;
                    case START:
                        showStarted();
                        break;
                    case DOWNLOADING:
                        showDownloading(progress);
                        break;
                    case PAUSE:
                        onPaused(progress);
                        break;
                    case ERROR:
                        showError(downloadMessage.errorMessage);
                        break;
                    case FINISHED:
                        onFinished(progress);
                        break;
                    case CANCLE:
                        // A cancelled task returns the row to its not-downloaded look, with the
                        // total size as its text.
                        progressBar.setProgress( 0 );
                        progressBar.setVisibility(View.GONE);
                        downloadButton.setImageResource( edu.www.qsjs.R.drawable.download );
                        progressText.setText(task.getTotalSizeStr());
                        break;
                }
            }
        };
    }

    /**
     * 更新进度文字显示
     */
    protected void updateProgressText(){
        String hasDownload = task.getHasDownloadSizeStr();
        String total = task.getTotalSizeStr();
        // While the downloaded-size string equals "0KB", only the total is shown. Otherwise both
        // are joined with a slash, e.g. 512KB and 2MB give "512KB/2MB".
        String textToShow = ("0KB".equals(hasDownload)? total: hasDownload + "/" + total);
        progressText.setText( textToShow );
    }

    /**
     * 显示等待下载
     */
    protected void showWaiting(){
        progressBar.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.VISIBLE);
        downloadButton.setImageResource( edu.www.qsjs.R.drawable.download_wait );
    }

    /**
     * 显示已经开始下载
     */
    protected void showStarted(){
        progressBar.setVisibility(View.VISIBLE);
        downloadButton.setVisibility( View.VISIBLE );
        downloadButton.setImageResource( edu.www.qsjs.R.drawable.download_pause );
    }

    /**
     * 显示暂停操作
     * @param progress 下载进度
     */
    protected void onPaused(int progress){
        // Pausing reuses updateProgressUi, which picks the button icon from the task's current
        // queue state at that moment.
        updateProgressUi( progress );
    }

    /**
     * 显示正在下载
     * @param progress 下载进度
     */
    protected void showDownloading(int progress){
        progressText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress( progress );
        updateProgressText();
        downloadButton.setVisibility( View.VISIBLE );
        downloadButton.setImageResource( edu.www.qsjs.R.drawable.download_pause );
    }

    /**
     * 显示错误信息
     * @param error 错误信息
     */
    protected void showError(String error){
        // An error hides both the size text and the bar, restores the download icon, and toasts
        // the message text.
        progressText.setVisibility(GONE);
        progressBar.setVisibility(View.GONE);
        downloadButton.setImageResource( edu.www.qsjs.R.drawable.download );
        ToastUtil.toast(getContext(), error);
    }

    /**
     * 下载完成
     * @param progress 下载进度
     */
    protected void onFinished(int progress){
        updateProgressUi(progress);
    }

    /**
     * 下载框点击操作
     * 1.任务存在才执行下载
     * 2.如果正在下载，停止下载
     * 3.如果正在等待下载，停止下载
     * 4.如果下载完成，打开文件
     * 5.如果可以下载，开始下载
     */
    public void onContentClick() {
        if ( task.url == null || task.url.equals( "" ) ) {
            Toast.makeText( activity, "内容不存在", Toast.LENGTH_LONG ).show();
            return;
        }
        // Order matters. Downloading and queued tasks are cancelled before the finished check, so
        // a click on an active row never opens the file. A task in none of these states starts
        // only when canDownload is set.
        if (isTaskDownloading()) {
            cancelDownload();
            return;
        }

        if(isWaiting()){
            cancelDownload();
            return;
        }

        if (isFinished()) {
            openFile();
            return;
        }

        if(task.canDownload){
            checkNetworkAndDownload();
        }
    }

    /**
     * 判断任务是否正在下载
     * @return true正在下载
     */
    public boolean isTaskDownloading(){
        return getUtil().isDownloading( task );
    }

    /**
     * 判断任务状态为等待下载
     * @return true等待下载
     */
    public boolean isWaiting(){
        return getUtil().isWaitingForDownload(task);
    }

    /**
     * 判断任务是否下载完成
     * @return true 下载完成
     */
    public boolean isFinished(){
        // Completion is judged only by progress being exactly 100, not by the file being present
        // on disk.
        return task.getProgress() == 100;
    }

    /**
     * 将本地文件删除
     */
    public void deleteFile(){
        File file = new File(task.filePath);
        if(file.exists()){
            file.delete();
            // The reset message is posted only when a file was actually found and removed.
            eventHandler.sendEmptyMessage( 0 );
        }
    }

    /**
     * 重置下载进度
     */
    protected void resetProgress() {
        // Clears the downloaded counter on the task itself, so the refresh below reads the zeroed
        // value.
        task.hasDownloadSize = 0;
        progressBar.setProgress( 0 );
        refreshProgress();
    }

    /**
     * 停止下载：任务暂停，移除监听
     */
    public void cancelDownload() {
        getUtil().stopDownload( task );
        getUtil().removeIDownloadIndicators( task.key );
    }

    /**
     * 打开文件:根据文件类型分为Epub、Doc、MP4(视频播放)、其他
     */
    public void openFile() {
        try{
            // The file type is chosen by substring match on the lowercased url, checked in order:
            // epub, document, video, then the system opener. A url that matches none of these, on
            // a task without isSysOpen, does nothing. Exceptions are only printed.
            if (task.url.toLowerCase().contains(".epub")) {
                FBReader.set(task.filePath);
                FBReader.openBookActivity(activity, null, null);
            } else if(isDocument()){
                Intent intent = new Intent(activity, OfficeActivity.class);
                intent.putExtra("filePath", task.filePath);
                intent.putExtra("fileName", fileName);
                activity.startActivity(intent);
            }
            else if(isVideo()){
                Intent intent = new Intent(activity, PlaybackActivity.class);
                intent.putExtra("videoUrl", task.filePath);
                intent.putExtra("videoName", fileName);
                activity.startActivity(intent);
            }
            else if(task.isSysOpen){
                FileOpener.open( activity, task.filePath );
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private boolean isVideo(){
        String url = task.url.toLowerCase();
        // The extension may appear anywhere in the url, not only at its end.
        return (url.contains(".mp4")|| url.contains(".avi"));
    }

    private boolean isDocument() {
        String url = task.url.toLowerCase();
        // Because this is a substring test, ".doc" already matches ".docx" urls, and likewise
        // ".ppt" matches ".pptx".
        return url.contains(".txt") || url.contains(".doc")
                || url.contains(".docx") || url.contains(".ppt")
                || url.contains(".pptx")|| url.contains(".pdf");
    }

    /**
     * 检查网络：
     * 1. 无网络
     * 2. wifi网络，开始下载
     * 3. mobile移动数据，判断是否允许移动数据下载
     */
    public void checkNetworkAndDownload() {
        if (NetReceiver.isNetworkError( activity ) ) {
            Toast.makeText( activity, "当前无网络连接，请检查网络是否连接", Toast.LENGTH_LONG ).show();
            return;
        }
        // A connection that is neither Wi-Fi nor mobile falls through without starting a download
        // or showing a message.
        if ( NetReceiver.isWifi( activity ) ) {
            startDownload();
        } else if ( NetReceiver.isMobile( activity ) ) {
            if ( !isMobileDataAllowed() ) {
                DialogUtils.showSettingsPrompt( activity );
            } else {
                // On mobile data with the setting allowed, a toast warns that data is being used,
                // and the download then starts.
                ToastUtil.toast( activity, "您正在使用流量下载文件" );
                startDownload();
            }
        }
    }

    /**
     * 判断设置中是否允许使用移动数据下载
     * @return true允许
     */
    private boolean isMobileDataAllowed() {
        return SettingsPreferences.getInstance( activity ).isFlowAllowed();
    }

    /**
     * 开始下载
     */
    protected void startDownload() {
        // Each indicator callback is posted to progressHandler, so UI changes run on the thread
        // that built this view, whichever thread the callback arrives on.
        getUtil().downloadFile( task, new IDownloadIndicator() {
            @Override
            public void onProgressChanged( DownloadIndicator downloadIndicator ) {
                Message msg = new Message();
                // The third field joins stateStr and errorStr with a space. Only the ERROR branch
                // displays it.
                msg.obj = new DownloadMessage(downloadIndicator.state, downloadIndicator.task.getProgress(),
                        downloadIndicator.stateStr + " " + downloadIndicator.errorStr);
                progressHandler.sendMessage( msg );
            }
        } );
    }

    public void loadTotalSize() {
        // The size is looked up for the url only when it is unknown (zero or less) and the task
        // can be downloaded. The callback stores the length and then refreshes, while the other
        // path refreshes at once.
        if ( task.totalSize <= 0 && task.canDownload ) {
            getUtil().getFileLength( task.url, new DownloadUtil.OnFileLengthHasGet() {
                @Override
                public void onFileLengthHasGet( long length ) {
                    task.totalSize = length;
                    refreshProgress();
                }
            } );
        } else {
            refreshProgress();
        }
    }

    protected DownloadUtil getUtil(){
        // Every row looks up the download util under this same fixed key.
        return DownloadUtil.getInstance( "QSJS_DOWNLOAD_KEY" );
    }

    protected void refreshProgress(){
        // Without a known size, the row is left unchanged.
        if ( hasKnownSize() ) {
            updateProgressUi( task.getProgress() );
        }
    }

    private boolean hasKnownSize() {
        // Child sizes are summed into an int, and the task counts as sized if its own totalSize or
        // that sum is positive. For example, children of 0 and 300 give 300, so the row refreshes
        // even when the parent's totalSize is 0.
        int total = 0;
        if(!ListUtil.isEmpty( task.childDownloadTasks )){
            for ( DownloadTask t : task.childDownloadTasks ) {
                total += t.totalSize;
            }
        }
        return task.totalSize > 0 || total > 0;
    }

    public void updateProgressUi( int progress ) {
        // At 0 the idle row shows the total size, and at 100 all progress views are hidden. Any
        // value in between shows the bar and size text, plus an icon for the queue state: wait
        // when queued, pause while downloading, otherwise continue.
        if ( progress == 0 ) {
            showIdle();
        } else if ( progress == 100 ) {
            showCompleted();
        } else {
            progressBar.setVisibility( View.VISIBLE );
            progressBar.setProgress( progress );
            updateProgressText();
            downloadButton.setVisibility( View.VISIBLE );
            if ( isWaiting() ) {
                downloadButton.setImageResource( edu.www.qsjs.R.drawable.download_wait );
            } else if ( isTaskDownloading() ) {
                downloadButton.setImageResource( edu.www.qsjs.R.drawable.download_pause );
            } else {
                downloadButton.setImageResource( edu.www.qsjs.R.drawable.download_continue );
            }
        }
    }

    protected void showIdle() {
        progressBar.setVisibility( View.GONE );
        // In the idle state only the size text stays visible, showing the total size so the user
        // sees what a download would fetch.
        progressText.setText( task.getTotalSizeStr() );
        downloadButton.setVisibility( View.GONE );
    }

    protected void showCompleted(){
        // The completed state hides everything but the title, including the size text that other
        // states show.
        progressBar.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
    }
}
