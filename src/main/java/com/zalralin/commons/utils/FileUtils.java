package com.zalralin.commons.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
public final class FileUtils {

    /**
     * Opens the classpath resource of the given path, else the file at that path.
     *
     * @throws FileNotFoundException when neither exists
     */
    public static InputStream openInputStream(final String path) throws IOException {
        // The classpath is tried first, so a resource shadows a file at the same path.
        final InputStream resource = ResourceLoader.getResourceAsStream(path);
        if (resource != null) {
            return resource;
        }
        // Only a regular file counts, so a directory falls through to FileNotFoundException.
        if (Files.isRegularFile(Path.of(path))) {
            return Files.newInputStream(Path.of(path));
        }
        throw new FileNotFoundException(path + " is neither a resource nor a file");
    }

    private FileUtils() {
        // Throwing here also stops creation through reflection, which could bypass the private
        // access.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
