/*
 * Reads /config.json once, when the class is first used, into a private Content object and exposes
 * its parts through static getters; the regex table is then compiled to Patterns once. A file that
 * cannot be opened or parsed, or a pattern that doesn't compile, fails the class's static
 * initialization, so no getter can be used at all. Getters hand back the loaded objects
 * themselves, so every caller shares the same lists and maps.
 */
package com.zalralin.sca.library.config;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalralin.commons.utils.FileUtils;
import com.zalralin.commons.utils.Version;
import com.zalralin.sca.library.util.Json;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;

/**
 * The rule configuration, loaded once from config.json.
 */
@UtilityClass
public class Config {

    private static final String CONFIG_FILE = "/config.json";

    /**
     * Must be declared before REGEXES, because static fields initialize in textual order and
     * REGEXES reads CONTENT.
     */
    private static final Content CONTENT = load();

    /**
     * Each pattern is compiled once here, so getRegex returns the same Pattern instance for an id
     * on every call.
     */
    private static final Map<String, Pattern> REGEXES = CONTENT.regexes.entrySet().stream()
            .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, entry -> Pattern.compile(entry.getValue())));

    private static Content load() {
        // FileUtils checks the classpath first, so a bundled /config.json is used in preference to
        // a file at the path /config.json.
        try (InputStream input = FileUtils.openInputStream(CONFIG_FILE)) {
            return Json.OBJECT_MAPPER.readValue(input, Content.class);
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to read " + CONFIG_FILE + " file", e);
        }
    }

    /**
     * The version of the rule set, which CodeAnalyzer reports next to the library version.
     */
    public static Version getVersion() {
        return CONTENT.version;
    }

    public static ConfigValues getValues() {
        return CONTENT.values;
    }

    /**
     * @throws IllegalArgumentException when config.json has no pattern of that id
     */
    public static Pattern getRegex(final String regexId) {
        // Unlike getInspector, an unknown id throws here instead of yielding null.
        return Optional.ofNullable(REGEXES.get(regexId))
                .orElseThrow(() -> new IllegalArgumentException("No regex with id " + regexId + " in " + CONFIG_FILE));
    }

    /**
     * A predicate that matches the whole value against the pattern of that id.
     */
    public static Predicate<String> getRegexValidator(final String regexId) {
        // With a pattern [a-z]+, for example, "abc" passes but "abc1" fails.
        return getRegex(regexId).asMatchPredicate();
    }

    public static List<LineInspector> getLineInspectors() {
        return CONTENT.lineInspectors;
    }

    public static List<ScreensaverUnsupportedComponentInspector> getScreensaverUnsupportedComponentInspectors() {
        return CONTENT.screensaverUnsupportedComponentInspectors;
    }

    /**
     * Returns null for an id that config.json's inspectors map lacks.
     */
    public static Inspector getInspector(final InspectorId inspectorId) {
        return CONTENT.inspectors.get(inspectorId);
    }

    /**
     * Likewise returns null when the whitelisting rule is absent.
     */
    public static WhitelistingRule getWhitelistingRule(final WhitelistingRuleId whitelistingRuleId) {
        return CONTENT.whitelistingRules.get(whitelistingRuleId);
    }

    public static List<ManifestAttribute> getManifestAttributes() {
        return CONTENT.manifestAttributes;
    }

    private static final class Content {
        @JsonProperty(required = true)
        private Version version;
        @JsonProperty(required = true)
        private ConfigValues values;
        @JsonProperty(required = true)
        private Map<String, String> regexes;
        /**
         * Keys are matched to InspectorId constants by name, so renaming a constant needs the same
         * change in config.json.
         */
        @JsonProperty(required = true)
        private Map<InspectorId, Inspector> inspectors;
        @JsonProperty(required = true)
        private List<LineInspector> lineInspectors;
        @JsonProperty(required = true)
        private List<ScreensaverUnsupportedComponentInspector> screensaverUnsupportedComponentInspectors;
        @JsonProperty(required = true)
        private Map<WhitelistingRuleId, WhitelistingRule> whitelistingRules;
        @JsonProperty(required = true)
        private List<ManifestAttribute> manifestAttributes;
    }

    /**
     * These constants name the keys of the whitelistingRules object in config.json.
     */
    public enum WhitelistingRuleId {
        SGDEX_RAF, SGDEX_BILLING, SGDEX_UPGRADE_DOWNGRADE
    }

    /**
     * Grouped by the comments below; constant names must match the keys of config.json's
     * inspectors object.
     */
    public enum InspectorId {
        // Manifest
        MANIFEST_DUPLICATE_ATTRIBUTE, MANIFEST_DEPRECATED_ATTRIBUTE, MANIFEST_PERSIST_QUOTA_ATTRIBUTE_FOUND,
        MANIFEST_EMPTY_VALUE, MANIFEST_INVALID_VALUE, MANIFEST_RSG_VERSION, MANIFEST_DEPRECATED_RSG_VERSION,
        MANIFEST_INVALID_RSG_VERSION, MANIFEST_MISSING_RSG_VERSION, MANIFEST_REQUIRED_BRIGHTSCRIPT_LIBRARIES,
        MANIFEST_REQUIRED_SCENEGRAPH_LIBRARIES, MANIFEST_MISSING_ATTRIBUTE, MANIFEST_MISSING_SCREENSAVER_ATTRIBUTE,
        MANIFEST_MISSING_NDK_ATTRIBUTE, MANIFEST_MISSING_SPLASH_SCREEN_HD_ATTRIBUTE,
        MANIFEST_MISSING_MM_ICON_FOCUS_HD_ATTRIBUTE, MANIFEST_INVALID_VERSION, MANIFEST_MISSING_FILE,
        MANIFEST_INVALID_IMAGE_FORMAT, MANIFEST_INVALID_IMAGE_RESOLUTION, CHANNEL_SUPPORTS_ETC_SEEK_COMMAND,
        CHANNEL_SUPPORTS_ETC_NEXT_COMMAND, MANIFEST_ANALYTICS_PRESENT_USAGE_MISSING,
        // Package
        PACKAGE_SIZE_LIMIT, PACKAGE_MULTIPLE_FILES,
        // Entry points
        CHANNEL_ENTRY_POINT_FOUND, CHANNEL_ENTRY_POINT_MISSING, SCREENSAVER_ENTRY_POINT_FOUND,
        SCREENSAVER_ENTRY_POINT_MISSING, NDK_ENTRY_POINT_FOUND, NDK_ENTRY_POINT_MISSING, CHANNEL_SCREENSAVER_ENTRY_POINT,
        // Performance
        APP_LAUNCH_COMPLETE_FIRE_MISSING, APP_DIALOG_BEACONS_FIRE_MISSING, INSTANT_RESUME_SUPPORT_NOT_FOUND,
        // Ads
        RAF_PROPER_INTEGRATION, RAF_MANIFEST_PRESENT_LIBRARY_MISSING, RAF_MANIFEST_PRESENT_CONSTRUCTOR_MISSING,
        RAF_LIBRARY_PRESENT_MANIFEST_MISSING, RAF_LIBRARY_PRESENT_CONSTRUCTOR_MISSING,
        RAF_CONSTRUCTOR_PRESENT_MANIFEST_MISSING, RAF_CONSTRUCTOR_PRESENT_LIBRARY_MISSING, RAF_RIDA_PASS_MISSING,
        RAF_LAT_PASS_MISSING, RAF_SET_AD_URL_MISSING, RAF_SET_AD_URL_PARAMETER_MISSING, RAF_CONSTRUCTOR_PRESENT,
        RAF_SET_DEBUG_OUTPUT_ENABLED, RAF_SET_DEBUG_OUTPUT_DISABLED, RAF_SERVER_SIDE_STITCHED_PROPER_INSERTION,
        RAF_CLIENT_SIDE_STITCHED_PROPER_INSERTION, RAF_STITCHED_ADS_INIT_MISSING, RAF_STITCHED_AD_HANDLED_EVENT_MISSING,
        RAF_RENDER_STITCHED_STREAM_MISSING, RAF_CONSTRUCTOR_STITCHED_STREAM_MISSING,
        // Analytics
        RED_PROPER_INTEGRATION, RED_LIBRARY_PRESENT_MANIFEST_MISSING, RED_LIBRARY_PRESENT_CONSTRUCTOR_MISSING,
        RED_CONSTRUCTOR_PRESENT_MANIFEST_MISSING, RED_CONSTRUCTOR_PRESENT_LIBRARY_MISSING, RED_DISPATCH_EVENT_MISSING,
        RED_RAC_NODE_PRESENT_MANIFEST_MISSING, RED_RAC_INIT_MISSING, RED_RAC_TRACK_EVENT_MISSING,
        // Billing
        BILLING_PROPER_INTEGRATION, BILLING_DO_ORDER_FOUND_GET_PURCHASES_MISSING,
        BILLING_GET_PURCHASES_FOUND_DO_ORDER_MISSING, BILLING_GET_PURCHASES_FOUND_HANDLING_MISSING,
        // Other
        DEEP_LINKING_SUPPORT_ENABLED, DEEP_LINKING_DIRECT_PLAYBACK_NOT_SUPPORTED, AUTOMATIC_ACCOUNT_LINK_USAGE_FOUND,
        VERIMATRIX_DRM_DEPRECATION, ADOBE_DRM_DEPRECATION, DEVICE_INFO_GET_VERSION_FOUND,
        FILE_STORAGE_PREFIX_DEPRECATION
    }
}
