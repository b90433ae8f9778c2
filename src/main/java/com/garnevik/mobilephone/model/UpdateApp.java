/*
 * A plain holder for software update details, including version strings, the mandatory-upgrade
 * marker, device and software identifiers, size, description, state and download url. Every field
 * is a String with no constructor or parsing, so each starts as null. Callers must interpret and
 * convert the values themselves.
 */
package com.garnevik.mobilephone.model;

public class UpdateApp {

    /**
     * Versions are kept as strings, so String.compareTo compares them lexically.
     * "10".compareTo("9") is negative, so numeric ordering needs parsing first.
     */
    private  String   codeVision;
    /**
     * The mandatory-upgrade marker is a String rather than a boolean. This class does not define
     * which values count as mandatory.
     */
    private  String   mandatoryUpgrade;
    private  String   equType;
    private  String   softCode;
    private  String   softName;
    private  String   softVision;
    private  String   softFn;
    /**
     * The size is also a String, so any arithmetic on it needs parsing, and the unit is not
     * recorded here.
     */
    private  String   softSize;
    private  String   updExp;

    private  String   softState;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The url field is declared after its accessors. Field order has no effect in Java, and url is
     * null until setUrl is called.
     */
    private  String   url;

    public String getCodeVision() {
        return codeVision;
    }

    public void setCodeVision(String codeVision) {
        this.codeVision = codeVision;
    }

    public String getMandatoryUpgrade() {
        return mandatoryUpgrade;
    }

    public void setMandatoryUpgrade(String mandatoryUpgrade) {
        this.mandatoryUpgrade = mandatoryUpgrade;
    }

    public String getEquType() {
        return equType;
    }

    public void setEquType(String equType) {
        this.equType = equType;
    }

    public String getSoftCode() {
        return softCode;
    }

    public void setSoftCode(String softcode) {
        this.softCode = softcode;
    }

    public String getSoftName() {
        return softName;
    }

    public void setSoftName(String softName) {
        this.softName = softName;
    }

    public String getSoftVision() {
        return softVision;
    }

    public void setSoftVision(String softVision) {
        this.softVision = softVision;
    }

    public String getSoftFn() {
        return softFn;
    }

    public void setSoftFn(String softFn) {
        this.softFn = softFn;
    }

    public String getSoftSize() {
        return softSize;
    }

    public void setSoftSize(String softSize) {
        this.softSize = softSize;
    }

    public String getUpdExp() {
        return updExp;
    }

    public void setUpdExp(String updExp) {
        this.updExp = updExp;
    }

    public String getSoftState() {
        return softState;
    }

    public void setSoftState(String softState) {
        this.softState = softState;
    }
}
