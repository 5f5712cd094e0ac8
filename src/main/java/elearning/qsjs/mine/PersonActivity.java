/*
 * Shows and edits the current user's profile. After super.onCreate, which must leave the annotated
 * views bound, it queues the avatar load and fills the name, gender, phone and email. Tapping
 * phone, email or password opens the bind or reset screens; tapping the avatar opens a
 * photo-source dialog. A captured or picked image goes to the system crop action, and the cropped
 * file is decoded into photoBitmap. uploadPhoto then chains three requests: upload the image,
 * update the user with the returned image id, and fetch the user info. The new photo URL is stored
 * in App and UserCache. onResume re-reads App.getUserResponse() so changes made in the bind
 * screens appear.
 */
package elearning.qsjs.mine;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.BindView;

import io.reactivex.ObservableSource;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;

import de.hdodenhof.circleimageview.CircleImageView;

import edu.www.qsjs.R;

import elearning.App;
import elearning.api.ElearningApiService;
import elearning.bean.request.SchoolRequest;
import elearning.bean.request.UpdateUserRequest;
import elearning.bean.request.UploadImageRequest;
import elearning.bean.response.GetUerInfoResponse;
import elearning.bean.response.UploadImgResultResponse;
import elearning.bean.response.UserResponse;
import elearning.qsjs.cache.CachePaths;
import elearning.qsjs.common.framwork.BasicActivity;
import elearning.qsjs.mine.password.EmailBindActivity;
import elearning.qsjs.mine.password.MobileBindActivity;
import elearning.qsjs.mine.password.ResetPasswordActivity;
import elearning.utils.UserCache;
import elearning.utils.image.ImageRequest;
import elearning.utils.image.ImageTaskQueue;
import elearning.utils.image.ImageUtil;
import elearning.utils.image.PhotoUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;

public class PersonActivity extends BasicActivity {

    @BindView(R.id.user_photo)
    CircleImageView mPhoto;   //头像
    @BindView(R.id.user_name)
    TextView mUserName;  //用户名

    @BindView(R.id.gender)
    TextView mGender;  //性别
    @BindView(R.id.email)
    TextView mEmail;  //邮箱
    @BindView(R.id.phone)
    TextView mPhone;  //手机
    @BindView(R.id.password)
    TextView mPassword;


    /**
     * The camera output path chosen when the avatar is tapped; it is read back when the camera
     * result (case 3) arrives.
     */
    private String photoPath;
    /**
     * A fixed file under CachePaths.imgCacheDir that the crop action writes to; it is set in
     * cropImage and opened when request code 2 returns.
     */
    private Uri cropUri;   //crop后图片Uri
    /**
     * The decoded crop result; it is uploaded, then replaced by its circular version once the user
     * update succeeds.
     */
    private Bitmap photoBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelNotifications();
        close();
        bindClickListeners();
    }

    @Override
    protected String getTitleText() {
        return "个人信息";
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbar.setNavigationIcon(R.drawable.personinfo_back);
    }

    protected void cancelNotifications() {

        // The listener waits for the first global layout so mPhoto is laid out when the request is
        // queued, then removes itself so the load is queued only once.
        mPhoto.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        String photoUrl = App.getUserResponse().getPhotoUrl();
                        if (!TextUtils.isEmpty(photoUrl)) {
                            ImageTaskQueue.getInstance().enqueue(new ImageRequest(photoUrl, mPhoto, R.drawable.my_default_avatar, true));
                        }
                        mPhoto.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    }
                });
        toolbarTitle.setTextColor(getResources().getColor(R.color.white));
    }


    protected void close() {

        // The fields are filled only when the user is not logged out; otherwise the views keep the
        // text the layout gives them.
        if (!App.getUserResponse().isLogout()) {
            UserResponse user = App.getUserResponse();
            mUserName.setText(user.getDisplayName());
            mGender.setText(user.getGender());
            // A null or empty phone or email shows the "暂未绑定" placeholder; refreshUserInfo applies
            // the same rule on resume.
            mPhone.setText(TextUtils.isEmpty(user.getPhone()) ? "暂未绑定" : user.getPhone());
            mEmail.setText(TextUtils.isEmpty(user.getEmail()) ? "暂未绑定" : user.getEmail());

        }

    }

    protected void bindClickListeners() {

        mPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonActivity.this, MobileBindActivity.class);
                intent.putExtra("targetType",1);//传值到手机页面
                startActivity(intent);
            }
        });


        mEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonActivity.this, EmailBindActivity.class);
                // Passes targetType 2 here, where the phone screen launch passes 1.
                intent.putExtra("targetType",2);
                startActivity(intent);
            }
        });


        mPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonActivity.this, ResetPasswordActivity.class);
                startActivity(intent);
            }
        });

        mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh camera path is kept in the field so onActivityResult can find the
                // captured file after the camera returns; its file Uri is handed to the dialog.
                photoPath = PhotoUtil.getCameraPath();
                File file = new File(photoPath);
                PhotoUtil.showPhotoSourceDialog(PersonActivity.this, Uri.fromFile(file));

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result other than RESULT_CANCELED is handled, not only RESULT_OK.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // camera
                case 3:
                    // The captured photo is at the photoPath stored when the avatar was tapped.
                    cropImage(photoPath);
                    break;
                // crop
                case 2:
                    try {
                        // Request code 2 is the one cropImage uses; the cropped image is read from
                        // the file the crop action wrote to cropUri.
                        InputStream is = context.getContentResolver().openInputStream(cropUri);
                        photoBitmap = BitmapFactory.decodeStream(is);
                        if (is != null) {
                            is.close();
                        }

                        // decodeStream returns null when the file does not decode as an image, and
                        // that case shows the same failure toast as an exception.
                        if (photoBitmap != null) {
                            uploadPhoto();
                        } else {
                            showToastRes(R.string.uplaod_image_failed);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        showToastRes(R.string.uplaod_image_failed);
                    }
                    break;
                // album
                case 4:
                    String path = "";

                    Uri uri = data.getData();
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        if (null == cursor) {
                            // A null cursor ends the method here without a toast, unlike the
                            // empty-path case below.
                            return;
                        }
                        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        // A missing DATA column or an empty cursor leaves path empty, which leads
                        // to the failure toast.
                        if (column_index >= 0 && cursor.moveToFirst()) {
                            path = cursor.getString(column_index);
                        }
                    } else {

                        path = uri.getPath();

                    }
                    if (TextUtils.isEmpty(path)) {
                        showToastRes(R.string.uplaod_image_failed);
                        break;
                    }
                    cropImage(path);
                    break;
            }

        }

    }

    /**
     * Asks the system crop action for a square (1:1) image of 150×150 in JPEG, written to cropUri
     * rather than returned in the intent. It uses request code 2 so onActivityResult decodes the
     * written file.
     */
    public void cropImage(String photoPath) {
        File file = new File(photoPath);
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // The same file name is used on every crop, so each crop overwrites the previous one.
        cropUri = Uri.parse("file://" + CachePaths.imgCacheDir + "person_info_head_photo.jpg");
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        startActivityForResult(intent, 2);
    }

    /**
     * Each filter shows a toast and stops the chain when its step fails, so a later request runs
     * only after the earlier one succeeded. The network calls run off the main thread, and the
     * checks that touch views are switched back onto it.
     */
    private void uploadPhoto() {

        ServiceManager.getService(ElearningApiService.class)
                .uploadImage(new UploadImageRequest(photoBitmap))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<JsonResult<UploadImgResultResponse>>() {

                    @Override
                    public boolean test(JsonResult<UploadImgResultResponse> result) {
                        // A null result or null data counts as failure; the data is needed next
                        // for its image id.
                        boolean ok = result != null && result.isOk() && result.getData() != null;
                        if (!ok) {
                            showToastRes(R.string.uplaod_image_failed);
                        }
                        return ok;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<JsonResult<UploadImgResultResponse>, ObservableSource<JsonResult<Boolean>>>() {

                    @Override
                    public ObservableSource<JsonResult<Boolean>> apply(JsonResult<UploadImgResultResponse> result) {

                        // The user record is updated with the id of the image just uploaded.
                        return ServiceManager.getService(ElearningApiService.class).updateUser(new UpdateUserRequest(
                                result.getData().getId()
                        ));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<JsonResult<Boolean>>() {

                    @Override
                    public boolean test(JsonResult<Boolean> result) {

                        boolean success = result.isOk();
                        if (success) {
                            // The bitmap is cropped to a circle whose size is the smaller side of
                            // the view; for a 120×100 view that is 100.
                            photoBitmap = ImageUtil.toCircle(photoBitmap, Math.min(mPhoto.getHeight(), mPhoto.getWidth()));
                            mPhoto.setImageBitmap(photoBitmap);
                        } else {
                            showToastRes(R.string.uplaod_image_failed);
                        }

                        return success;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<JsonResult<Boolean>, ObservableSource<JsonResult<GetUerInfoResponse>>>() {

                    @Override
                    public ObservableSource<JsonResult<GetUerInfoResponse>> apply(JsonResult<Boolean> result) {
                        // After the update, the user info is fetched again to read back the photo
                        // URL the server now stores.
                        return ServiceManager.getService(ElearningApiService.class)
                                .getUserInfoBySchool(new SchoolRequest());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonResult<GetUerInfoResponse>>() {

                    @Override
                    public void accept(JsonResult<GetUerInfoResponse> result) {
                        handleUserInfo(result);
                    }

                    private void handleUserInfo(JsonResult<GetUerInfoResponse> result) {

                        if (result.isOk() && result.getData() != null) {

                            String photoUrl = result.getData().getPhotoUrl();
                            if (TextUtils.isEmpty(photoUrl)) {
                                showToastRes(R.string.uplaod_image_failed);
                            } else {
                                // The URL is stored in three places in turn: the in-memory user,
                                // then the persisted UserCache copy, then the refreshed views.
                                App.getUserResponse().setPhotoUrl(photoUrl);
                                savePhotoUrl(photoUrl);
                                refreshUserInfo();
                            }

                        } else {
                            showToastRes(R.string.uplaod_image_failed);
                        }


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        handleUploadError(throwable);
                    }

                    // An error from any request or handler in the chain ends here, and shows the
                    // same single toast.
                    private void handleUploadError(Throwable throwable) {
                        showToastRes(R.string.uplaod_image_failed);
                    }
                });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also picks up phone and email changes saved by the bind screens launched from this
        // activity.
        refreshUserInfo();
    }

    protected void savePhotoUrl(String photoUrl) {
        // When there is no cached user, nothing is saved; only the in-memory App user holds the
        // new URL.
        UserResponse userResponse = UserCache.load();
        if (userResponse != null) {
            userResponse.setPhotoUrl(photoUrl);
            UserCache.save(userResponse);
        }
    }

    protected void refreshUserInfo() {
        UserResponse userResponse = App.getUserResponse();

        // Unlike the layout-time load, this request passes the head-photo width in pixels and is
        // queued even when the photo URL is empty.
        ImageRequest request = new ImageRequest(
                userResponse.getPhotoUrl(), mPhoto,
                getResources().getDimensionPixelSize(R.dimen.person_head_photo_width),
                R.drawable.my_default_avatar,
                true);
        ImageTaskQueue.getInstance().enqueue(request);

        mPhone.setText(TextUtils.isEmpty(userResponse.getPhone()) ? "暂未绑定" : userResponse.getPhone());
        mEmail.setText(TextUtils.isEmpty(userResponse.getEmail()) ? "暂未绑定" : userResponse.getEmail());

    }

    @Override
    protected int getStatusBarColor() {
        return R.drawable.title_bar_gradient_bg;
    }

    @Override
    protected void setToolbarBackground() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));

    }
}
