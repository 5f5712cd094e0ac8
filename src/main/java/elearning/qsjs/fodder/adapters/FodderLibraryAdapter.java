/*
 * Shows each material as a library row with an icon, its name, a sync-state label and three
 * tappable parts. The base adapter calls convert for each bound row, which casts the item and
 * passes it to bindMaterial, so every item must be a Material. Image loads are tied to the given
 * context through Glide.
 */
package elearning.qsjs.fodder.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrario.libmaterial.material.bean.Material;

import edu.www.qsjs.R;

import java.io.File;
import java.util.List;

public class FodderLibraryAdapter extends BaseQuickAdapter {
  private RequestManager imageLoader;

  @Override
  protected void convert(BaseViewHolder helper, Object item) {
    bindMaterial(helper, (Material) item);
  }

  public FodderLibraryAdapter(Context context, @Nullable List<Material> data) {
    super(R.layout.folder_item_layout, data);
    imageLoader = Glide.with(context);
  }

  protected void bindMaterial(BaseViewHolder helper, Material material) {
    if (material.getType() == Material.Type.PPT.id()) {
      imageLoader.load(R.drawable.icon_ppt)
        .into((ImageView) helper.getView(com.kf5.sdk.R.id.icon));
    } else {
      // Icons for non-PPT materials load from the local file when a path is set, and from the
      // remote URL otherwise.
      String path = material.getLocalPath();
      imageLoader.load(TextUtils.isEmpty(path) ? material.getUrl() : new File(material.getLocalPath()))
        .into((ImageView) helper.getView(com.kf5.sdk.R.id.icon));
    }
    // Taps on rename, delete and the row body are reported through the adapter's child click
    // listener, not its item listener.
    helper.setText(R.id.name, Html.fromHtml(material.getName()))
      .addOnClickListener(R.id.rename)
      .addOnClickListener(R.id.delete)
      .addOnClickListener(R.id.main);
    TextView textView = helper.getView(R.id.state);
    if (material.getSyncStatus() == Material.SyncStatus.DONE.id()
      && material.getStatus() == Material.Status.AVAILABLE.id()) {
      textView.setVisibility(View.GONE);
    } else {
      // A material that is not both synced and available gets a label. It shows the syncing text
      // while in progress, even if info text exists. It shows the not-synced text when there is no
      // info text. Otherwise it shows the info text.
      if (TextUtils.isEmpty(material.getSyncStatusInfo()) || material.isDoing()) {
        textView.setText(material.isDoing() ? "同步中" : "未同步");
        textView.setVisibility(View.VISIBLE);
      } else {
        textView.setText(material.getSyncStatusInfo());
        textView.setVisibility(View.VISIBLE);
      }
    }
  }
}
