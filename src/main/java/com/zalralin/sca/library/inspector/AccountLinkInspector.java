/*
 * Flags automatic account link usage when the scanned lines together satisfy every pattern in
 * either of two pattern groups. Lines flow through visitLine into LineMatcher objects, each of
 * which keeps its first match. inspect then reads those latched results and, if a group is
 * complete, logs one entry at the line where the rokuPucId pattern matched.
 */
package com.zalralin.sca.library.inspector;

import com.zalralin.sca.library.Log;
import com.zalralin.sca.library.inspection.rule.LineMatcher;
import com.zalralin.sca.library.inspection.rule.LineMatcherRegistry;
import com.zalralin.sca.library.config.Config.InspectorId;
import com.zalralin.sca.library.inspection.InspectionData;
import com.zalralin.sca.library.inspection.LineLocation;
import com.zalralin.sca.library.wire.type.ConsumerType;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.NonNull;

final class AccountLinkInspector implements Inspector {

    private final Set<LineMatcher> channelStoreNodes;
    private final Set<LineMatcher> roChannelStoreNodes;
    private final LineMatcher rokuPucIdNode;
    private final Set<LineMatcher> allNodes;

    /**
     * Constructor
     *
     * @param nodes Nodes used to determine whether this inspection has been satisfied.
     */
    AccountLinkInspector(LineMatcherRegistry nodes) {
        // The registry caches matchers by id, so the rokuPucId id listed in both groups yields one
        // matcher object, shared by both sets and by rokuPucIdNode.
        this.channelStoreNodes = nodes.getNodes("channelStoreNode", "channelStoreNodeCommand",
                "channelStoreNodeStoreChannelCredData", "channelStoreNodeChannelCredDataField",
                "channelStoreNodeGetChannelCred", "channelStoreNodeChannelCredField",
                "channelStoreGetChannelCredRokuPucId");
        this.roChannelStoreNodes = nodes.getNodes("roChannelStore", "roChannelStoreStoreChannelCredData",
                "roChannelStoreGetChannelCred", "channelStoreGetChannelCredRokuPucId");
        this.rokuPucIdNode = nodes.getNode("channelStoreGetChannelCredRokuPucId");
        // Because that matcher is one instance, the union holds it once, and each line is checked
        // against it only once.
        this.allNodes = Stream.concat(channelStoreNodes.stream(), roChannelStoreNodes.stream())
                .collect(Collectors.toSet());
    }

    @Override
    public void visitLine(@NonNull String line, @NonNull LineLocation lineLocation) {
        allNodes.forEach(n -> n.checkLine(line, lineLocation));
    }

    @Override
    public void inspect(@NonNull Set<Log> logs,
                            InspectionData inspectionData, @NonNull ConsumerType consumerType) {
        // The rokuPucId matcher belongs to both groups, so either condition being true means it
        // has matched and its location is set.
        if (channelStoreNodes.stream().allMatch(LineMatcher::isMatched)
            || roChannelStoreNodes.stream().allMatch(LineMatcher::isMatched)) {
            logs.add(Log.builder(InspectorId.AUTOMATIC_ACCOUNT_LINK_USAGE_FOUND)
                    .lineLocation(rokuPucIdNode.getMatchLocation())
                    .build());
        }
    }
}
