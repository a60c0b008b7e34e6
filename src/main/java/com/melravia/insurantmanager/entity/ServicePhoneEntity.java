/*
 * A bean tree that a JSON reply maps onto through its getters and setters. data holds modelList,
 * and each model entry pairs a logo string with a list of phone number strings.
 */
package com.melravia.insurantmanager.entity;

import java.util.List;

/**
 * Reply to insuranceCompanyForPhoneList.do: each company's logo and phone numbers.
 */
public class ServicePhoneEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ModelListBean> modelList;

        public List<ModelListBean> getModelList() {
            return modelList;
        }

        public void setModelList(List<ModelListBean> modelList) {
            this.modelList = modelList;
        }

        /**
         * One company entry. telephoneList may hold several numbers, and the phone list screen
         * shows the first one for each company, as the phone-list test checks.
         */
        public static class ModelListBean {
            private String fangLogo;
            private List<String> telephoneList;

            public String getFangLogo() {
                return fangLogo;
            }

            public void setFangLogo(String fangLogo) {
                this.fangLogo = fangLogo;
            }

            public List<String> getTelephoneList() {
                return telephoneList;
            }

            public void setTelephoneList(List<String> telephoneList) {
                this.telephoneList = telephoneList;
            }
        }
    }
}
