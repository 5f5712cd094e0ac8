/*
 * Shows one material image full screen with the screen kept on, then closes when the image is
 * tapped. The path extra from FodderLibraryActivity is either a local file path or an http URL.
 */
package elearning.qsjs.fodder.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import edu.www.qsjs.R;

import elearning.qsjs.common.framwork.BaseActivity;

import java.io.File;

public class PhotoPreviewActivity extends BaseActivity {
    @BindView(R.id.touch_image_view)
    ImageView imageView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_preview;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.transparent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Keeps the display from sleeping while the preview is open.
        getWindow().addFlags(WindowManager.LayoutParams
                .FLAG_KEEP_SCREEN_ON);
        loadPreview();
    }

    private void loadPreview() {
        RequestManager requestmanager = Glide.with(context);
        String resourcePath = getIntent().getStringExtra("fodder_resource_path");
        // An empty path only shows a toast, but the tap-to-close listener is still attached. A
        // real path loads with a placeholder color and a 10% thumbnail first.
        if (TextUtils.isEmpty(resourcePath)) {
            showToast("资源不存在");
        } else {
            // Remote resources are loaded by URL, local ones from the file system
            requestmanager.load(resourcePath.startsWith("http") ? Uri.parse(resourcePath) : Uri.fromFile(new File(resourcePath))).placeholder(R.color.picker_loading_bg).thumbnail(0.1f).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
