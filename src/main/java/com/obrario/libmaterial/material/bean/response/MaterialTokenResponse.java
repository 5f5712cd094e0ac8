package com.obrario.libmaterial.material.bean.response;

/**
 * 上传令牌: key and token for the storage upload, url is the file's address afterwards
 */
public class MaterialTokenResponse {

    private String key;
    private String token;
    private String url;

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }
}
