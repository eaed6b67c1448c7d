/*
 * Lists the kinds of caller that can request an analysis. Each kind carries three fixed switches,
 * which callers read through the getters. Only one constant exists, CMD.
 */
package com.zalralin.sca.library.wire.type;

/**
 * Who asked for the analysis, and so which checks it runs.
 */
public enum ConsumerType {
    /**
     * The command line runs every check.
     */
    CMD(true, false, false);

    private final boolean screensaverCheckSupported;
    private final boolean performanceMeasurementSkipped;
    private final boolean deepLinkingSkipped;

    /**
     * The arguments are positional. CMD passes true, false, false, so
     * isScreensaverCheckSupported() returns true and both skip getters return false.
     */
    ConsumerType(final boolean screensaverCheckSupported, final boolean performanceMeasurementSkipped,
                 final boolean deepLinkingSkipped) {
        this.screensaverCheckSupported = screensaverCheckSupported;
        this.performanceMeasurementSkipped = performanceMeasurementSkipped;
        this.deepLinkingSkipped = deepLinkingSkipped;
    }

    public boolean isScreensaverCheckSupported() {
        return screensaverCheckSupported;
    }

    public boolean isPerformanceMeasurementSkipped() {
        return performanceMeasurementSkipped;
    }

    public boolean isDeepLinkingSkipped() {
        return deepLinkingSkipped;
    }
}
