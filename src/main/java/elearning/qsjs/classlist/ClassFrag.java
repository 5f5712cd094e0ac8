/*
 * Shows the teacher's classes as a list on top of BasicListFrag, which calls loadData, bindItem
 * and the click hooks. loadData fetches the classes on an IO thread and hands the result, or null
 * on failure, to showFirstPage on the main thread. Each row shows a cover, a name, a time and a QR
 * code button that opens the join screen. A swipe menu opens a delete confirmation, and deletion
 * uses selectedPosition to remove the chosen row. Returning from the create screen (request 100)
 * always reloads the list.
 */
package elearning.qsjs.classlist;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libcommon.utils.ListUtil;

import edu.www.qsjs.R;

import elearning.api.ElearningApiService;
import elearning.bean.request.ClassRequest;
import elearning.bean.response.TeachClassResponse;
import elearning.qsjs.classlist.activity.ClassActivity;
import elearning.qsjs.classlist.activity.CreateClassActivity;
import elearning.qsjs.classlist.activity.JoinClassActivity;
import elearning.qsjs.common.framwork.BasicListFrag;
import elearning.utils.dialog.DeleteConfirmDialog;
import elearning.utils.dialog.DialogCallback;
import elearning.utils.image.ImageRequest;
import elearning.utils.image.ImageTaskQueue;

import java.util.List;

public class ClassFrag extends BasicListFrag<TeachClassResponse> {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    /**
     * Row picked for deletion; starting at currentIndex means nothing is selected, which
     * deleteClass checks before it removes anything.
     */
    private int selectedPosition = currentIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_basic_frag_with_titlebar;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
    }

    private void initToolbar(){
        toolbarTitle.setText("班级");
        toolbarTitle.getPaint().setFakeBoldText(true);
        toolbar.setBackground(getResources()
                .getDrawable(R.drawable.title_bar_gradient_bg));
    }

    /**
     * Passes the class fields as extras with the same keys that ClassActivity reads back, so a key
     * renamed here must also be renamed there.
     */
    @Override
    protected void onItemClick(int position) {
        TeachClassResponse classResponse = items.get(position);
        Intent intent = new Intent(getActivity(), ClassActivity.class);
        intent.putExtra("classId", classResponse.getId());
        intent.putExtra("name", classResponse.getClassName());
        intent.putExtra("beginTime", classResponse.getBeginTime());
        intent.putExtra("endTime", classResponse.getEndTime());
        intent.putExtra("quickJoin", classResponse.getQuickJoin());
        intent.putExtra("needVerify", classResponse.getNeedVerify());
        startActivity(intent);
    }

    @Override
    protected void loadData() {
        // subscribeOn puts the request on an IO thread, and observeOn sends both callbacks to the
        // main thread so they can touch the list views.
        ServiceManager.getService(ElearningApiService.class)
                .getTeachClasses()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<JsonResult<List<TeachClassResponse>>>() {
                               @Override
                               public void accept(JsonResult<List<TeachClassResponse>> result) throws Exception {
                                       showFirstPage(result.getData());
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Any error is reported to the base class as a null first page,
                                // just as success passes the server data.
                                showFirstPage((List<TeachClassResponse>) null);
                            }
                        });
    }

    @Override
    protected void bindItem(View holderView, final TeachClassResponse item) {
        ImageView logoView = (ImageView)holderView.findViewById(R.id.cover);
        // This title id comes from the R class of another library, so the item layout must contain
        // a view with that id.
        TextView className = (TextView)holderView.findViewById(com.kf5.sdk.R.id.title);
        TextView classTime = (TextView)holderView.findViewById(R.id.calss_time);
        ImageView qrCodeView = (ImageView)holderView.findViewById(R.id.qr_code_img);

        // With no cover URL, the view gets the default drawable directly and no image request is
        // queued.
        if (TextUtils.isEmpty(item.getCoverImageUrl())){
            // The tag records which cover the row is meant to show, so a recycled row is marked
            // with the current item's URL or the "default" marker.
            logoView.setTag("default");
            logoView.setImageResource(R.drawable.course_cover_default);
        }else {
            logoView.setTag(item.getCoverImageUrl());
            ImageTaskQueue.getInstance().enqueue(
                    new ImageRequest(item.getCoverImageUrl(), logoView, R.drawable.course_cover_default));
        }

        className.setText(item.getClassName());
        classTime.setText(item.getClassTime());

        qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QR code page opens only when quick join is on for the class; otherwise a tip
                // string is shown.
                if (item.isQuickJoinOpen()){
                    Intent intent = new Intent(getActivity(), JoinClassActivity.class);
                    intent.putExtra("className", item.getClassName());
                    intent.putExtra("classId", item.getId());
                    intent.putExtra("codeUrl", item.getQrcodeUrl());
                    startActivity(intent);
                }else {
                    showMessage(getResources().getString(R.string.class_qrcode_tips));
                }
            }
        });

    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.class_item_view;
    }

    /**
     * Returns the delete menu layout resource that the base class uses for the swipe menu.
     */
    @Override
    protected int getMenuWidth() {
        return R.layout.menu_delete;
    }

    @Override
    protected void onMenuItemClick(int index) {
        // Saves the index now, because the delete result comes back later and needs to know which
        // row to remove.
        selectedPosition = index;
        final TeachClassResponse response = items.get(index);
        DeleteConfirmDialog deleteDialog = new DeleteConfirmDialog(getActivity());
        deleteDialog.showDeleteWarning("班级“" + response.getClassName() + "”");
        deleteDialog.setCallback(new DialogCallback() {
            @Override
            public void onPositive(Dialog dialog) {
                // The row stays in the list until the server confirms the delete; the dialog
                // closes right away in either case.
                deleteClass(response.getId());
                dialog.cancel();
            }

            @Override
            public void onNegative(Dialog dialog) {
                dialog.cancel();
            }
        });
        deleteDialog.show();
    }

    private void deleteClass(String classId) {
        ServiceManager.getService(ElearningApiService.class)
                .deleteClass(new ClassRequest(classId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new Consumer<JsonResult>() {
                            @Override
                            public void accept(JsonResult result) throws Exception {
                                if (result.isOk()) {
                                    // The row is removed only while a selection is pending. For
                                    // example, deleting index 2 calls items.remove(2) and
                                    // notifyItemRemoved(2), then resets to currentIndex so a
                                    // repeated callback cannot remove a second row.
                                    if (selectedPosition != currentIndex) {
                                        items.remove(selectedPosition);
                                        adapter.notifyItemRemoved(selectedPosition);
                                        selectedPosition = currentIndex;
                                    }
                                    // If the last class was just deleted, the empty state replaces
                                    // the list.
                                    if (ListUtil.isEmpty(items)) {
                                        showNoData();
                                    }
                                } else {
                                    // Uses the server's message when it has one, otherwise the
                                    // generic delete-failure string.
                                    showMessage(TextUtils.isEmpty(result.getMessage()) ? getString(R.string.delete_class_failed) : result.getMessage());
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A failed call shows the network tip when isNetworkError reports
                                // no connection, and the delete-failure string otherwise.
                                showMessage(getString(isNetworkError() ? R.string.network_error_tips : R.string.delete_class_failed));
                            }
                        }
                );
    }

    @Override
    protected void showNoData() {
        statusLayout.setEmptyTips(getResources().getString(R.string.class_empty_data));
        statusLayout.showEmpty();
    }

    /**
     * The button id is bound in ClassFrag_ViewBinding (btn_add), not in this annotation;
     * createOrUpdate 0 opens the screen in create mode.
     */
    @OnClick
    public void onClickAddBtn() {
        Intent intent = new Intent(getActivity(), CreateClassActivity.class);
        intent.putExtra("createOrUpdate", 0);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whenever request 100 returns, whatever the result code, so a cancelled create
        // also refetches the list.
        if (requestCode == 100){
            loadData();
        }

    }

}
