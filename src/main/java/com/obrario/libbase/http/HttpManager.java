/*
 * Builds and caches Retrofit implementations of HTTP API interfaces annotated with BaseUrl. init
 * stores the key-to-URL map and the network interceptors, empties the cache and builds one shared
 * OkHttpClient. getDao then creates each interface on that client with Gson conversion and RxJava2
 * call adapters, taking its base URL either directly from the annotation or by looking the
 * annotation's key up in the map.
 */
package com.obrario.libbase.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {

    private static final int DEFAULT_TIMEOUT=60;

    private static Map<String, Object> daoMap = new ConcurrentHashMap<>();
    /**
     * init replaces this reference with the caller's own map instead of copying it.
     */
    private static Map<String, String> urlMap = new HashMap<>();
    private static OkHttpClient client;
    private static Retrofit.Builder builder;
    private static Interceptor[] interceptors;

    public static void init(Map<String, String> urlMap, Interceptor ... interceptors) {
        HttpManager.urlMap=urlMap;
        HttpManager.interceptors=interceptors;
        // Daos made before belong to the previous client; the next getDao builds them on this one.
        daoMap.clear();
        createClient();
    }

    /**
     * Calling this before init leaves client null, which the Retrofit builder rejects.
     */
    public static <S> S getDao(Class<S> clazz) {
        S dao;
        if (daoMap.containsKey(clazz.getName())) {
            dao = (S) daoMap.get(clazz.getName());
        } else {
            dao = createDao(clazz);
            daoMap.put(clazz.getName(), dao);
        }
        return dao;
    }

    private static void createClient(){
        //明文连接设置
        ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.CLEARTEXT).build();

        //安全连接设置
        ConnectionSpec specTls = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_0, TlsVersion.TLS_1_2)
                .cipherSuites(
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256)
                .build();

        // Listing both specs lets the client reach plain http URLs as well as https ones
        // restricted to TLS 1.0 or 1.2 and the two ECDHE-RSA suites above.
        List<ConnectionSpec> specs=new ArrayList<>();
        specs.add(spec);
        specs.add(specTls);

        //okhttp client和retrofit设置
        OkHttpClient.Builder httpClientBuild=new OkHttpClient.Builder();

        httpClientBuild.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);     // 设置连接超时时间
        httpClientBuild.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);     // 写操作 超时时间
        httpClientBuild.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);      // 读操作超时时间

       httpClientBuild.connectionSpecs(specs);

        if(interceptors!=null){
            for (Interceptor i:interceptors) {
                // Interceptors are added in array order, so they run in that order on each network
                // request.
                httpClientBuild.addNetworkInterceptor(i);
            }
        }

        client=httpClientBuild.build();
        builder=new Retrofit.Builder();
        builder.addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client);
    }

    private static <S> S createDao(Class<S> clazz) {
        return createDao(clazz,client);
    }

    private static <S> S createDao(Class<S> clazz, OkHttpClient client) {


        String url;
        // The class must carry BaseUrl; BaseService only routes annotated interfaces here.
        BaseUrl baseUrl=clazz.getAnnotation(BaseUrl.class);
        // A non-empty url wins over key; with url empty and key "api", the map's "api" entry is
        // used, which is null when that key is absent.
        if(!"".equals(baseUrl.url())){
            url=baseUrl.url();
        }else if(urlMap!=null&&!"".equals(baseUrl.key())){
            url=urlMap.get(baseUrl.key());
        }else{
            url=null;
        }

        Retrofit.Builder daoBuilder=new Retrofit.Builder();
        daoBuilder.addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client);

        // Without a URL no base URL is set, and Retrofit's build then fails because it requires
        // one.
        if (url != null) {
            daoBuilder.baseUrl(url);
        }

        return daoBuilder.build().create(clazz);
    }
}
