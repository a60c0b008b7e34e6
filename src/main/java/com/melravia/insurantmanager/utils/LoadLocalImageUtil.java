/*
 * Thin wrappers that pass an image location and a target view to Universal Image Loader's shared
 * ImageLoader; the lazily created, synchronized singleton sits beside static display methods that
 * need no instance.
 */
package com.melravia.insurantmanager.utils;

import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 加载本地图片的单例：
 */
public class LoadLocalImageUtil {
    private static LoadLocalImageUtil instance = null;

    private LoadLocalImageUtil() {
    }

    public static synchronized LoadLocalImageUtil getInstance() {
        if (instance == null) {
            instance = new LoadLocalImageUtil();
        }
        return instance;
    }

    /**
     * 加载sd卡上的图片
     * @param uri
     * @param imageView
     */
    public static void displayFromSDCard(String uri, ImageView imageView) {
        Log.e("TAG", "加载相册图片");
        ImageLoader.getInstance().displayImage("file://" + uri, imageView);
        Log.e("TAG", "加载相册图片完毕");
    }



    /**
     * 加载互联网上的图片
     * @param uri
     * @param imageView
     */
    public static void displayFromNet(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView);
    }
}
