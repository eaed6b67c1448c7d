/*
 * Feeds every visited line to eleven channel-store and keyboard matchers, then in inspect turns
 * their match state into four authentication flags on InspectionData. It adds no log. Each of the
 * three method-usage flags needs a receiver matcher together with its paired method matcher on the
 * same route, either roChannelStore or channelStoreNode. The voice keyboard flag needs any one of
 * three keyboard matchers. Match state is gathered by visitLine and read only in inspect, so all
 * lines must be visited before inspect runs.
 */
package com.zalralin.sca.library.inspector;

import com.zalralin.sca.library.Log;
import com.zalralin.sca.library.inspection.rule.LineMatcher;
import com.zalralin.sca.library.inspection.rule.LineMatcherRegistry;
import com.zalralin.sca.library.inspection.InspectionData;
import com.zalralin.sca.library.inspection.LineLocation;
import com.zalralin.sca.library.wire.type.ConsumerType;
import lombok.NonNull;

import java.util.Set;
import java.util.stream.Stream;

/** This class represents an inspector for all related channel store checks and validations. */
public final class ChannelStoreInspector implements Inspector {
  /**
   * Receiver matcher of the roChannelStore route; the usage flags pair it only with the three
   * roChannelStore method matchers below.
   */
  private final LineMatcher roChannelStore;
  private final LineMatcher channelStoreNode;
  private final LineMatcher roChannelStoreUserData;
  private final LineMatcher channelStoreNodeUserData;
  private final LineMatcher roChannelStoreChannelCred;
  private final LineMatcher channelStoreNodeChannelCred;
  private final LineMatcher roChannelStoreCredData;
  private final LineMatcher channelStoreNodeCredData;
  private final LineMatcher dynamicKeyboardNode;
  private final LineMatcher dynamicCustomKeyboardNode;
  private final LineMatcher dynamicPinPadNode;
  private final Set<LineMatcher> allNodes;

  /** Creates the inspector by setting up all required nodes. */
  ChannelStoreInspector(LineMatcherRegistry registry) {
    roChannelStore = registry.getNode("roChannelStore");
    channelStoreNode = registry.getNode("channelStoreNode");
    roChannelStoreUserData = registry.getNode("roChannelStoreGetUserData");
    channelStoreNodeUserData = registry.getNode("channelStoreNodeGetUserData");
    roChannelStoreChannelCred = registry.getNode("roChannelStoreGetChannelCred");
    channelStoreNodeChannelCred = registry.getNode("channelStoreNodeGetChannelCred");
    roChannelStoreCredData = registry.getNode("roChannelStoreStoreChannelCredData");
    channelStoreNodeCredData = registry.getNode("channelStoreNodeStoreChannelCredData");
    dynamicKeyboardNode = registry.getNode("dynamicKeyboardNode");
    dynamicCustomKeyboardNode = registry.getNode("dynamicCustomKeyboardNode");
    dynamicPinPadNode = registry.getNode("dynamicPinPadNode");
    // Set.of throws if an element is null or two elements are equal, so every registry lookup
    // above must yield a distinct, non-null matcher.
    allNodes =
        Set.of(
            roChannelStore,
            channelStoreNode,
            roChannelStoreUserData,
            channelStoreNodeUserData,
            roChannelStoreChannelCred,
            channelStoreNodeChannelCred,
            roChannelStoreCredData,
            channelStoreNodeCredData,
            dynamicKeyboardNode,
            dynamicCustomKeyboardNode,
            dynamicPinPadNode);
  }

  @Override
  public final void visitLine(@NonNull String line, LineLocation lineLocation) {
    // Set.of defines no iteration order, so the matchers are checked in no fixed sequence; inspect
    // only reads their final states.
    allNodes.forEach(node -> node.checkLine(line, lineLocation));
  }

  @Override
  public final void inspect(
      Set<Log> logs,
      InspectionData inspectionData,
      @NonNull ConsumerType consumerType) {
    // ro.*GetUserData()
    boolean getUserDataMethodUsageFound;
    // Routes are not mixed: with roChannelStore and channelStoreNodeUserData matched but neither
    // other matcher, the flag stays false.
    getUserDataMethodUsageFound =
        (roChannelStore.isMatched() && roChannelStoreUserData.isMatched())
            || (channelStoreNode.isMatched() && channelStoreNodeUserData.isMatched());
    inspectionData.getAuthentication().setGetUserDataMethodUsageFound(getUserDataMethodUsageFound);

    // ro.*GetChannelCred()
    boolean getChannelCredMethodUsageFound;
    getChannelCredMethodUsageFound =
        (roChannelStore.isMatched() && roChannelStoreChannelCred.isMatched())
            || (channelStoreNode.isMatched() && channelStoreNodeChannelCred.isMatched());
    inspectionData
        .getAuthentication()
        .setGetChannelCredMethodUsageFound(getChannelCredMethodUsageFound);

    // ro.*StoreChannelCredData()
    boolean storeChannelCredDataMethodUsageFound;
    storeChannelCredDataMethodUsageFound =
        (roChannelStore.isMatched() && roChannelStoreCredData.isMatched())
            || (channelStoreNode.isMatched() && channelStoreNodeCredData.isMatched());
    inspectionData
        .getAuthentication()
        .setStoreChannelCredDataMethodUsageFound(storeChannelCredDataMethodUsageFound);

    // True as soon as any one of the three keyboard matchers has matched; with none matched it is
    // false.
    var dynamicKeywordVoiceSupport =
        Stream.of(dynamicKeyboardNode, dynamicCustomKeyboardNode, dynamicPinPadNode)
            .anyMatch(LineMatcher::isMatched);
    inspectionData.getAuthentication().setVoiceKeyboardApiUsageFound(dynamicKeywordVoiceSupport);
  }
}
