/*
 * Shows the user's PPT and image materials as a list and keeps it in step with MaterialManager
 * through one listener. onCreate builds the adapter, registers materialListener and asks for all
 * materials. The listener's callbacks then refill, prepend to, replace in or remove from the
 * shared materials list and refresh the upload icon. Row taps preview, rename or delete a
 * material, and the bound buttons start a sync, a search or one of three imports: third-party app,
 * WiFi service or album picker. A third-party path in the launching intent is imported after a
 * merged list arrives, and onDestroy detaches the listener and stops any WiFi service that was
 * started.
 */
package elearning.qsjs.fodder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrario.libcommon.album.AlbumPickerActivity;
import com.obrario.libcommon.netbroadcast.NetReceiver;
import com.obrario.libcommon.utils.ListUtil;
import com.obrario.libmaterial.MaterialManager;
import com.obrario.libmaterial.material.bean.ImportType;
import com.obrario.libmaterial.material.bean.Material;
import com.obrario.libmaterial.material.bll.DefaultMaterialListener;
import com.obrario.libmaterial.material.bll.MaterialListener;

import edu.www.qsjs.R;

import elearning.App;
import elearning.qsjs.common.framwork.BasicActivity;
import elearning.qsjs.fodder.adapters.FodderLibraryAdapter;
import elearning.qsjs.fodder.view.SwipeMenuLayout;
import elearning.qsjs.mine.setting.SettingsPreferences;
import elearning.utils.dialog.BottomListDialog;
import elearning.utils.dialog.DialogCallback;
import elearning.utils.dialog.DialogUtils;
import elearning.utils.dialog.EditDialog;
import elearning.utils.dialog.TextColorItem;
import elearning.utils.dialog.TextDialog;
import elearning.utils.dialog.WifiDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Relies on BasicActivity for the layout from getLayoutId, the toolbar and toolbarTitle fields,
 * context, isMobile, showToast and the callbackNetStatus network hook.
 */
public class FodderLibraryActivity extends BasicActivity {

    @BindView(R.id.list)
    RecyclerView recyclerView;

    @BindView(R.id.icon_upload)
    ImageView uploadIcon;

    private FodderLibraryAdapter adapter;
    /**
     * Row positions from the adapter and local ids from listener callbacks are both looked up in
     * this list, so it is cleared and refilled in place rather than reassigned once the adapter
     * exists.
     */
    private List<Material> materials = new ArrayList<>();
    /**
     * Shown by the adapter whenever the list has no rows.
     */
    private View emptyView;
    /**
     * Built on the first import tap and reused after that.
     */
    private BottomListDialog importDialog;
    /**
     * Set once a WiFi import has been started, and onDestroy uses it as the sign that the WiFi
     * service may still be running.
     */
    private WifiDialog wifiImportDialog;

    /**
     * importFodder switches on these exact label texts, so a label changed here must also be
     * changed in that switch.
     */
    private List<TextColorItem> importOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // initAdapter creates the adapter, so it must run before setItemClickListeners
        // attaches to it. loadMaterials registers the listener before asking for all materials.
        initAdapter();
        loadMaterials();
        setItemClickListeners();
    }

    @Override
    protected void initToolbar() {
        // The toolbar is set up by hand because the activity shows its own title TextView instead
        // of the action bar title.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.title_back);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("素材库");
        setSupportActionBar(toolbar);
        // Hiding the built-in title keeps only toolbarTitle visible, while the home-as-up arrow
        // stays enabled.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fodder_library;
    }

    private void initAdapter() {
        // The icon stays unclickable until updateUploadIcon or updateUploadIconState finds a
        // material that still needs syncing.
        uploadIcon.setClickable(false);
        materials = new ArrayList<>();
        adapter = new FodderLibraryAdapter(this, materials);
        adapter.openLoadAnimation();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        // Inflated with no parent because the adapter, not the RecyclerView, decides where the
        // empty view goes.
        emptyView = LayoutInflater.from(this).inflate(R.layout.no_resource_empty, null);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
    }

    private void loadMaterials() {
        // Runs before any import dialog can be built, because importFodder passes importOptions
        // straight into BottomListDialog.
        initImportOptions();
        MaterialManager.setListener(materialListener);
        MaterialManager.getAllMaterial();
    }

    /**
     * Storing the new intent lets importThirdPartyMaterial read a path handed over on relaunch,
     * and the reload makes afterCombineServerAndLocal run that import.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        MaterialManager.getAllMaterial();
    }

    /**
     * Imports a file another app handed over, if the intent carries one. For example
     * x/external_files/a.ppt becomes x/./a.ppt. The extra is removed first, so a later list
     * refresh does not import the same file twice.
     */
    private void importThirdPartyMaterial() {
        String tpOsOddPath = getIntent().getStringExtra("third_app_odder_path");
        if (TextUtils.isEmpty(tpOsOddPath)) {
            return;
        }
        if (tpOsOddPath.contains("external_files")) {
            tpOsOddPath = tpOsOddPath.replace("external_files", ".");
        }
        getIntent().removeExtra("third_app_odder_path");
        MaterialManager.importMaterial(ImportType.THIRD_PARTY.id(), tpOsOddPath);
    }

    private void initImportOptions() {
        importOptions = new ArrayList<>();
        importOptions.add(new TextColorItem("第三方应用导入"));
        importOptions.add(new TextColorItem("WiFi导入"));
        importOptions.add(new TextColorItem("相册选取"));
    }

    private void setItemClickListeners() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Closing the swipe menu first keeps the row from staying open after its rename or
                // delete button is used.
                final ViewParent parent = view.getParent();
                if (parent instanceof SwipeMenuLayout) {
                    SwipeMenuLayout menuLayout = (SwipeMenuLayout) parent;
                    menuLayout.closeMenu();
                }

                // The main area opens a preview, and the rename and delete buttons act on the
                // material at the tapped position.
                switch (view.getId()) {
                    case R.id.main:
                        openPreview(materials.get(position));
                        break;
                    case R.id.rename:
                        renameMaterial(materials.get(position));
                        break;
                    case R.id.delete:
                        deleteMaterial(materials.get(position));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void openPreview(Material material) {
        // Anything that is not a PPT goes to the photo preview. filterSupported has already
        // reduced the list to PPT and IMAGE materials.
        if (material.getType() == Material.Type.PPT.id()) {
            openPptPreview(material);
        } else {
            openPhotoPreview(material);
        }
    }

    private void openPptPreview(Material material) {
        // With no local path, nothing happens at all, not even the toast.
        if (!TextUtils.isEmpty(material.getLocalPath())) {
            File localFile = new File(material.getLocalPath());
            // A PPT can only be previewed once it has been converted into a folder of page images
            if (material.getSyncStatus() == Material.SyncStatus.DONE.id() && localFile.exists() && localFile.listFiles() != null && localFile.listFiles().length != 0) {
                Intent intent = new Intent(FodderLibraryActivity.this, PptPreviewActivity.class);
                intent.putExtra("fodder_resource_path", material.getLocalPath());
                intent.putExtra("fodder_resource_name", material.getName());
                startActivity(intent);
            } else {
                showToast("同步到云端进行格式转化后可预览");
            }
        }
    }

    private void openPhotoPreview(final Material material) {
        String resourcePath;
        // Prefers the synced local file. With no local copy but a working network it falls back to
        // the remote URL, and it stops with a toast only when both are unavailable.
        if (material.getSyncStatus() == Material.SyncStatus.DONE.id() && new File(material.getLocalPath()).exists()) {
            resourcePath = material.getLocalPath();
        } else if (!NetReceiver.isNetworkError(this)) {
            resourcePath = material.getUrl();
        } else {
            showToast("资源未同步，请联网同步后重试");
            return;
        }

        Intent intent = new Intent(FodderLibraryActivity.this, PhotoPreviewActivity.class);
        intent.putExtra("fodder_resource_path", resourcePath);
        startActivity(intent);
    }

    /**
     * Starts a sync automatically only when something is pending, the device is on WiFi and fodder
     * sync is enabled in settings. Otherwise it only starts the spinning icon if any material is
     * already marked as in progress.
     */
    private void checkAutoUpload(List<Material> materials) {
        // Also sets the icon image and clickability as a side effect. afterCombineServerAndLocal
        // passes the unfiltered merged list here, and afterImport passes only the new items.
        boolean isUploadExisted = updateUploadIcon(materials);
        boolean isAutoUpload = isUploadExisted && NetReceiver.isWifi(this)
                && SettingsPreferences.getInstance(this).isFodderSyncEnabled();
        if (isUploadExisted && isAutoUpload) {
            upload();
        } else {
            for (int i = materials.size() - 1; i > -1; i--) {
                Material material = materials.get(i);
                if (material.isDoing()) {
                    uploadIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_round_rotate));
                    break;
                }
            }
        }
    }

    /**
     * Returns true as soon as one material is not both DONE-synced and AVAILABLE. Unlike
     * updateUploadIconState, it leaves any running animation alone.
     */
    private boolean updateUploadIcon(List<Material> materials) {
        boolean hasUpload = false;
        for (int i = materials.size() - 1; i > -1; i--) {
            Material material = materials.get(i);
            if (material.getSyncStatus() != Material.SyncStatus.DONE.id()
                    || material.getStatus() != Material.Status.AVAILABLE.id()) {
                hasUpload = true;
                break;
            }
        }
        uploadIcon.setImageResource(hasUpload ? R.drawable.fodder_upload : R.drawable.fodder_uploaded);
        uploadIcon.setClickable(hasUpload);
        return hasUpload;
    }

    /**
     * Has three outcomes. With no network it shows a toast, and on mobile data while settings
     * forbid it it opens the settings prompt. Otherwise it spins the icon and syncs the whole list
     * for the user's school. Results come back through materialListener.
     */
    @OnClick
    public void upload() {
        if (NetReceiver.isNetworkError(this)) {
            showToast(getResources().getString(R.string.result_network_error));
        } else if (isMobile() && !SettingsPreferences.getInstance(FodderLibraryActivity.this).isFlowAllowed()) {
            DialogUtils.showSettingsPrompt(this);
        } else {
            uploadIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_round_rotate));
            // The school id is stored as a string, so a non-numeric value makes parseInt throw
            // NumberFormatException.
            int schoolId = Integer.parseInt(App.getUserResponse().getSchoolId());
            MaterialManager.syncMaterial(schoolId, materials);
        }
    }

    @OnClick
    public void searchAction() {
        // Search needs at least one material. The whole list is then sent as a Serializable extra,
        // so every Material must be serializable.
        if (ListUtil.isEmpty(materials)) {
            showToast("没有可搜索的内容，请添加内容");
            return;
        }
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("fodder_list_tag", (Serializable) materials);
        startActivity(intent);
    }

    @OnClick
    public void importFodder() {
        // The dialog and its callback are created once. Later taps only show it again.
        if (importDialog == null) {
            importDialog = new BottomListDialog(this, importOptions, "选择导入方式");
            importDialog.setListener(new DialogCallback() {

                @Override
                public void onSelected(int position, TextColorItem item) {
                    // Matches on the label text rather than the position, so reordering
                    // importOptions does not change which action runs.
                    switch (item.getText()) {
                        case "第三方应用导入":
                            startActivity(new Intent(context, FodderFromTPOSGuideActivity.class));
                            break;
                        case "WiFi导入":
                            startWifiImport();
                            break;
                        case "相册选取":
                            startAlbumPicker();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        importDialog.show();
    }

    private void startAlbumPicker() {
        Intent intent = new Intent(context, AlbumPickerActivity.class);
        // Request code 5 is the one onActivityResult checks for album results.
        startActivityForResult(intent, 5);
    }

    private void startWifiImport() {
        // Starts the local WiFi service before showing the dialog. The dialog's button and
        // callbackNetStatus, on losing WiFi, are the two places that stop it while the activity is
        // open.
        if (NetReceiver.isWifi(this)) {
            MaterialManager.startWifiService(this);
            wifiImportDialog = new WifiDialog(this);
            wifiImportDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaterialManager.stopWifiService(FodderLibraryActivity.this);
                }
            });
            wifiImportDialog.show(this);
        } else {
            showToast("当前非WiFi环境，请切换WiFi环境再导入");
        }
    }

    /**
     * Receives MaterialManager's results. Only errorOnAction switches to the UI thread itself, and
     * the other callbacks update the adapter and views directly.
     */
    private MaterialListener materialListener = new DefaultMaterialListener() {

        @Override
        public void afterCombineServerAndLocal(List<Material> afterMaterials) {
            // An empty merged list leaves the current rows untouched, but the third-party import
            // below still runs.
            if (!ListUtil.isEmpty(afterMaterials)) {
                FodderLibraryActivity.this.materials.clear();
                // Rows shown are filtered to PPT and IMAGE and then sorted by sync status, while
                // checkAutoUpload below still sees the unfiltered list.
                FodderLibraryActivity.this.materials.addAll(sortMaterials(filterSupported(afterMaterials)));
                adapter.notifyDataSetChanged();
                checkAutoUpload(afterMaterials);
            }

            importThirdPartyMaterial();
        }

        @Override
        public void afterImport(int importType, Material... materials) {
            if (materials == null || materials.length == 0) {
                return;
            }
            // New items go in at the top, unsorted and unfiltered, in the order MaterialManager
            // gave them.
            List<Material> materialList = Arrays.asList(materials);
            adapter.addData(0, materialList);
            checkAutoUpload(materialList);
        }

        @Override
        public void afterUpdate(Material... materials) {
            if (materials == null || materials.length == 0) {
                return;
            }
            for (int i = 0; i < FodderLibraryActivity.this.materials.size(); i++) {
                // Only the first material passed in is applied, matched by local id. If no row
                // matches, only the icon state is refreshed.
                if (FodderLibraryActivity.this.materials.get(i).getLocalId() == materials[0].getLocalId()) {
                    adapter.setData(i, materials[0]);
                    break;
                }
            }

            updateUploadIconState();
        }

        @Override
        public void afterDelete(Material... materials) {
            if (materials == null || materials.length == 0) {
                return;
            }
            // Removes the single row whose local id matches the first deleted material. The list
            // shrinks here, not when the delete dialog is confirmed.
            for (int i = 0; i < FodderLibraryActivity.this.materials.size(); i++) {
                if (FodderLibraryActivity.this.materials.get(i).getLocalId() == materials[0].getLocalId()) {
                    adapter.remove(i);
                    break;
                }
            }
            updateUploadIconState();
        }

        @Override
        public void errorOnAction(int requestId, final String desc, final Material... materials) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Without materials the error is only shown as a toast. With materials, the
                    // matching row gets the message as its sync status info and is no longer
                    // marked as doing, so updateUploadIconState can stop the spinner.
                    if (materials == null || materials.length == 0) {
                        showToast(desc);
                    } else {
                        for (int i = 0; i < FodderLibraryActivity.this.materials.size(); i++) {
                            Material item = FodderLibraryActivity.this.materials.get(i);
                            if (item.getLocalId() == materials[0].getLocalId()) {
                                item.setSyncStatusInfo(desc);
                                item.setDoing(false);
                                adapter.setData(i, item);
                                break;
                            }
                        }
                        updateUploadIconState();
                    }
                }
            });

        }
    };

    private void renameMaterial(final Material material) {
        // A material that is syncing cannot be renamed until that work finishes.
        if (material.isDoing()) {
            showToast("资源正在同步，请稍后重试");
            return;
        }

        final EditDialog editDialog = new EditDialog(context, "重命名文件", "文件夹名称");
        editDialog.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                String name = editDialog.getInputText();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入文件名称");
                    return;
                }

                if (name.equals(material.getName())) {
                    showToast("名称没有改变，请重命名");
                    return;
                }

                // Materials already on the server (id != 0) need the network to be renamed
                if (material.getId() != 0 && NetReceiver.isNetworkError(FodderLibraryActivity.this)) {
                    showToast("由于网络原因，重命名失败");
                    return;
                }

                // The new name is written to the object already shown in the list. afterUpdate
                // then replaces that row, or errorOnAction reports a failure on it.
                material.setName(name);
                MaterialManager.updateMaterial(material);
            }
        });

        editDialog.show();
        // The input is prefilled with the current name only after the dialog is shown.
        editDialog.setInputText(material.getName());
    }

    private void deleteMaterial(final Material material) {
        TextDialog dialog = new TextDialog(context, getString(R.string.folder_library_delete_title), "holder");
        dialog.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                // Server-backed materials (id != 0) need the network to be deleted, while
                // local-only ones can be deleted offline. The row disappears when afterDelete
                // arrives.
                if (material.getId() != 0 && NetReceiver.isNetworkError(FodderLibraryActivity.this)) {
                    showToast("由于网络原因，删除失败");
                } else {
                    MaterialManager.deleteMaterial(material);
                }
            }

        });

        // Buttons and content are set after show, and the content names the material being
        // deleted.
        dialog.show();
        dialog.setButtons("取消", "确定");
        dialog.setContentVisibility(View.VISIBLE);
        dialog.setContent(getString(R.string.folder_library_delete_content, material.getName()));
    }

    /**
     * Keeps only PPT and IMAGE materials in their original order. A null or empty input gives an
     * empty list.
     */
    private List<Material> filterSupported(List<Material> materials) {
        List<Material> supportedMaterials = new ArrayList<>();
        if (!ListUtil.isEmpty(materials)) {
            for (Material material : materials) {
                if (material.getType() == Material.Type.PPT.id() || material.getType() == Material.Type.IMAGE.id()) {
                    supportedMaterials.add(material);
                }
            }
        }
        return supportedMaterials;
    }

    /**
     * Sorts a copy, so the caller's list is left unchanged. Example: sync statuses 0, 2, 1 come
     * out as 2, 1, 0. Collections.sort is stable, so materials with equal status keep their merged
     * order.
     */
    private ArrayList<Material> sortMaterials(List<Material> materials) {
        ArrayList<Material> willSotredMaterials = new ArrayList<>(materials);
        // Descending by sync status
        Collections.sort(willSotredMaterials, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                return Integer.valueOf(((Material) o2).getSyncStatus()).compareTo(Integer.valueOf(((Material) o1).getSyncStatus()));
            }
        });
        return willSotredMaterials;
    }

    /**
     * Scans until it has found both a pending material and one in progress. It sets the icon as
     * updateUploadIcon does, and also clears the spin when nothing is in progress. Example: one
     * DONE, AVAILABLE material that is not doing gives the uploaded icon, no click and a cleared
     * animation.
     */
    private void updateUploadIconState() {
        boolean isUploadIconClickable = false;
        boolean isUploading = false;
        for (int i = materials.size() - 1; i > -1; i--) {
            Material material = materials.get(i);
            if (material.getSyncStatus() != Material.SyncStatus.DONE.id()
                    || material.getStatus() != Material.Status.AVAILABLE.id()) {
                isUploadIconClickable = true;
            }
            if (material.isDoing()) {
                isUploading = true;
            }
            if (isUploadIconClickable && isUploading) {
                break;
            }
        }
        uploadIcon.setImageResource(isUploadIconClickable ? R.drawable.fodder_upload : R.drawable.fodder_uploaded);
        uploadIcon.setClickable(isUploadIconClickable);
        if (!isUploading && uploadIcon.getAnimation() != null) {
            uploadIcon.clearAnimation();
        }
    }

    @Override
    public void callbackNetStatus(int status) {
        // Every network change is announced. If WiFi is lost while the WiFi import dialog is open,
        // the dialog closes and the service stops, since that import needs WiFi.
        showToast(NetReceiver.getNetStatusName(status));

        if (!NetReceiver.isWifi(FodderLibraryActivity.this) && wifiImportDialog != null
                && wifiImportDialog.isShowing()) {
            wifiImportDialog.dismiss();
            MaterialManager.stopWifiService(FodderLibraryActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5:
                // A cancelled picker may return no intent, which is ignored. Otherwise the chosen
                // paths become the varargs array for importMaterial, and the result arrives in
                // afterImport.
                if (data == null) {
                    break;
                }
                List<String> paths = data.getStringArrayListExtra("paths");
                if (!ListUtil.isEmpty(paths)) {
                    String[] pathArr = paths.toArray(new String[paths.size()]);
                    MaterialManager.importMaterial(ImportType.ALBUM.id(), pathArr);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener so later MaterialManager callbacks no longer touch this activity's
        // views. The WiFi service is stopped whenever a WiFi import was started at any point, even
        // if it was already stopped.
        MaterialManager.removeListener();
        if (wifiImportDialog != null) {
            MaterialManager.stopWifiService(this);
        }
    }
}
