/*
 * Immutable, serializable wrapper for the version in an update response, compared and hashed only
 * by that version.
 */
package com.zalralin.sca.cmd.wire;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalralin.commons.utils.Version;

import java.io.Serializable;

public final class UpdateResponse implements Serializable {
  private final Version version;

  /**
   * Jackson rejects input that lacks a version property, because this creator parameter is marked
   * required.
   */
  @JsonCreator
  public UpdateResponse(@JsonProperty(value = "version", required = true) Version version) {
    this.version = version;
  }

  public final Version getVersion() {
    return this.version;
  }

  public final boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof UpdateResponse)) return false;
    UpdateResponse other = (UpdateResponse)o;
    Object thisVersion = getVersion(), otherVersion = other.getVersion();
    return !((thisVersion == null) ? (otherVersion != null) : !thisVersion.equals(otherVersion));
  }

  /**
   * The hash is null-safe: with a null version the result is 1*59+43 = 102.
   */
  public final int hashCode() {
    int result = 1;
    Object version = getVersion();
    result = result * 59 + ((version == null) ? 43 : version.hashCode());
    return result;
  }

  public final String toString() {
    return "UpdateResponse(version=" + getVersion() + ")";
  }
}
