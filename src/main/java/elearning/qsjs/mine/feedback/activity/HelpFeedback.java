/*
 * Entry screen for help and feedback: it loads help-center data from the server, caches it in
 * HelpCenterData and lists its top posts, each opening WebActivity with the post title and
 * content. Three buttons wired by HelpFeedback_ViewBinding lead to leaving a message, live chat or
 * the full category list in ForumActivity. Before a message or chat screen opens, a
 * customer-service account is resolved: it is fetched from the backend and stored in SPUtils; if
 * it has no token, one is created, or on a create error logged in, through UserInfoAPI. The
 * chatMode field, set by the click that starts this chain, is read by every later callback to pick
 * the destination and the failure message.
 */
package elearning.qsjs.mine.feedback.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libcommon.utils.ListUtil;
import com.kf5.sdk.system.init.UserInfoAPI;
import com.kf5.sdk.system.internet.HttpRequestCallBack;
import com.kf5.sdk.system.utils.SPUtils;
import com.kf5.sdk.system.utils.SafeJson;
import com.kf5.sdk.system.utils.Utils;

import edu.www.qsjs.R;

import elearning.App;
import elearning.api.ElearningApiService;
import elearning.bean.request.UpdateCloudUserRequest;
import elearning.bean.request.UserRequest;
import elearning.bean.response.CloudKFUserResponse;
import elearning.bean.response.HelpCenterResponse;
import elearning.qsjs.common.framwork.BasicListActivity;
import elearning.qsjs.mine.feedback.model.HelpCenterData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpFeedback extends BasicListActivity<HelpCenterResponse.HelpPost>{
    /**
     * True when the current account chain was started by the chat button, false when it was
     * started by the feedback button.
     */
    private boolean chatMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every creation so the app id, help address and user agent are already in SPUtils
        // before any button can trigger a UserInfoAPI request.
        saveCloudServiceConfig();
        setupItemClick();
    }

    private void saveCloudServiceConfig() {
        try {
            SPUtils.saveAppID(getString(R.string.cloud_service_appid));
            SPUtils.saveHelpAddress(getString(R.string.cloud_service_url));
            SoftReference<Context> softReference = new SoftReference<Context>(this);
            String defaultUserAgent = System.getProperty("http.agent");
            String packageName = softReference.get().getPackageName();
            // The agent is the system default plus package and version; for example, a default of
            // "A", package "p.q" and versionName "1.0" give "A, p.q/1.0".
            String userAgent = defaultUserAgent + ", " + packageName + "/" + softReference.get().getPackageManager().getPackageInfo(packageName, 0).versionName;
            SPUtils.saveUserAgent(userAgent);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setupItemClick() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final HelpCenterResponse.HelpPost post = dataList.get(position);
                Intent intent = new Intent(HelpFeedback.this, WebActivity.class);
                intent.putExtra("name", post.getPostTitle());
                intent.putExtra("content", post.getPostContent());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        // The response is written into HelpCenterData before display, so ForumActivity and the
        // all_question button later read this same cache.
        ServiceManager.getService(ElearningApiService.class)
                .getHelpCenter(new UserRequest())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        // The raw Consumer receives Object, so the payload is cast unchecked to
                        // the expected result type.
                        handleHotQuestions((JsonResult<List<HelpCenterResponse>>) o);
                    }

                    public void handleHotQuestions(JsonResult<List<HelpCenterResponse>> result) {
                        if (result.isOk()) {
                            HelpCenterData.getInstance().setHelpCenterData(result.getData());
                            // Only the top posts are listed here; an empty top list shows
                            // no_hot_question even when categories exist.
                            List<HelpCenterResponse.HelpPost> hotQuestions = HelpCenterData.getInstance().getTopPostList();
                            if (ListUtil.isEmpty(hotQuestions)) {
                                showError(getString(R.string.no_hot_question));
                            } else {
                                adapter.setHeaderView(initList());
                                showList(hotQuestions);
                            }
                        } else {
                            // A server-side failure passes the server message, whereas a transport
                            // error passes null.
                            onLoadFailed(result.getMessage());
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) {
                        handleHotQuestionsError((Throwable) o);
                    }

                    public void handleHotQuestionsError(Throwable throwable) {
                        onLoadFailed(null);
                    }
                });
    }

    public View initList() {
        View headView = LayoutInflater.from(this).inflate(R.layout.help_feedback_head, null);
        ((TextView)headView.findViewById(com.kf5.sdk.R.id.title)).setText("热门问题");
        return headView;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new BaseQuickAdapter<HelpCenterResponse.HelpPost, BaseViewHolder>(R.layout.help_center_item_view, dataList) {
            @Override
            protected void convert(BaseViewHolder helper, HelpCenterResponse.HelpPost item) {
                convertItem(helper, item);
            }

            protected void convertItem(BaseViewHolder helper, HelpCenterResponse.HelpPost item) {
                helper.setText(R.id.item_name, item.getPostTitle());
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_feedback;
    }

    @Override
    protected String getTitleText() {
        return "帮助与反馈";
    }

    private void fetchKf5User() {
        // Both outcomes end in handleCloudUser; an error passes null, so a new account is
        // attempted rather than the flow stopping.
        ServiceManager.getService(ElearningApiService.class)
                .getCloudUser(new UserRequest())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        handleCloudUserResult((JsonResult<CloudKFUserResponse>) o);
                    }

                    public void handleCloudUserResult(JsonResult<CloudKFUserResponse> result) {
                        // The data is used without checking isOk, so a failed result with no data
                        // reaches handleCloudUser as null.
                        handleCloudUser(result.getData());
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) {
                        handleCloudUserError((Throwable) o);
                    }

                    public void handleCloudUserError(Throwable throwable) {
                        handleCloudUser(null);
                    }
                });
    }

    private void handleCloudUser(CloudKFUserResponse cloudUser) {
        // A missing account is replaced by a fresh response carrying only an initial email, whose
        // token is then checked like any other.
        if (cloudUser == null) {
            cloudUser = new CloudKFUserResponse();
            cloudUser.setInitialEmail();
        }
        // All four values are written even when empty, overwriting whatever account SPUtils held
        // before.
        SPUtils.saveUserToken(cloudUser.getKf5UserToken());
        SPUtils.saveUserId(cloudUser.getKf5UserId());
        SPUtils.saveUserEmail(cloudUser.getKf5Email());
        SPUtils.saveUserPhone(cloudUser.getKf5Phone());
        // An empty token means no account yet, so one is created from the initial email; otherwise
        // the chosen screen opens directly, without pushing contact details first.
        if (TextUtils.isEmpty(cloudUser.getKf5UserToken())) {
            createKf5User(cloudUser.getInitialEmail());
        } else if (chatMode) {
            openActivity(ChatActivity.class);
        } else {
            openLeaveMessage();
        }
    }

    private void createKf5User(final String email) {
        final Map<String, String> userMap = new ArrayMap<>();
        // The same map is reused for login if creation reports an error, so login uses the same
        // email and display name.
        userMap.put("email", email);
        userMap.put("name", App.getUserResponse().getDisplayName());
        UserInfoAPI.getInstance().createUser(userMap, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result) {
                JSONObject response = SafeJson.parseObj(result);
                // An error code of 0 means success; any other code falls back to logging in with
                // the same map rather than failing.
                if (SafeJson.safeInt(response, "error") == 0) {
                    saveUserInfo(response);
                    routeToService();
                } else {
                    loginKf5User(userMap);
                }
            }

            @Override
            public void onFailure(String result) {
                // A transport failure ends the chain with a toast whose text depends on chatMode.
                showToastRes(chatMode ? R.string.chat_failed : R.string.leave_message_failed);
            }
        });
    }

    /**
     * Reads data.user.userToken and data.user.id; if the user object is missing, nothing is saved,
     * yet the caller still goes on to routeToService.
     */
    private static void saveUserInfo(JSONObject response) {
        try {
            JSONObject data = SafeJson.safeObject(response, "data");
            JSONObject user = SafeJson.safeObject(data, "user");
            if (user != null) {
                // getString and getInt throw when a key is absent, and the catch below then leaves
                // the token or id unsaved.
                String userToken = user.getString("userToken");
                int kf5UserId = user.getInt("id");
                SPUtils.saveUserToken(userToken);
                SPUtils.saveUserId(kf5UserId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loginKf5User(final Map<String, String> userMap) {
        UserInfoAPI.getInstance().loginUser(userMap, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result) {
                JSONObject response = SafeJson.parseObj(result);
                if (SafeJson.safeInt(response, "error") == 0) {
                    saveUserInfo(response);
                    routeToService();
                } else {
                    showToastRes(chatMode ? R.string.chat_failed : R.string.leave_message_failed);
                }
            }

            @Override
            public void onFailure(String result) {
                showToastRes(chatMode ? R.string.chat_failed : R.string.leave_message_failed);
            }
        });
    }

    private void routeToService() {
        if (chatMode) {
            // In chat mode the stored contact is pushed to both services before chat opens; the
            // leave-message path skips this here because its contact comes back through
            // onActivityResult.
            saveContact(SPUtils.getUserEmail(), SPUtils.getUserPhone());
            openActivity(ChatActivity.class);
        } else {
            openLeaveMessage();
        }
    }

    /**
     * 保存用户信息
     */
    private void saveContact(final String email, final String phone) {
        // Two independent fire-and-forget updates, one through UserInfoAPI and one to the backend;
        // their results and errors are ignored, so chat opens regardless.
        updateRemoteUser(email, phone);
        ServiceManager.getService(ElearningApiService.class)
                .updateCloudUser(new UpdateCloudUserRequest(email, phone))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        handleUpdateResult((JsonResult) o);
                    }

                    public void handleUpdateResult(JsonResult result) {}
                }, new Consumer() {
                    @Override
                    public void accept(Object o) {
                        handleUpdateError((Throwable) o);
                    }

                    public void handleUpdateError(Throwable throwable) {}
                });
    }

    private void updateRemoteUser(String email, String phone) {
        Map<String, String> kf5Map = new ArrayMap<>();
        kf5Map.put("email", email);
        kf5Map.put("phone", phone);
        UserInfoAPI.getInstance().updateUser(kf5Map, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result) {}

            @Override
            public void onFailure(String msg) {}
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the one used by openLeaveMessage; only a RESULT_OK return is
        // considered.
        if (resultCode == RESULT_OK && requestCode == 0) {
            String email = data.getStringExtra("kf5Email");
            String phone = data.getStringExtra("kf5Phone");
            // The contact is saved only when the returned email or phone differs from the stored
            // one, which avoids two needless requests.
            if (!SPUtils.getUserEmail().equals(email) || !TextUtils.equals(SPUtils.getUserPhone(), phone)) {
                saveContact(email, phone);
            }
        }
    }

    @OnClick
    public void onClick(View v) {
        // Without a network connection no button does anything beyond the toast.
        if (!Utils.isNetworkUable(this)) {
            showToast(getString(R.string.kf5_no_internet));
        } else {
            switch (v.getId()) {
                case R.id.feedback: {
                    chatMode = false;
                    fetchKf5User();
                }
                break;
                case R.id.chat: {
                    // A stored token skips the whole account chain and opens chat straight away.
                    if (TextUtils.isEmpty(SPUtils.getUserToken())) {
                        chatMode = true;
                        fetchKf5User();
                    } else {
                        openActivity(ChatActivity.class);
                    }
                }
                break;
                case R.id.all_question: {
                    // This depends on the cache filled by loadData, so before that load succeeds
                    // the toast is shown instead.
                    if (ListUtil.isEmpty(HelpCenterData.getInstance().getHelpCenterList()))
                        showToastRes(R.string.no_related_question);
                    else
                        openActivity(ForumActivity.class);
                }
                break;
            }
        }
    }

    private void openActivity(Class<?> clz) {
        Intent intent = new Intent(this, clz);
        startActivity(intent);
    }

    private void openLeaveMessage() {
        Intent intent = new Intent(this, LeaveMessageActivity.class);
        // Started for a result so the contact entered there can be compared and saved in
        // onActivityResult.
        startActivityForResult(intent, 0);
    }
}
