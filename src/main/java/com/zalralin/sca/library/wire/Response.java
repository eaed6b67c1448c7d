/*
 * Carries an analysis result: a set of logs plus a metadata object and a versions object. These
 * are serialized in that key order, and null members are omitted. Reads go through
 * ResponseBuilder, and toBuilder turns an instance back into a builder so a modified copy can be
 * made.
 */
package com.zalralin.sca.library.wire;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zalralin.sca.library.Log;

import java.io.Serializable;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * The result of an analysis: its logs, the project's metadata and the versions that made it.
 */
@Getter
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({"logs", "metadata", "versions"})
@JsonDeserialize(builder = ResponseBuilder.class)
public final class Response implements Serializable {

    /**
     * A thread-safe copy of the given logs, which inspectors fill from parallel streams.
     */
    private final Set<Log> logs = ConcurrentHashMap.newKeySet();

    private final Response$Metadata metadata;

    private final Response$Versions versions;

    // Stream.ofNullable turns a null set into zero elements, so null input leaves logs empty
    // instead of throwing. Otherwise addAll copies the elements, so later changes to the caller's
    // set do not reach this one.
    Response(final Set<Log> logs, final Response$Metadata metadata, final Response$Versions versions) {
        Stream.ofNullable(logs).forEach(this.logs::addAll);
        this.metadata = metadata;
        this.versions = versions;
    }

    public static ResponseBuilder builder() {
        return new ResponseBuilder();
    }

    // Hands over the live logs set, but build copies it again, so the new Response never shares
    // its set with this one.
    public ResponseBuilder toBuilder() {
        return builder().logs(logs).metadata(metadata).versions(versions);
    }

    @Override
    public String toString() {
        return "Response(logs=" + logs + ", metadata=" + metadata + ", versions=" + versions + ")";
    }
}
