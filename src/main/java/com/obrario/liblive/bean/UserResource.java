/*
 * Plain data holder with a name and a url string, each read and written through a getter and
 * setter.
 */
package com.obrario.liblive.bean;

/**
 * 用户资源：资料名称和本地路径
 */
public class UserResource {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
