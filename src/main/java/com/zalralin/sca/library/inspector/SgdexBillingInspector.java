/*
 * Checks how a channel integrates billing through either the roChannelStore object or the
 * ChannelStore node, adds at most two logs, and records billing, upgrade/downgrade and
 * whitelisting flags on InspectionData. Secondary lines from files whose path matches a
 * whitelisting rule feed that rule's matchers, and prepare turns those into two whitelisted flags.
 * visitLine then keeps lines of whitelisted files away from the regular nodes and feeds exclusion
 * matchers only from files outside the SGDEX directory. The flags hold only if calls come in the
 * order visitSecondaryLine, prepare, visitLine, inspect.
 */
package com.zalralin.sca.library.inspector;

import static com.zalralin.sca.library.config.Config.InspectorId.BILLING_DO_ORDER_FOUND_GET_PURCHASES_MISSING;
import static com.zalralin.sca.library.config.Config.InspectorId.BILLING_GET_PURCHASES_FOUND_DO_ORDER_MISSING;
import static com.zalralin.sca.library.config.Config.InspectorId.BILLING_GET_PURCHASES_FOUND_HANDLING_MISSING;
import static com.zalralin.sca.library.config.Config.InspectorId.BILLING_PROPER_INTEGRATION;
import static com.zalralin.sca.library.config.Config.WhitelistingRuleId.SGDEX_BILLING;
import static com.zalralin.sca.library.config.Config.WhitelistingRuleId.SGDEX_UPGRADE_DOWNGRADE;

import com.zalralin.sca.library.Log;
import com.zalralin.sca.library.inspection.rule.LineMatcher;
import com.zalralin.sca.library.inspection.rule.LineMatcherRegistry;
import com.zalralin.sca.library.config.Config;
import com.zalralin.sca.library.inspection.InspectionData;
import com.zalralin.sca.library.inspection.LineLocation;
import com.zalralin.sca.library.util.ScanUtils;
import com.zalralin.sca.library.wire.type.ConsumerType;
import lombok.NonNull;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** This class checks the billing integration through roChannelStore or the ChannelStore node. */
final class SgdexBillingInspector implements Inspector {

  private final LineMatcher channelStoreNode;
  private final LineMatcher channelStoreNodeCommand;
  private final LineMatcher channelStoreNodeDoOrder;
  private final LineMatcher channelStoreNodeGetPurchases;
  private final LineMatcher channelStoreNodePurchasesFieldAccess;
  private final LineMatcher channelStoreNodeOrderFieldAccess;
  private final LineMatcher roChannelStore;
  private final LineMatcher roChannelStoreDoOrder;
  private final LineMatcher roChannelStoreGetPurchases;
  private final LineMatcher roChannelStoreSetOrder;
  /**
   * All three must have matched for a roChannelStore GetPurchases call to count as handled.
   */
  private final Set<LineMatcher> waitTypeNodes;
  /**
   * All five must match, on top of an order route, for upgrade/downgrade to be supported.
   */
  private final Set<LineMatcher> contentNodes;
  /**
   * Whitelisting rule matchers, fed only from secondary lines whose file path matches the rule.
   */
  private final Set<LineMatcher> billingRules;
  private final Set<LineMatcher> upgradeDowngradeRules;
  /**
   * Regular matchers fed by visitLine: the ten single fields plus the wait/type and content sets;
   * rule and exclusion matchers stay out.
   */
  private final Set<LineMatcher> allNodes;
  /**
   * Fed only from lines outside the SGDEX directory; all must match for the corresponding usage
   * flag.
   */
  private final Set<LineMatcher> upgradeDowngradeExclusions;
  private final Set<LineMatcher> billingExclusions;
  private final Set<LineMatcher> exclusionNodes;

  /**
   * Set in prepare and false before it, so a visitLine call before prepare checks every line
   * against the regular nodes.
   */
  private boolean billingWhitelisted;
  private boolean upgradeDowngradeWhitelisted;

  SgdexBillingInspector(LineMatcherRegistry registry) {
    channelStoreNode = registry.getNode("channelStoreNode");
    channelStoreNodeCommand = registry.getNode("channelStoreNodeCommand");
    channelStoreNodeDoOrder = registry.getNode("channelStoreNodeDoOrder");
    channelStoreNodeGetPurchases = registry.getNode("channelStoreNodeGetPurchases");
    channelStoreNodePurchasesFieldAccess =
        registry.getNode("channelStoreNodePurchasesFieldAccess");
    channelStoreNodeOrderFieldAccess = registry.getNode("channelStoreNodeOrderFieldAccess");
    roChannelStore = registry.getNode("roChannelStore");
    roChannelStoreDoOrder = registry.getNode("roChannelStoreDoOrder");
    roChannelStoreGetPurchases = registry.getNode("roChannelStoreGetPurchases");
    roChannelStoreSetOrder = registry.getNode("roChannelStoreSetOrder");
    waitTypeNodes =
        registry.getNodes("waitFunction", "typeFunction", "roChannelStoreEvent");
    contentNodes =
        registry.getNodes(
            "contentNodeActionFieldAccess", "codeField", "qtyField", "upgrade", "downgrade");
    // Regex ids listed by each whitelisting rule are resolved to matchers through the registry
    // passed in.
    billingRules = registry.getNodes(Config.getWhitelistingRule(SGDEX_BILLING).getRegexIds());
    upgradeDowngradeRules =
        registry.getNodes(Config.getWhitelistingRule(SGDEX_UPGRADE_DOWNGRADE).getRegexIds());
    allNodes =
        Stream.concat(
                Stream.of(
                    channelStoreNode,
                    channelStoreNodeCommand,
                    channelStoreNodeDoOrder,
                    channelStoreNodeGetPurchases,
                    channelStoreNodePurchasesFieldAccess,
                    channelStoreNodeOrderFieldAccess,
                    roChannelStore,
                    roChannelStoreDoOrder,
                    roChannelStoreGetPurchases,
                    roChannelStoreSetOrder),
                Stream.of(waitTypeNodes, contentNodes).flatMap(Collection::stream))
            .collect(Collectors.toSet());
    upgradeDowngradeExclusions =
        registry.getNodes(Config.getWhitelistingRule(SGDEX_UPGRADE_DOWNGRADE).getAdditionalRegexIds());
    billingExclusions =
        registry.getNodes(Config.getWhitelistingRule(SGDEX_BILLING).getAdditionalRegexIds());
    exclusionNodes =
        Stream.of(billingExclusions, upgradeDowngradeExclusions)
            .flatMap(Collection::stream)
            .collect(Collectors.toSet());
  }

  @Override
  public final void visitSecondaryLine(@NonNull String line, LineLocation lineLocation) {
    // Both rules are tested by file path, so one line can feed both matcher sets.
    if (isSgdexBillingLine(lineLocation)) {
      billingRules.forEach(node -> node.checkLine(line, lineLocation));
    }
    if (isSgdexUpgradeDowngradeLine(lineLocation)) {
      upgradeDowngradeRules.forEach(node -> node.checkLine(line, lineLocation));
    }
  }

  @Override
  public final void prepare() {
    // allMatch is true on an empty set, so a rule that lists no regex ids counts as whitelisted.
    billingWhitelisted = billingRules.stream().allMatch(LineMatcher::isMatched);
    upgradeDowngradeWhitelisted = upgradeDowngradeRules.stream().allMatch(LineMatcher::isMatched);
  }

  @Override
  public final void visitLine(@NonNull String line, @NonNull LineLocation lineLocation) {
    // lines of whitelisted SGDEX files are not checked against the regular billing nodes
    boolean nonWhitelistedLine;
    // True when the line is not skipped: lines of a whitelisted SGDEX file are kept away from the
    // regular billing nodes so framework code is not credited to the app.
    nonWhitelistedLine =
        !(billingWhitelisted && isSgdexBillingLine(lineLocation))
            && !(upgradeDowngradeWhitelisted && isSgdexUpgradeDowngradeLine(lineLocation));
    if (nonWhitelistedLine) {
      allNodes.forEach(node -> node.checkLine(line, lineLocation));
    }
    boolean nonSgdexFile;
    // Exclusion matchers see every line outside the SGDEX directory, whether or not it was skipped
    // above.
    nonSgdexFile = !Config.getRegexValidator("sgdexDirectory").test(lineLocation.getFilePath());
    if (nonSgdexFile) {
      exclusionNodes.forEach(node -> node.checkLine(line, lineLocation));
    }
  }

  @Override
  public final void inspect(
      @NonNull Set<Log> logs,
      @NonNull InspectionData inspectionData,
      @NonNull ConsumerType consumerType) {

    // Proper integration needs a full route: node, command, DoOrder, GetPurchases and purchases
    // field access, or roChannelStore, DoOrder, GetPurchases and all wait/type matchers.
    boolean doOrderWithGetPurchasesFound =
        (isChannelStoreOrder() && hasChannelStorePurchasesAccess())
            || (hasRocChannelStoreDoOrder() && hasRocChannelStoreGetPurchases());
    if (doOrderWithGetPurchasesFound) {
      logs.add(Log.of(BILLING_PROPER_INTEGRATION));
    } else if (channelStoreNode.isMatched()
        && (hasChannelStoreDoOrder() || hasChannelStoreGetPurchases())
        && !hasRocChannelStoreDoOrder()) {
      // Reached only when the node and command matched with DoOrder or GetPurchases, and no
      // roChannelStore DoOrder was found. Example: DoOrder without GetPurchases logs one problem
      // at the DoOrder match, while GetPurchases without DoOrder and without field access logs two
      // problems at the GetPurchases match.
      boolean doOrderFound = hasChannelStoreDoOrder();
      boolean getPurchasesFound = hasChannelStoreGetPurchases();
      if (doOrderFound && !getPurchasesFound) {
        reportDoOrderWithoutGetPurchases(logs, channelStoreNodeDoOrder.getMatchLocation());
      } else if (getPurchasesFound) {
        if (!doOrderFound) {
          reportGetPurchasesWithoutDoOrder(logs, channelStoreNodeGetPurchases.getMatchLocation());
        }
        if (!hasChannelStorePurchasesAccess()) {
          reportGetPurchasesWithoutHandling(logs, channelStoreNodeGetPurchases.getMatchLocation());
        }
      }
    } else if (roChannelStore.isMatched()
        && (roChannelStoreDoOrder.isMatched() || roChannelStoreGetPurchases.isMatched())) {
      // roChannelStore route, tried only when the node branch did not apply; here handling means
      // GetPurchases plus all wait/type matchers.
      boolean doOrderFound = roChannelStoreDoOrder.isMatched();
      boolean getPurchasesFound = roChannelStoreGetPurchases.isMatched();
      if (doOrderFound && !getPurchasesFound) {
        reportDoOrderWithoutGetPurchases(logs, roChannelStoreDoOrder.getMatchLocation());
      } else if (getPurchasesFound) {
        if (!doOrderFound) {
          reportGetPurchasesWithoutDoOrder(logs, roChannelStoreGetPurchases.getMatchLocation());
        }
        if (!hasRocChannelStoreGetPurchases()) {
          reportGetPurchasesWithoutHandling(logs, roChannelStoreGetPurchases.getMatchLocation());
        }
      }
    }
    // Upgrade/downgrade needs an order plus its order data: a node order with the order field
    // access, or a roChannelStore DoOrder with SetOrder.
    boolean upgradeDowngradeFound =
        (isChannelStoreOrder() && channelStoreNodeOrderFieldAccess.isMatched())
            || (hasRocChannelStoreDoOrder() && roChannelStoreSetOrder.isMatched());
    boolean upgradeDowngradeSupported = upgradeDowngradeFound && contentNodes.stream().allMatch(LineMatcher::isMatched);
    // Billing counts as supported on either order route, even when the integration log above
    // reports a gap.
    inspectionData.getServices().setBillingSupported(isChannelStoreOrder() || hasRocChannelStoreDoOrder());
    inspectionData.getServices().setUpgradeDowngradeSupported(upgradeDowngradeSupported);
    inspectionData.getWhitelisting().setSgdexBillingFound(billingWhitelisted);
    inspectionData.getWhitelisting().setSgdexBillingUsageFound(isBillingUsageFound());
    inspectionData.getWhitelisting().setSgdexUpgradeDowngradeFound(upgradeDowngradeWhitelisted);
    // Upgrade/downgrade usage needs its own whitelisting, billing usage, and every
    // upgrade/downgrade exclusion matcher.
    boolean usageFound = upgradeDowngradeWhitelisted && isBillingUsageFound() && upgradeDowngradeExclusions.stream().allMatch(LineMatcher::isMatched);
    inspectionData.getWhitelisting().setSgdexUpgradeDowngradeUsageFound(usageFound);
  }

  private boolean isChannelStoreOrder() {
    // The node route orders only when the node, the command field and DoOrder have all matched.
    return channelStoreNode.isMatched() && hasChannelStoreDoOrder();
  }

  private boolean hasChannelStoreDoOrder() {
    return channelStoreNodeCommand.isMatched() && channelStoreNodeDoOrder.isMatched();
  }

  private boolean hasChannelStoreGetPurchases() {
    return channelStoreNodeCommand.isMatched() && channelStoreNodeGetPurchases.isMatched();
  }

  private boolean hasChannelStorePurchasesAccess() {
    // Purchases access implies that GetPurchases was found through the command field.
    return hasChannelStoreGetPurchases() && channelStoreNodePurchasesFieldAccess.isMatched();
  }

  private boolean hasRocChannelStoreDoOrder() {
    return roChannelStore.isMatched() && roChannelStoreDoOrder.isMatched();
  }

  private boolean hasRocChannelStoreGetPurchases() {
    // Does not check roChannelStore itself; each caller pairs it with a roChannelStore match.
    return roChannelStoreGetPurchases.isMatched() && waitTypeNodes.stream().allMatch(LineMatcher::isMatched);
  }

  private boolean isBillingUsageFound() {
    // Billing usage needs billing whitelisting and every billing exclusion matcher.
    return billingWhitelisted && billingExclusions.stream().allMatch(LineMatcher::isMatched);
  }

  /**
   * Decided by file path only, so the result holds for every line of a file.
   */
  private static boolean isSgdexBillingLine(LineLocation location) {
    return ScanUtils.matchesWhitelistRule(location.getFilePath(), SGDEX_BILLING);
  }

  private static boolean isSgdexUpgradeDowngradeLine(LineLocation location) {
    return ScanUtils.matchesWhitelistRule(location.getFilePath(), SGDEX_UPGRADE_DOWNGRADE);
  }

  /**
   * Each report adds one log tied to the given match location.
   */
  private static void reportDoOrderWithoutGetPurchases(
      Set<Log> logs, LineLocation location) {
    logs.add(
        Log.builder(BILLING_DO_ORDER_FOUND_GET_PURCHASES_MISSING)
            .lineLocation(location)
            .build());
  }

  private static void reportGetPurchasesWithoutDoOrder(
      Set<Log> logs, LineLocation location) {
    logs.add(Log.builder(BILLING_GET_PURCHASES_FOUND_DO_ORDER_MISSING).lineLocation(location).build());
  }

  private static void reportGetPurchasesWithoutHandling(
      Set<Log> logs, LineLocation location) {
    logs.add(
        Log.builder(BILLING_GET_PURCHASES_FOUND_HANDLING_MISSING)
            .lineLocation(location)
            .build());
  }
}
