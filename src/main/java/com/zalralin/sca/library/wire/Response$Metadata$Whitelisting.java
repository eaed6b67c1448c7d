/*
 * Immutable value holding six nullable flags about the project's whitelisting state, read and
 * written as JSON by Jackson. Serialization goes through the annotated is-getters, whose property
 * names come from the static constants, and null flags are left out of the output. Deserialization
 * goes through WhitelistingBuilder, with unknown properties ignored. equals, hashCode and toString
 * all read the flags through the getters, and equals and hashCode cover the same six flags, so
 * equal objects hash alike.
 */
package com.zalralin.sca.library.wire;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;

/**
 * The set of properties that represent the whitelisting state of the project
 *
 * @see Response$Metadata
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
    // The order list refers to the same constants as the getters' @JsonProperty annotations, so
    // each key is spelled in one place. Changing a constant renames the JSON key for both ordering
    // and output. Reading goes through WhitelistingBuilder, which has to accept the same name.
    Response$Metadata$Whitelisting.IS_SGDEX_RAF_FOUND,
    Response$Metadata$Whitelisting.IS_SGDEX_RAF_USAGE_FOUND,
    Response$Metadata$Whitelisting.IS_SGDEX_BILLING_FOUND,
    Response$Metadata$Whitelisting.IS_SGDEX_BILLING_USAGE_FOUND,
    Response$Metadata$Whitelisting.IS_SGDEX_UPGRADE_DOWNGRADE_FOUND,
    Response$Metadata$Whitelisting.IS_SGDEX_UPGRADE_DOWNGRADE_USAGE_FOUND
})
@JsonDeserialize(builder = WhitelistingBuilder.class)
public final class Response$Metadata$Whitelisting implements Serializable {

    /**
     * JSON property name for whether SGDEX RAF methods were found
     */
    static final String IS_SGDEX_RAF_FOUND = "isSgdexRafFound";
    /**
     * JSON property name for whether SGDEX RAF method usages were found
     */
    static final String IS_SGDEX_RAF_USAGE_FOUND = "isSgdexRafUsageFound";
    /**
     * JSON property name for whether SGDEX billing methods were found
     */
    static final String IS_SGDEX_BILLING_FOUND = "isSgdexBillingFound";
    /**
     * JSON property name for whether SGDEX billing method usages were found
     */
    static final String IS_SGDEX_BILLING_USAGE_FOUND = "isSgdexBillingUsageFound";
    /**
     * JSON property name for whether SGDEX upgrade/downgrade methods were found
     */
    static final String IS_SGDEX_UPGRADE_DOWNGRADE_FOUND = "isSgdexUpgradeDowngradeFound";
    /**
     * JSON property name for whether SGDEX upgrade/downgrade method usages were found
     */
    static final String IS_SGDEX_UPGRADE_DOWNGRADE_USAGE_FOUND = "isSgdexUpgradeDowngradeUsageFound";

    /**
     * Whether SGDEX RAF methods were found
     */
    private final Boolean isSgdexRafFound;

    /**
     * Whether SGDEX RAF method usages were found
     */
    private final Boolean isSgdexRafUsageFound;

    /**
     * Whether SGDEX billing methods were found
     */
    private final Boolean isSgdexBillingFound;

    /**
     * Whether SGDEX billing method usages were found
     */
    private final Boolean isSgdexBillingUsageFound;

    /**
     * Whether SGDEX upgrade/downgrade methods were found
     */
    private final Boolean isSgdexUpgradeDowngradeFound;

    /**
     * Whether SGDEX upgrade/downgrade method usages were found
     */
    private final Boolean isSgdexUpgradeDowngradeUsageFound;

    // Package-private and without checks. A null flag is stored as is and stays distinct from
    // FALSE in equals, hashCode and JSON output.
    Response$Metadata$Whitelisting(
        final Boolean isSgdexRafFound,
        final Boolean isSgdexRafUsageFound,
        final Boolean isSgdexBillingFound,
        final Boolean isSgdexBillingUsageFound,
        final Boolean isSgdexUpgradeDowngradeFound,
        final Boolean isSgdexUpgradeDowngradeUsageFound
    ) {
        this.isSgdexRafFound = isSgdexRafFound;
        this.isSgdexRafUsageFound = isSgdexRafUsageFound;
        this.isSgdexBillingFound = isSgdexBillingFound;
        this.isSgdexBillingUsageFound = isSgdexBillingUsageFound;
        this.isSgdexUpgradeDowngradeFound = isSgdexUpgradeDowngradeFound;
        this.isSgdexUpgradeDowngradeUsageFound = isSgdexUpgradeDowngradeUsageFound;
    }

    // Returns a fresh builder on each call, so builders are never shared between callers.
    public static WhitelistingBuilder builder() {
        return new WhitelistingBuilder();
    }

    // Compares the six flags in declaration order and stops at the first difference. Because the
    // class is final, the instanceof test cannot admit a subclass, so the comparison stays
    // symmetric.
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Response$Metadata$Whitelisting)) {
            return false;
        }
        Response$Metadata$Whitelisting other = (Response$Metadata$Whitelisting) o;
        Boolean thisRafFound = isSgdexRafFound();
        Boolean otherRafFound = other.isSgdexRafFound();
        // Null matches only null, so a null flag against FALSE is unequal. TRUE against TRUE goes
        // through Boolean.equals and is equal.
        if (thisRafFound == null ? otherRafFound != null : !thisRafFound.equals(otherRafFound)) {
            return false;
        }
        Boolean thisRafUsageFound = isSgdexRafUsageFound();
        Boolean otherRafUsageFound = other.isSgdexRafUsageFound();
        if (thisRafUsageFound == null ? otherRafUsageFound != null : !thisRafUsageFound.equals(otherRafUsageFound)) {
            return false;
        }
        Boolean thisBillingFound = isSgdexBillingFound();
        Boolean otherBillingFound = other.isSgdexBillingFound();
        if (thisBillingFound == null ? otherBillingFound != null : !thisBillingFound.equals(otherBillingFound)) {
            return false;
        }
        Boolean thisBillingUsageFound = isSgdexBillingUsageFound();
        Boolean otherBillingUsageFound = other.isSgdexBillingUsageFound();
        if (thisBillingUsageFound == null ? otherBillingUsageFound != null
                : !thisBillingUsageFound.equals(otherBillingUsageFound)) {
            return false;
        }
        Boolean thisUpgradeDowngradeFound = isSgdexUpgradeDowngradeFound();
        Boolean otherUpgradeDowngradeFound = other.isSgdexUpgradeDowngradeFound();
        if (thisUpgradeDowngradeFound == null ? otherUpgradeDowngradeFound != null
                : !thisUpgradeDowngradeFound.equals(otherUpgradeDowngradeFound)) {
            return false;
        }
        Boolean thisUpgradeDowngradeUsageFound = isSgdexUpgradeDowngradeUsageFound();
        Boolean otherUpgradeDowngradeUsageFound = other.isSgdexUpgradeDowngradeUsageFound();
        if (thisUpgradeDowngradeUsageFound == null ? otherUpgradeDowngradeUsageFound != null
                : !thisUpgradeDowngradeUsageFound.equals(otherUpgradeDowngradeUsageFound)) {
            return false;
        }
        // Reached only when all six flags match.
        return true;
    }

    // Folds each flag into the result with multiplier 59, using 43 for null. Boolean.hashCode
    // gives 1231 for TRUE and 1237 for FALSE. With the first flag TRUE, the first step gives 1 *
    // 59 + 1231 = 1290, while null gives 1 * 59 + 43 = 102. Null and FALSE therefore contribute
    // differently, just as equals tells them apart. Overflow in later steps simply wraps.
    @Override
    public final int hashCode() {
        int result = 1;
        Boolean rafFound = isSgdexRafFound();
        result = result * 59 + (rafFound == null ? 43 : rafFound.hashCode());
        Boolean rafUsageFound = isSgdexRafUsageFound();
        result = result * 59 + (rafUsageFound == null ? 43 : rafUsageFound.hashCode());
        Boolean billingFound = isSgdexBillingFound();
        result = result * 59 + (billingFound == null ? 43 : billingFound.hashCode());
        Boolean billingUsageFound = isSgdexBillingUsageFound();
        result = result * 59 + (billingUsageFound == null ? 43 : billingUsageFound.hashCode());
        Boolean upgradeDowngradeFound = isSgdexUpgradeDowngradeFound();
        result = result * 59 + (upgradeDowngradeFound == null ? 43 : upgradeDowngradeFound.hashCode());
        Boolean upgradeDowngradeUsageFound = isSgdexUpgradeDowngradeUsageFound();
        result = result * 59 + (upgradeDowngradeUsageFound == null ? 43 : upgradeDowngradeUsageFound.hashCode());
        return result;
    }

    // Unset flags print as null, and the name prefix uses dots rather than the dollar-sign class
    // name.
    @Override
    public final String toString() {
        return "Response.Metadata.Whitelisting(isSgdexRafFound=" + isSgdexRafFound() + ", isSgdexRafUsageFound="
                + isSgdexRafUsageFound() + ", isSgdexBillingFound=" + isSgdexBillingFound()
                + ", isSgdexBillingUsageFound=" + isSgdexBillingUsageFound() + ", isSgdexUpgradeDowngradeFound="
                + isSgdexUpgradeDowngradeFound() + ", isSgdexUpgradeDowngradeUsageFound="
                + isSgdexUpgradeDowngradeUsageFound() + ")";
    }

    // The explicit @JsonProperty is what exposes these getters, because Jackson only auto-detects
    // is-prefixed getters that return primitive boolean, and these return Boolean. With NON_NULL,
    // a getter returning null leaves its key out of the JSON.
    @JsonProperty(IS_SGDEX_RAF_FOUND)
    public final Boolean isSgdexRafFound() {
        return isSgdexRafFound;
    }

    @JsonProperty(IS_SGDEX_RAF_USAGE_FOUND)
    public final Boolean isSgdexRafUsageFound() {
        return isSgdexRafUsageFound;
    }

    @JsonProperty(IS_SGDEX_BILLING_FOUND)
    public final Boolean isSgdexBillingFound() {
        return isSgdexBillingFound;
    }

    @JsonProperty(IS_SGDEX_BILLING_USAGE_FOUND)
    public final Boolean isSgdexBillingUsageFound() {
        return isSgdexBillingUsageFound;
    }

    @JsonProperty(IS_SGDEX_UPGRADE_DOWNGRADE_FOUND)
    public final Boolean isSgdexUpgradeDowngradeFound() {
        return isSgdexUpgradeDowngradeFound;
    }

    @JsonProperty(IS_SGDEX_UPGRADE_DOWNGRADE_USAGE_FOUND)
    public final Boolean isSgdexUpgradeDowngradeUsageFound() {
        return isSgdexUpgradeDowngradeUsageFound;
    }

}
