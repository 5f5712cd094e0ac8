/*
 * Plays one course's coursewares in a stream player embedded above their list. The list comes from
 * the CourseCollection cache that CourseFrag fills, not from the network. onViewCreated creates or
 * reuses the player before binding its full-screen listener, because bindPlayerListener
 * dereferences it. Rows play through playCourseware, which checks URL, network and the data-usage
 * setting before startPlayback. Full screen hides the list, turns the activity to landscape and
 * informs the ToggleListener taken from ResourceActivity. Playback pauses on pause or when the
 * fragment is hidden, resumes in onResume while visible, and the player is released in onDestroy.
 */
package elearning.qsjs.classlist.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.obrario.libcommon.utils.ListUtil;

import edu.www.qsjs.R;

import elearning.bean.response.ClassCourseResponse;
import elearning.qsjs.classlist.activity.ResourceActivity;
import elearning.qsjs.classlist.callback.ToggleListener;
import elearning.qsjs.classlist.model.CourseCollection;
import elearning.qsjs.classlist.model.ScheduleModel;
import elearning.qsjs.classlist.view.HlsVideoItemView;
import elearning.qsjs.common.framwork.BasicListFrag;
import elearning.qsjs.mine.setting.SettingsPreferences;
import elearning.utils.dialog.DialogUtils;
import elearning.utils.player.state.FullScreenListener;
import elearning.utils.player.view.StreamMediaPlayerView;

import java.util.List;

public class CourseWareFrag extends BasicListFrag<ClassCourseResponse.Courseware> {

    /**
     * onReset builds the player only while this field is null, so a recreated view reuses the same
     * player.
     */
    public StreamMediaPlayerView mediaPlayer;
    private String courseId;
    private ClassCourseResponse.Courseware selectedCourseware;
    private ToggleListener fullscreenListener;

    @BindView(R.id.stream_media_container) LinearLayout streamMediaContainer;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onReset();
        bindPlayerListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    protected void onReset() {
        if (mediaPlayer == null) {
            mediaPlayer = new StreamMediaPlayerView(getActivity());
        }
        // The container is emptied first, which detaches the player if it is already there;
        // Android refuses to add a view that still has a parent.
        streamMediaContainer.removeAllViews();
        mediaPlayer.backButton.setVisibility(View.GONE);
        streamMediaContainer.addView(mediaPlayer,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void bindPlayerListener() {
        mediaPlayer.setPlayerListener(new FullScreenListener() {
            @Override
            public void onFullScreenChanged(boolean isFullScreen) {
                onFullscreenChanged(isFullScreen);
            }
        });
    }

    public void onFullscreenChanged(boolean isFullscreen) {
        if (fullscreenListener != null) {
            fullscreenListener.onToggle(isFullscreen);
        }

        // The back button shows only in full screen, and the list is hidden then so the player
        // fills the screen.
        mediaPlayer.backButton.setVisibility(isFullscreen ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);

        if (isFullscreen) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void hasMorePages() {
        courseId = getPageParams();
        // The cast needs the host to be a ResourceActivity; any other activity throws
        // ClassCastException.
        fullscreenListener = ((ResourceActivity)getActivity()).close();
    }

    @Override
    protected void onItemClick(int idx) {
        // nothing to do
    }
    @Override
    protected void loadData() {
        // Runs first so courseId is set before the cache lookup that uses it.
        hasMorePages();
        List<ClassCourseResponse.Courseware> courseWares =
                CourseCollection.getInstance().getCourseWares(courseId);
        // The player area is hidden when the course has no coursewares.
        streamMediaContainer.setVisibility(ListUtil.isEmpty(courseWares) ? View.GONE : View.VISIBLE);
        showFirstPage(courseWares);
    }

    @Override
    protected void bindItem(View view, final ClassCourseResponse.Courseware item) {
        HlsVideoItemView itemView = new HlsVideoItemView(this, view, item);
        // The check compares by identity, so only the exact object passed to setSelectedCourseware
        // is highlighted, not an equal copy.
        if (selectedCourseware != null && selectedCourseware == item) {
            itemView.highlightTitle();
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.courseware_item;
    }

    public void playCourseware(ClassCourseResponse.Courseware courseware) {
        // Checks run in order: no URL, then no network, then Wi-Fi plays at once. On mobile data
        // the data-usage setting must allow it. For example, with a URL, online, off Wi-Fi and the
        // setting off, a settings prompt appears and nothing plays.
        if (TextUtils.isEmpty(courseware.getContentUrl())) {
            showMessage("暂无视频");
        } else if (isNetworkError()) {
            showMessage("当前无网络连接，请检查网络是否连接");
        } else if (isWifi()) {
            startPlayback(courseware);
        } else if (! SettingsPreferences.getInstance(getActivity()).isFlowAllowed()) {
            DialogUtils.showSettingsPrompt(getActivity());
        } else {
            startPlayback(courseware);
        }
    }

    public void startPlayback(ClassCourseResponse.Courseware courseware) {
        mediaPlayer.play(toLiveVideo(courseware), courseId);
        // Rebinding every row lets bindItem reapply the highlight for the selected courseware.
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the fields the player uses; contentStatus becomes the video's status.
     */
    public ScheduleModel.LiveVideo toLiveVideo(ClassCourseResponse.Courseware courseware) {
        ScheduleModel.LiveVideo video = new ScheduleModel.LiveVideo();
        video.setContentSize(courseware.getContentSize());
        video.setContentUrl(courseware.getContentUrl());
        video.setIsEndNode(courseware.isIsEndNode());
        video.setName(courseware.getName());
        video.setLevel(courseware.getLevel());
        video.setStatus(courseware.getContentStatus());
        return video;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_courseware;
    }

    public void setSelectedCourseware(ClassCourseResponse.Courseware selectedCourseware) {
        this.selectedCourseware = selectedCourseware;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pauses whenever the fragment stops being visible. pausePlayer checks for null because
        // this can run before onReset creates the player.
        if (!getUserVisibleHint()) {
            pausePlayer();
        }
    }

    protected void pausePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.pausePlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a visible fragment refreshes its rows and resumes playback, so a hidden page stays
        // paused.
        if (getUserVisibleHint()) {
            adapter.notifyDataSetChanged();
            if (mediaPlayer != null) {
                mediaPlayer.resumePlayback();
            }
        }
    }

    @Override
    public boolean shouldTrack() {
        // When the player is in full screen, it leaves full screen and returns true; otherwise it
        // changes nothing and returns false.
        if (!isViewDestroyed && mediaPlayer != null && mediaPlayer.isFullScreen())  {
            mediaPlayer.toggleFullScreen();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    protected String getPageTag() {
        return getArguments().getString("classId");
    }

    @Override
    protected String getPageParams() {
        return getArguments().getString("courseId");
    }
}
