package com.dormevo.sdk.util;

import android.content.Context;

import com.dormevo.sdk.BRMSdk;

public class BRMResourceUtil {
    public static final String TAG = BRMResourceUtil.class.getSimpleName();

    /**
     * 获取资源Id
     *
     * @param name 资源名称
     * @param type 资源类型
     * @return 资源Id
     */
    public static int getResIdByName(String name, String type) {
        // Looks names up in the application's own package, so resources from other packages are
        // never found.
        Context context = BRMSdk.getInstance().getApplication();
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        // getIdentifier returns 0 for an unknown name or type. Callers must check for 0 before
        // using the id.
        if (id == 0) {
            BRMLog.d(TAG, "getResIdByName, name: " + name);
        }
        return id;
    }

    /**
     * 获取资源Id
     *
     * @param paramString 资源名称
     * @return 资源Id
     */
    public static int getLayoutId(String paramString) {
        return getResIdByName(paramString, "layout");
    }

    /**
     * 获取资源Id
     *
     * @param paramString 资源名称
     * @return 资源Id
     */
    public static int getStringId(String paramString) {
        return getResIdByName(paramString, "string");
    }

    /**
     * 获取资源Id
     *
     * @param paramString 资源名称
     * @return 资源Id
     */
    public static int getDrawableId(String paramString) {
        return getResIdByName(paramString, "drawable");
    }

    /**
     * 获取资源Id
     *
     * @param paramString 资源名称
     * @return 资源Id
     */
    public static int getStyleId(String paramString) {
        return getResIdByName(paramString, "style");
    }

    /**
     * 获取资源Id
     *
     * @param paramString 资源名称
     * @return 资源Id
     */
    public static int getId(String paramString) {
        return getResIdByName(paramString, "id");
    }

    /**
     * 获取资源Id
     *
     * @param paramString 资源名称
     * @return 资源Id
     */
    public static int getColorId(String paramString) {
        return getResIdByName(paramString, "color");
    }

    /**
     * 获取资源
     *
     * @param id 资源Id
     * @return 字符串
     */
    public static String getStringById(int id) {
        return BRMSdk.getInstance().getApplication().getString(id);
    }

    /**
     * dp转化为px
     *
     * @param dip dp
     * @return px
     */
    public static int dip2px(int dip) {
        float density = BRMSdk.getInstance().getApplication().getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
