/*
 * Runs each configured line rule over all source lines and logs every line its pattern matched,
 * subject to two sets of extra matchers per rule. The constructor turns each config entry into a
 * LineInspector holding a regex validator, matchers that must all be present, and matchers whose
 * presence suppresses the rule. visitLine feeds each line to every rule in parallel, and inspect
 * reads the collected locations and matcher states, so all lines must be visited before inspect.
 */
package com.zalralin.sca.library.inspector;

import com.zalralin.sca.library.Log;
import com.zalralin.sca.library.config.Config;
import com.zalralin.sca.library.inspection.InspectionData;
import com.zalralin.sca.library.inspection.rule.LineMatcher;
import com.zalralin.sca.library.inspection.rule.LineMatcherRegistry;
import com.zalralin.sca.library.util.ScanUtils;
import com.zalralin.sca.library.wire.type.ConsumerType;
import com.zalralin.sca.library.inspection.LineLocation;
import lombok.NonNull;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class KeyWordInspector implements Inspector {

    @NonNull
    private final Set<LineInspector> lineInspectors;

    KeyWordInspector(final LineMatcherRegistry lineMatcherRegistry) {
        lineInspectors = Config.getLineInspectors()
                .stream()
                .map(inspector -> new LineInspectorBuilder()
                        .inspector(inspector)
                        .validator(text -> ScanUtils.containsMatch(text, Config.getRegex(inspector.getRegexId())))
                        .additionalPresenceInspectors(
                                lineMatcherRegistry.getNodes(inspector.getAdditionalRegexIds())
                        )
                        .missingPresenceInspectors(
                                lineMatcherRegistry.getNodes(inspector.getMissingRegexIds())
                        )
                        .build())
                .collect(Collectors.toUnmodifiableSet());
    }

    @Override
    public final void visitLine(@NonNull final String line, @NonNull final LineLocation lineLocation) {
        // Rules are processed in parallel, which is why LineInspector keeps its found locations in
        // a concurrent set.
        lineInspectors.parallelStream()
                .forEach(inspector -> {
                    // once a missing-presence marker is found the inspector is no longer fed
                    if (inspector.getMissingPresenceInspectors()
                            .stream()
                            .noneMatch(LineMatcher::isMatched)) {
                        // This check runs before the matchers see the current line, so on the line
                        // where a missing-presence marker first matches, the location is still
                        // recorded; inspect then suppresses all of that rule's logs anyway.
                        if (inspector.getValidator().test(line)) {
                            inspector.addLocation(lineLocation);
                        }

                        // Only the rule's own presence matchers are fed here, and only while the
                        // rule is still active; they stop seeing lines once a missing marker has
                        // matched.
                        Stream.of(inspector.getAdditionalPresenceInspectors(),
                                inspector.getMissingPresenceInspectors())
                                .flatMap(Set::stream)
                                .forEach(lineMatcher -> lineMatcher
                                        .checkLine(line, lineLocation));
                    }
                });
    }

    @Override
    public final void inspect(@NonNull final Set<Log> logs,
                                  final InspectionData inspectionData,
                                  @NonNull final ConsumerType consumerType) {
        lineInspectors
                .parallelStream()
                .forEach(inspector -> {
                    if (inspector
                            .getMissingPresenceInspectors()
                            .stream()
                            .noneMatch(LineMatcher::isMatched) &&

                            // all must be found
                            inspector.getAdditionalPresenceInspectors()
                                    .stream()
                                    .allMatch(LineMatcher::isMatched)) {
                        inspector.getFoundLineLocations().forEach(location ->
                                logs.add(Log.builder(inspector.getInspector()).lineLocation(location).build())
                        );
                    }
                });
    }
}
