/*
 * Chooses which inspectors run for an analysis. Single-file mode returns a fixed five-inspector
 * set whatever the project type. Otherwise the set depends on whether the project is NDK and
 * whether it is a screensaver without a channel. Each call builds one fresh LineMatcherRegistry
 * and hands it to every registry-based inspector in the returned set.
 */
package com.zalralin.sca.library.inspector;

import com.zalralin.sca.library.CodeAnalyzer.AnalysisMode;
import com.zalralin.sca.library.inspection.rule.LineMatcherRegistry;
import com.zalralin.sca.library.inspection.InspectionProjectType;
import lombok.NonNull;

import java.util.Set;

/** This factory is responsible for creating an inspector set for an analysis. */
public final class InspectorFactory {

  /**
   * Creates a new inspector set for a given analysis mode and project type.
   *
   * @param analysisMode mode that is used for the current analysis
   * @param projectType object that represents the type of app being analyzed
   * @return a set of inspectors set up for the current analysis
   */
  public static Set<Inspector> create(
      @NonNull AnalysisMode analysisMode, @NonNull InspectionProjectType projectType) {
    // single-file analysis
    if (analysisMode == AnalysisMode.FILE) {
      var registry = new LineMatcherRegistry();

      // Set.of returns an unmodifiable set with no defined iteration order, so inspectors cannot
      // rely on running in the listed order.
      return Set.of(
          new KeyWordInspector(registry),
          new AccountLinkInspector(registry),
          new ComponentLibsInspector(registry),
          new AppBeaconInspector(registry),
          new ChannelStoreInspector(registry));
    }

    // A project that is both screensaver and channel is not screensaver-only here and gets the
    // channel set.
    var screenSaverOnly = projectType.isScreensaver() && !projectType.isChannel();
    // NDK projects get five inspectors; the screensaver-only variant swaps AppBeaconInspector for
    // ComponentInspectorGroup.
    if (projectType.isNdk()) {
      if (screenSaverOnly) {
        var registry = new LineMatcherRegistry();

        return Set.of(
            new KeyWordInspector(registry),
            new EntryPointInspector(registry),
            new ChannelStoreInspector(registry),
            new ComponentInspectorGroup(),
            new FileStoragePrefixInspector());
      } else {
        var registry = new LineMatcherRegistry();

        return Set.of(
            new KeyWordInspector(registry),
            new EntryPointInspector(registry),
            new AppBeaconInspector(registry),
            new ChannelStoreInspector(registry),
            new FileStoragePrefixInspector());
      }
    } else {
      // Non-NDK screensaver-only projects omit the deep linking, app beacon, run-as-process and
      // DRM inspectors of the full channel set and add ComponentInspectorGroup.
      if (screenSaverOnly) {
        var registry = new LineMatcherRegistry();

        return Set.of(
            new KeyWordInspector(registry),
            new RafIntegrationInspector(registry),
            new RedAnalyticsInspector(registry),
            new SgdexBillingInspector(registry),
            new AccountLinkInspector(registry),
            new ComponentLibsInspector(registry),
            new EntryPointInspector(registry),
            new ChannelStoreInspector(registry),
            new ComponentInspectorGroup(),
            new DeviceInfoGetVersionInspector(),
            new FileStoragePrefixInspector());
      } else {
        // Full set for non-NDK channel projects: fourteen inspectors.
        var registry = new LineMatcherRegistry();

        return Set.of(
            new KeyWordInspector(registry),
            new RafIntegrationInspector(registry),
            new RedAnalyticsInspector(registry),
            new SgdexBillingInspector(registry),
            new DeepLinkingInspector(registry),
            new AccountLinkInspector(registry),
            new ComponentLibsInspector(registry),
            new EntryPointInspector(registry),
            new AppBeaconInspector(registry),
            new RunAsProcessInspector(registry),
            new ChannelStoreInspector(registry),
            new DrmDeprecationInspector(),
            new DeviceInfoGetVersionInspector(),
            new FileStoragePrefixInspector());
      }
    }
  }
}
