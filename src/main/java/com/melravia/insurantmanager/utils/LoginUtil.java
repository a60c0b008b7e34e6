/*
 * Login state is read from the cache: a non-empty loginKey counts as logged in, and the id and key
 * are returned as stored.
 */
package com.melravia.insurantmanager.utils;

import android.app.Activity;
import android.text.TextUtils;

/**
 * 登录相关工具方法封装
 */
public class LoginUtil {

    /**
     * 提前先确保调用不为空
     * @param context
     * @return
     */
    public static boolean isLogin(Activity context){
        return !TextUtils.isEmpty(CacheUtils.sp_Read(context,"loginKey","loginKey"));
    }

    public static String getLoginKey(Activity context){
        return CacheUtils.sp_Read(context,"loginKey","loginKey");
    }

    public static String getLoginId(Activity context){
        return CacheUtils.sp_Read(context,"loginId","loginId");
    }
}
