/*
 * Each constant carries three flags, read through the requires methods; DEFAULT, the only
 * constant, sets all three, so every piece is required.
 */
package com.zalralin.sca.library.config;

/**
 * Which ad targeting pieces a proper ad integration must pass.
 */
public enum ConfigSource {
    /**
     * Arguments follow constructor order: ad URL, advertiser id, limit ad tracking.
     */
    DEFAULT(true, true, true);

    private final boolean adUrlRequired;
    private final boolean advertiserIdRequired;
    private final boolean limitAdTrackingRequired;

    ConfigSource(final boolean adUrlRequired, final boolean advertiserIdRequired, final boolean limitAdTrackingRequired) {
        this.adUrlRequired = adUrlRequired;
        this.advertiserIdRequired = advertiserIdRequired;
        this.limitAdTrackingRequired = limitAdTrackingRequired;
    }

    public boolean requiresAdUrl() {
        return adUrlRequired;
    }

    public boolean requiresAdvertiserId() {
        return advertiserIdRequired;
    }

    public boolean requiresLimitAdTracking() {
        return limitAdTrackingRequired;
    }
}
