/*
 * Checks that the bundled configuration is complete and consistent, then pins down two ScanUtils
 * behaviours that inspectors rely on. The first test gathers every regex id the configuration or
 * the code refers to and requires each lookup to succeed. It then builds the inspector set for
 * each project-type combination, so a bad pattern surfaces here and not during a scan. The
 * remaining tests fix how quoted text, the named group "match" and whitelisting file paths affect
 * matching.
 */
package com.zalralin.sca.library.config;

import com.zalralin.sca.library.CodeAnalyzer.AnalysisMode;
import com.zalralin.sca.library.config.Config.InspectorId;
import com.zalralin.sca.library.config.Config.WhitelistingRuleId;
import com.zalralin.sca.library.inspection.InspectionProjectType;
import com.zalralin.sca.library.inspector.InspectorFactory;
import com.zalralin.sca.library.util.ScanUtils;
import org.junit.jupiter.api.Test;

import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfigTest {

    @Test
    void everyInspectorHasADefinitionAndEveryNamedPatternCompiles() {
        // assertAll runs every check and reports all inspector ids without a definition together,
        // instead of stopping at the first one.
        assertAll(Stream.of(InspectorId.values())
                .map(id -> () -> assertNotNull(Config.getInspector(id), id + " has no definition")));
        // Ids that config.json itself names.
        Stream.of(
                Config.getLineInspectors().stream().flatMap(rule -> Stream.concat(Stream.of(rule.getRegexId()),
                        Stream.concat(rule.getAdditionalRegexIds().stream(), rule.getMissingRegexIds().stream()))),
                Config.getScreensaverUnsupportedComponentInspectors().stream()
                        .map(ScreensaverUnsupportedComponentInspector::getRegexId),
                Stream.of(WhitelistingRuleId.values()).map(Config::getWhitelistingRule)
                        .flatMap(rule -> Stream.of(rule.getRegexIds(), rule.getAdditionalRegexIds(), rule.getFilePathRegexIds()))
                        .flatMap(ids -> ids.stream()),
                Config.getManifestAttributes().stream().map(ManifestAttribute::getRegexId).flatMap(Optional::stream),
                // Ids that the code reads outside the inspectors' constructors.
                Stream.of("xmlComment", "sgdexDirectory", "fileStoragePrefix", "rafSetDebugOutput", "roDeviceInfoGetVersion"))
                .flatMap(ids -> ids)
                .forEach(id -> assertDoesNotThrow(() -> Config.getRegex(id), id));
        // The inspectors look their patterns up when they are made, for every kind of project.
        for (final boolean screensaver : new boolean[]{false, true}) {
            // The two loops give four combinations; channel is always the opposite of screensaver,
            // so each type is either a channel or a screensaver, with or without NDK.
            for (final boolean ndk : new boolean[]{false, true}) {
                final InspectionProjectType type = new InspectionProjectType();
                type.setChannel(!screensaver);
                type.setScreensaver(screensaver);
                type.setNdk(ndk);
                assertDoesNotThrow(() -> InspectorFactory.create(AnalysisMode.PROJECT, type));
            }
        }
        // FILE mode is checked once, with a default-constructed project type.
        assertDoesNotThrow(() -> InspectorFactory.create(AnalysisMode.FILE, new InspectionProjectType()));
    }

    @Test
    void containsMatchSkipsQuotedMatchesAndHonoursTheNamedGroup() {
        // "stop" occurs only inside the quoted string, so no match is counted.
        assertFalse(ScanUtils.containsMatch("print \"stop here\"", Pattern.compile("stop")));
        assertTrue(ScanUtils.containsMatch("msg = \"a\" : stop", Pattern.compile("stop")));
        // The group's bounds decide, not the whole match's.
        assertTrue(ScanUtils.containsMatch("s = \"q\" : call()", Pattern.compile("q\" : (?<match>call)")));
        // The same text without the group starts inside the quotes and is rejected, which shows
        // the group alone decides the outcome.
        assertFalse(ScanUtils.containsMatch("s = \"q\" : call()", Pattern.compile("q\" : call")));
        // Here the group falls inside the quotes, so the match is skipped even though the whole
        // match starts outside them.
        assertFalse(ScanUtils.containsMatch("print \"x\"", Pattern.compile("print \"(?<match>x)\"")));
        // A group that takes no part falls back to the whole match.
        assertTrue(ScanUtils.containsMatch("call()", Pattern.compile("(?<match>zz)?call")));
    }

    @Test
    void whitelistingRulesMatchTheFrameworksFilesOnly() {
        // The RAF rule accepts only paths under the SGDEX directory; the same file name without it
        // is rejected.
        assertTrue(ScanUtils.matchesWhitelistRule("/components/SGDEX/RAF/Handler.brs", WhitelistingRuleId.SGDEX_RAF));
        assertFalse(ScanUtils.matchesWhitelistRule("/components/RAF/Handler.brs", WhitelistingRuleId.SGDEX_RAF));
        assertTrue(ScanUtils.matchesWhitelistRule("/components/SGDEX/Entitlement/ChannelStore.brs",
                WhitelistingRuleId.SGDEX_BILLING));
        assertFalse(ScanUtils.matchesWhitelistRule("/source/Billing.brs", WhitelistingRuleId.SGDEX_BILLING));
    }
}
