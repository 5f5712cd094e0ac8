/*
 * Shows the help-center categories already cached in the HelpCenterData singleton as a list under
 * a header, one title per row; tapping a row opens PostListActivity for that category. Nothing is
 * fetched here: HelpFeedback stores the data after its own network load, and the inherited
 * BasicListActivity calls loadData and createAdapter to fill the screen.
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

public class ForumActivity extends BasicListActivity<HelpCenterResponse>{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that the inherited adapter exists before a listener is
        // attached to it.
        setupItemClick();
    }

    private void setupItemClick() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes dataList, the same list the adapter below is built over, so
                // rows and data line up.
                HelpCenterResponse helpCenter = dataList.get(position);
                Intent intent = new Intent(ForumActivity.this, PostListActivity.class);
                intent.putExtra("name", helpCenter.getTitle());
                // The receiving screen gets the category only through these two extras, so the
                // keys "name" and "helpForumId" must match what it reads.
                intent.putExtra("helpForumId", helpCenter.getId());
                startActivity(intent);
            }
        });
    }

    public View initList() {
        View headView = LayoutInflater.from(this).inflate(R.layout.help_feedback_head, null);
        ((TextView)headView.findViewById(com.kf5.sdk.R.id.title)).setText("问题分类");
        return headView;
    }

    @Override
    protected void loadData() {
        List<HelpCenterResponse> helpCenterList = HelpCenterData.getInstance().getHelpCenterList();
        // A null or empty cache shows the no_related_question error instead of the list, and the
        // header is only added when there are rows to show.
        if (ListUtil.isEmpty(helpCenterList)) {
            showError(getString(R.string.no_related_question));
        } else {
            adapter.setHeaderView(initList());
            showList(helpCenterList);
        }
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Each row binds only the category title into item_name.
        return new BaseQuickAdapter<HelpCenterResponse, BaseViewHolder>(R.layout.help_center_item_view, dataList) {
            @Override
            protected void convert(BaseViewHolder helper, HelpCenterResponse item) {
                convertItem(helper, item);
            }

            protected void convertItem(BaseViewHolder helper, HelpCenterResponse item) {
                helper.setText(R.id.item_name, item.getTitle());
            }
        };
    }

    @Override
    protected String getTitleText() {
        return "帮助与反馈";
    }
}
