package com.evsavex.smartpossdk.commu;

/**
 * One HTTP form field as CommuParams.addHttpParams collects it.
 */
public class ParamsBean {
    private String key;
    private String value;

    public ParamsBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String GetKey() {
        return key;
    }

    public String GetValue() {
        return value;
    }
}
