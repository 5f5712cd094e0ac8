/*
 * Shows search matches as rows with an icon and a name in which the current keyword is coloured.
 * setKeyword must be called before rows are bound, because each bind wraps that keyword in HTML
 * and renders the name with Html.fromHtml.
 */
package elearning.qsjs.fodder.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrario.libmaterial.material.bean.Material;

import edu.www.qsjs.R;

import java.io.File;
import java.util.List;

public class SearchFodderAdapter extends BaseQuickAdapter {
  private RequestManager imageLoader;
  private String keyword;

  @Override
  protected void convert(BaseViewHolder helper, Object item) {
    bindMaterial(helper, (Material) item);
  }

  public SearchFodderAdapter(Context context, @Nullable List<Material> data) {
    super(R.layout.folder_item_layout_main, data);
    imageLoader = Glide.with(context);
  }

  protected void bindMaterial(BaseViewHolder helper, Material material) {
    if (material.getType() == Material.Type.PPT.id()) {
      imageLoader.load(R.drawable.icon_ppt)
        .into((ImageView) helper.getView(com.kf5.sdk.R.id.icon));
    } else {
      String path = material.getLocalPath();
      imageLoader.load(TextUtils.isEmpty(path) ? material.getUrl() : new File(material.getLocalPath()))
        .into((ImageView) helper.getView(com.kf5.sdk.R.id.icon));
    }
    // No child click listeners are added here, so only whole-row clicks reach the activity.
    helper.setText(R.id.name, Html.fromHtml(highlightKeyword(material.getName())));
  }

  private String highlightKeyword(String item) {
    // 高亮关键词
    String highlightStr = "<font color='" + "#4FE0A1'>" + keyword + "</font>";
    // Every occurrence is replaced: the name "ab ab" with keyword "ab" gets two font tags, each
    // wrapping "ab".
    return item.replace(keyword, highlightStr);
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }
}
