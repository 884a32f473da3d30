/*
 * Holds a home-screen user's fund balance fields as strings. fromJson fills them from a JSON
 * object, and plain getters and setters read or replace them.
 */
package com.lormevio.data;

import org.json.JSONObject;

/** 首页公积金用户数据: balance, icon, business type ("1" = pension) and days since the update. */
public class GjjUserData {
    private String cbalance;
    private String icon;
    private String businessType;
    private String updateddays;

    /**
     * optString gives an empty string rather than null for a missing key, so a field absent from
     * the JSON reads as "".
     */
    public void fromJson(JSONObject json) {
        cbalance = json.optString("cbalance");
        icon = json.optString("icon");
        businessType = json.optString("businessType");
        updateddays = json.optString("updateddays");
    }

    public String getCbalance() {
        return cbalance;
    }

    public void setCbalance(String cbalance) {
        this.cbalance = cbalance;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getUpdateddays() {
        return updateddays;
    }

    public void setUpdateddays(String updateddays) {
        this.updateddays = updateddays;
    }
}
