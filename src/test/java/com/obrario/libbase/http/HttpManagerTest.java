/*
 * setUp loads the config, starts a local HTTP server on the config's base URL, builds a token
 * interceptor whose auth handler records faults, and initialises HttpManager with both. The single
 * test then calls login three times through the same api2 proxy. The first call uses the right
 * password and gets a successful reply. The second uses a wrong password and gets a 200 reply
 * whose hr marks a failure. The third uses the "expired" user name and gets an HTTP 401. tearDown
 * stops the server so the next test can bind the same port.
 */
package com.obrario.libbase.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.google.gson.Gson;
import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.config.AppBuildConfig;
import com.obrario.libbase.http.auth.AuthHandler;
import com.obrario.libbase.http.auth.TokenInterceptor;
import com.sun.net.httpserver.HttpServer;

import edu.www.qsjs.R;

import elearning.api2.UserApi;
import elearning.bean.request.PwLoginRequest;
import elearning.bean.response.UserResponse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.HttpException;

/**
 * The config from R.raw.config, HttpManager and an api2 interface against a small server on the
 * config's host and port: a good reply, a failure reply (hr != 0) and a refused session (401).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpManagerTest {

    private HttpServer server;
    /**
     * Each entry is "code message" from AuthHandler.onFault. The list stays empty unless the
     * interceptor reports a fault.
     */
    private final List<String> faults = new ArrayList<>();
    /**
     * Holds the Authorization-QS header of the latest request the server received.
     */
    private String tokenSeen;

    @Before
    public void setUp() throws Exception {
        // The config must be initialised first, because the server address and HttpManager.init
        // both read from it.
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.config)) {
            AppBuildConfig.init(in);
        }
        URI base = URI.create(AppBuildConfig.get("url.svchome"));
        // The server binds the host and port from the app's own base URL, so requests need no
        // redirection. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        // The handler path is the base path plus "home/user/login". For example, a base path of
        // "/api/" gives "/api/home/user/login".
        server.createContext(base.getPath() + "home/user/login", exchange -> {
            tokenSeen = exchange.getRequestHeaders().getFirst("Authorization-QS");
            Map<?, ?> body = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Map.class);
            // The password decides the body. "secret" gives hr 0 with user id 7, the sent teleno
            // as username and token "t7". Any other password gives hr 1001.
            String reply = "secret".equals(body.get("password"))
                    ? "{\"hr\":0,\"message\":\"\",\"data\":{\"id\":\"7\",\"username\":\"" + body.get("teleno") + "\",\"accessToken\":\"t7\"}}"
                    : "{\"hr\":1001,\"message\":\"密码错误\"}";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The status depends only on teleno. "expired" gets 401 even with the right password,
            // and the body is still sent.
            exchange.sendResponseHeaders("expired".equals(body.get("teleno")) ? 401 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();

        TokenInterceptor tokenInterceptor = new TokenInterceptor(new AuthHandler() {
            @Override
            public void onSuccess(Response response) {
            }

            @Override
            public void onFault(int errorCode, String errorMsg) {
                faults.add(errorCode + " " + errorMsg);
            }
        });
        // A preset header value. The first assert block checks that it reaches the server.
        tokenInterceptor.addAddHeaders("Authorization-QS", "old-token");
        HttpManager.init(AppBuildConfig.getConfigMap(), tokenInterceptor);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void loginRepliesAreParsedAndA401ReachesTheAuthHandler() {
        UserApi api = HttpManager.getDao(UserApi.class);

        // blockingFirst waits on the calling thread for the first item of the returned Observable.
        JsonResult<UserResponse> ok = api.login(new PwLoginRequest("13800000000", "secret")).blockingFirst();
        assertTrue(ok.isOk());
        assertEquals("13800000000", ok.getData().getUsername());
        assertTrue(ok.getData().isLogined());
        assertEquals("old-token", tokenSeen);

        JsonResult<UserResponse> refused = api.login(new PwLoginRequest("13800000000", "guess")).blockingFirst();
        assertFalse(refused.isOk());
        assertEquals(1001, refused.getHr());
        assertEquals("密码错误", refused.getMessage());
        // A failure carried in hr inside a 200 reply does not reach the auth handler.
        assertTrue(faults.isEmpty());

        try {
            api.login(new PwLoginRequest("expired", "secret")).blockingFirst();
            fail();
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
        assertEquals(1, faults.size());
        assertTrue(faults.get(0).startsWith("401"));
    }
}
