package com.zalralin.sca.library.inspector;

import com.zalralin.sca.library.Log;
import com.zalralin.sca.library.Manifest;
import com.zalralin.sca.library.config.Config;
import com.zalralin.sca.library.config.ConfigSource;
import com.zalralin.sca.library.inspection.InspectionData;
import com.zalralin.sca.library.inspection.LineLocation;
import com.zalralin.sca.library.inspection.rule.LineMatcher;
import com.zalralin.sca.library.inspection.rule.LineMatcherRegistry;
import com.zalralin.sca.library.util.ScanUtils;
import com.zalralin.sca.library.wire.type.ConsumerType;
import lombok.NonNull;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Checks a channel's RAF usage line by line, then turns the matched rules and the manifest entry
 * into logs and service flags. Scan sgdex lines and call prepare before inspecting lines, so
 * allRulesPassed is settled when visitLine reads it.
 */
final class RafIntegrationInspector implements Inspector {
    private final ConfigSource settings;

    private final LineMatcher libraryImportRule;
    private final LineMatcher interfaceInitRule;
    private final LineMatcher deviceInfoRule;
    private final LineMatcher advertiserIdRule;
    private final LineMatcher limitAdTrackingRule;
    private final LineMatcher setAdUrlRule;
    private final LineMatcher setAdUrlWithoutParameterRule;
    private final LineMatcher setContentGenreWithKidsContentRule;
    private final LineMatcher fireRokuMarketingPixelRule;

    // used to detect server side stitched ad insertion
    private final LineMatcher fireTrackingEventsRule;

    private final LineMatcher stitchedAdsInitRule;
    private final LineMatcher stitchedAdHandledEventRule;

    private final LineMatcher constructStitchedStreamRule;
    private final LineMatcher renderStitchedStreamRule;

    private final LineMatcher handlerComponentExtensionRule;

    // records the lines that initialize the RAF interface
    private final RafComponentUsagesInspector constructorPresentUsages;

    // records SetDebugOutput lines containing true once the interface initialization has matched
    private final RafComponentUsagesInspector debugOutputEnabledUsages;

    // records the other SetDebugOutput lines once the interface initialization has matched
    private final RafComponentUsagesInspector debugOutputDisabledUsages;

    // library import and interface initialization, matched as one group
    private final Set<LineMatcher> coreImportRules;
    // ad measurements, content genre and content id, matched as one group
    private final Set<LineMatcher> adMeasurementRules;
    // Nielsen specific rules, any one of them is enough
    private final Set<LineMatcher> nielsenRules;
    // contains inspectors to match stitched stream line matchers (construct and render)
    private final Set<LineMatcher> stitchedStreamRules;
    // contains inspectors to match all lines for RAF.
    private final Set<LineMatcher> allRules;
    // contains the set of rules that match the sgdex core RAF
    private final Set<LineMatcher> sgdexRafRules;
    // contains additional sgdex rules used to confirm the sgdex RAF usage
    private final Set<LineMatcher> sgdexRafAltRules;

    private LineLocation manifestLine;
    private boolean allRulesPassed;

    RafIntegrationInspector(final LineMatcherRegistry matchers) {
        this(matchers, ConfigSource.DEFAULT);
    }

    /**
     * Every matcher is looked up once here. The same registry key can back both a single field and
     * a group set, such as rafInterfaceInitialization in interfaceInitRule and coreImportRules.
     */
    private RafIntegrationInspector(final LineMatcherRegistry matchers, final ConfigSource settings) {
        this.settings = settings;

        this.libraryImportRule = matchers.getNode("rafLibraryImport");

        this.interfaceInitRule = matchers.getNode("rafInterfaceInitialization");

        this.deviceInfoRule = matchers.getNode("roDeviceInfo");
        this.advertiserIdRule = matchers.getNode("rokuIdForAdvertisers");
        this.limitAdTrackingRule = matchers.getNode("limitAdTracking");

        this.setAdUrlRule = matchers.getNode("rafSetAdUrl");
        this.setAdUrlWithoutParameterRule = matchers.getNode("rafSetAdUrlWithoutParameter");
        this.setContentGenreWithKidsContentRule = matchers.getNode("rafSetContentGenreWithKidsContent");
        this.fireRokuMarketingPixelRule = matchers.getNode("rafFireRokuMarketingPixel");
        this.fireTrackingEventsRule = matchers.getNode("rafFireTrackingEvents");

        this.stitchedAdsInitRule = matchers.getNode("rafStitchedAdsInit");

        this.stitchedAdHandledEventRule = matchers.getNode("rafStitchedAdHandledEvent");

        this.constructStitchedStreamRule = matchers.getNode("rafConstructStitchedStream");
        this.renderStitchedStreamRule = matchers.getNode("rafRenderStitchedStream");

        this.handlerComponentExtensionRule = matchers.getNode("rafHandlerComponentExtension");

        // Records every interface initialization line, with no other precondition, so each one
        // gets its own log.
        this.constructorPresentUsages = new RafComponentUsagesInspectorBuilder()
                .withInspector(Config.getInspector(Config.InspectorId.RAF_CONSTRUCTOR_PRESENT))
                .withValidator(line -> ScanUtils.containsMatch(line, Config.getRegex("rafInterfaceInitialization")))
                .build();

        // SetDebugOutput lines count only after the interface initialization matcher has matched,
        // so a call that comes before the first initialization line is never recorded.
        this.debugOutputEnabledUsages = new RafComponentUsagesInspectorBuilder()
                .withInspector(Config.getInspector(Config.InspectorId.RAF_SET_DEBUG_OUTPUT_ENABLED))
                .withValidator(line -> ScanUtils.containsMatch(line, Config.getRegex("rafSetDebugOutput")))
                .withAdditionalPresenceInspectors(Set.of(matchers.getNode("rafInterfaceInitialization")))
                .build();
        this.debugOutputDisabledUsages = new RafComponentUsagesInspectorBuilder()
                .withInspector(Config.getInspector(Config.InspectorId.RAF_SET_DEBUG_OUTPUT_DISABLED))
                .withValidator(line -> ScanUtils.containsMatch(line, Config.getRegex("rafSetDebugOutput")))
                .withAdditionalPresenceInspectors(Set.of(matchers.getNode("rafInterfaceInitialization")))
                .build();

        this.coreImportRules = matchers.getNodes("rafLibraryImport", "rafInterfaceInitialization");
        this.adMeasurementRules = matchers.getNodes("rafEnableAdMeasurements", "rafSetContentGenre", "rafSetContentId");
        this.nielsenRules = matchers.getNodes("rafSetNielsenAppId", "rafSetContentLength");
        this.stitchedStreamRules = matchers.getNodes("rafConstructStitchedStream", "rafRenderStitchedStream");

        this.sgdexRafRules = matchers.getNodes(
                Config.getWhitelistingRule(Config.WhitelistingRuleId.SGDEX_RAF).getRegexIds());

        this.sgdexRafAltRules = matchers.getNodes(
                Config.getWhitelistingRule(Config.WhitelistingRuleId.SGDEX_RAF).getAdditionalRegexIds());

        // A rule listed in several groups appears once here because the result is a set, so
        // checkLine runs once per rule for each line. sgdexRafRules is not in this set and is
        // checked only by visitSecondaryLine.
        this.allRules = Stream
                .concat(Stream.of(
                                coreImportRules,
                                adMeasurementRules,
                                nielsenRules,
                                stitchedStreamRules,
                                sgdexRafAltRules
                        ).flatMap(Set::stream),
                        Stream.of(
                                this.deviceInfoRule,
                                this.advertiserIdRule,
                                this.limitAdTrackingRule,
                                this.setContentGenreWithKidsContentRule,
                                this.fireRokuMarketingPixelRule,
                                this.setAdUrlRule,
                                this.setAdUrlWithoutParameterRule,
                                this.fireTrackingEventsRule,
                                this.stitchedAdsInitRule,
                                this.stitchedAdHandledEventRule,
                                this.handlerComponentExtensionRule
                        ))
                .collect(Collectors.toSet());
    }

    @Override
    public final void visitSecondaryLine(@NonNull final String line, final LineLocation lineLocation) {
        // only lines of sgdex whitelisted files are checked against the sgdex RAF rules
        if (isSgdexLine(lineLocation)) {
            // Whitelisted sgdex lines are checked only against the sgdex core rules. Other lines
            // are ignored in this pass.
            this.sgdexRafRules.forEach(rule -> rule.checkLine(line, lineLocation));
        }
    }

    @Override
    public final void prepare() {
        // if all the SGDEX RAF lines match, RAF lines in sgdex files are not scanned as standard RAF usages
        this.allRulesPassed = this.sgdexRafRules.stream().allMatch(LineMatcher::isMatched);
    }

    @Override
    public final void visitLine(@NonNull final String line, @NonNull final LineLocation lineLocation) {
        // once all the sgdexRafRules matched, lines of sgdex whitelisted files are ignored here
        if (!this.allRulesPassed || !isSgdexLine(lineLocation)) {
            this.allRules.forEach(rule -> rule.checkLine(line, lineLocation));
            // A line can be both an initialization usage and a debug output usage, so these checks
            // do not exclude each other.
            if (this.constructorPresentUsages.matches(line)) {
                this.constructorPresentUsages.recordLocation(lineLocation);
            }

            // Only a line containing the literal "true" counts as enabled. Any other matching
            // line, including "True", is counted as disabled.
            if (this.debugOutputEnabledUsages.matches(line)
                    && line.contains(Boolean.TRUE.toString())) {
                this.debugOutputEnabledUsages.recordLocation(lineLocation);
            } else if (this.debugOutputDisabledUsages.matches(line)) {
                this.debugOutputDisabledUsages.recordLocation(lineLocation);
            }
        }
    }

    @Override
    public final void visitManifest(@NonNull final Manifest manifest) {
        // The first manifest entry found wins, so a later manifest can't move the reported line.
        if (!this.hasManifestEntry()) {
            ScanUtils.findManifestInt(manifest, "bs_libs_required", new String[]{"roku_ads_lib"})
                    .ifPresent(lineNum -> this.manifestLine = new LineLocation("manifest", lineNum));
        }
    }

    @Override
    public final void inspect(@NonNull final Set<Log> logs, @NonNull final InspectionData inspectionData,
                                  @NonNull final ConsumerType consumerType) {
        // Proper integration suppresses all the missing-piece logs below. The usage, debug output
        // and stitching logs are still added either way.
        if (this.isProperIntegration()) {
            logs.add(Log.of(Config.InspectorId.RAF_PROPER_INTEGRATION));
        } else {
            // requiresManifestLibraries is false once the sgdex core matched, so a manifest entry
            // alone does not report a missing import in that case.
            if (this.requiresManifestLibraries() && !this.libraryImportRule.isMatched()) {
                logs.add(Log.builder(Config.InspectorId.RAF_MANIFEST_PRESENT_LIBRARY_MISSING)
                        .lineLocation(this.manifestLine)
                        .build());
            }

            if (this.requiresManifestLibraries() && !this.interfaceInitRule.isMatched()) {
                logs.add(Log.builder(Config.InspectorId.RAF_MANIFEST_PRESENT_CONSTRUCTOR_MISSING)
                        .lineLocation(this.manifestLine)
                        .build());
            }

            if (this.libraryImportRule.isMatched() && !this.hasManifestEntry()) {
                logs.add(Log.builder(Config.InspectorId.RAF_LIBRARY_PRESENT_MANIFEST_MISSING)
                        .lineLocation(this.libraryImportRule.getMatchLocation())
                        .build());
            }

            if (this.libraryImportRule.isMatched() && !this.interfaceInitRule.isMatched()) {
                logs.add(Log.builder(Config.InspectorId.RAF_LIBRARY_PRESENT_CONSTRUCTOR_MISSING)
                        .lineLocation(this.libraryImportRule.getMatchLocation())
                        .build());
            }

            if (this.interfaceInitRule.isMatched() && !this.hasManifestEntry()) {
                logs.add(Log.builder(Config.InspectorId.RAF_CONSTRUCTOR_PRESENT_MANIFEST_MISSING)
                        .lineLocation(this.interfaceInitRule.getMatchLocation())
                        .build());
            }

            if (this.interfaceInitRule.isMatched() && !this.libraryImportRule.isMatched()) {
                logs.add(Log.builder(Config.InspectorId.RAF_CONSTRUCTOR_PRESENT_LIBRARY_MISSING)
                        .lineLocation(this.interfaceInitRule.getMatchLocation())
                        .build());
            }

            // The advertiser id and limit ad tracking logs are only added when the ad url was
            // found. Otherwise the missing ad url log below covers the case.
            if (this.hasAnyRafComponent()
                    && this.settings.requiresAdUrl()
                    && this.setAdUrlRule.isMatched()) {
                // if not proper implementation, add the ad targeting logs the settings require
                if (this.settings.requiresAdvertiserId() && !this.hasAdvertiserIdInfo()) {
                    logs.add(Log.of(Config.InspectorId.RAF_RIDA_PASS_MISSING));
                }
                if (this.settings.requiresLimitAdTracking() && !this.hasLimitAdTrackingInfo()) {
                    logs.add(Log.of(Config.InspectorId.RAF_LAT_PASS_MISSING));
                }
            }

            if (this.settings.requiresAdUrl()
                    && this.hasAnyRafComponent()
                    && !this.setAdUrlRule.isMatched()
                    // firing the marketing pixel is accepted in place of setting the ad url
                    && !this.fireRokuMarketingPixelRule.isMatched()) {
                logs.add(Log.of(Config.InspectorId.RAF_SET_AD_URL_MISSING));
            }
        }

        // Config.InspectorId.RAF_CONSTRUCTOR_PRESENT
        this.constructorPresentUsages.getFoundLineLocations()
                .forEach(location -> logs.add(Log.builder(this.constructorPresentUsages.getInspector())
                        .lineLocation(location)
                        .build()));

        // Config.InspectorId.RAF_SET_DEBUG_OUTPUT_ENABLED
        this.debugOutputEnabledUsages.getFoundLineLocations()
                .forEach(location -> logs.add(Log.builder(this.debugOutputEnabledUsages.getInspector())
                        .lineLocation(location)
                        .build()));

        // Config.InspectorId.RAF_SET_DEBUG_OUTPUT_DISABLED
        this.debugOutputDisabledUsages.getFoundLineLocations()
                .forEach(location -> logs.add(Log.builder(this.debugOutputDisabledUsages.getInspector())
                        .lineLocation(location)
                        .build()));

        if (this.setAdUrlWithoutParameterRule.isMatched()) {
            logs.add(Log.of(Config.InspectorId.RAF_SET_AD_URL_PARAMETER_MISSING));
        }

        // custom logic for checking stitched ads implementation
        if (this.isServerSideStitched()) {
            logs.add(Log.of(Config.InspectorId.RAF_SERVER_SIDE_STITCHED_PROPER_INSERTION));
        }

        // Exactly one of the two stitched ad events matched. When both or neither matched, nothing
        // is logged here.
        if (this.stitchedAdHandledEventRule.isMatched()
                && !this.stitchedAdsInitRule.isMatched()) {
            logs.add(Log.of(Config.InspectorId.RAF_STITCHED_ADS_INIT_MISSING));
        }
        if (!this.stitchedAdHandledEventRule.isMatched()
                && this.stitchedAdsInitRule.isMatched()) {
            logs.add(Log.of(Config.InspectorId.RAF_STITCHED_AD_HANDLED_EVENT_MISSING));
        }

        if (this.isClientSideStitched()) {
            // stitched streams must match both the construct and the render method for proper insertion
            logs.add(Log.of(Config.InspectorId.RAF_CLIENT_SIDE_STITCHED_PROPER_INSERTION));
        } else if (constructStitchedStreamRule.isMatched() && !renderStitchedStreamRule.isMatched()) {
            logs.add(Log.of(Config.InspectorId.RAF_RENDER_STITCHED_STREAM_MISSING));
        } else if (!constructStitchedStreamRule.isMatched() && renderStitchedStreamRule.isMatched()) {
            logs.add(Log.of(Config.InspectorId.RAF_CONSTRUCTOR_STITCHED_STREAM_MISSING));
        }

        // record which RAF services are being used
        inspectionData.getServices().setRafAdMeasurementsUsed(this.hasCoreLibraryImport() && this.hasAdMeasurements());
        // Kids content needs the full ad measurement setup as well as the kids genre line.
        inspectionData.getServices().setRafKidsContentUsed(this.hasCoreLibraryImport() && this.hasAdMeasurements()
                &&
                this.setContentGenreWithKidsContentRule.isMatched()
        );
        inspectionData.getServices().setRafUsed(this.hasAnyRafComponent());

        inspectionData.getServices().setRafProperlyIntegrated(this.isProperIntegration());
        inspectionData.getServices().setRafLimitAdTrackingUsed(this.hasLimitAdTrackingInfo());
        inspectionData.getServices().setRafAdvertiserIdUsed(this.hasAdvertiserIdInfo());
        inspectionData.getServices().setRafMarketingPixelUsed(this.fireRokuMarketingPixelRule.isMatched());

        inspectionData.getServices().setRafClientSideStitchingUsed(this.isClientSideStitched());
        inspectionData.getServices().setRafServerSideStitchingUsed(this.isServerSideStitched());

        // any recorded SetDebugOutput line, enabled or disabled, marks the debug output as used
        inspectionData.getServices().setRafDebugOutputUsed(!this.debugOutputEnabledUsages.getFoundLineLocations().isEmpty()
                || !this.debugOutputDisabledUsages.getFoundLineLocations().isEmpty());

        // a recorded SetDebugOutput line with the true value marks the debug output as enabled
        inspectionData.getServices().setRafDebugOutputEnabled(
                !this.debugOutputEnabledUsages.getFoundLineLocations().isEmpty());

        // raf should only be whitelisted here if it matches the sgdex implementation lines
        inspectionData.getWhitelisting().setSgdexRafFound(this.allRulesPassed);

        // the sgdex RAF usage also needs all the additional sgdex rules and the handler component
        // extension matched in an xml file
        inspectionData.getWhitelisting().setSgdexRafUsageFound(allRulesPassed
                && sgdexRafAltRules.stream().allMatch(LineMatcher::isMatched)
                && this.handlerComponentExtensionRule.getMatchLocation().getFilePath().endsWith(".xml"));
    }

    private boolean hasLimitAdTrackingInfo() {
        return this.deviceInfoRule.isMatched()
                && this.limitAdTrackingRule.isMatched();
    }

    private boolean hasAdvertiserIdInfo() {
        return this.deviceInfoRule.isMatched()
                && this.advertiserIdRule.isMatched();
    }

    /**
     * Each settings flag that is off waives its requirement. With all flags off, the manifest
     * entry and the core import group are enough.
     */
    private boolean isProperIntegration() {
        return this.hasCoreLibraryImport()
                && (!this.settings.requiresAdUrl() || this.setAdUrlRule.isMatched())
                && (!this.settings.requiresAdvertiserId() || this.hasAdvertiserIdInfo())
                && (!this.settings.requiresLimitAdTracking() || this.hasLimitAdTrackingInfo());
    }

    /**
     * A manifest entry is required as well as both the library import and the interface
     * initialization lines.
     */
    private boolean hasCoreLibraryImport() {
        return this.hasManifestEntry()
                && this.coreImportRules.stream().allMatch(LineMatcher::isMatched);
    }

    private boolean hasAdMeasurements() {
        return this.adMeasurementRules.stream().allMatch(LineMatcher::isMatched)
                // at least one Nielsen component usage indicated measurements are used
                && this.nielsenRules.stream().anyMatch(LineMatcher::isMatched);
    }

    /**
     * A manifest entry counts as RAF usage only while the sgdex core has not fully matched.
     */
    private boolean hasAnyRafComponent() {
        return this.requiresManifestLibraries()
                ||
                this.libraryImportRule.isMatched()
                ||
                this.interfaceInitRule.isMatched();
    }

    private boolean hasStitchedAdEvents() {
        return this.stitchedAdsInitRule.isMatched()
                && this.stitchedAdHandledEventRule.isMatched();
    }

    private boolean isServerSideStitched() {
        // Either both stitched ad events or a tracking event fire is enough, but only together
        // with the core import.
        return this.hasCoreLibraryImport() && (this.hasStitchedAdEvents() || this.fireTrackingEventsRule.isMatched());
    }

    private boolean isClientSideStitched() {
        return this.hasCoreLibraryImport() && this.stitchedStreamRules.stream().allMatch(LineMatcher::isMatched);
    }
    
    private static boolean isSgdexLine(LineLocation lineLocation) {
        // whether the file matches the SGDEX_RAF whitelisting rule
        return ScanUtils.matchesWhitelistRule(lineLocation.getFilePath(), Config.WhitelistingRuleId.SGDEX_RAF);
    }
    
    private boolean hasManifestEntry() {
        return this.manifestLine != null;
    }

    private boolean requiresManifestLibraries() {
        // the manifest has a bs_libs_required entry and the SGDEX rules haven't matched all the lines already
        return this.hasManifestEntry() && !this.allRulesPassed;
    }
}
