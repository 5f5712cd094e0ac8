/*
 * Supplies DAOs from a database object registered through init, caching each by class name. A DAO
 * is obtained by calling, with no arguments, a method declared on that object whose return type is
 * assignable to the requested type, so init must run before the first getDao.
 */
package com.obrario.libbase.db;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseManager {

    private static Object database;
    private static Map<String, Object> daoMap = new ConcurrentHashMap<>();

    public static void init(Object database) {
        DatabaseManager.database = database;
    }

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

    private static <S> S createDao(Class<S> clazz) {
        // Only methods declared on the object's own class are searched, and their order is not
        // guaranteed, so two matching methods leave the choice open.
        Method[] methods = database.getClass().getDeclaredMethods();
        for (Method m : methods) {
            if (clazz.isAssignableFrom(m.getReturnType())) {
                try {
                    return (S) m.invoke(database);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // When no method returns the requested type, the exception message names both classes.
        throw new RuntimeException(database.getClass().getName() + "类里面没加入dao获取方法" + clazz.getName());
    }


}
