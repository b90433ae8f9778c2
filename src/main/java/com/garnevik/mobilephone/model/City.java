/*
 * Plain holder for a province, a city and the two pinyin strings allPY and allFristPY, which the
 * class comment ties to searching. Every field starts null and changes only through its setter.
 */
package com.garnevik.mobilephone.model;

/**
 * 城市，附带拼音用于检索
 */
public class City {

    private String province;
    private String city;
    private String allPY;
    private String allFristPY;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAllPY() {
        return allPY;
    }

    public void setAllPY(String allPY) {
        this.allPY = allPY;
    }

    public String getAllFristPY() {
        return allFristPY;
    }

    public void setAllFristPY(String allFristPY) {
        this.allFristPY = allFristPY;
    }
}
