/*
 * Stand-in for the MobileCore ad SDK's event listener (the SDK is not served).
 */
package com.ironsource.mobilcore;

public interface AdUnitEventListener {

    enum EVENT_TYPE {
        AD_UNIT_READY,
        AD_UNIT_INIT_FAILED,
        AD_UNIT_SENT_TO_STORE_FAILED
    }

    void onAdUnitEvent(MobileCore.AD_UNITS adUnit, EVENT_TYPE eventType, MobileCore.AD_UNIT_TRIGGER... triggers);
}
