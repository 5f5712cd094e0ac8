/*
 * Holds one shared cache of help-center sections and builds the user-info payloads for the chat
 * and leave-message flows. Callers store the section list with setHelpCenterData. They later read
 * it back whole, take one section's posts by id, or gather pinned posts across all sections. Both
 * user-info methods go through getUserInfo, and the two results differ only in the name put on
 * each entry.
 */
package elearning.qsjs.mine.feedback.model;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.obrario.libcommon.utils.ListUtil;

import elearning.App;
import elearning.bean.response.HelpCenterResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpCenterData {
    /**
     * Null until setHelpCenterData is called, and replaced as a whole by each later call.
     */
    private List<HelpCenterResponse> helpCenters;
    private static HelpCenterData instance = null;
    private int SHOW_POST_SIZE  = 10;   //置顶帖子最多展示的条数（固定显示十条）

    /**
     * Creates the single instance on the first call and returns that same object afterwards, so a
     * list set from one screen is seen by every other caller.
     */
    public static HelpCenterData getInstance(){
        if(instance == null){
            instance = new HelpCenterData();
        }
        return instance;
    }

    public void setHelpCenterData(List<HelpCenterResponse> lists){
        helpCenters = lists;
    }

    public List<HelpCenterResponse> getHelpCenterList(){
        return helpCenters;
    }

    //获取某个版块的帖子列表
    public List<HelpCenterResponse.HelpPost> getPostList(String id){
        // Returns the post list of the first section whose id equals the given id. Returns null
        // when no section matches or no sections are held.
        if(!ListUtil.isEmpty(helpCenters)){
            for(HelpCenterResponse response : helpCenters){
                if(response.getId().equals(id)){
                    return response.getPostList();
                }
            }
        }
        return null;
    }

    //获取置顶帖子列表
    public List<HelpCenterResponse.HelpPost> getTopPostList(){
        if(!ListUtil.isEmpty(helpCenters)){
            // Walks sections in stored order and their posts in order, keeps only pinned posts,
            // and returns as soon as SHOW_POST_SIZE is reached. For example, with 4 pinned posts
            // in the first section and 8 in the second, the result is all 4 plus the first 6 of
            // the second.
            List<HelpCenterResponse.HelpPost> listPostList = new ArrayList<>();
            for(HelpCenterResponse response : helpCenters){
                if(!ListUtil.isEmpty(response.getPostList())){
                    for(HelpCenterResponse.HelpPost post : response.getPostList()){
                        if(post.isTopPost()){
                            listPostList.add(post);
                            if(listPostList.size()>=SHOW_POST_SIZE){
                                return listPostList;
                            }
                        }
                    }
                }
            }
            // Fewer pinned posts than the limit end here, and with none at all the list is empty.
            // Having no sections gives null below instead.
            return listPostList;
        }
        return null;
    }

    /**
     * 获取IM聊天需要的用户信息
     */
    public JSONArray getIMChatUserInfo(Activity context){
        JSONArray robotInfo = getUserInfo(context,true);
        return robotInfo;
    }

    /**
     * 获取留言用户信息
     */
    public JSONArray getLeaveMessageUserInfo(Activity context){
        JSONArray leaveMessageInfo = getUserInfo(context,false);
        return leaveMessageInfo;
    }

    private JSONArray getUserInfo(Activity context,boolean isIMChat){
        JSONArray robotInfo = new JSONArray();
        // Each entry is a {name, value} object. The chat variant names it with a readable label
        // and the leave-message variant with a fixed field key, while the values are the same in
        // both.
        robotInfo.put(getJSONObject(isIMChat ? "用户账号" : "field_1003860", App.getUserResponse().getId()));
        robotInfo.put(getJSONObject(isIMChat ? "角色" : "field_1003864", "培训老师"));
        robotInfo.put(getJSONObject(isIMChat ? "学校名称" : "field_1003865",App.getUserResponse().getSchoolName()));
        robotInfo.put(getJSONObject(isIMChat ? "设备版本" : "field_1003871", android.os.Build.VERSION.RELEASE));
        robotInfo.put(getJSONObject(isIMChat ? "设备名称" : "field_1003867", android.os.Build.MODEL ));
        // If the package lookup throws, the app-version entry is skipped and the array holds five
        // entries instead of six.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            robotInfo.put(getJSONObject(isIMChat ? "App版本" : "field_1003868", pInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return robotInfo;
    }

    /**
     * Wraps one pair under the keys name and value. A JSONException is only printed, so the object
     * comes back holding whatever was put before the failure.
     */
    private JSONObject getJSONObject(String name, String value){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
