/*
 * Wraps a string-keyed HashMap of values, filled from a String map, from JSON text, or with put,
 * and read back with typed getters. Every typed getter goes through getString, which turns the
 * stored object into text with String.valueOf and then parses that text. A missing key or a parse
 * failure gives null, and the overloads with a default turn that null into the default. toJson and
 * toString write the map back out as a JSON object.
 */
package com.dormevo.sdk.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BRMSdkInfo {
    public static final String TAG = "BRMSdkInfo";
    /* 用于存储的数据 */
    private final Map<String, Object> mInfoMap = new HashMap<String, Object>();

    public BRMSdkInfo() {

    }

    /**
     * Copies each entry; a null map leaves the object empty.
     */
    public BRMSdkInfo(Map<String, String> infoMap) {
        this();
        if (null != infoMap) {
            for (String key : infoMap.keySet()) {
                put(key, infoMap.get(key));
            }
        }
    }

    /**
     * 从JSON字符串解析属性
     */
    public BRMSdkInfo(String json) {
        this();
        try {
            // Null or empty text gives an empty map; invalid JSON is logged and also leaves the
            // map empty.
            JSONObject object = !TextUtils.isEmpty(json) ? new JSONObject(json) : new JSONObject();
            parseJson(object);
        } catch (JSONException e) {
            BRMLog.e(TAG, "BRMSdkInfo Exception:" + json + ", message:" + e.getMessage());
        }
    }

    /* 将Json对象转换为BRMSdkInfo对象 */
    private void parseJson(JSONObject json) throws JSONException {
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Values keep their JSON types: numbers, strings, booleans, nested JSONObject or
            // JSONArray, and JSONObject.NULL for a JSON null.
            Object value = json.get(key);
            mInfoMap.put(key, value);
        }
    }

    /* 获取这个Key对应的数据 */
    public Object get(String key) {
        if (contains(key)) {
            return mInfoMap.get(key);
        } else {
            return null;
        }
    }

    /* 往BRMSdkInfo对象赋值 */
    public void put(String key, Object object) {
        mInfoMap.put(key, object);
    }

    /* 对象移除一个元素 */
    public void remove(String key) {
        mInfoMap.remove(key);
    }

    /* 判断对象是否存在某个元素 */
    public boolean contains(String key) {
        return mInfoMap.containsKey(key);
    }

    /* 获取对象的属性字符串类型数据 */
    public String getString(String key) {
        return getString(key, null);
    }

    /* 获取对象的属性字符串类型数据 */
    public String getString(String key, String defaultValue) {
        if (contains(key)) {
            // A key stored with a null value, or with JSONObject.NULL, yields the text "null"
            // rather than the default.
            return String.valueOf(mInfoMap.get(key));
        } else {
            return defaultValue;
        }
    }

    /**
     * Returns the backing map itself, so changes made through it change this object.
     */
    public Map<String, Object> getMap() {
        return mInfoMap;
    }

    /* 获取对象的属性整型数据 */
    public Integer getInt(String key) {
        String val = getString(key);
        try {
            // A JSON 5 and "5" both read as 5. "5.0", an absent key, or a value past the int range
            // fail and give null.
            return Integer.parseInt(val);
        } catch (Exception e) {

        }
        return null;
    }

    /* 获取对象的属性整型数据 */
    public int getInt(String key, int defaultValue) {
        Integer val = getInt(key);
        if (val != null) {
            return val;
        }
        return defaultValue;
    }

    /* 获取对象的属性布尔型数据 */
    public Boolean getBoolean(String key) {
        String val = getString(key);
        try {
            // parseBoolean never throws: only "true" in any letter case gives true, and anything
            // else, including null, gives false.
            return Boolean.parseBoolean(val);
        } catch (Exception e) {

        }
        return null;
    }

    /* 获取对象的属性布尔型数据 */
    public boolean getBoolean(String key, boolean defaultValue) {
        Boolean val = getBoolean(key);
        // getBoolean(key) gives false for an absent key, so the default is checked by the key.
        if (val != null && contains(key)) {
            return val;
        }
        return defaultValue;
    }

    /* 获取对象的属性浮点型数据 */
    public Float getFloat(String key) {
        String val = getString(key);
        try {
            return Float.parseFloat(val);
        } catch (Exception e) {

        }
        return null;
    }

    /* 获取对象的属性浮点型数据 */
    public float getFloat(String key, float defaultValue) {
        Float val = getFloat(key);
        if (val != null) {
            return val;
        }
        return defaultValue;
    }

    /* 获取对象的属性Double型数据 */
    public Double getDouble(String key) {
        String val = getString(key);
        try {
            return Double.parseDouble(val);
        } catch (Exception e) {

        }
        return null;
    }

    /* 获取对象的属性Double型数据 */
    public double getDouble(String key, double defaultValue) {
        Double val = getDouble(key);
        if (val != null) {
            return val;
        }
        return defaultValue;
    }

    /* 获取对象的属性长整型数据 */
    public Long getLong(String key) {
        String val = getString(key);
        try {
            return Long.parseLong(val);
        } catch (Exception e) {

        }
        return null;
    }

    /* 获取对象的属性长整型数据 */
    public long getLong(String key, long defaultValue) {
        Long val = getLong(key);
        if (val != null) {
            return val;
        }
        return defaultValue;
    }

    /* 获取对象的属性短整型型数据 */
    public Short getShort(String key) {
        String val = getString(key);
        try {
            // Values outside -32768..32767, such as 40000, fail to parse and give null.
            return Short.parseShort(val);
        } catch (Exception e) {

        }
        return null;
    }

    /* 获取对象的属性短整型数据 */
    public short getShort(String key, short defaultValue) {
        Short val = getShort(key);
        if (null != val) {
            return val;
        }
        return defaultValue;
    }

    /* 获取对象的属性字节型 */
    public Byte getByte(String key) {
        String val = getString(key);
        try {
            // Bytes are signed, so 200 fails to parse and falls back to the default in the
            // overload below.
            return Byte.parseByte(val);
        } catch (Exception e) {

        }
        return null;
    }

    /* 获取对象的属性字节型数据 */
    public byte getByte(String key, byte defaultValue) {
        Byte val = getByte(key);
        if (val != null) {
            return val;
        }
        return defaultValue;
    }

    /* 获取对象的属性JSONArray对象 */
    public JSONArray getJsonArray(String key) {
        // A stored JSONArray is turned into its JSON text by getString and parsed again, so the
        // result is a new array. Missing keys and unparsable text give an empty one.
        String val = getString(key, "");
        if (!TextUtils.isEmpty(val)) {
            try {
                return new JSONArray(val);
            } catch (Exception e) {
                BRMLog.e(TAG, "getJsonArray exception:" + e.getMessage());
            }
        }
        return new JSONArray();
    }

    /* 组装JSONObject对象 */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            for (String key : mInfoMap.keySet()) {
                Object obj = mInfoMap.get(key);
                // JSONObject.put drops a key whose value is null. It rejects non-finite doubles
                // with an exception, which makes the whole method return null.
                json.put(key, obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public String toString() {
        // toJson returns null on failure, which this turns into an empty string.
        JSONObject json = toJson();
        if (json != null) {
            return json.toString();
        } else {
            return "";
        }
    }
}
