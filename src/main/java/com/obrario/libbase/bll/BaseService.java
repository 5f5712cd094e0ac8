/*
 * Hands subclasses a DAO for any interface: types annotated with BaseUrl come from HttpManager,
 * all others from DatabaseManager.
 */
package com.obrario.libbase.bll;

import com.obrario.libbase.db.DatabaseManager;
import com.obrario.libbase.http.BaseUrl;
import com.obrario.libbase.http.HttpManager;

public abstract class BaseService {

    protected <T> T getDao(Class<T> clazz) {
        if (clazz.getAnnotation(BaseUrl.class) != null) {
            return HttpManager.getDao(clazz);
        } else {
            return DatabaseManager.getDao(clazz);
        }
    }

}
