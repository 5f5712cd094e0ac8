/*
 * Shows the images in the device's media store as a three-column grid of square thumbnails and
 * keeps the list of paths the user has tapped. onCreate builds the grid with an empty list. It
 * loads the photos at once if storage read permission is already held; otherwise the permission
 * request goes out and onRequestPermissionsResult loads them once it is granted. Taps go through
 * toggle, which flips a path's membership in the selected list and refreshes the finish button's
 * count and enabled state.
 */
package com.obrario.libcommon.album;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrario.libcommon.permissions.PermissionsUtil;
import com.obrario.libcommon.utils.ViewHolder;

import edu.www.qsjs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从系统媒体库多选图片。点击"完成"以RESULT_OK返回，extra "paths"为所选图片路径的ArrayList；
 * 返回或取消时不带数据
 */
public class AlbumPickerActivity extends AppCompatActivity {

    public static final String EXTRA_PATHS = "paths";
    private static final int SPAN_COUNT = 3;

    /**
     * Backing list of the grid, refilled by loadPhotos.
     */
    private final List<String> photos = new ArrayList<>();
    /**
     * Paths in tap order, which is the order the caller receives them in; it is an ArrayList
     * because putStringArrayListExtra takes one.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private TextView finishView;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_activity_album);
        finishView = (TextView) findViewById(R.id.title_finish);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PATHS, selected));
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_photos);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        adapter = new PhotoAdapter();
        recyclerView.setAdapter(adapter);
        // Runs before any photo is loaded, so the button starts with a count of zero and disabled.
        updateFinishText();
        // When this returns false, isPermissionGranted has already sent the permission request,
        // and loading waits for onRequestPermissionsResult.
        if (PermissionsUtil.isPermissionGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadPhotos();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since the request made through PermissionsUtil asks
        // for a single permission.
        if (requestCode == PermissionsUtil.REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        }
    }

    /**
     * 媒体库中的图片，最新的在前；只列出仍存在的文件
     */
    private void loadPhotos() {
        photos.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows whose DATA column is null, or whose file no longer exists, are skipped,
                    // so the grid only holds paths that can be loaded from disk.
                    if (path != null && new File(path).exists()) {
                        photos.add(path);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void updateFinishText() {
        // The picker_confirm string takes the selection count as its format argument.
        finishView.setText(getString(R.string.picker_confirm, selected.size()));
        finishView.setEnabled(!selected.isEmpty());
    }

    private void toggle(String path) {
        // remove returns false when the path was not selected, so one call both unselects and
        // detects the add case, and no path can enter the list twice.
        if (!selected.remove(path)) {
            selected.add(path);
        }
        updateFinishText();
    }

    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.picker_item_photo, parent, false);
            // Each cell's height is a third of the screen width, which matches the column width
            // when the grid fills the screen width, so the cells come out square.
            view.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String path = photos.get(position);
            final View itemView = holder.itemView;
            boolean isSelected = selected.contains(path);
            ViewHolder.get(itemView, R.id.iv_selected).setSelected(isSelected);
            ViewHolder.get(itemView, R.id.v_selected).setVisibility(isSelected ? View.VISIBLE : View.GONE);
            Glide.with(AlbumPickerActivity.this).load(new File(path)).centerCrop()
                    .into(ViewHolder.<ImageView>get(itemView, R.id.iv_photo));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(path);
                    // Only this cell is rebound, so its selection marks change. The index is
                    // looked up from the path at click time rather than taken from the position at
                    // bind time.
                    notifyItemChanged(photos.indexOf(path));
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
