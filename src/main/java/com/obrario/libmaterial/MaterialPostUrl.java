/*
 * Holds endpoint path constants in two groups: the user resource paths, and the JX_ paths under
 * authorize/all/all plus a JX PPT detail path.
 */
package com.obrario.libmaterial;

public class MaterialPostUrl {

    /**
     * Paths carry no scheme, host or leading slash, so they are relative and need a base to form a
     * request URL.
     */
    public static final String MATERIAL_LIST = "authorize/user/resource/list";//获取资源列表
    public static final String MATERIAL_UPLOAD_TOKEN = "authorize/user/resource/uploadToken";//获取上传资源Token
    public static final String MATERIAL_UPLOAD = "authorize/user/resource/upload";//上传资源
    public static final String MATERIAL_EDIT = "authorize/user/resource/edit";//编辑资源
    public static final String MATERIAL_DELETE = "authorize/user/resource/delete";//删除资源

    public static final String JX_MATERIAL_LIST = "authorize/all/all/resource/list";//获取资源列表
    /**
     * Unlike the other JX_ paths, the token path sits outside authorize/.
     */
    public static final String JX_MATERIAL_UPLOAD_TOKEN =
        "open/token";//获取上传资源Token
    public static final String JX_MATERIAL_UPLOAD = "authorize/all/all/resource/upload";//上传资源
    public static final String JX_MATERIAL_EDIT = "authorize/all/all/resource/edit";//编辑资源
    public static final String JX_MATERIAL_DELETE = "authorize/all/all/resource/delete";//删除资源
    public static final String JX_PPT_DETAIL = "authorize/all/all/resource/pptDetail";//ppt详情
}
