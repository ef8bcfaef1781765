// Stand-in for the OAID provider of Huawei devices, which no registry here serves: it keeps the lookup's result or failure.
package com.bun.miitmdid.provider.huawei;

public class HWProvider {
    public Object oaidResult;
    public Exception oaidError;

    public void onOaidSuccess(Object result) {
        oaidResult = result;
    }

    public void onOaidFailure(Exception e) {
        oaidError = e;
    }
}
