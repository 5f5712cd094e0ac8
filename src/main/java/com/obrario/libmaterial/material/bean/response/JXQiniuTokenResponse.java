package com.obrario.libmaterial.material.bean.response;

/**
 * 上传令牌 (open/token): the file's address is domain + key
 */
public class JXQiniuTokenResponse {

    private String token;
    private String domain;

    public String getToken() {
        return token;
    }

    public String getDomain() {
        return domain;
    }
}
