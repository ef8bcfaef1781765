/*
 * Adapts the task library's failure callback to HWProvider: onFailure passes the exception
 * unchanged to the provider given at construction.
 */
package oaid;

import com.bun.miitmdid.provider.huawei.HWProvider;
import com.huawei.hmf.tasks.OnFailureListener;

public final class OaidFailureListener implements OnFailureListener {
    public final HWProvider provider;

    public OaidFailureListener(HWProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onFailure(Exception e) {
        provider.onOaidFailure(e);
    }
}
