/*
 * Fetches the insurance company list at most every two hours and stores it in DataHolder and in
 * shared preferences. refresh starts a thread that compares the stored last refresh time with now
 * and, when a refresh is due, posts the request; the success callback then updates the shared
 * list.
 */
package com.melravia.insurantmanager.data;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melravia.insurantmanager.callback.BaseCallback;
import com.melravia.insurantmanager.utils.CacheUtils;
import com.melravia.insurantmanager.utils.ConstantUtils;
import com.melravia.insurantmanager.utils.LoginUtil;

import java.util.Date;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DataHolderPlanRefresh {

    private Activity activity;

    private Context applicationContext;

    public DataHolderPlanRefresh(Activity activity) {
        this.activity = activity;
        this.applicationContext = activity.getApplicationContext();
    }

    /**
     * Login id and key are sent only when the user is logged in.
     */
    private void getInsuranceCompany() {
        RequestParams params = new ConstantUtils(activity).getUsualParams("https://api.policyhub.example/api/insuranceCompany/ucl/insuranceCompanyList.do");
        boolean isLogin = LoginUtil.isLogin(activity);
        if(isLogin) {
            String loginId = LoginUtil.getLoginId(activity);
            String loginKey = LoginUtil.getLoginKey(activity);
            params.addBodyParameter("loginId",loginId);
            params.addBodyParameter("loginKey",loginKey);
        }
        x.http().post(params, new BaseCallback() {
            @Override
            public void onSuccess(String result) {
                // Only a response whose success field is true is used. Its data.modelList string
                // goes to DataHolder and to the cache that DataHolder reads at startup.
                JSONObject jsonObject = JSON.parseObject(result);
                boolean success = jsonObject.getBoolean("success");
                if(success) {
                    String insuranceCompanyListStr = jsonObject.getJSONObject("data").getString("modelList");
                    DataHolder.getInstance(activity).initInsuranceCompanyList(insuranceCompanyListStr);
                    CacheUtils.sp_Save(applicationContext,"DataHolder", "insuranceCompanyList",insuranceCompanyListStr);
                }
            }
        });
    }

    private void refreshData() {
        getInsuranceCompany();
    }

    public void refresh() {
        GetDataFromNetThread refreshThread = new GetDataFromNetThread();
        refreshThread.start();
    }

    class GetDataFromNetThread extends Thread {
        @Override
        public void run() {
            Date curTime = new Date();
            Date lastRefreshTime = null;
            // A missing or non-numeric stored value fails isNumber, which leaves lastRefreshTime
            // null and forces a refresh.
            String lastRefreshTimeStr = CacheUtils.sp_Read(applicationContext, "DataHolderPlanRefresh", "lastRefreshTime");
            if(NumberUtils.isNumber(lastRefreshTimeStr)) {
                lastRefreshTime = new Date(NumberUtils.toLong(lastRefreshTimeStr));
            }
            // Refresh at most every two hours, unless the company list is still missing
            if(null==lastRefreshTime||DateUtils.addHours(lastRefreshTime,2).before(curTime)||DataHolder.getInstance(activity).insuranceCompanyList==null) {
                // Example: last refresh at 10:00 and now 11:30. 12:00 is not before 11:30, so
                // nothing runs unless the list is null; at 12:01 a refresh runs.
                refreshData();
                lastRefreshTime = curTime;
                // Saved whether or not the request succeeds, so a failed fetch is retried only
                // after two hours or while the list is still null.
                CacheUtils.sp_Save(applicationContext,"DataHolderPlanRefresh","lastRefreshTime",""+lastRefreshTime.getTime());
            }
        }
    }
}
