/*
 * Checks that the success listener and the failure listener each pass the lookup outcome to the
 * provider they were built with, and reads it back from the provider's public fields.
 */
package oaid;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.bun.miitmdid.provider.huawei.HWProvider;

import org.junit.Test;

public class OaidListenersTest {

    @Test
    public void listenersHandTheLookupOutcomeToTheirProvider() {
        HWProvider provider = new HWProvider();
        Object result = new Object();
        new OaidSuccessListener(provider).onSuccess(result);
        assertSame(result, provider.oaidResult);
        // A success must leave the error unset, because the failure step is checked only for its
        // error.
        assertNull(provider.oaidError);

        Exception failure = new IllegalStateException("no oaid");
        new OaidFailureListener(provider).onFailure(failure);
        assertSame(failure, provider.oaidError);
    }
}
