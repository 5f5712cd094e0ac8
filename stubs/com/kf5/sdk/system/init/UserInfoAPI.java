// Stand-in for the KF5 help desk SDK (com.kf5.sdk): help desk user accounts; LocalHelpDesk answers in place of the service.
package com.kf5.sdk.system.init;

import com.kf5.sdk.system.internet.HttpRequestCallBack;
import com.kf5.sdk.system.internet.LocalHelpDesk;

import java.util.Map;

public class UserInfoAPI {
    private static UserInfoAPI instance;

    public static synchronized UserInfoAPI getInstance() {
        if (instance == null) {
            instance = new UserInfoAPI();
        }
        return instance;
    }

    /** Needs "email"; "name" and "phone" are kept. Answers error 1 when the email is taken. */
    public void createUser(Map<String, String> params, HttpRequestCallBack callBack) {
        callBack.onSuccess(LocalHelpDesk.createUser(params).toString());
    }

    /** Signs in by "email"; error 1 when there is no such user. */
    public void loginUser(Map<String, String> params, HttpRequestCallBack callBack) {
        callBack.onSuccess(LocalHelpDesk.loginUser(params).toString());
    }

    /** Changes "email" and "phone" of the user whose token SPUtils holds. */
    public void updateUser(Map<String, String> params, HttpRequestCallBack callBack) {
        callBack.onSuccess(LocalHelpDesk.updateUser(params).toString());
    }
}
