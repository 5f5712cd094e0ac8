/*
 * Declares two Retrofit POST calls that upload analytics data, one sending a tracking request
 * object and one sending a crash-log JSON array, each returned as an RxJava Observable of the raw
 * OkHttp ResponseBody.
 */
package elearning.api2;

import io.reactivex.Observable;

import com.obrario.libbase.http.BaseUrl;

import elearning.bean.request.BehaviorTrackRequest;

import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Neither call parses its reply into JsonResult, so subscribers receive the unparsed response body
 * and must read or close it themselves.
 */
@BaseUrl(key = "url.io")
public interface BehaviorApi {
    /**
     * 埋点上报
     * @param request
     * @return
     */
    @POST("qsjs/V5_4/behavior/track")
    Observable<ResponseBody> track(@Body BehaviorTrackRequest request);


    /**
     * 崩溃日志上报
     * @param request
     * @return
     */
    @POST("V5_3/UserBehavior/TrackCrashLog")
    Observable<ResponseBody> trackCrashLog(@Body JSONArray request);
}
