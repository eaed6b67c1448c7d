package com.zalralin.sca.library.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import lombok.NonNull;
import lombok.SneakyThrows;
import lombok.experimental.UtilityClass;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.IOUtils;

/**
 * Utility methods for zip archives.
 */
@UtilityClass
public class ZipUtils {

    /**
     * Check if the given file is a zip archive.
     *
     * @param path Path to archive.
     * @return Whether it is a zip archive.
     * @throws IOException If the file cannot be read.
     */
    public static boolean isZipFile(@NonNull Path path) throws IOException {
        if (!Files.isRegularFile(path)) {
            return false;
        }

        //Read in the first two bytes, and if they match the magic number, consider it a zip file.
        byte[] signature = new byte[2];
        try (InputStream inputStream = Files.newInputStream(path)) {
            // For a file shorter than two bytes, the missing bytes stay zero, so the check fails.
            IOUtils.read(inputStream, signature);
        }
        // A zip file starts with the letters "PK".
        return signature[0] == 0x50 && signature[1] == 0x4B;
    }

    /**
     * Unzips the file at the path into a new temporary folder.
     *
     * @param zipPath      Path to the zip file.
     * @return Extracted folder.
     * @throws IOException If reading or writing fails.
     */
    public static Path extractToTempDir(@NonNull Path zipPath) throws IOException {
        // The zip file name is used as the prefix of the temporary directory.
        Path outputFolder = Files.createTempDirectory(zipPath.getFileName().toString());
        try {
            try (ZipFile zipFile = new ZipFile(Files.newByteChannel(zipPath))) {
                StreamSupport.stream(Spliterators.spliteratorUnknownSize(zipFile.getEntries().asIterator(), Spliterator.ORDERED), false)
                        .forEach(zipEntry -> extractZipEntry(outputFolder, zipFile, zipEntry));
            }
        } finally {
            //Delete the temp directory when the VM is closed.
            try (Stream<Path> paths = Files.walk(outputFolder)) {
                // Runs even when extraction fails, so partly written files are also removed at
                // exit.
                paths.map(Path::toFile).forEach(File::deleteOnExit);
            }
        }

        return outputFolder;
    }

    /**
     * Extract one entry of the zip into the output folder.
     *
     * @param outputFolder Folder to output.
     * @param zipFile      Zip file to read.
     * @param zipEntry     Entry to extract.
     */
    @SneakyThrows
    private static void extractZipEntry(Path outputFolder, ZipFile zipFile, ZipArchiveEntry zipEntry) {
        Path zipEntryPath = outputFolder.resolve(zipEntry.getName());
        //Reject entries that would be written outside of the output folder.
        if (!zipEntryPath.normalize().startsWith(outputFolder.normalize())) {
            throw new IOException("Zip entry is outside of the target folder: " + zipEntry.getName());
        }
        if (zipEntry.isDirectory()) {
            Files.createDirectories(zipEntryPath);
            return;
        }
        // Entries may appear before their directory entry, so the parent folders are created
        // first.
        Files.createDirectories(zipEntryPath.getParent());
        try (InputStream inputStream = zipFile.getInputStream(zipEntry)) {
            // Files.copy fails if the target already exists, so an archive with the same entry
            // twice makes extraction fail.
            Files.copy(inputStream, zipEntryPath);
        }
    }

    /**
     * Extract a single entry from a zip file.
     *
     * @param projectPath      Project path to extract content to.
     * @param zipPath      Path to the zip file.
     * @param entryName    Name of the entry to read.
     * @param isTemporary  Whether to extract the entry to a temporary folder (removed on VM exit).
     * @return Extracted folder.
     * @throws IOException If reading or writing fails.
     */
    public static Path extractFile(@NonNull Path projectPath, @NonNull Path zipPath, String entryName, boolean isTemporary) throws IOException {
        Path outputFolder;
        if (isTemporary) {
            outputFolder = Files.createTempDirectory(zipPath.getFileName().toString());
            try {
                extractFileFromZip(zipPath, outputFolder, entryName);
            } finally {
                //Delete the temp directory when the VM is closed.
                try (Stream<Path> paths = Files.walk(outputFolder)) {
                    paths.map(Path::toFile).forEach(File::deleteOnExit);
                }
            }
        } else {
            // Non-temporary output goes to a folder named after the zip inside the project path
            // and is kept after exit.
            outputFolder = Files.createDirectories(projectPath.resolve(zipPath.getFileName()));
            extractFileFromZip(zipPath, outputFolder, entryName);
        }

        return outputFolder;
    }

    /**
     * Extract a single entry from the zip.
     *
     * @param zipPath      Path to the zip file.
     * @param outputFolder Folder to output.
     * @param entryName    Name of the entry to read.
     * @throws IOException If reading or writing fails.
     */
    private static void extractFileFromZip(@NonNull Path zipPath, @NonNull Path outputFolder, @NonNull String entryName) throws IOException {
        try (ZipFile zipFile = new ZipFile(Files.newByteChannel(zipPath))) {
            extractEntry(zipFile, outputFolder, entryName);
        }
    }

    /**
     * Extract a zip entry.
     *
     * @param zipFile      Zip file to read.
     * @param outputFolder Folder to output.
     * @param entryName    Name of the entry to read.
     * @throws IOException If reading or writing fails.
     */
    private static void extractEntry(ZipFile zipFile, @NonNull Path outputFolder, @NonNull String entryName) throws IOException {
        try {
            ZipArchiveEntry zipEntry = zipFile.getEntry(entryName);
            // A null entry throws here and is turned into FileNotFoundException below.
            if (zipEntry.isDirectory()) {
                //Ignore directories
                return;
            }

            Path zipEntryPath = outputFolder.resolve(entryName);
            //Reject entries that would be written outside of the output folder.
            if (!zipEntryPath.normalize().startsWith(outputFolder.normalize())) {
                throw new IOException("Zip entry is outside of the target folder: " + entryName);
            }
            Files.createDirectories(zipEntryPath.getParent());
            try (InputStream inputStream = zipFile.getInputStream(zipEntry)) {
                Files.copy(inputStream, zipEntryPath);
            }
        } catch (NullPointerException e) {
            //getEntry returns null if the entry doesn't exist.
            throw new FileNotFoundException("File " + entryName + " does not exist");
        }
    }
}
