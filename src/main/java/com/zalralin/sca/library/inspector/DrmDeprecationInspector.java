/*
 * Records whether the manifest names either of two deprecated DRM entries, and at inspect time
 * adds one deprecation log for each DRM found. Only visitManifest sets state and inspect reads it,
 * so manifests must be visited first.
 */
package com.zalralin.sca.library.inspector;

import com.zalralin.sca.library.Log;
import com.zalralin.sca.library.Manifest;
import com.zalralin.sca.library.ManifestAttribute;
import com.zalralin.sca.library.config.Config.InspectorId;
import com.zalralin.sca.library.inspection.LineLocation;
import com.zalralin.sca.library.inspection.InspectionData;
import com.zalralin.sca.library.wire.type.ConsumerType;
import lombok.NonNull;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

/** catches references to deprecated drms in the manifest */
public final class DrmDeprecationInspector implements Inspector {

    /**
     * location of verimatrix entry in manifest if present
     */
    private LineLocation verimatrixVersion;

    /**
     * location of aaxs entry in manifest if present
     */
    private LineLocation aaxsVersion;

    /** first manifest attribute found among the given keys, in key order */
    private static Optional<ManifestAttribute> findFirstAttribute(final Manifest manifest, final String... keys) {
        // Keys are tried in the given order and the first attribute present wins; with no keys, or
        // none present, the result is empty.
        return Stream.of(keys).map(manifest::attribute).flatMap(Optional::stream).findFirst();
    }

    /**
     * Source lines carry nothing this check needs, so this method does nothing.
     */
    @Override
    public final void visitLine(@NonNull final String line, final LineLocation lineLocation) {
    }

    @Override
    public final void visitManifest(@NonNull final Manifest manifest) {
        // The guard keeps the first location found across several manifests, so a later manifest
        // never overwrites it.
        if (!hasVerimatrixDrm()) {
            // Either key counts; if both are present, the line of the first key is the one stored.
            findFirstAttribute(manifest, "requires_verimatrix_drm", "requires_verimatrix_version")
                    .ifPresent(e ->
                            verimatrixVersion = new LineLocation("manifest", e.getLineNumber()));
        }

        if (!hasAaxsDrm()) {
            findFirstAttribute(manifest, "requires_aaxs_drm", "requires_aaxs_version")
                    .ifPresent(e ->
                            aaxsVersion = new LineLocation("manifest", e.getLineNumber()));
        }
    }

    @Override
    public final void inspect(final Set<Log> logs,
                                  final InspectionData inspectionData,
                                  @NonNull final ConsumerType consumerType) {

        // Each DRM yields at most one log however many manifests named it, and the stored line
        // location is not attached to the log.
        if (hasVerimatrixDrm()) {
            logs.add(Log.of(InspectorId.VERIMATRIX_DRM_DEPRECATION));
        }

        if (hasAaxsDrm()) {
            logs.add(Log.of(InspectorId.ADOBE_DRM_DEPRECATION));
        }
    }

    private boolean hasVerimatrixDrm() {
        return verimatrixVersion != null;
    }

    private boolean hasAaxsDrm() {
        return aaxsVersion != null;
    }
}
