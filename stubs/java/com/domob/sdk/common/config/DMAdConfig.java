// Stand-in for the Domob ad SDK (an ad service, not rebuilt here): the settings of one load.
package com.domob.sdk.common.config;

public class DMAdConfig {
    public String requestId;
    public String codeId;
    public String thirdUserId;
    public int width;
    public int height;

    public DMAdConfig setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public DMAdConfig setCodeId(String codeId) {
        this.codeId = codeId;
        return this;
    }

    public DMAdConfig setTemplateViewSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public DMAdConfig setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
        return this;
    }
}
