/*
 * Mutable builder for Response$Metadata$Services that holds sixteen service flags until build
 * passes them all to the constructor. Jackson reads through it: with the set prefix, a JSON key
 * such as isRafUsageFound is matched to setIsRafUsageFound, and unknown keys are skipped. Each
 * setter returns this, so calls chain, and a repeated call overwrites the earlier value. The first
 * fourteen flags are Boolean and stay null when never set, while the last two are primitive and
 * default to false.
 */
package com.zalralin.sca.library.wire;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/**
 * Builder for {@link Response$Metadata$Services}
 *
 * @see Response
 * @see Response$Metadata$Services
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPOJOBuilder(buildMethodName = "build", withPrefix = "set"
)
@JsonPropertyOrder({
    "isRafUsageFound",
    "isRafEnabled",
    "isRmfEnabled",
    "isRafRidaPassFound",
    "isRafLatPassFound",
    "isRafCsas",
    "isRafSsai",
    "isGeneralAudienceMeasurementsFound",
    "isChildDirectedChannel",
    "isRedEnabled",
    "isBillingEnabled",
    "isUpgradeDowngradeSupported",
    "isGrandCentralChannel",
    "isDeepLinkingSupportEnabled",
    "isRafSetDebugOutputMethodUsageFound",
    "isRafDebugOutputEnabled"
})
public class ServicesBuilder {
    // Stays null unless its setter runs with a non-null value, so the built object can tell "not
    // given" from false.
    private Boolean isRafUsageFound;
    private Boolean isRafEnabled;
    private Boolean isRmfEnabled;
    private Boolean isRafRidaPassFound;
    private Boolean isRafLatPassFound;
    private Boolean isRafCsas;
    private Boolean isRafSsai;
    private Boolean isGeneralAudienceMeasurementsFound;
    private Boolean isChildDirectedChannel;
    private Boolean isRedEnabled;
    private Boolean isBillingEnabled;
    private Boolean isUpgradeDowngradeSupported;
    private Boolean isGrandCentralChannel;
    private Boolean isDeepLinkingSupportEnabled;
    // Because this is primitive, a builder that never sets it still builds with false; the two
    // debug-output flags can never be left unset in the result.
    private boolean isRafSetDebugOutputMethodUsageFound;
    private boolean isRafDebugOutputEnabled;

    // Package-private; instances come from Response$Metadata$Services.builder().
    ServicesBuilder() {}

    // Also accepts null, which returns the flag to the unset state.
    public final ServicesBuilder setIsRafUsageFound(Boolean isRafUsageFound) {
        this.isRafUsageFound = isRafUsageFound;
        return this;
    }

    public final ServicesBuilder setIsRafEnabled(Boolean isRafEnabled) {
        this.isRafEnabled = isRafEnabled;
        return this;
    }

    // isRmfEnabled is set independently of isRafEnabled, and the builder does not tie the two
    // together.
    public final ServicesBuilder setIsRmfEnabled(Boolean isRmfEnabled) {
        this.isRmfEnabled = isRmfEnabled;
        return this;
    }

    public final ServicesBuilder setIsRafRidaPassFound(Boolean isRafRidaPassFound) {
        this.isRafRidaPassFound = isRafRidaPassFound;
        return this;
    }

    public final ServicesBuilder setIsRafLatPassFound(Boolean isRafLatPassFound) {
        this.isRafLatPassFound = isRafLatPassFound;
        return this;
    }

    // isRafCsas and isRafSsai are separate flags, and the builder allows both to be true at once.
    public final ServicesBuilder setIsRafCsas(Boolean isRafCsas) {
        this.isRafCsas = isRafCsas;
        return this;
    }

    public final ServicesBuilder setIsRafSsai(Boolean isRafSsai) {
        this.isRafSsai = isRafSsai;
        return this;
    }

    public final ServicesBuilder setIsGeneralAudienceMeasurementsFound(Boolean isGeneralAudienceMeasurementsFound) {
        this.isGeneralAudienceMeasurementsFound = isGeneralAudienceMeasurementsFound;
        return this;
    }

    public final ServicesBuilder setIsChildDirectedChannel(Boolean isChildDirectedChannel) {
        this.isChildDirectedChannel = isChildDirectedChannel;
        return this;
    }

    public final ServicesBuilder setIsRedEnabled(Boolean isRedEnabled) {
        this.isRedEnabled = isRedEnabled;
        return this;
    }

    public final ServicesBuilder setIsBillingEnabled(Boolean isBillingEnabled) {
        this.isBillingEnabled = isBillingEnabled;
        return this;
    }

    public final ServicesBuilder setIsUpgradeDowngradeSupported(Boolean isUpgradeDowngradeSupported) {
        this.isUpgradeDowngradeSupported = isUpgradeDowngradeSupported;
        return this;
    }

    public final ServicesBuilder setIsGrandCentralChannel(Boolean isGrandCentralChannel) {
        this.isGrandCentralChannel = isGrandCentralChannel;
        return this;
    }

    public final ServicesBuilder setIsDeepLinkingSupportEnabled(Boolean isDeepLinkingSupportEnabled) {
        this.isDeepLinkingSupportEnabled = isDeepLinkingSupportEnabled;
        return this;
    }

    // Takes a primitive, so a Boolean argument is unboxed at the call and a null one throws
    // NullPointerException. Under Jackson's default settings, a JSON null for this key becomes
    // false.
    public final ServicesBuilder setIsRafSetDebugOutputMethodUsageFound(boolean isRafSetDebugOutputMethodUsageFound) {
        this.isRafSetDebugOutputMethodUsageFound = isRafSetDebugOutputMethodUsageFound;
        return this;
    }

    // Handled the same way as the previous setter. The two debug flags are independent, so this
    // one may be true while method usage is false.
    public final ServicesBuilder setIsRafDebugOutputEnabled(boolean isRafDebugOutputEnabled) {
        this.isRafDebugOutputEnabled = isRafDebugOutputEnabled;
        return this;
    }

    // Arguments are passed in constructor order.
    public final Response$Metadata$Services build() {
        // Every argument is a Boolean or a boolean, so the compiler cannot catch two neighbours
        // being swapped. For example, passing isRafSsai before isRafCsas would compile and
        // silently exchange their values.
        return new Response$Metadata$Services(isRafUsageFound, isRafEnabled, isRmfEnabled, isRafRidaPassFound, isRafLatPassFound, isRafCsas, isRafSsai, isGeneralAudienceMeasurementsFound, isChildDirectedChannel, isRedEnabled, isBillingEnabled, isUpgradeDowngradeSupported, isGrandCentralChannel, isDeepLinkingSupportEnabled, isRafSetDebugOutputMethodUsageFound, isRafDebugOutputEnabled);
    }

    @Override
    public String toString() {
        // Shows the builder's current state: unset Boolean flags print as null and the two
        // primitives as false.
        return "Response.Metadata.Services.ServicesBuilder(isRafUsageFound=" + this.isRafUsageFound + ", isRafEnabled=" + this.isRafEnabled + ", isRmfEnabled=" + this.isRmfEnabled + ", isRafRidaPassFound=" + this.isRafRidaPassFound + ", isRafLatPassFound=" + this.isRafLatPassFound + ", isRafCsas=" + this.isRafCsas + ", isRafSsai=" + this.isRafSsai + ", isGeneralAudienceMeasurementsFound=" + this.isGeneralAudienceMeasurementsFound + ", isChildDirectedChannel=" + this.isChildDirectedChannel + ", isRedEnabled=" + this.isRedEnabled + ", isBillingEnabled=" + this.isBillingEnabled + ", isUpgradeDowngradeSupported=" + this.isUpgradeDowngradeSupported + ", isGrandCentralChannel=" + this.isGrandCentralChannel + ", isDeepLinkingSupportEnabled=" + this.isDeepLinkingSupportEnabled + ", isRafSetDebugOutputMethodUsageFound=" + this.isRafSetDebugOutputMethodUsageFound + ", isRafDebugOutputEnabled=" + this.isRafDebugOutputEnabled + ")";
    }
}
