/*
 * Decides whether a channel supports deep linking: all six line matchers must have matched, and
 * the manifest must set supports_input_launch to 1. visitLine and visitManifest gather this state.
 * inspect then adds either a support-enabled log or a direct-playback-not-supported log, unless
 * the consumer type skips deep linking. It always records the result on InspectionData.
 */
package com.zalralin.sca.library.inspector;

import static com.zalralin.sca.library.Log.builder;
import static com.zalralin.sca.library.Log.of;
import static com.zalralin.sca.library.config.Config.InspectorId.DEEP_LINKING_DIRECT_PLAYBACK_NOT_SUPPORTED;
import static com.zalralin.sca.library.config.Config.InspectorId.DEEP_LINKING_SUPPORT_ENABLED;

import com.zalralin.sca.library.Log;
import com.zalralin.sca.library.Manifest;
import com.zalralin.sca.library.inspection.rule.LineMatcher;
import com.zalralin.sca.library.inspection.rule.LineMatcherRegistry;
import com.zalralin.sca.library.inspection.InspectionData;
import com.zalralin.sca.library.inspection.LineLocation;
import com.zalralin.sca.library.wire.type.ConsumerType;
import lombok.NonNull;

import java.util.Set;

/** This class is responsible for performing deep linking inspections and validations. */
final class DeepLinkingInspector implements Inspector {
  private final LineMatcher mediaTypeFieldAccess;
  private final Set<LineMatcher> deepLinkingNodes;
  /**
   * Location of the supports_input_launch attribute when its value is 1; null means no such
   * attribute has been seen yet.
   */
  private LineLocation manifestLocation;

  DeepLinkingInspector(LineMatcherRegistry registry) {
    mediaTypeFieldAccess = registry.getNode("mediaTypeFieldAccess");
    deepLinkingNodes =
        registry.getNodes(
            "mediaTypeFieldAccess",
            "contentIdFieldAccess",
            "waitFunction",
            "typeFunction",
            "roInputEvent",
            "eventGetInfo");
  }

  @Override
  public final void visitLine(@NonNull String line, @NonNull LineLocation lineLocation) {
    deepLinkingNodes.forEach(node -> node.checkLine(line, lineLocation));
  }

  @Override
  public final void visitManifest(@NonNull Manifest manifest) {
    // Only the first qualifying manifest is recorded; later manifests cannot replace the location.
    if (!hasManifestLocation()) {
      manifest
          .attribute("supports_input_launch")
          .filter(attribute -> attribute.getValue().equals("1"))
          .ifPresent(
              attribute ->
                  manifestLocation = new LineLocation("manifest", attribute.getLineNumber()));
    }
  }

  @Override
  public final void inspect(
      @NonNull Set<Log> logs,
      @NonNull InspectionData inspectionData,
      @NonNull ConsumerType consumerType) {
    if (!consumerType.isDeepLinkingSkipped()) {
      var logToAdd =
          isDeepLinkingSupported()
              ? builder(DEEP_LINKING_SUPPORT_ENABLED)
                  .lineLocation(mediaTypeFieldAccess.getMatchLocation())
                  .build()
              : of(DEEP_LINKING_DIRECT_PLAYBACK_NOT_SUPPORTED);

      logs.add(logToAdd);
    }
    // Written even when the log is skipped, so the services flag does not depend on the consumer
    // type.
    inspectionData.getServices().setDeepLinkingSupported(isDeepLinkingSupported());
  }

  private boolean isDeepLinkingSupported() {
    // allMatch needs every one of the six matchers; a single unmatched one, or no manifest
    // location, gives false.
    return deepLinkingNodes.stream().allMatch(LineMatcher::isMatched) && hasManifestLocation();
  }

  private boolean hasManifestLocation() {
    return manifestLocation != null;
  }
}
