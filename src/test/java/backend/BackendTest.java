package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.config.AppBuildConfig;
import com.obrario.libbase.http.HttpManager;
import com.obrario.libbase.http.auth.AuthHandler;
import com.obrario.libbase.http.auth.TokenInterceptor;

import edu.www.qsjs.R;

import elearning.api2.UserApi;
import elearning.bean.request.PwLoginRequest;
import elearning.bean.request.SchoolRequest;
import elearning.bean.response.SchoolResponse;
import elearning.bean.response.UserResponse;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.HttpException;

/**
 * The login job through the app's own HTTP stack (R.raw.config read into AppBuildConfig, the
 * TokenInterceptor and HttpManager wired as AppBootstrap wires them, UserApi) against the
 * replacement server started in-process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackendTest {

    private static final String PHONE = "13800000001";
    private static final List<Integer> faults = new ArrayList<>();
    private static TokenInterceptor tokenInterceptor;
    private static UserApi userApi;

    @Before
    public void setUp() throws Exception {
        if (userApi == null) {
            Backend.start(Backend.PORT);
            AppBuildConfig.init(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.config));
            tokenInterceptor = new TokenInterceptor(new AuthHandler() {
                @Override public void onSuccess(Response response) {
                }

                @Override public void onFault(int errorCode, String errorMsg) {
                    faults.add(errorCode);
                }
            });
            HttpManager.init(AppBuildConfig.getConfigMap(), tokenInterceptor);
            userApi = HttpManager.getDao(UserApi.class);
        }
        Backend.reset();
        faults.clear();
    }

    @AfterClass
    public static void tearDown() {
        Backend.stop();
    }

    @Test
    public void teacherLogsInWithPasswordAndGetsSchoolList() {
        JsonResult<UserResponse> refused = userApi.login(new PwLoginRequest(PHONE, "wrong")).blockingFirst();
        assertFalse(refused.isOk());
        assertEquals("账号或密码错误", refused.getMessage());

        UserResponse user = login();
        assertEquals("张老师", user.getDisplayName());
        List<SchoolResponse> schools = userApi.getUserSchoolList(new SchoolRequest(user.getId())).blockingFirst().getData();
        assertEquals(1, schools.size());
        assertTrue(schools.get(0).isValidSchool());
        assertEquals(SchoolResponse.SCHOOL_TYPE_TRAIN, schools.get(0).getCategoryType());
        assertTrue(faults.isEmpty());
    }

    @Test
    public void staleSessionIsRefusedWithTheReLoginSignal() {
        String first = login().getAccessToken();
        UserResponse second = login();
        tokenInterceptor.addAddHeaders("Authorization-QS", first);
        try {
            userApi.getUserSchoolList(new SchoolRequest(second.getId())).blockingFirst();
            fail("a replaced token must be refused");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
        assertEquals(1, faults.size());
        assertEquals(401, (int) faults.get(0));
    }

    private static UserResponse login() {
        JsonResult<UserResponse> result = userApi.login(new PwLoginRequest(PHONE, "123456")).blockingFirst();
        assertTrue(result.getMessage(), result.isOk());
        tokenInterceptor.addAddHeaders("Authorization-QS", result.getData().getAccessToken());
        return result.getData();
    }
}
