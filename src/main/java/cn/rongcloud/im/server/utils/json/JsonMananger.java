/*
 * Converts between JSON text and Java objects with fastjson: parsing into one bean or a typed
 * list, and serializing any object back to a string.
 */
package cn.rongcloud.im.server.utils.json;

import android.util.Log;

import cn.rongcloud.im.server.network.http.HttpException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.List;

public class JsonMananger {

    private final static String tag = JsonMananger.class.getSimpleName();

    static {
        // A static library-wide setting, so once this class loads it changes fastjson's behavior
        // for every caller in the process, not only these methods.
        TypeUtils.compatibleWithJavaBean = true;
    }

    public static <T> T jsonToBean(String json, Class<T> typeOfT) throws HttpException {
        return JSON.parseObject(json, typeOfT);
    }

    public static <T> List<T> jsonToList(String json, Class<T> typeOfT) throws HttpException {
        return JSON.parseArray(json, typeOfT);
    }

    public static String beanToJson(Object o) throws HttpException {

        String json = JSON.toJSONString(o);
        Log.e(tag,"beanToJson: "+o.getClass().getSimpleName());
        return json;
    }

}
