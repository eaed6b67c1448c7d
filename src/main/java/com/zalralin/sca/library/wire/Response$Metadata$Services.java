/*
 * Holds one immutable set of sixteen service flags for exchange as JSON through Jackson: fourteen
 * are nullable Boolean values and two are primitive booleans. Instances come from builder(), and
 * Jackson uses the same ServicesBuilder type when deserializing. The package-private constructor
 * stores each argument in a final field. The @JsonProperty getters supply the wire names. equals,
 * hashCode and toString all read the fields back through those getters, so all three cover the
 * same sixteen values.
 */
package com.zalralin.sca.library.wire;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.Objects;

/**
 * NON_NULL leaves out any Boolean flag that is null, but the two primitive flags can never be
 * null, so they are always written. Incoming keys with no matching property are ignored instead of
 * failing. The order annotation lists only the fourteen nullable flags, so Jackson writes the two
 * primitive ones after them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({ "isRafUsageFound", "isRafEnabled", "isRmfEnabled", "isRafRidaPassFound", "isRafLatPassFound", "isRafCsas", "isRafSsai", "isGeneralAudienceMeasurementsFound", "isChildDirectedChannel", "isRedEnabled", "isBillingEnabled", "isUpgradeDowngradeSupported", "isGrandCentralChannel", "isDeepLinkingSupportEnabled" })
@JsonDeserialize(builder = ServicesBuilder.class)
public final class Response$Metadata$Services implements Serializable
{
    // These strings match the @JsonProperty names on the getters, one constant for each of the
    // sixteen keys. Renaming a wire key means keeping both in step.
    private static final String IS_RAF_USAGE_FOUND = "isRafUsageFound";
    private static final String IS_RAF_ENABLED = "isRafEnabled";
    private static final String IS_RMF_ENABLED = "isRmfEnabled";
    private static final String IS_RAF_RIDA_PASS_FOUND = "isRafRidaPassFound";
    private static final String IS_RAF_LAT_PASS_FOUND = "isRafLatPassFound";
    private static final String IS_GENERAL_AUDIENCE_MEASUREMENTS_FOUND = "isGeneralAudienceMeasurementsFound";
    private static final String IS_CHILD_DIRECTED_CHANNEL = "isChildDirectedChannel";
    private static final String IS_RED_ENABLED = "isRedEnabled";
    private static final String IS_BILLING_ENABLED = "isBillingEnabled";
    private static final String IS_UPGRADE_DOWNGRADE_SUPPORTED = "isUpgradeDowngradeSupported";
    private static final String IS_GRAND_CENTRAL_CHANNEL = "isGrandCentralChannel";
    private static final String IS_DEEP_LINKING_SUPPORT_ENABLED = "isDeepLinkingSupportEnabled";
    private static final String IS_RAF_CSAS = "isRafCsas";
    private static final String IS_RAF_SSAI = "isRafSsai";
    private static final String IS_RAF_SET_DEBUG_OUTPUT_METHOD_USAGE_FOUND = "isRafSetDebugOutputMethodUsageFound";
    private static final String IS_RAF_DEBUG_OUTPUT_ENABLED = "isRafDebugOutputEnabled";
    // For these nullable flags, null is a separate state from false: it is omitted from serialized
    // output and only equals another null in equals.
    private final Boolean isRafUsageFound;
    private final Boolean isRafEnabled;
    private final Boolean isRmfEnabled;
    private final Boolean isRafRidaPassFound;
    private final Boolean isRafLatPassFound;
    private final Boolean isRafCsas;
    private final Boolean isRafSsai;
    private final Boolean isGeneralAudienceMeasurementsFound;
    private final Boolean isChildDirectedChannel;
    private final Boolean isRedEnabled;
    private final Boolean isBillingEnabled;
    private final Boolean isUpgradeDowngradeSupported;
    private final Boolean isGrandCentralChannel;
    private final Boolean isDeepLinkingSupportEnabled;
    // These are primitives, so they are never null and appear in every serialized object,
    // including when false.
    private final boolean isRafSetDebugOutputMethodUsageFound;
    private final boolean isRafDebugOutputEnabled;
    
    // Returns a fresh builder on each call. The constructor is package-private, so code outside
    // this package cannot call it directly and goes through this method.
    public static ServicesBuilder builder() {
        return new ServicesBuilder();
    }
    
    @Override
	public final boolean equals(final Object o) {
        // The same reference is equal by definition, which skips all sixteen comparisons.
        if (o == this) {
            return true;
        }
        // instanceof also rejects null. Because the class is final, no subclass can make this
        // check asymmetric.
        if (!(o instanceof Response$Metadata$Services)) {
            return false;
        }
        final Response$Metadata$Services services = (Response$Metadata$Services)o;
        // The two primitive flags are compared first with != because they cannot be null.
        if (this.isRafSetDebugOutputMethodUsageFound() != services.isRafSetDebugOutputMethodUsageFound()) {
            return false;
        }
        if (this.isRafDebugOutputEnabled() != services.isRafDebugOutputEnabled()) {
            return false;
        }
        // Only a match on every nullable field breaks out to "true"; any mismatch falls through to "false".
        allFlagsEqual: {
            // Objects.equals treats two nulls as equal and null against false as unequal, so an
            // unset flag only matches another unset flag.
            if (Objects.equals(this.isRafUsageFound(), services.isRafUsageFound())) {
            	if (Objects.equals(this.isRafEnabled(), services.isRafEnabled())) {
            		if (Objects.equals(this.isRmfEnabled(), services.isRmfEnabled())) {
            			if (Objects.equals(this.isRafRidaPassFound(), services.isRafRidaPassFound())) {
            				if (Objects.equals(this.isRafLatPassFound(), services.isRafLatPassFound())) {
            					if (Objects.equals(this.isRafCsas(), services.isRafCsas())) {
            						if (Objects.equals(this.isRafSsai(), services.isRafSsai())) {
            							if (Objects.equals(this.isGeneralAudienceMeasurementsFound(), services.isGeneralAudienceMeasurementsFound())) {
            								if (Objects.equals(this.isChildDirectedChannel(), services.isChildDirectedChannel())) {
            									if (Objects.equals(this.isRedEnabled(), services.isRedEnabled())) {
            										if (Objects.equals(this.isBillingEnabled(), services.isBillingEnabled())) {
            											if (Objects.equals(this.isUpgradeDowngradeSupported(), services.isUpgradeDowngradeSupported())) {
            												if (Objects.equals(this.isGrandCentralChannel(), services.isGrandCentralChannel())) {
            													if (Objects.equals(this.isDeepLinkingSupportEnabled(), services.isDeepLinkingSupportEnabled())) {
            														break allFlagsEqual;
            													}
            												}
            											}
            										}
            									}
            								}
            							}
            						}
            					}
            				}
            			}
            		}
            	}
            }
            return false;
        }
        return true;
    }
    
    @Override
	public final int hashCode() {
        // Each field is folded in with the same multiplier of 59. A primitive adds 79 for true or
        // 97 for false, and a null flag adds 43, so equal objects always hash alike. Example: with
        // both primitives false, the steps give 1*59+97 = 156, then 156*59+97 = 9301; a null
        // isRafUsageFound then gives 9301*59+43 = 548802. Later steps overflow int and wrap
        // around, as Java int arithmetic does.
        int result = 1;
        result = result * 59 + (this.isRafSetDebugOutputMethodUsageFound() ? 79 : 97);
        result = result * 59 + (this.isRafDebugOutputEnabled() ? 79 : 97);
        // A non-null Boolean adds its own hashCode, 1231 for true or 1237 for false, not the 79 or
        // 97 used for the primitives.
        final Object isRafUsageFound = this.isRafUsageFound();
        result = result * 59 + (isRafUsageFound == null ? 43 : isRafUsageFound.hashCode());
        final Object isRafEnabled = this.isRafEnabled();
        result = result * 59 + (isRafEnabled == null ? 43 : isRafEnabled.hashCode());
        final Object isRmfEnabled = this.isRmfEnabled();
        result = result * 59 + (isRmfEnabled == null ? 43 : isRmfEnabled.hashCode());
        final Object isRafRidaPassFound = this.isRafRidaPassFound();
        result = result * 59 + (isRafRidaPassFound == null ? 43 : isRafRidaPassFound.hashCode());
        final Object isRafLatPassFound = this.isRafLatPassFound();
        result = result * 59 + (isRafLatPassFound == null ? 43 : isRafLatPassFound.hashCode());
        final Object isRafCsas = this.isRafCsas();
        result = result * 59 + (isRafCsas == null ? 43 : isRafCsas.hashCode());
        final Object isRafSsai = this.isRafSsai();
        result = result * 59 + (isRafSsai == null ? 43 : isRafSsai.hashCode());
        final Object isGeneralAudienceMeasurementsFound = this.isGeneralAudienceMeasurementsFound();
        result = result * 59 + (isGeneralAudienceMeasurementsFound == null ? 43 : isGeneralAudienceMeasurementsFound.hashCode());
        final Object isChildDirectedChannel = this.isChildDirectedChannel();
        result = result * 59 + (isChildDirectedChannel == null ? 43 : isChildDirectedChannel.hashCode());
        final Object isRedEnabled = this.isRedEnabled();
        result = result * 59 + (isRedEnabled == null ? 43 : isRedEnabled.hashCode());
        final Object isBillingEnabled = this.isBillingEnabled();
        result = result * 59 + (isBillingEnabled == null ? 43 : isBillingEnabled.hashCode());
        final Object isUpgradeDowngradeSupported = this.isUpgradeDowngradeSupported();
        result = result * 59 + (isUpgradeDowngradeSupported == null ? 43 : isUpgradeDowngradeSupported.hashCode());
        final Object isGrandCentralChannel = this.isGrandCentralChannel();
        result = result * 59 + (isGrandCentralChannel == null ? 43 : isGrandCentralChannel.hashCode());
        final Object isDeepLinkingSupportEnabled = this.isDeepLinkingSupportEnabled();
        result = result * 59 + (isDeepLinkingSupportEnabled == null ? 43 : isDeepLinkingSupportEnabled.hashCode());
        return result;
    }
    
    @Override
    public final String toString() {
        // Lists all sixteen fields in declaration order and prints unset flags as null. The prefix
        // uses dots, not the class's dollar-signed name.
        return "Response.Metadata.Services(isRafUsageFound=" + this.isRafUsageFound() + ", isRafEnabled=" + this.isRafEnabled() + ", isRmfEnabled=" + this.isRmfEnabled() + ", isRafRidaPassFound=" + this.isRafRidaPassFound() + ", isRafLatPassFound=" + this.isRafLatPassFound() + ", isRafCsas=" + this.isRafCsas() + ", isRafSsai=" + this.isRafSsai() + ", isGeneralAudienceMeasurementsFound=" + this.isGeneralAudienceMeasurementsFound() + ", isChildDirectedChannel=" + this.isChildDirectedChannel() + ", isRedEnabled=" + this.isRedEnabled() + ", isBillingEnabled=" + this.isBillingEnabled() + ", isUpgradeDowngradeSupported=" + this.isUpgradeDowngradeSupported() + ", isGrandCentralChannel=" + this.isGrandCentralChannel() + ", isDeepLinkingSupportEnabled=" + this.isDeepLinkingSupportEnabled() + ", isRafSetDebugOutputMethodUsageFound=" + this.isRafSetDebugOutputMethodUsageFound() + ", isRafDebugOutputEnabled=" + this.isRafDebugOutputEnabled() + ")";
    }
    
    // The explicit name keeps the "is" prefix in the JSON key. Without it, Jackson would not
    // auto-detect an "is" getter that returns Boolean, and it would strip the prefix from the
    // primitive ones.
    @JsonProperty("isRafUsageFound")
    public final Boolean isRafUsageFound() {
        return this.isRafUsageFound;
    }
    
    @JsonProperty("isRafEnabled")
    public final Boolean isRafEnabled() {
        return this.isRafEnabled;
    }
    
    @JsonProperty("isRmfEnabled")
    public final Boolean isRmfEnabled() {
        return this.isRmfEnabled;
    }
    
    @JsonProperty("isRafRidaPassFound")
    public final Boolean isRafRidaPassFound() {
        return this.isRafRidaPassFound;
    }
    
    @JsonProperty("isRafLatPassFound")
    public final Boolean isRafLatPassFound() {
        return this.isRafLatPassFound;
    }
    
    @JsonProperty("isRafCsas")
    public final Boolean isRafCsas() {
        return this.isRafCsas;
    }
    
    @JsonProperty("isRafSsai")
    public final Boolean isRafSsai() {
        return this.isRafSsai;
    }
    
    @JsonProperty("isGeneralAudienceMeasurementsFound")
    public final Boolean isGeneralAudienceMeasurementsFound() {
        return this.isGeneralAudienceMeasurementsFound;
    }
    
    @JsonProperty("isChildDirectedChannel")
    public final Boolean isChildDirectedChannel() {
        return this.isChildDirectedChannel;
    }
    
    @JsonProperty("isRedEnabled")
    public final Boolean isRedEnabled() {
        return this.isRedEnabled;
    }
    
    @JsonProperty("isBillingEnabled")
    public final Boolean isBillingEnabled() {
        return this.isBillingEnabled;
    }
    
    @JsonProperty("isUpgradeDowngradeSupported")
    public final Boolean isUpgradeDowngradeSupported() {
        return this.isUpgradeDowngradeSupported;
    }
    
    @JsonProperty("isGrandCentralChannel")
    public final Boolean isGrandCentralChannel() {
        return this.isGrandCentralChannel;
    }
    
    @JsonProperty("isDeepLinkingSupportEnabled")
    public final Boolean isDeepLinkingSupportEnabled() {
        return this.isDeepLinkingSupportEnabled;
    }
    
    // This returns a primitive, so the key is written even when the value is false and the
    // NON_NULL rule never drops it.
    @JsonProperty("isRafSetDebugOutputMethodUsageFound")
    public final boolean isRafSetDebugOutputMethodUsageFound() {
        return this.isRafSetDebugOutputMethodUsageFound;
    }
    
    @JsonProperty("isRafDebugOutputEnabled")
    public final boolean isRafDebugOutputEnabled() {
        return this.isRafDebugOutputEnabled;
    }

	// Stores each argument as given, with no null checks or defaults. Argument order must follow
	// the parameter list exactly: since fourteen parameters share the Boolean type, swapping two
	// of them still compiles.
	Response$Metadata$Services(final Boolean isRafUsageFound, final Boolean isRafEnabled, final Boolean isRmfEnabled, final Boolean isRafRidaPassFound, final Boolean isRafLatPassFound, final Boolean isRafCsas, final Boolean isRafSsai, final Boolean isGeneralAudienceMeasurementsFound, final Boolean isChildDirectedChannel, final Boolean isRedEnabled, final Boolean isBillingEnabled, final Boolean isUpgradeDowngradeSupported, final Boolean isGrandCentralChannel, final Boolean isDeepLinkingSupportEnabled, final boolean isRafSetDebugOutputMethodUsageFound, final boolean isRafDebugOutputEnabled) {
        this.isRafUsageFound = isRafUsageFound;
        this.isRafEnabled = isRafEnabled;
        this.isRmfEnabled = isRmfEnabled;
        this.isRafRidaPassFound = isRafRidaPassFound;
        this.isRafLatPassFound = isRafLatPassFound;
        this.isRafCsas = isRafCsas;
        this.isRafSsai = isRafSsai;
        this.isGeneralAudienceMeasurementsFound = isGeneralAudienceMeasurementsFound;
        this.isChildDirectedChannel = isChildDirectedChannel;
        this.isRedEnabled = isRedEnabled;
        this.isBillingEnabled = isBillingEnabled;
        this.isUpgradeDowngradeSupported = isUpgradeDowngradeSupported;
        this.isGrandCentralChannel = isGrandCentralChannel;
        this.isDeepLinkingSupportEnabled = isDeepLinkingSupportEnabled;
        this.isRafSetDebugOutputMethodUsageFound = isRafSetDebugOutputMethodUsageFound;
        this.isRafDebugOutputEnabled = isRafDebugOutputEnabled;
    }
}
