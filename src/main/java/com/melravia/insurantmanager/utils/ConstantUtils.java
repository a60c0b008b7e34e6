/*
 * Holds the server endpoints as string constants built on base_url, plus a helper that starts each
 * request with the same device fields. An instance reads the app version, device id and device
 * model from MyApplication once, in the constructor. getUsualParams then adds them as POST body
 * fields to a new RequestParams, and callers append their own fields, such as login credentials,
 * before posting. A separate static helper resolves a media content Uri to a file path.
 */
package com.melravia.insurantmanager.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.melravia.insurantmanager.MyApplication;

import org.xutils.http.RequestParams;

/**
 * 根据需求，封装网络
 */
public class ConstantUtils {

    private Activity mActivity;
    private String appVersion;
    private String deviceId;
    private String deviceModel;

    /**
     * The activity's Application must be a MyApplication, or the cast throws ClassCastException;
     * the three values are read only here, so anything MyApplication returns later is not seen by
     * this instance.
     */
    public ConstantUtils(Activity activity){
        this.mActivity = activity;
        MyApplication myApplication = (MyApplication) activity.getApplication();
        appVersion = myApplication.getAppVersion();
        deviceId = myApplication.getDeviceId_2();
        deviceModel = myApplication.getDeviceModel();
    }

    /**
     * Returns a new RequestParams on each call, with appVersion, deviceId and deviceModel as body
     * fields; being final, this common base cannot be overridden.
     */
    public final RequestParams getUsualParams(String url){
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("appVersion", appVersion);
        params.addBodyParameter("deviceId", deviceId);
        params.addBodyParameter("deviceModel", deviceModel);
        return params;
    }

    public String getAppVersion(){
        return appVersion;
    }

    public String getDeviceId(){
        return deviceId;
    }

    public String getDeviceModel(){
        return deviceModel;
    }


    /**
     * 基本请求地址
     */
    public static final String base_url = "https://api.service.example/";
    public static final String test_base_url = "http://203.0.113.7/insurance-webapp/  ";


    /**
     * Each endpoint is base_url plus a path, so changing base_url moves all of them that use it
     * together.
     */
    public static final String url_login = base_url + "login/loginCheck.do";
    /** 首页 */
    public static final String url_homePage = base_url + "api/insurance/cl/insuranceContractList.do";
    /** 点击每条保险合同获得的服务器信息*/
    public static final String url_click_button = base_url + "api/insurance/cl/modifyInsurance.do";
    /** 删除照片*/
    public static final String url_deletePhoto = base_url + "api/insurance/cl/deleteInsuranceContract.do";
    /** 修改照片信息*/
    public static final String url_alterPhoto = base_url + "api/insurance/cl/queryInsuranceContract.do";
    /** 上传图片到服务器：url及参数*/
    public static final String url_upLoadingPhoto = base_url + "api/insurance/insurancePhotoUpload.do";
    /**上传照片成功之后, 获取服务公司列表, 保存到本地; 之后查询相册时, 显示*/
    public static final String url_cachePhoto = base_url + "api/insuranceCompany/ucl/insuranceCompanyList.do";
    /**电话服务及查询服务页面对应的数据*/
    public static final String url_service_phone = base_url + "api/insuranceCompany/ucl/insuranceCompanyForPhoneList.do";
    /** 电话服务及查询服务页面对应的数据*/
    public static final String url_service_query = base_url + "api/ucl/weiZhangUrl.do";
    /** 获得验证码*/
    public static final String url_get_password = base_url + "login/sendSmsCheckCode.do";

    /** 协议*/
    public static final String  user_agreement_url = "https://webpage.service.example/ucl/viewArtical.htm?id=20";

    /**推广赚钱*/
    public static final String url_user_share = base_url + "api/ucl/shareAppUrl.do";
    /**投稿赚钱*/
    public static final String url_user_write = base_url + "api/ucl/touGaoUrl.do";

    /** 举例详情 */
    public static final String url_getExampleInsuranceUrl = base_url + "api/ucl/getExampleInsuranceUrl.do";

    /** 保险卡储存 */
    public static final String url_insuranceCompanyList = base_url + "api/insuranceCompany/ucl/insuranceCompanyList.do";

    /** 储存到服务器 */
    public static final String manualAddInsurance = base_url + "api/insurance/cl/manualAddInsurance.do";
    /** 修改图片*/
    public static final String modifyInsurance = base_url  + "api/insurance/cl/modifyInsurance.do";
    /** 保险卡筛选所需要的信息*/
    public static final String url_insuranceProductList = base_url + "api/insuranceProduct/cl/insuranceProductList.do";

    public static final String productList = base_url + "api/zx/ucl/productList.do";

    /** 从图库中返回图片真实路径方法:(通过Uri获得结果)*/
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        // Queries only the DATA column for the Uri and reads it from the first row; if the cursor
        // has no rows the result stays null, and the cursor is closed either way before returning.
        String res = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            // getColumnIndexOrThrow throws IllegalArgumentException if the returned cursor lacks
            // that column.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }


}
