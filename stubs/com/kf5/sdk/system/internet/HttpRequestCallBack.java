// Stand-in for the KF5 help desk SDK (com.kf5.sdk): the answer to a help desk request; onSuccess gets the JSON reply, whose "error" is 0 when the request was granted.
package com.kf5.sdk.system.internet;

public interface HttpRequestCallBack {
    void onSuccess(String result);

    void onFailure(String result);
}
