/*
 * Mutable builder for Response$Metadata$Whitelisting. It holds six nullable flags in pairs, one
 * Found flag and one UsageFound flag for each of the Sgdex Raf, Billing and UpgradeDowngrade
 * names. Jackson reads through it by prepending set to each key and skips unknown keys. build
 * hands all six values to the constructor.
 */
package com.zalralin.sca.library.wire;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/**
 * Builder for {@link Response$Metadata$Whitelisting}
 *
 * @see Response
 * @see Response$Metadata$Whitelisting
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPOJOBuilder(buildMethodName = "build", withPrefix = "set"
)
@JsonPropertyOrder({
    "isSgdexRafFound",
    "isSgdexRafUsageFound",
    "isSgdexBillingFound",
    "isSgdexBillingUsageFound",
    "isSgdexUpgradeDowngradeFound",
    "isSgdexUpgradeDowngradeUsageFound"
})
public class WhitelistingBuilder {
    // All six are Boolean, so an unset flag stays null rather than false.
    private Boolean isSgdexRafFound;
    private Boolean isSgdexRafUsageFound;
    private Boolean isSgdexBillingFound;
    private Boolean isSgdexBillingUsageFound;
    private Boolean isSgdexUpgradeDowngradeFound;
    private Boolean isSgdexUpgradeDowngradeUsageFound;

    // Package-private; instances come from Response$Metadata$Whitelisting.builder().
    WhitelistingBuilder() {}

    // Setters return this for chaining, and a second call for the same flag replaces the first
    // value, including with null.
    public final WhitelistingBuilder setIsSgdexRafFound(Boolean isSgdexRafFound) {
        this.isSgdexRafFound = isSgdexRafFound;
        return this;
    }

    // Nothing links a UsageFound flag to its Found partner, so the builder accepts UsageFound true
    // with Found false or null.
    public final WhitelistingBuilder setIsSgdexRafUsageFound(Boolean isSgdexRafUsageFound) {
        this.isSgdexRafUsageFound = isSgdexRafUsageFound;
        return this;
    }

    public final WhitelistingBuilder setIsSgdexBillingFound(Boolean isSgdexBillingFound) {
        this.isSgdexBillingFound = isSgdexBillingFound;
        return this;
    }

    public final WhitelistingBuilder setIsSgdexBillingUsageFound(Boolean isSgdexBillingUsageFound) {
        this.isSgdexBillingUsageFound = isSgdexBillingUsageFound;
        return this;
    }

    public final WhitelistingBuilder setIsSgdexUpgradeDowngradeFound(Boolean isSgdexUpgradeDowngradeFound) {
        this.isSgdexUpgradeDowngradeFound = isSgdexUpgradeDowngradeFound;
        return this;
    }

    public final WhitelistingBuilder setIsSgdexUpgradeDowngradeUsageFound(Boolean isSgdexUpgradeDowngradeUsageFound) {
        this.isSgdexUpgradeDowngradeUsageFound = isSgdexUpgradeDowngradeUsageFound;
        return this;
    }

    // Arguments are passed in constructor order.
    public final Response$Metadata$Whitelisting build() {
        // With six arguments of the same type, a reordering would compile unnoticed; each pair is
        // passed Found first, then UsageFound.
        return new Response$Metadata$Whitelisting(isSgdexRafFound, isSgdexRafUsageFound, isSgdexBillingFound, isSgdexBillingUsageFound, isSgdexUpgradeDowngradeFound, isSgdexUpgradeDowngradeUsageFound);
    }

    @Override
    public String toString() {
        // Prints unset flags as null.
        return "Response.Metadata.Whitelisting.WhitelistingBuilder(isSgdexRafFound=" + this.isSgdexRafFound + ", isSgdexRafUsageFound=" + this.isSgdexRafUsageFound + ", isSgdexBillingFound=" + this.isSgdexBillingFound + ", isSgdexBillingUsageFound=" + this.isSgdexBillingUsageFound + ", isSgdexUpgradeDowngradeFound=" + this.isSgdexUpgradeDowngradeFound + ", isSgdexUpgradeDowngradeUsageFound=" + this.isSgdexUpgradeDowngradeUsageFound + ")";
    }
}
