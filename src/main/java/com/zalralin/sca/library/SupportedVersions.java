/*
 * Exposes, as a public constant, the sorted set of supported version strings.
 */
package com.zalralin.sca.library;

import com.zalralin.sca.library.util.ScanUtils;

import java.util.SortedSet;

public final class SupportedVersions {
  public static final SortedSet<String> supportedVersions = ScanUtils.sortedSetOf(
    "6.4"
  );
}
