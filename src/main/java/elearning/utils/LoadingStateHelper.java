package elearning.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import edu.www.qsjs.R;

/**
 * 列表等内容上方的状态层：空数据、加载失败、网络错误、提示文字。显示内容时隐藏。
 * The layer is added as the last child of the container, so it covers the content while shown;
 * it starts hidden.
 */
public class LoadingStateHelper {

    private Context context;
    private View stateView;
    private ImageView stateImage;
    private TextView promptText;
    private View.OnClickListener clickListener;

    public LoadingStateHelper(Context context, ViewGroup container) {
        this.context = context;
        stateView = LayoutInflater.from(context).inflate(R.layout.view_loading_state, container, false);
        stateImage = (ImageView) stateView.findViewById(R.id.iv_loading);
        promptText = (TextView) stateView.findViewById(R.id.tv_prompt);
        promptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        container.addView(stateView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stateView.setVisibility(View.GONE);
    }

    /**
     * True while a state covers the content, i.e. no content has been shown yet or it failed.
     */
    public boolean isLoading() {
        return stateView.getVisibility() == View.VISIBLE;
    }

    public void showContent() {
        stateView.setVisibility(View.GONE);
    }

    public void hide() {
        showContent();
    }

    public void showEmpty() {
        showEmpty(context.getString(R.string.empty_tips));
    }

    public void showEmpty(String message) {
        showState(message, true);
    }

    /**
     * The message is HTML, e.g. with a coloured link text; a tap on it goes to the click
     * listener.
     */
    public void showEmptyMessage(String html) {
        showState(Html.fromHtml(html), true);
    }

    public void showTip(String message) {
        showState(message, false);
    }

    public void showError() {
        showLoadFailed(context.getString(R.string.load_failed_tips));
    }

    public void showLoadFailed(String message) {
        showState(message, true);
    }

    public void showNetworkError() {
        showState(context.getString(R.string.network_failed_tips), true);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void showState(CharSequence message, boolean withImage) {
        stateImage.setVisibility(withImage ? View.VISIBLE : View.GONE);
        promptText.setText(message);
        stateView.setVisibility(View.VISIBLE);
    }
}
