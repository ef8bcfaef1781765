/*
 * Adapts the task library's success callback to HWProvider: onSuccess passes the result object
 * unchanged to the provider given at construction.
 */
package oaid;

import com.bun.miitmdid.provider.huawei.HWProvider;
import com.huawei.hmf.tasks.OnSuccessListener;

public final class OaidSuccessListener implements OnSuccessListener {
    public final HWProvider provider;

    public OaidSuccessListener(HWProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onSuccess(Object result) {
        provider.onOaidSuccess(result);
    }
}
