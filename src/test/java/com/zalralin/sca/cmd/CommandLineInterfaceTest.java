/*
 * Drives CommandLineInterface.main end to end, covering help and version output, the update
 * announcement, the console, JSON and XML reports, the filters, exit codes, usage errors, missing
 * paths and zip input. A static initialiser starts a local HTTP server for the update check,
 * points update.check.url at it, and initialises CommandLineInterface while System.out is a
 * switchable capture stream. Most tests call run, which redirects that stream into a buffer. Tests
 * that need an exit status or another update URL launch a fresh JVM through runJvm instead.
 */
package com.zalralin.sca.cmd;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;
import com.zalralin.sca.TestChannel;
import com.zalralin.sca.library.CodeAnalyzer;
import com.zalralin.sca.library.config.Config;
import com.zalralin.sca.library.util.Json;
import com.zalralin.sca.library.wire.Response;
import com.zalralin.sca.library.wire.type.ConsumerType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs {@link CommandLineInterface#main} as a user does, against an update service served by the test.
 */
class CommandLineInterfaceTest {

    /**
     * Bound to a free loopback port and started once for the whole class; stopUpdateServer shuts
     * it down after all tests have run.
     */
    private static final HttpServer UPDATE_SERVER;
    private static final String UPDATE_URL;
    /**
     * Built with the platform separator, which is the form in which the tests expect report paths.
     */
    private static final String MAIN_BRS = File.separator + "source" + File.separator + "main.brs";
    /**
     * Expected console lines for the two warnings that the channel source triggers; several tests
     * match against them.
     */
    private static final String STOP = "[WARNING] A stop statement is left in the code.";
    private static final String VIDEO_SCREEN = "[WARNING] roVideoScreen is a deprecated SDK 1 component; use SceneGraph instead.";
    /**
     * The real System.out, saved before any swapping so it can always be restored.
     */
    private static final PrintStream STDOUT = System.out;
    /** Where {@link #CAPTURE} writes: STDOUT, or a run's buffer. */
    private static volatile OutputStream target = STDOUT;
    /**
     * System.out during a run. main's static HelpFormatter keeps the System.out of class initialisation
     * for the usage text, so the class is initialised with this switchable stream installed.
     */
    private static final PrintStream CAPTURE = new PrintStream(new OutputStream() {
        // Each write goes to whatever target holds at that moment, so one PrintStream can feed
        // either STDOUT or a test's buffer.
        @Override
        public void write(final int b) throws IOException {
            target.write(b);
        }

        @Override
        public void write(final byte[] b, final int off, final int len) throws IOException {
            target.write(b, off, len);
        }

        @Override
        public void flush() throws IOException {
            target.flush();
        }
    }, true, StandardCharsets.UTF_8);

    static {
        try {
            // Port 0 lets the system choose a free port, which is read back to build UPDATE_URL; a
            // backlog of 0 means the system default.
            UPDATE_SERVER = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            UPDATE_SERVER.createContext("/latest.json", exchange -> {
                // Reports version 99.0.0, which the announcement test expects to be offered as a
                // newer version.
                final byte[] body = "{\"version\": \"99.0.0\"}".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                // Sends the exact body length as the content length; the try-with-resources then
                // closes the body stream, which ends the exchange.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            UPDATE_SERVER.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        UPDATE_URL = "http://127.0.0.1:" + UPDATE_SERVER.getAddress().getPort() + "/latest.json";
        // Set before CommandLineInterface is initialised, so the property is already in place
        // whenever that class reads it.
        System.setProperty("update.check.url", UPDATE_URL);
        System.setOut(CAPTURE);
        try {
            // Forces class initialisation now, while CAPTURE is installed, rather than on first
            // use inside a test.
            Class.forName(CommandLineInterface.class.getName(), true, CommandLineInterfaceTest.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            // Puts the real stream back even if initialisation fails.
            System.setOut(STDOUT);
        }
    }

    @TempDir
    Path tmp;

    @AfterAll
    static void stopUpdateServer() {
        UPDATE_SERVER.stop(0);
    }

    /** A channel with a stop warning (line 3), a deprecated roVideoScreen (line 2), missing-icon errors and rsg_version=1.2. */
    private Path channel() {
        // Each call rewrites the same folder under the test's temporary directory. The manifest
        // gives version 1.2.3, and main.brs creates roVideoScreen on its second line and holds
        // stop on its third.
        return TestChannel.write(tmp.resolve("channel"),
                "title=My Channel\nmajor_version=1\nminor_version=2\nbuild_version=3\nrsg_version=1.2\n",
                "source/main.brs", "sub Main()\n    screen = CreateObject(\"roVideoScreen\")\n    stop\nend sub\n");
    }

    /** Runs main in this JVM and returns what it printed to System.out. */
    private static String run(final String... args) {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Points CAPTURE at a fresh buffer and installs it as System.out. The finally block
        // restores both even when main throws, so later tests print normally.
        target = buffer;
        System.setOut(CAPTURE);
        try {
            CommandLineInterface.main(args);
        } finally {
            System.setOut(STDOUT);
            target = STDOUT;
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    private record Result(int exitCode, String output) {
    }

    /** Runs main in a separate JVM (stderr merged into stdout). */
    private Result runJvm(final String updateUrl, final String... args) throws Exception {
        // Starts the same Java binary and class path as the test JVM. The update URL goes in as a
        // system property ahead of the main class name, so it applies from startup.
        final List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "-Dupdate.check.url=" + updateUrl,
                CommandLineInterface.class.getName()));
        command.addAll(List.of(args));
        final Path log = tmp.resolve("jvm-output.txt");
        // Output goes to a file rather than a pipe, so the child cannot block on a full pipe
        // buffer while the test waits.
        final Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        // A child still running after 60 seconds is killed and the test fails instead of hanging.
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new AssertionError("sca-cmd did not finish within 60 s");
        }
        return new Result(process.exitValue(), Files.readString(log));
    }

    /** The lines printed under the console banner of a category, up to the next banner. */
    private static List<String> section(final String output, final String category) {
        final List<String> lines = output.lines().collect(Collectors.toList());
        final List<String> section = new ArrayList<>();
        // Starts two lines below the banner, skipping the banner and the line after it. If the
        // banner is absent, indexOf gives -1, the start becomes 1, and the i > 1 guard yields an
        // empty list. For example, a banner at index 10 collects from index 12 up to the next line
        // of 120 dashes or asterisks, or to the end.
        for (int i = lines.indexOf(banner(category)) + 2; i > 1 && i < lines.size() && !lines.get(i).matches("[-*]{120}"); i++) {
            section.add(lines.get(i));
        }
        return section;
    }

    private static String banner(final String category) {
        // Centres the category in a 120-character line framed by dashes, with any odd space on the
        // right. For Code Quality (12 characters), left is (118 - 12) / 2 = 53 and right is 53;
        // for Package (7 characters), left is 55 and right is 56.
        final int left = (118 - category.length()) / 2;
        return "-" + " ".repeat(left) + category + " ".repeat(118 - category.length() - left) + "-";
    }

    @Test
    void helpPrintsUsageAndVersionPrintsBuildVersion() throws IOException {
        final String help = run("--help");
        assertTrue(help.contains("usage: sca-cmd <PATH_TO_PROJECT_OR_ZIP>"), help);
        assertTrue(help.contains("-c,--filter-categories <COMMA_SEPARATED_CATEGORIES>"), help);
        assertFalse(help.contains("Channel title:"), help);

        final Properties properties = new Properties();
        // The expected version comes from the same cmd.properties resource on the test class path,
        // so the check does not hard-code it.
        try (InputStream in = CommandLineInterfaceTest.class.getResourceAsStream("/cmd.properties")) {
            properties.load(in);
        }
        final String version = properties.getProperty("version");
        assertTrue(version.matches("\\d+\\.\\d+\\.\\d+.*"), version);
        final String output = run("--version");
        assertTrue(output.lines().anyMatch(("Version: " + version)::equals), output);
        assertFalse(output.contains("usage:"), output);
    }

    @Test
    void newerVersionOnUpdateServiceIsAnnouncedBeforeTheRun() {
        // Checks that the announcement comes before the channel report by comparing the two
        // indexes.
        final String output = run(channel().toString());
        final int bannerAt = output.indexOf("New version 99.0.0 is available. Download at");
        assertTrue(bannerAt >= 0, output);
        assertTrue(output.indexOf("Channel title: My Channel") > bannerAt, output);
    }

    @Test
    void unreachableUpdateServiceIsLoggedAndTheRunGoesOn() throws Exception {
        final int closedPort;
        // Opening a socket and closing it at once yields a port that is very likely unused, so the
        // update check fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Runs in a separate JVM so that this unreachable URL, rather than UPDATE_URL, is the
        // property from the start.
        final Result result = runJvm("http://127.0.0.1:" + closedPort + "/latest.json", channel().toString());
        assertTrue(result.output().contains("Unable to check for updates"), result.output());
        assertFalse(result.output().contains("New version"), result.output());
        assertTrue(result.output().contains("Channel title: My Channel"), result.output());
        assertTrue(result.output().contains(STOP), result.output());
        // A failed update check must leave the exit status at 0.
        assertEquals(0, result.exitCode(), result.output());
    }

    @Test
    void consoleReportListsPublicFindingsUnderTheirCategoriesAndHidesPrivateOnes() throws IOException {
        final Path channel = channel();
        // Precondition: the analysis does produce the private-only log that the report must hide.
        assertTrue(CodeAnalyzer.builder().projectPath(channel).consumerType(ConsumerType.CMD).build().getLogs().stream()
                .anyMatch(log -> !log.isPublic() && "RSG version 1.2.".equals(log.getPrivateMessage())));

        final String output = run(channel.toString());
        assertTrue(output.contains("Channel version: 1.2.3"), output);
        // section must return exactly the finding and its path line, so any extra finding under
        // Code Quality fails here.
        assertEquals(List.of(STOP, "\tPath: " + MAIN_BRS + ". Line: 3."), section(output, "Code Quality"), output);
        assertEquals(List.of(VIDEO_SCREEN, "\tPath: " + MAIN_BRS + ". Line: 2."), section(output, "Deprecated Components"), output);
        assertTrue(section(output, "Manifest").contains("[ERROR] The required manifest attribute splash_screen_hd is missing."), output);
        // The private log confirmed by the precondition must not appear anywhere in the console
        // text.
        assertFalse(output.contains("RSG version"), output);
    }

    @Test
    void jsonReportGoesToTheDefaultOrGivenPathWithPublicFindingsOnly() throws IOException {
        final Path channel = channel();
        // The path is relative to the test JVM's working directory, so the file is deleted before
        // and after each use to keep runs independent.
        final Path defaultReport = Path.of("reports", "SCA_Report.json");
        Files.deleteIfExists(defaultReport);
        run(channel.toString(), "-f", "json");
        assertTrue(Files.isRegularFile(defaultReport), "no " + defaultReport.toAbsolutePath());
        assertTrue(Json.OBJECT_MAPPER.readTree(defaultReport.toFile()).path("logs").size() > 0);
        Files.delete(defaultReport);
        // An empty -o value must fall back to the same default file.
        run(channel.toString(), "-f", "json", "-o", "");
        assertTrue(Files.isRegularFile(defaultReport), "-o \"\": no " + defaultReport.toAbsolutePath());
        Files.delete(defaultReport);

        final Path report = tmp.resolve("out").resolve("r.json");
        final String output = run(channel.toString(), "-f", "json", "-o", report.toString());
        assertFalse(output.contains("Channel analysis results"), output);
        final JsonNode json = Json.OBJECT_MAPPER.readTree(report.toFile());
        final List<JsonNode> logs = StreamSupport.stream(json.path("logs").spliterator(), false).collect(Collectors.toList());
        // Every log in the JSON must have non-null severity, message and category.
        assertTrue(logs.stream().allMatch(log -> log.hasNonNull("severity") && log.hasNonNull("message") && log.hasNonNull("category")), json.toString());
        final JsonNode stop = logs.stream().filter(log -> log.path("message").asText().equals("A stop statement is left in the code."))
                .findFirst().orElseThrow(() -> new AssertionError(json.toString()));
        // Severity and category appear as lower-case strings, and path must equal MAIN_BRS,
        // separator included.
        assertEquals("warning", stop.path("severity").asText());
        assertEquals("code_quality", stop.path("category").asText());
        assertEquals(MAIN_BRS, stop.path("path").asText());
        assertEquals(3, stop.path("lineNumber").asInt());
        assertTrue(logs.stream().anyMatch(log -> log.path("category").asText().equals("deprecated_components")
                && log.path("lineNumber").asInt() == 2), json.toString());
        // findValues searches the whole tree, so no privateMessage key may appear at any depth.
        assertTrue(json.findValues("privateMessage").isEmpty(), json.toString());
        assertFalse(json.toString().contains("RSG version"), json.toString());
        // Reads the file back as a Response and serializes metadata and versions again; they must
        // reproduce the same JSON trees, which checks a full round trip through the builders.
        final Response response = Json.OBJECT_MAPPER.readValue(report.toFile(), Response.class);
        assertEquals(json.path("metadata"), Json.OBJECT_MAPPER.valueToTree(response.getMetadata()));
        assertEquals(json.path("versions"), Json.OBJECT_MAPPER.valueToTree(response.getVersions()));
    }

    @Test
    void xmlReportIsAJUnitReportWithCountsMatchingItsTestCasesAndOneSuitePerCategory() throws Exception {
        final Path report = Path.of("reports", "SCA_Report.xml");
        Files.deleteIfExists(report);
        run(channel().toString(), "-f", "xml");
        assertTrue(Files.isRegularFile(report), "no " + report.toAbsolutePath());
        final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(report.toFile());
        Files.delete(report);

        final Element root = document.getDocumentElement();
        assertEquals("testsuites", root.getTagName());
        final NodeList cases = root.getElementsByTagName("testcase");
        final int warnings = root.getElementsByTagName("warning").getLength();
        final int failures = root.getElementsByTagName("failure").getLength();
        assertEquals(3, warnings); // stop, roVideoScreen, instant resume
        assertTrue(failures > 0);
        // The root's tests, warnings and failures attributes must equal the element counts found
        // in the document.
        assertEquals(String.valueOf(cases.getLength()), root.getAttribute("tests"));
        assertEquals(String.valueOf(warnings), root.getAttribute("warnings"));
        assertEquals(String.valueOf(failures), root.getAttribute("failures"));
        int statusWarnings = 0;
        for (int i = 0; i < cases.getLength(); i++) {
            // The number of test cases with status warning must equal the number of warning
            // elements.
            statusWarnings += "warning".equals(((Element) cases.item(i)).getAttribute("status")) ? 1 : 0;
        }
        assertEquals(warnings, statusWarnings);

        final NodeList suites = root.getElementsByTagName("testsuite");
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < suites.getLength(); i++) {
            final Element suite = (Element) suites.item(i);
            names.add(suite.getAttribute("name"));
            assertEquals(String.valueOf(suite.getElementsByTagName("testcase").getLength()), suite.getAttribute("tests"));
        }
        // If the distinct count equals the size, no category name is used by two suites.
        assertEquals(names.size(), names.stream().distinct().count(), names.toString());
        assertTrue(names.containsAll(List.of("Code Quality", "Deprecated Components", "Manifest")), names.toString());
        assertFalse(document.getDocumentElement().getTextContent().contains("RSG version"));
    }

    @Test
    void severityAndCategoryOptionsFilterTheFindings() {
        final String channel = channel().toString();
        // -s error keeps only error findings, so no warning or info line may remain.
        final String errorsOnly = run(channel, "-s", "error");
        assertFalse(errorsOnly.contains(STOP), errorsOnly);
        assertFalse(errorsOnly.contains("[WARNING]") || errorsOnly.contains("[INFO]"), errorsOnly);
        assertTrue(errorsOnly.contains("[ERROR] The required manifest attribute splash_screen_hd is missing."), errorsOnly);

        final String codeQuality = run(channel, "-c", "code_quality");
        assertEquals(List.of(STOP, "\tPath: " + MAIN_BRS + ". Line: 3."), section(codeQuality, "Code Quality"), codeQuality);
        // The regex matches banner lines: a dash, spaces, text, and a closing dash. A line of only
        // dashes does not match, because a space must follow the first dash. Exactly one match
        // means only the Code Quality banner was printed.
        assertEquals(1, codeQuality.lines().filter(line -> line.matches("-\\s+\\S.*-")).count(), codeQuality);
    }

    @Test
    void exitOptionGivesStatusOneWhenAFindingHasTheListedSeverity() throws Exception {
        // Runs out of process so the status can be read from the exited JVM. -e warning asks for
        // status 1 when any warning is found, and the stop warning qualifies.
        final Result result = runJvm(UPDATE_URL, channel().toString(), "-e", "warning");
        assertEquals(1, result.exitCode(), result.output());
        assertTrue(result.output().contains("Exit code 1. The static analysis result contains logs with listed severity levels: [warning]"),
                result.output());
        assertTrue(result.output().contains(STOP), result.output());
    }

    /**
     * An empty argument column reaches the method as null, which becomes an empty argument array.
     * CHANNEL is replaced by the temporary channel path.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "                          | Missing required argument: PATH_TO_PROJECT_OR_ZIP",
            "CHANNEL CHANNEL           | Inappropriate usage: wrong argument is passed",
            "CHANNEL -f pdf            | One or more wrong formats are specified. Available values: [console, json, xml]",
            "CHANNEL -f json,xml       | Inappropriate usage: more than one file formats are specified",
            "CHANNEL -s fatal          | Unknown severity: fatal. Available values: [error, warning, info]",
            "CHANNEL -c no_such_thing  | Unknown category: no_such_thing. Available values: [uncategorized,",
    })
    void usageErrorsPrintTheirMessageAndTheUsage(final String args, final String message) {
        final String channel = channel().toString();
        final String[] argv = args == null ? new String[0]
                : List.of(args.trim().split("\\s+")).stream().map(arg -> arg.replace("CHANNEL", channel)).toArray(String[]::new);
        final String output = run(argv);
        final int messageAt = output.indexOf(message);
        assertTrue(messageAt >= 0, output);
        // The error message must come first, with the usage text printed after it.
        assertTrue(output.indexOf("usage: sca-cmd <PATH_TO_PROJECT_OR_ZIP>") > messageAt, output);
        assertFalse(output.contains("Channel title:"), output);
    }

    @Test
    void nonexistentPathIsReported() {
        final Path missing = tmp.resolve("no-such-channel");
        final String output = run(missing.toString());
        assertTrue(output.contains("Nonexistent PATH_TO_PROJECT_OR_ZIP specified: " + missing), output);
        // A missing path gets its own message, with neither a report nor the usage text.
        assertFalse(output.contains("Channel title:") || output.contains("usage:"), output);
    }

    /** Zips the channel's files, plus a STORED entry of {@code padding} random bytes when padding > 0. */
    private Path zip(final Path channel, final int padding) throws IOException {
        final Path zip = tmp.resolve("channel.zip");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            // Copies only the manifest and main.brs, under their relative names, so the zip
            // reproduces the channel's layout.
            for (final String name : List.of("manifest", "source/main.brs")) {
                out.putNextEntry(new ZipEntry(name));
                out.write(Files.readAllBytes(channel.resolve(name)));
                out.closeEntry();
            }
            if (padding > 0) {
                final byte[] bytes = new byte[padding];
                // STORED keeps these bytes uncompressed, so the zip grows by about the padding
                // size; the fixed seed makes the content the same on every run.
                new Random(42).nextBytes(bytes);
                final CRC32 crc = new CRC32();
                crc.update(bytes);
                final ZipEntry entry = new ZipEntry("images/padding.bin");
                // ZipOutputStream needs the size, compressed size and CRC set before a STORED
                // entry is written, or putNextEntry throws.
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(padding);
                entry.setCompressedSize(padding);
                entry.setCrc(crc.getValue());
                out.putNextEntry(entry);
                out.write(bytes);
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    void zipIsExtractedAndAnalyzed() throws IOException {
        final String output = run(zip(channel(), 0).toString());
        assertTrue(output.contains("Channel title: My Channel"), output);
        assertEquals(List.of(STOP, "\tPath: " + MAIN_BRS + ". Line: 3."), section(output, "Code Quality"), output);
        assertFalse(output.contains("exceeds the size limit"), output);
    }

    @Test
    void zipOverThePackageSizeLimitGetsTheSizeLimitError() throws IOException {
        final int limitMb = Config.getValues().getPackageSizeLimitMegabytes();
        // Pads one kilobyte past the limit. With a 4 MB limit this is 4 * 1024 * 1024 + 1024 =
        // 4195328 bytes, before the other entries and the zip headers are added.
        final Path zip = zip(channel(), limitMb * 1024 * 1024 + 1024);
        // Uses long arithmetic to confirm that the written file really exceeds the limit.
        assertTrue(Files.size(zip) > limitMb * 1024L * 1024L);
        final String output = run(zip.toString());
        // The Package section must hold exactly one error, naming the configured limit in MB.
        assertEquals(List.of("[ERROR] The package exceeds the size limit of " + limitMb + " MB."), section(output, "Package"), output);
        // The size error does not stop the analysis: the stop warning is still reported.
        assertTrue(output.contains(STOP), output);
    }
}
