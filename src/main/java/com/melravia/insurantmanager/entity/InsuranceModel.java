/*
 * Plain mutable bean for one policy entry, with the same string fields as
 * InsuranceEntity.Datalist.Insurance except insurancePhotoUrl. DataHolder fills two of them as
 * sample entries. It defines no toString, equals or hashCode, so instances compare by identity and
 * print as default object text.
 */
package com.melravia.insurantmanager.entity;

public class InsuranceModel {

    /**
     * Unset fields stay null. The second sample in DataHolder leaves this one unset, so readers
     * must allow null here.
     */
    private String benefiterName;
    private String id;
    private String insuranceCompanyCode;
    private String fangLogo;
    private String insuranceDetailUrl;
    private String insuranceProductName;
    private String insuranceType;
    private String insurerName;
    /**
     * Stored as text, not a number or enum. The samples set it to "2", and nothing here checks the
     * allowed values.
     */
    private String payStatus;
    /**
     * In the samples this holds display text, a currency sign followed by the amount, so it is not
     * treated as a number here.
     */
    private String payableAmount;
    /**
     * Also display text in the samples, with a label placed before the date.
     */
    private String payableDate;
    private String photoDealStatus;

    public String getBenefiterName() {
        return benefiterName;
    }

    public void setBenefiterName(String benefiterName) {
        this.benefiterName = benefiterName;
    }

    public String getFangLogo() {
        return fangLogo;
    }

    public void setFangLogo(String fangLogo) {
        this.fangLogo = fangLogo;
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
}
