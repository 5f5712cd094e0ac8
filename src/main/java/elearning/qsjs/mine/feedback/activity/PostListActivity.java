/*
 * List screen for the help-center posts of one forum. loadData reads the forum id from the
 * launching intent and fetches that forum's posts from the HelpCenterData singleton, then shows
 * either an error text or a list with a header. Each row shows a post title, and tapping a row
 * opens WebActivity with that post's title and HTML content. The title bar text comes from the
 * intent's "name" extra.
 */
package elearning.qsjs.mine.feedback.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrario.libcommon.utils.ListUtil;

import edu.www.qsjs.R;

import elearning.bean.response.HelpCenterResponse;
import elearning.qsjs.common.framwork.BasicListActivity;
import elearning.qsjs.mine.feedback.model.HelpCenterData;

import java.util.List;

/**
 * 问答列表页面
 */
public class PostListActivity extends BasicListActivity<HelpCenterResponse.HelpPost> {
    private String forumId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupItemClick();
    }

    private void setupItemClick() {
        // WebActivity renders the passed content as HTML because no "url" extra is set here.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                HelpCenterResponse.HelpPost post = dataList.get(i);
                Intent intent = new Intent(PostListActivity.this, WebActivity.class);
                intent.putExtra("name", post.getPostTitle());
                intent.putExtra("content", post.getPostContent());
                startActivity(intent);
            }
        });
    }

    public View initList() {
        // The header layout belongs to this app, but its title view is looked up by an id from the
        // SDK's R class.
        View view = LayoutInflater.from(this).inflate(R.layout.help_feedback_head, null);
        TextView title = (TextView) view.findViewById(com.kf5.sdk.R.id.title);
        title.setText("全部问题");
        return view;
    }

    @Override
    protected void loadData() {
        forumId = getIntent().getStringExtra("helpForumId");
        List<HelpCenterResponse.HelpPost> posts = HelpCenterData.getInstance().getPostList(forumId);
        // The header is added only when posts exist, so an empty forum shows just the error
        // message.
        if (ListUtil.isEmpty(posts)) {
            showError(getString(R.string.no_related_question));
        } else {
            adapter.setHeaderView(initList());
            showList(posts);
        }
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter is raw, so items arrive as Object and convert casts each one to HelpPost
        // before binding its title.
        return new BaseQuickAdapter(R.layout.help_center_item_view, dataList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, Object item) {
                bindPost(baseViewHolder, (HelpCenterResponse.HelpPost) item);
            }

            protected void bindPost(BaseViewHolder holder, HelpCenterResponse.HelpPost post) {
                holder.setText(R.id.item_name, post.getPostTitle());
            }
        };
    }


    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra("name");
    }
}
