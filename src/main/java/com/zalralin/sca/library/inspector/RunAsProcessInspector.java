/*
 * Checks for instant-resume support: the manifest must set run_as_process to "1", and the source
 * must contain both customization-node markers. visitManifest records the attribute's line,
 * visitLine feeds the two matchers, and inspect logs a not-found entry when either part is
 * missing.
 */
package com.zalralin.sca.library.inspector;

import com.zalralin.sca.library.Log;
import com.zalralin.sca.library.Manifest;
import com.zalralin.sca.library.config.Config.InspectorId;
import com.zalralin.sca.library.inspection.LineLocation;
import com.zalralin.sca.library.inspection.InspectionData;
import com.zalralin.sca.library.inspection.rule.LineMatcher;
import com.zalralin.sca.library.inspection.rule.LineMatcherRegistry;
import com.zalralin.sca.library.wire.type.ConsumerType;
import lombok.NonNull;

import java.util.Set;

public final class RunAsProcessInspector implements Inspector {

    private final Set<LineMatcher> customizationInspectors;

    private LineLocation runAsProcessLocation;

    RunAsProcessInspector(final LineMatcherRegistry lineMatcherRegistry) {
        customizationInspectors = lineMatcherRegistry.getNodes(
                "customizationNode",
                "customizationNodeSuspend"
        );
    }

    @Override
    public final void visitLine(@NonNull final String line, final LineLocation lineLocation) {
        customizationInspectors.forEach(inspector -> inspector.checkLine(line, lineLocation));
    }

    @Override
    public final void visitManifest(@NonNull final Manifest manifest) {
        // The first qualifying manifest wins and later ones are not examined.
        if (!hasRunAsProcess()) {
            manifest.attribute("run_as_process")
                    .filter(attribute -> attribute.getValue().equals("1"))
                    .ifPresent(attribute -> runAsProcessLocation =
                            new LineLocation("manifest", attribute.getLineNumber()));
        }
    }

    @Override
    public final void inspect(final Set<Log> logs,
                                  final InspectionData inspectionData,
                                  @NonNull final ConsumerType consumerType) {

        // For example, run_as_process set to 1 with only the suspend marker matched gives false
        // and one log entry; the consumer type plays no part in this decision.
        final boolean runAsProcessFound = hasRunAsProcess() && customizationInspectors
                .stream()
                .allMatch(LineMatcher::isMatched);

        if (!runAsProcessFound) {
            logs.add(Log.builder(InspectorId.INSTANT_RESUME_SUPPORT_NOT_FOUND).build());
        }
    }

    private boolean hasRunAsProcess() {
        return runAsProcessLocation != null;
    }
}
