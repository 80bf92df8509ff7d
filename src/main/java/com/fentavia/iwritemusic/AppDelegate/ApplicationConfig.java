package com.fentavia.iwritemusic.AppDelegate;

/**
 * Settings of the Play publisher API that iWMVoidedPurchaseHandler reads. The app ships no key
 * file; where none is at this path, the check fails as the handler handles a missing key.
 */
class ApplicationConfig {
    static final String SRC_RESOURCES_KEY_P12 = "/resources/key.p12";
}
