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
     * @param name 资源名称
     * @return 资源Id
     */
    public static int getLayoutId(String name) {
        return getResIdByName(name, "layout");
    }

    /**
     * 获取资源Id
     *
     * @param name 资源名称
     * @return 资源Id
     */
    public static int getStringId(String name) {
        return getResIdByName(name, "string");
    }

    /**
     * 获取资源Id
     *
     * @param name 资源名称
     * @return 资源Id
     */
    public static int getDrawableId(String name) {
        return getResIdByName(name, "drawable");
    }

    /**
     * 获取资源Id
     *
     * @param name 资源名称
     * @return 资源Id
     */
    public static int getStyleId(String name) {
        return getResIdByName(name, "style");
    }

    /**
     * 获取资源Id
     *
     * @param name 资源名称
     * @return 资源Id
     */
    public static int getId(String name) {
        return getResIdByName(name, "id");
    }

    /**
     * 获取资源Id
     *
     * @param name 资源名称
     * @return 资源Id
     */
    public static int getColorId(String name) {
        return getResIdByName(name, "color");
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
