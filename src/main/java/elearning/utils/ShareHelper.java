/*
 * Starts shares from one activity kept in a static instance. Plain text goes through the system
 * chooser, QQ shares go through the Tencent SDK with a Bundle of parameters, and WeChat shares
 * send an ACTION_SEND intent straight to one of two WeChat activities. A WeChat image is first
 * written as a JPEG into the external cache and shared as a FileProvider URI with read permission.
 * getInstance swaps the instance when another activity asks, and handleActivityResult drops it. A
 * failure to start WeChat or to write the image ends in a toast.
 */
package elearning.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import edu.www.qsjs.R;

import elearning.bean.response.ShareInfoResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享：文字用系统分享，QQ 通过 QQ 互联 SDK，微信（无 SDK）通过微信的分享界面
 */
public class ShareHelper {

    /**
     * Package and activity names inside WeChat that the explicit intents target; if no such
     * activity exists, startActivity throws and the toast in startWeChat shows.
     */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String WECHAT_SESSION_UI = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String WECHAT_TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    /**
     * Static, so it holds its activity until replaced by getInstance or cleared by
     * handleActivityResult.
     */
    private static ShareHelper instance;
    private Activity activity;

    private ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * One helper for the activity that shares; another activity gets a new one.
     */
    public static ShareHelper getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new ShareHelper(activity);
        }
        return instance;
    }

    public void shareText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null title makes the chooser use its default title.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public void shareImageToQQ(String path, IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        // Image shares to QQ name a local file path rather than a URL.
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, path);
        getTencent().shareToQQ(activity, params, listener);
    }

    public void shareImageToWeChat(Bitmap bitmap) {
        // Same file name each time, so each share overwrites the previous image.
        File file = new File(activity.getExternalCacheDir(), "share_image.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality; on an IOException the method returns before
            // any intent is sent.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(activity, "分享出错", Toast.LENGTH_SHORT).show();
            return;
        }
        // Same authority as in FileOpener.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Images go to the chat share screen, never to the timeline.
        startWeChat(intent, WECHAT_SESSION_UI);
    }

    /**
     * The share is over once its result is back; the activity is no longer held.
     */
    public void handleActivityResult() {
        instance = null;
    }

    public void shareToWeixin(Activity activity, ShareInfoResponse shareInfo) {
        startWeChat(createLinkIntent(shareInfo), WECHAT_SESSION_UI);
    }

    /**
     * Both link shares send the same text intent; only the target screen differs.
     */
    public void shareToWeixinMoment(Activity activity, ShareInfoResponse shareInfo) {
        startWeChat(createLinkIntent(shareInfo), WECHAT_TIMELINE_UI);
    }

    public void shareToQQ(Activity activity, ShareInfoResponse shareInfo) {
        Bundle params = new Bundle();
        // The default type carries the title, summary, target URL and image URL set below.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareInfo.getTitle());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareInfo.getDescription());
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareInfo.getShareUrl());
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareInfo.getImageUrl());
        // Unlike shareImageToQQ, which takes the caller's listener, the outcome here shows as a
        // toast.
        getTencent().shareToQQ(activity, params, new ResultToast());
    }

    private Tencent getTencent() {
        // A Tencent instance is requested on each call, from the app id resource and the
        // application context.
        return Tencent.createInstance(activity.getString(R.string.qq_app_id), activity.getApplicationContext());
    }

    private Intent createLinkIntent(ShareInfoResponse shareInfo) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareInfo.getTitle());
        // The title, a newline, then the share URL.
        intent.putExtra(Intent.EXTRA_TEXT, shareInfo.getTitle() + "\n" + shareInfo.getShareUrl());
        return intent;
    }

    private void startWeChat(Intent intent, String shareUi) {
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, shareUi));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The QQ share's outcome as a toast, as the share screens show it.
     */
    private class ResultToast implements IUiListener {

        @Override
        public void onComplete(Object response) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError error) {
            Toast.makeText(activity, "分享出错", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
        }
    }
}
