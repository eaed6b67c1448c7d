package com.zalralin.sca;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/**
 * Writes a small channel project for the tests.
 */
public final class TestChannel {

    /**
     * Writes the manifest and each (relative path, content) pair under the folder.
     */
    public static Path write(final Path folder, final String manifest, final String... pathsAndContents) {
        try {
            Files.createDirectories(folder);
            // Always written at the folder root under the name "manifest", replacing any earlier
            // file.
            Files.writeString(folder.resolve("manifest"), manifest);
            // The arguments alternate path and content; an odd count makes the last path read past
            // the array and throw ArrayIndexOutOfBoundsException.
            for (int i = 0; i < pathsAndContents.length; i += 2) {
                final Path file = folder.resolve(pathsAndContents[i]);
                // Parent folders are created so nested paths such as "source/main.brs" work.
                Files.createDirectories(file.getParent());
                Files.writeString(file, pathsAndContents[i + 1]);
            }
            return folder;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes a PNG image of the given size.
     */
    public static void png(final Path file, final int width, final int height) {
        try {
            Files.createDirectories(file.getParent());
            // The pixels are left at zero, which is black.
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private TestChannel() {
    }
}
