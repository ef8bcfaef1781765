package com.lannevel.adx.sdk.entity;

import org.json.JSONObject;

/**
 * The ADX settings' namespace of waterfall (So) and bidding (Bso) layers; both are layers of the
 * same shape, AdTypeInfo, whose unit id is the layer's si.
 */
public class AdSetting {
    public static class Data {
        public static class As {
            public static class Wf {
                public static class So extends AdTypeInfo {
                    public So(JSONObject json) {
                        super(json);
                    }

                    public String getSi() {
                        return getUnitId();
                    }
                }

                public static class Bso extends AdTypeInfo {
                    public Bso(JSONObject json) {
                        super(json);
                    }
                }
            }
        }
    }
}
