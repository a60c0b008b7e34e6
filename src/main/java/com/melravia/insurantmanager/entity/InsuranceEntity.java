/*
 * Models a JSON response made of a success flag and a data object, which holds a total count and a
 * list of policy records. Each record carries the same string fields as InsuranceModel plus a
 * photo URL. The nested static classes let a bean-based JSON binder build the whole tree from one
 * parse, with the outer entity exposing its payload under the property name data. Every record
 * field is kept as raw text, so statuses, amounts and dates are neither parsed nor validated at
 * this level.
 */
package com.melravia.insurantmanager.entity;

import java.util.List;

public class InsuranceEntity {

    /**
     * The field is named InsuranceData, but its only accessors are getData and setData. Bean-style
     * binding and callers therefore see it as data, and renaming the accessors changes the
     * property name those binders use.
     */
    private Datalist InsuranceData;

    /**
     * A primitive, so an absent success field reads as false.
     */
    private boolean success;

    public Datalist getData() {
        return InsuranceData;
    }

    public void setData(Datalist data) {
        this.InsuranceData = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Printing the entity also prints the nested Datalist and, through it, every record, so
     * logging a large response produces long output.
     */
    @Override
    public String toString() {
        return "InsuranceEntity{" +
                "InsuranceData=" + InsuranceData +
                ", success=" + success +
                '}';
    }

    public static class Datalist {
        /**
         * Defaults to 0 when the response omits it. Nothing here checks it against the size of
         * modelList.
         */
        private int totalCount;
        /**
         * Null, not empty, when the response omits it, so readers must check for null before
         * iterating.
         */
        private List<Insurance> modelList;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public List<Insurance> getModelList() {
            return modelList;
        }

        public void setModelList(List<Insurance> modelList) {
            this.modelList = modelList;
        }

        @Override
        public String toString() {
            return "Datalist{" +
                    "totalCount=" + totalCount +
                    ", modelList=" + modelList +
                    '}';
        }

        /**
         * One policy record as delivered by the server. It mirrors InsuranceModel field for field,
         * except for insurancePhotoUrl, which has no counterpart there.
         */
        public static class Insurance {
            private String benefiterName;
            /**
             * Kept as a string like every other field here, so identifiers are compared as text.
             */
            private String id;
            private String insuranceCompanyCode;
            private String fangLogo;
            private String insuranceDetailUrl;
            private String insuranceProductName;
            private String insuranceType;
            private String insurerName;
            private String payStatus;
            private String payableAmount;
            private String payableDate;
            /**
             * Only this record type has this field; InsuranceModel has nothing to receive it.
             */
            private String insurancePhotoUrl;
            /**
             * Raw status text; its values are not interpreted anywhere in this class.
             */
            private String photoDealStatus;

            public String getBenefiterName() {
                return benefiterName;
            }

            public String getFangLogo() {
                return fangLogo;
            }

            public void setFangLogo(String fangLogo) {
                this.fangLogo = fangLogo;
            }

            public void setBenefiterName(String benefiterName) {
                this.benefiterName = benefiterName;
            }

            public String getInsurancePhotoUrl() {
                return insurancePhotoUrl;
            }

            public void setInsurancePhotoUrl(String insurancePhotoUrl) {
                this.insurancePhotoUrl = insurancePhotoUrl;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getInsuranceCompanyCode() {
                return insuranceCompanyCode;
            }

            public void setInsuranceCompanyCode(String insuranceCompanyCode) {
                this.insuranceCompanyCode = insuranceCompanyCode;
            }

            public String getInsuranceDetailUrl() {
                return insuranceDetailUrl;
            }

            public void setInsuranceDetailUrl(String insuranceDetailUrl) {
                this.insuranceDetailUrl = insuranceDetailUrl;
            }

            public String getInsuranceProductName() {
                return insuranceProductName;
            }

            public void setInsuranceProductName(String insuranceProductName) {
                this.insuranceProductName = insuranceProductName;
            }

            public String getInsuranceType() {
                return insuranceType;
            }

            public void setInsuranceType(String insuranceType) {
                this.insuranceType = insuranceType;
            }

            public String getInsurerName() {
                return insurerName;
            }

            public void setInsurerName(String insurerName) {
                this.insurerName = insurerName;
            }

            public String getPayStatus() {
                return payStatus;
            }

            public void setPayStatus(String payStatus) {
                this.payStatus = payStatus;
            }

            public String getPayableAmount() {
                return payableAmount;
            }

            public void setPayableAmount(String payableAmount) {
                this.payableAmount = payableAmount;
            }

            public String getPayableDate() {
                return payableDate;
            }

            public void setPayableDate(String payableDate) {
                this.payableDate = payableDate;
            }

            public String getPhotoDealStatus() {
                return photoDealStatus;
            }

            public void setPhotoDealStatus(String photoDealStatus) {
                this.photoDealStatus = photoDealStatus;
            }

            /**
             * Omits fangLogo and insurancePhotoUrl, so log output of a record shows neither of
             * them.
             */
            @Override
            public String toString() {
                return "Insurance{" +
                        "benefiterName='" + benefiterName + '\'' +
                        ", id='" + id + '\'' +
                        ", insuranceCompanyCode='" + insuranceCompanyCode + '\'' +
                        ", insuranceDetailUrl='" + insuranceDetailUrl + '\'' +
                        ", insuranceProductName='" + insuranceProductName + '\'' +
                        ", insuranceType='" + insuranceType + '\'' +
                        ", insurerName='" + insurerName + '\'' +
                        ", payStatus='" + payStatus + '\'' +
                        ", payableAmount='" + payableAmount + '\'' +
                        ", payableDate='" + payableDate + '\'' +
                        ", photoDealStatus='" + photoDealStatus + '\'' +
                        '}';
            }
        }
    }
}
