/*
 * Searches, by name, a list of materials passed in through the launching intent, and opens a
 * chosen match in a preview screen. onCreate builds the result list, loads the materials and the
 * saved keyword history, then wires listeners, so the adapter must exist before setListeners runs.
 * A search comes from the keyboard or from a history tag. It records the keyword in the stored
 * history, gives it to the adapter for highlighting, and refills searchResults. The history is
 * kept as a JSON string array in user preferences and can be wiped after a confirmation dialog.
 */
package elearning.qsjs.fodder.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrario.libcommon.utils.ListUtil;
import com.obrario.libmaterial.material.bean.Material;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.www.qsjs.R;

import elearning.qsjs.common.framwork.BaseActivity;
import elearning.qsjs.fodder.adapters.SearchFodderAdapter;
import elearning.qsjs.live.view.ClearEditText;
import elearning.qsjs.fodder.view.TagLayout;
import elearning.utils.dialog.DialogCallback;
import elearning.utils.dialog.TextDialog;
import elearning.utils.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
  private List<Material> fodderList = new ArrayList<>();
  private SearchFodderAdapter fodderAdapter;
  /**
   * This is the same list object the adapter was given, so it is cleared and refilled in place
   * before notifying the adapter; assigning a new list would leave the adapter showing the old
   * one.
   */
  private List<Material> searchResults = new ArrayList<>();
  private int maxHistorySize = 5; // 历史记录最大保存值

  @BindView(R.id.cancel)
  TextView mTitleCancel;
  private View emptyView;

  @BindView(R.id.recyclerview)
  RecyclerView recyclerView;
  @BindView(R.id.search_key)
  ClearEditText mSearchKey;
  @BindView(R.id.search_history_container)
  LinearLayout mHistoryContainer;
  @BindView(R.id.search_history)
  TagLayout mKeyHistory;
  @BindView(R.id.icon_delete)
  ImageView mKeyDelete;

  private List<String> historyKeys;
  private TextDialog clearHistoryDialog;
  private String historyCacheKey = "key";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    initRecyclerView();
    loadFodderList();
    loadKeyHistory();
    setListeners();
  }

  private void initRecyclerView() {
    // The adapter shows this in place of rows while searchResults is empty, such as before the
    // first search or when nothing matches.
    emptyView = LayoutInflater.from(this).inflate(R.layout.search_emptyview, null);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    fodderAdapter = new SearchFodderAdapter(this, searchResults);
    fodderAdapter.setEmptyView(emptyView);
    recyclerView.setAdapter(fodderAdapter);
  }

  private void loadFodderList() {
    fodderList.clear();
    Intent intent = getIntent();
    // The caller must put a serializable List of Material under this key.
    fodderList.addAll(((List<Material>) intent.getSerializableExtra("fodder_list_tag")));
  }

  protected void setListeners() {
    mSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Keyboards report either a search action or an enter key event, and the event may be null
        // in the action case; returning true consumes the event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
          search(mSearchKey.getText().toString().trim());
          return true;
        }
        return false;
      }
    });

    fodderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The position indexes searchResults because that is the list the adapter displays.
        openMaterial(searchResults.get(i));
      }
    });
  }

  private void openMaterial(Material material) {
    Class<?> clz;
    String localPath = material.getLocalPath();
    // A material counts as unsynced if it has no local path or its sync status is not done. An
    // unsynced PPT gets only a toast. Any other unsynced type is previewed from its remote URL.
    if (TextUtils.isEmpty(localPath) || material.getSyncStatus() != Material.SyncStatus.DONE.id()) {//未同步
      if (material.getType() == Material.Type.PPT.id()) {//ppt预览需要转换，不能直接打开原始地址
        showToast("同步到云端进行格式转化后可预览");
        return;
      } else {
        clz = PhotoPreviewActivity.class;
        localPath = material.getUrl();
      }
    } else {//已同步
      // Synced materials open from their local path: PPT types in the PPT viewer, everything else
      // in the photo viewer.
      clz = material.getType() == Material.Type.PPT.id() ? PptPreviewActivity.class : PhotoPreviewActivity.class;
    }
    Intent intent = new Intent(SearchActivity.this, clz);
    intent.putExtra("fodder_resource_path", localPath);
    intent.putExtra("fodder_resource_name", material.getName());
    startActivity(intent);
  }

  protected void loadKeyHistory() {
    // Parses the stored JSON into historyKeys, which is newest first, and adds one tag per
    // keyword; the panel stays hidden when there is nothing to show.
    String cache = UserPrefs.getString(historyCacheKey);
    historyKeys = new Gson().fromJson(cache, new TypeToken<List<String>>() {
    }.getType());
    if (!ListUtil.isEmpty(historyKeys)) {
      mHistoryContainer.setVisibility(View.VISIBLE);
      // 更新ui
      for (String keyword : historyKeys) {
        View historyView = createHistoryView(keyword);
        mKeyHistory.addView(historyView);
      }
    } else {
      mHistoryContainer.setVisibility(View.GONE);
    }
  }

  private View createHistoryView(String keyword) {
    View inflate = LayoutInflater.from(this).inflate(R.layout.search_key_view, null);
    TextView textView = ButterKnife.findById(inflate, R.id.key_name);
    textView.setText(keyword);
    textView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Fills the box and puts the cursor after the text, so the box matches the search that
        // runs.
        mSearchKey.setText(keyword);
        mSearchKey.setSelection(keyword.length());
        search(keyword.trim());
      }
    });
    inflate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    return inflate;
  }

  protected void search(String keyword) {
    // An empty keyword only clears the results; it neither saves history nor changes which panels
    // are visible.
    if (TextUtils.isEmpty(keyword)) {//清空搜索结果
      searchResults.clear();
      fodderAdapter.notifyDataSetChanged();
    } else {
      if (recyclerView.getVisibility() == View.GONE) {
        recyclerView.setVisibility(View.VISIBLE);
      }
      if (mHistoryContainer.getVisibility() == View.VISIBLE) {
        mHistoryContainer.setVisibility(View.GONE);
      }
      // The keyword is set on the adapter before notifyDataSetChanged so that rebound rows
      // highlight the new term.
      saveKeyHistory(keyword);
      fodderAdapter.setKeyword(keyword);
      List<Material> filtered = filterMaterials(keyword);
      searchResults.clear();
      searchResults.addAll(filtered);
      fodderAdapter.notifyDataSetChanged();
    }
  }

  private List<Material> filterMaterials(String keyword) {
    List<Material> filtered = new ArrayList<>();
    for (Material material : fodderList) {
      // The match is a case-sensitive substring test: "Unit" matches "Unit 3" but not "unit 3".
      if (material.getName().contains(keyword)) {
        filtered.add(material);
      }
    }
    return filtered;
  }

  // 保存搜索记录
  private void saveKeyHistory(String keyword) {
    // Puts the keyword first, then copies older keywords in order, skipping an earlier copy of it.
    // With max 5 and history [a,b,c,d,e], keyword c starts length at 4, raises it to 5 on meeting
    // c at index 2, and gives [c,a,b,d,e]. A new keyword x gives [x,a,b,c,d].
    List<String> histories = new ArrayList<>(); // 更新后的历史记录
    histories.add(0, keyword);
    if (!ListUtil.isEmpty(historyKeys)) {
      int length = Math.min(maxHistorySize - 1, historyKeys.size());
      for (int i = 0; i < length; i++) {
        if (keyword.equals(historyKeys.get(i))) {
          if (historyKeys.size() > maxHistorySize - 1) {
            length++;
          }
          continue;
        }
        histories.add(historyKeys.get(i));
      }
    }
    // Only the stored list changes here; the tags on screen are the ones built when the activity
    // loaded.
    historyKeys = histories;
    UserPrefs.setString(historyCacheKey, new Gson().toJson(historyKeys));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_search_view;
  }

  @OnClick
  public void cancel() {
    finish();
  }

  @OnClick
  public void clearKeyHistory() {
    showClearHistoryDialog();
  }

  private void showClearHistoryDialog() {
    if (clearHistoryDialog == null) {
      // The dialog is built once and reused. Confirming removes the tags, empties the in-memory
      // list, hides the panel and deletes the stored key.
      clearHistoryDialog = new TextDialog(this, "确认删除全部历史记录?");
      clearHistoryDialog.setListener(new DialogCallback() {
        @Override
        public void onConfirm() {
          mKeyHistory.removeAllViews();
          historyKeys.clear();
          mHistoryContainer.setVisibility(View.GONE);
          UserPrefs.remove(historyCacheKey);
        }
      });
    }
    clearHistoryDialog.show();
    clearHistoryDialog.setButtons("取消", "删除");
    clearHistoryDialog.setRightTextColor(Color.parseColor("#EE594F"));
  }
}
