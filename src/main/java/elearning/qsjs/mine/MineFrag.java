/*
 * Builds the "mine" tab. It inflates the layout, shows the current user's name and avatar, toggles
 * an update-hint badge, and sends taps on its entries to other screens. showUserInfo runs once in
 * onCreateView and again on every onResume, so the name, avatar and badge follow changes made
 * elsewhere, such as a new photo saved by PersonActivity. The views must be bound before
 * showUserInfo reads them, and the listeners are attached to the same inflated view. The avatar is
 * queued on ImageTaskQueue only when the user has a photo URL.
 */
package elearning.qsjs.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import edu.www.qsjs.R;

import elearning.App;
import elearning.bean.response.UserResponse;
import elearning.bean.response.VersionCheckResponse;
import elearning.qsjs.common.framwork.AopFragment;
import elearning.qsjs.common.framwork.BasicActivity;
import elearning.qsjs.common.update.UpdateChecker;
import elearning.qsjs.fodder.activity.FodderLibraryActivity;
import elearning.qsjs.mine.feedback.activity.HelpFeedback;
import elearning.qsjs.mine.scancode.activity.CaptureActivity;
import elearning.qsjs.mine.setting.SettingsActivity;
import elearning.utils.image.ImageRequest;
import elearning.utils.image.ImageTaskQueue;

public class MineFrag extends AopFragment implements View.OnClickListener {

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView infoView;
    private TextView scanView;
    private TextView settingView;
    private ImageView updateHintView;
    private TextView feedbackView;
    private TextView fodderView;
    /**
     * The version info most recently read from UpdateChecker; it is re-read on every showUserInfo
     * call and may be null.
     */
    private VersionCheckResponse versionInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_mine_frag, container, false);
        // The order matters: the fields are assigned here, and showUserInfo and bindClickListeners
        // both dereference them.
        bindViews(view);
        showUserInfo();
        bindClickListeners();
        return view;
    }

    private void bindViews(View view) {

        avatarView = (CircleImageView) view.findViewById(R.id.my_photo);
        nameView = (TextView) view.findViewById(R.id.user_name);
        infoView = (TextView) view.findViewById(R.id.mine_info);
        scanView = (TextView) view.findViewById(R.id.mine_scan);
        settingView = (TextView) view.findViewById(R.id.mine_setting);
        updateHintView = (ImageView) view.findViewById(R.id.update_hint_iv);
        feedbackView = (TextView) view.findViewById(R.id.feedback);
        fodderView = (TextView) view.findViewById(R.id.fodder_library);
    }

    private void showUserInfo() {
        UserResponse userResponse = App.getUserResponse();
        nameView.setText(userResponse.getDisplayName());
        loadAvatar();

        updateVersionHint();
    }

    private void updateVersionHint() {
        // The badge is shown or hidden on each call, so a resume after the update state changes
        // shows the new state.
        versionInfo = UpdateChecker.getInstance().getVersionInfo();
        boolean show = shouldShowVersionHint();
        updateHintView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The shared hint flag in UpdateChecker is set whenever the current version info asks for a
     * hint. The method returns that flag rather than this check, so once the flag is set the badge
     * stays visible on later calls, even with null versionInfo, unless other code clears the flag.
     */
    private boolean shouldShowVersionHint() {
        boolean show = versionInfo != null && versionInfo.isShowVersionHint();
        if (show) {
            UpdateChecker.setHintShown();
        }
        return UpdateChecker.isHintShown();
    }

    private void bindClickListeners() {
        avatarView.setOnClickListener(this);
        infoView.setOnClickListener(this);
        scanView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        fodderView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The avatar and the info row both open the same personal-info screen.
        if (v == avatarView || v == infoView) {
            startBasicActivity(PersonActivity.class);
        } else if (v == scanView) {
            // startActivityOf accepts any Activity class, while startBasicActivity only accepts
            // BasicActivity subclasses; the scanner screen goes through the wider helper.
            startActivityOf(CaptureActivity.class);
        } else if (v == settingView) {
            startBasicActivity(SettingsActivity.class);
        } else if (v == feedbackView) {
            startBasicActivity(HelpFeedback.class);
        } else if (v == fodderView) {
            startBasicActivity(FodderLibraryActivity.class);
        }
    }

    private void startBasicActivity(Class<? extends BasicActivity> cls) {
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
    }

    private void startActivityOf(Class<? extends Activity> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    private void loadAvatar() {
        UserResponse userResponse = App.getUserResponse();
        String photoUrl = userResponse.getPhotoUrl();
        // A null or empty URL queues nothing, so the view keeps whatever image it already shows.
        if (!TextUtils.isEmpty(photoUrl)) {
            // The request carries the pixel size of the person_head_photo_width dimension and
            // my_default_avatar as its drawable, the same values PersonActivity.refreshUserInfo
            // uses.
            ImageRequest request = new ImageRequest(photoUrl,
                    avatarView,
                    getResources().getDimensionPixelSize(R.dimen.person_head_photo_width),
                    R.drawable.my_default_avatar,
                    true);
            ImageTaskQueue.getInstance().enqueue(request);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called again on each resume so edits made in other screens, such as a new photoUrl set
        // on App.getUserResponse(), appear when the tab returns.
        showUserInfo();
    }
}
