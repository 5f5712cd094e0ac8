/*
 * Loads build properties once from a stream and serves values for the environment named by the env
 * property. Keys carry an environment prefix, so with env=prod, get("host") reads "prod.host".
 * init must run before get, which throws otherwise; getConfigMap builds and caches a copy of that
 * environment's entries with the prefix removed.
 */
package com.obrario.libbase.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AppBuildConfig {

    static final String ENV="env";
    static final String PROD_KEY="prod";

    private static boolean isInit=false;
    private static Properties prop=new Properties();;
    private static String env=null;
    private static Map<String,String> configMap=new HashMap<>();

    public static  void init(InputStream in) throws IOException {

        // Only the first successful init loads anything; later calls return without reading their
        // stream.
        if(!isInit){
            if(in==null){
                throw new RuntimeException("InputStream is null");
            }else{
                prop.load(in);
                env=prop.getProperty("env");
                isInit=true;

            }
        }

    }

    public static String get(String key){
        if(!isInit){
            throw new RuntimeException("AppBuildConfig 未初始化");
        }
        return prop.getProperty(env+"."+key);
    }

    public static boolean isRelease(){
        return PROD_KEY.equals(env);
    }

    public static Map<String,String> getConfigMap(){
        // An empty result is not cached, so the map is rebuilt on each call until some entry
        // matches the current environment.
        if(configMap==null||configMap.size()==0){
            configMap=configMap();
        }
        return configMap;
    }

    public static String getCurEnv(){
        return env;
    }

    private static Map<String,String> configMap(){
        Map<String,String> map=new HashMap<>();
        for (Map.Entry<Object,Object> entry : prop.entrySet()) {
            String key=String.valueOf(entry.getKey());
            String val=String.valueOf(entry.getValue());
            if(key.startsWith(env+".")){
                // Cuts the environment name plus its dot: with env "prod", "prod.host" becomes
                // "host".
                map.put(key.substring(env.length()+1),val);
            }
        }
        return map;
    }

}
