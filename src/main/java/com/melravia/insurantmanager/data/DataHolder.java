/*
 * Keeps one shared instance that holds two things: the insurance company list, parsed from a JSON
 * string cached in shared preferences, and a fixed list of two sample policies.
 * DataHolderPlanRefresh replaces the company list through initInsuranceCompanyList after a network
 * fetch, and treats a null list as a reason to refresh.
 */
package com.melravia.insurantmanager.data;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.melravia.insurantmanager.entity.InsuranceModel;
import com.melravia.insurantmanager.utils.CacheUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DataHolder {
    /**
     * Built lazily in getInstance and never reset, so every caller shares it.
     */
    private static DataHolder dataHolder;

    /**
     * Null until a non-blank JSON array string is parsed.
     */
    public JSONArray insuranceCompanyList ;

    public List<InsuranceModel> exampleInsuranceList;

    /**
     * Synchronized so that concurrent first calls build only one instance. The activity is used
     * only on that first call; later calls ignore it.
     */
    public synchronized static DataHolder getInstance(Activity activity) {
        if (dataHolder == null) {
            dataHolder = new DataHolder();
            long start = System.currentTimeMillis();
            String insuranceCompanyListStr = CacheUtils.sp_Read(activity.getApplicationContext(), "DataHolder", "insuranceCompanyList");
            dataHolder.initInsuranceCompanyList(insuranceCompanyListStr);
            dataHolder._initExampleInsuranceList();
            Log.e("insurance", "初始化DataHolder的耗时为:" + (System.currentTimeMillis() - start) + "ms");
        }
        return dataHolder;
    }

    /**
     * Blank or null input keeps the current list, so an empty cache or response never clears it.
     */
    public void initInsuranceCompanyList(String insuranceCompanyListStr) {
        if(StringUtils.isNotBlank(insuranceCompanyListStr)) {
            insuranceCompanyList = JSON.parseArray(insuranceCompanyListStr);
        }
    }

    /**
     * Values are display-ready text, such as prefixed labels and a formatted amount. The second
     * entry sets no beneficiary name, so that field stays null.
     */
    private void _initExampleInsuranceList(){
        dataHolder.exampleInsuranceList = new ArrayList<>();
        InsuranceModel insurance1 = new InsuranceModel();
        insurance1.setInsuranceProductName("国寿如意随行两全保险");
        insurance1.setInsurerName("投保人：米小米");
        insurance1.setBenefiterName("被保人：米小米");
        insurance1.setPayableDate("交费日期：12月12日");
        insurance1.setPayableAmount("￥2580");
        insurance1.setInsuranceCompanyCode("renshou");
        insurance1.setPayStatus("2");
        insurance1.setInsuranceDetailUrl("https://webpage.policyhub.example/ucl/view/exampleInusranceDetail.htm?loginId=8888888888&insuranceContractId=1050");
        insurance1.setFangLogo("http://img.policyhub.example/insurance_company/logo/renshou_fang.png");
        exampleInsuranceList.add(insurance1);
        InsuranceModel insurance2 = new InsuranceModel();
        insurance2.setInsuranceProductName("车险");
        insurance2.setInsurerName("投保人：米小米");
        insurance2.setPayableDate("交费日期：12月12日");
        insurance2.setPayableAmount("￥9000");
        insurance2.setInsuranceCompanyCode("pingan");
        insurance2.setPayStatus("2");
        insurance2.setInsuranceDetailUrl("https://webpage.policyhub.example/ucl/view/exampleInusranceDetail.htm?loginId=8888888888&insuranceContractId=1051");
        insurance2.setFangLogo("http://img.policyhub.example/insurance_company/logo/pingan_fang.png");
        exampleInsuranceList.add(insurance2);
    }
}
