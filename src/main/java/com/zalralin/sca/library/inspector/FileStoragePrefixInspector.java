/*
 * Flags every manifest attribute value and every source line that matches the configured
 * file-storage-prefix pattern, then logs one deprecation entry per matched location. Both visit
 * methods add to one shared set, and inspect turns each entry of that set into a log carrying the
 * location.
 */
package com.zalralin.sca.library.inspector;

import com.zalralin.sca.library.Log;
import com.zalralin.sca.library.Manifest;
import com.zalralin.sca.library.config.Config;
import com.zalralin.sca.library.config.Config.InspectorId;
import com.zalralin.sca.library.inspection.LineLocation;
import com.zalralin.sca.library.inspection.InspectionData;
import com.zalralin.sca.library.wire.type.ConsumerType;
import lombok.NonNull;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public final class FileStoragePrefixInspector implements Inspector {

    private final com.zalralin.sca.library.config.Inspector fileStoragePrefixConfig =
            Config.getInspector(InspectorId.FILE_STORAGE_PREFIX_DEPRECATION);

    @NonNull
    private final Predicate<String> prefixMatcher = text -> Config.getRegex("fileStoragePrefix").matcher(text).find();

    /**
     * A concurrent key set tolerates adds from several threads, and a location added twice is kept
     * once.
     */
    @NonNull
    private final Set<LineLocation> matchedLines = ConcurrentHashMap.newKeySet();

    FileStoragePrefixInspector() {
    }

    @Override
    public final void visitManifest(@NonNull final Manifest manifest) {
        // Each attribute key may hold several attributes, so the value collections are flattened;
        // each hit is located by the attribute's manifest line number.
        manifest.getAttributes().values()
                .stream()
                .flatMap(Collection::stream)
                .filter(attribute -> prefixMatcher.test(attribute.getValue()))
                .forEach(attribute -> matchedLines.add(new LineLocation("manifest", attribute.getLineNumber())));
    }

    @Override
    public final void visitLine(@NonNull final String line, final LineLocation lineLocation) {
        if (prefixMatcher.test(line)) {
            matchedLines.add(lineLocation);
        }
    }

    @Override
    public final void inspect(final Set<Log> logs,
                                  final InspectionData inspectionData,
                                  @NonNull final ConsumerType consumerType) {
        // The log order follows the set's iteration order, not the order in which lines were
        // visited.
        matchedLines.forEach(location -> logs.add(Log.builder(fileStoragePrefixConfig)
                .lineLocation(location).build()));
    }

}
