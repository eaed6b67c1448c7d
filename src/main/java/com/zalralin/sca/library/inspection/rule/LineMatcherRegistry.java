package com.zalralin.sca.library.inspection.rule;

import com.zalralin.sca.library.config.Config;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Builds sets of line matching nodes. Nodes are cached by pattern id and reused.
 *
 * <p>
 * This class is thread safe.
 */
public final class LineMatcherRegistry {

    /**
     * Matchers hold match state, so sharing them through this cache also shares that state between
     * every inspector using this registry.
     */
    private final Map<String, LineMatcher> nodes = new ConcurrentHashMap<>();

    /**
     * Get or create a line matcher node.
     *
     * @param patternRegexId ID of the regex in the config.
     * @return Node
     */
    public LineMatcher getNode(String patternRegexId) {
        // computeIfAbsent creates at most one matcher per id even under concurrent calls.
        return nodes.computeIfAbsent(patternRegexId, i -> new LineMatcher(Config.getRegex(i)));
    }

    /**
     * Get or create line matcher nodes.
     *
     * @param patternRegexIds IDs of the regexes in the config.
     * @return Nodes.
     */
    public Set<LineMatcher> getNodes(String... patternRegexIds) {
        // Set.of throws on duplicate or null ids, so each id may be passed only once.
        return getNodes(Set.of(patternRegexIds));
    }

    /**
     * Get or create line matcher nodes.
     *
     * @param patternRegexIds IDs of the regexes in the config.
     * @return Nodes.
     */
    public Set<LineMatcher> getNodes(Collection<String> patternRegexIds) {
        // An empty id collection gives an empty set, and allMatch over an empty set is true.
        return patternRegexIds.stream().map(this::getNode).collect(Collectors.toUnmodifiableSet());
    }
}
