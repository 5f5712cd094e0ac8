/*
 * Creates one instance per service class through its no-argument constructor and caches it by
 * class name in a static concurrent map, so later calls for that class return the same object.
 */
package com.obrario.libbase.bll;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {
    private static Map<String, Object> serviceMap = new ConcurrentHashMap<>();

    public static <S> S getService(Class<S> clazz) {
        S service;
        if (serviceMap.containsKey(clazz.getName())) {
            service = (S) serviceMap.get(clazz.getName());
        } else {
            service = createService(clazz);
            serviceMap.put(clazz.getName(), service);
        }
        return service;
    }

    private static <S> S createService(Class<S> clazz) {
        S s;
        try {
            // The class needs an accessible no-argument constructor; reflection failures are
            // rethrown as unchecked exceptions.
            s = clazz.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return s;
    }
}
