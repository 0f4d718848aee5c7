package com.evsavex.smartpossdk.commu;

import com.evsavex.smartpossdk.utils.LogUtil;
import com.evsavex.smartpossdk.utils.SignHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommuParams {
    private int type = CommuType.SOCKET;
    private String ip = "192.168.0.1";
    private int port = 8888;
    private int timeout = 60;
    private List<NameValuePair> params = new ArrayList<NameValuePair>();
    private List<ParamsBean> paramsBeans = new ArrayList<ParamsBean>();
    private String URL = null;
    private boolean ifSSL = false;
    private String cer = null;

    public boolean getIfSSL() {
        return ifSSL;
    }

    public void setIfSSL(boolean ifSSL) {
        this.ifSSL = ifSSL;
    }

    public String getCer() {
        return cer;
    }

    public void setCer(String cer) {
        this.cer = cer;
    }

    public List<NameValuePair> getHttpCommuParams() {
        return params;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public CommuParams() {
    }

    public void clearHttpParams() {
        LogUtil.si(getClass(), "clearParams");
        params.clear();
        paramsBeans.clear();
    }

    public void addHttpParams(String Key, String Value) {
        LogUtil.si(getClass(), "addParams");

        paramsBeans.add(new ParamsBean(Key, Value));
    }

    /**
     * Copies keys and values into parallel arrays, lets SignHelper decide the order, then rebuilds
     * the bean list from its returned arrays. The order comes entirely from SignHelper.
     */
    public void sortParams() {
        String keyCode[] = new String[paramsBeans.size()];
        String valueCode[] = new String[paramsBeans.size()];

        for (int i = 0; i < paramsBeans.size(); i++) {
            keyCode[i] = paramsBeans.get(i).GetKey();
            valueCode[i] = paramsBeans.get(i).GetValue();
        }

        SignHelper sorted = new SignHelper(keyCode, valueCode);

        String[] sortedKeys = sorted.getKeys();
        String[] sortedValues = sorted.getValues();

        paramsBeans.clear();

        for (int i = 0; i < sortedKeys.length; i++) {
            paramsBeans.add(new ParamsBean(sortedKeys[i], sortedValues[i]));
        }
    }

    public List<ParamsBean> getHttpParams() {
        return paramsBeans;
    }

    /**
     * Appends without clearing first. With entries a=1 and b=2, one call adds two NameValuePairs
     * and a second call makes four.
     */
    public void initHttpParams() {
        String keyCode[] = new String[paramsBeans.size()];
        String valueCode[] = new String[paramsBeans.size()];

        for (int i = 0; i < paramsBeans.size(); i++) {
            keyCode[i] = paramsBeans.get(i).GetKey();
            valueCode[i] = paramsBeans.get(i).GetValue();
        }

        for (int i = 0; i < keyCode.length; i++) {
            addHttpParam(keyCode[i], valueCode[i]);
        }
    }

    private void addHttpParam(String Key, String Value) {
        LogUtil.si(getClass(), "addParam");
        params.add(new BasicNameValuePair(Key, Value));
    }
}
