/*
 * Static helpers look up classpath resources through this class's own Class.getResource and
 * Class.getResourceAsStream, and the private constructor throws so no instance can be made.
 */
package com.zalralin.commons.utils;

import java.io.InputStream;
import java.net.URL;

public final class ResourceLoader {

    public static URL getResource(final String resourcePath) {
        return ResourceLoader.class.getResource(resourcePath);
    }

    public static InputStream getResourceAsStream(final String resourcePath) {
        return ResourceLoader.class.getResourceAsStream(resourcePath);
    }

    private ResourceLoader() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
