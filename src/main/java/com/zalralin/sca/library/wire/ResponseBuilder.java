/*
 * Mutable builder for Response, reached in code through Response.builder(). Jackson also uses it:
 * with an empty prefix, it maps the keys logs, metadata and versions onto the methods of the same
 * names.
 */
package com.zalralin.sca.library.wire;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.zalralin.sca.library.Log;

import java.util.Set;

/**
 * Builder for {@link Response}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPOJOBuilder(buildMethodName = "build", withPrefix = "")
public class ResponseBuilder {
    private Set<Log> logs;
    private Response$Metadata metadata;
    private Response$Versions versions;

    ResponseBuilder() {}

    public final ResponseBuilder logs(Set<Log> logs) {
        // Keeps only the reference; the copy into a concurrent set happens when build calls the
        // Response constructor.
        this.logs = logs;
        return this;
    }

    public final ResponseBuilder metadata(Response$Metadata metadata) {
        this.metadata = metadata;
        return this;
    }

    public final ResponseBuilder versions(Response$Versions versions) {
        this.versions = versions;
        return this;
    }

    /**
     * Can be called any number of times, and each call yields a separate Response with its own
     * copy of the logs.
     */
    public final Response build() {
        return new Response(logs, metadata, versions);
    }

    @Override
    public String toString() {
        return "Response.ResponseBuilder(logs=" + this.logs + ", metadata=" + this.metadata + ", versions=" + this.versions + ")";
    }
}
