/*
 * Checks that two config classes, used only through iAppConfig, each return their own splash slot
 * id and base URL.
 */
package org.cocos2dx.javascript.box.appconfig;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppConfigTest {

    @Test
    public void eachVariantAnswersItsOwnSlotsThroughTheInterface() {
        iAppConfig tcxz = new TcxzAppImp();
        iAppConfig xhzl = new XhzlAppImp();
        // The expected values are fixed, so changing a class's slot or host means updating these.
        assertEquals(8333100, tcxz.getSplashSlotId());
        assertEquals(8193100, xhzl.getSplashSlotId());
        assertEquals("host-one.example", tcxz.getBaseUrl());
        assertEquals("host-two.example", xhzl.getBaseUrl());
    }
}
