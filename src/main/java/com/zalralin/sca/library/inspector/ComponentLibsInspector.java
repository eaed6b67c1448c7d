/*
 * Decides whether component libraries are in use. The manifest must declare them under the
 * required-libs key, and the source must contain both the library-import and the
 * interface-initialization lines. visitManifest records where the manifest entry sits, visitLine
 * feeds both matchers, and inspect combines the two into a services flag without logging anything.
 */
package com.zalralin.sca.library.inspector;

import com.zalralin.sca.library.Log;
import com.zalralin.sca.library.Manifest;
import com.zalralin.sca.library.inspection.LineLocation;
import com.zalralin.sca.library.inspection.InspectionData;
import com.zalralin.sca.library.inspection.rule.LineMatcher;
import com.zalralin.sca.library.inspection.rule.LineMatcherRegistry;
import com.zalralin.sca.library.util.ScanUtils;
import com.zalralin.sca.library.wire.type.ConsumerType;
import lombok.NonNull;

import java.util.Set;

final class ComponentLibsInspector implements Inspector {

    private final Set<LineMatcher> componentLibsInspectors;

    /**
     * This stays null until the manifest lookup succeeds; non-null means the manifest declared one
     * of the listed libraries.
     */
    private LineLocation componentLibsLocation;

    ComponentLibsInspector(final LineMatcherRegistry lineMatcherRegistry) {
        componentLibsInspectors = lineMatcherRegistry.getNodes(
                "titanLibraryImport",
                "titanInterfaceInitialization"
        );
    }

    @Override
    public final void visitManifest(final Manifest manifest) {
        // Once a location is found, later manifests are not searched, so the first match is kept.
        if (!hasComponentLibs()) {
            // The value this lookup returns is used as the manifest line number of the entry.
            ScanUtils.findManifestInt(
                    manifest,
                    "sg_component_libs_required",
                    new String[]{"roku_grandcentral", "roku_titan"}
            ).ifPresent(i -> componentLibsLocation = new LineLocation("manifest", i));
        }
    }

    @Override
    public final void visitLine(final String line, final LineLocation lineLocation) {
        componentLibsInspectors.forEach(inspector -> inspector.checkLine(line, lineLocation));
    }

    @Override
    public final void inspect(@NonNull final Set<Log> logs,
                                  @NonNull final InspectionData inspectionData,
                                  @NonNull final ConsumerType consumerType) {

        // Both conditions are needed: a manifest entry without the matching source lines yields
        // false, and so do matching lines without the entry.
        inspectionData.getServices().setComponentLibsUsed(hasComponentLibs() &&
                componentLibsInspectors.stream()
                        .allMatch(LineMatcher::isMatched));
    }

    private boolean hasComponentLibs() {
        return componentLibsLocation != null;
    }
}
