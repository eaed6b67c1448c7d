/*
 * Runs the analyzer from the command line. main first checks a remote URL for a newer release,
 * then handles the help and version flags, parses the full option set and analyzes one project
 * directory or zip. After that it prints channel metadata from the manifest, writes a report in
 * each chosen format and may exit with status 1. The static option definitions are shared by
 * parsing and by usage printing. Parse and argument errors print the message and then usage, while
 * I/O errors are only logged.
 */
package com.zalralin.sca.cmd;

import com.zalralin.commons.utils.Version;
import com.zalralin.sca.cmd.reportmanager.ReportManagerFactory;
import com.zalralin.sca.cmd.reportmanager.ReportWriter;
import com.zalralin.sca.cmd.wire.UpdateResponse;
import com.zalralin.sca.library.CodeAnalyzer;
import com.zalralin.sca.library.CodeAnalyzerBuilder;
import com.zalralin.sca.library.Log;
import com.zalralin.sca.library.config.Config;
import com.zalralin.sca.library.util.Json;
import com.zalralin.sca.library.util.ZipUtils;
import com.zalralin.sca.library.wire.Response;
import com.zalralin.sca.library.wire.type.ConsumerType;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang3.StringUtils;

/**
 * Command line util implementation.
 */
public class CommandLineInterface {

    private static final Logger LOGGER = Logger.getLogger(CommandLineInterface.class.getName());

    /**
     * One parser instance serves both parse calls in main.
     */
    private static final DefaultParser parser = new DefaultParser();

    //Options
    private static final Option helpOption = Option.builder(CmdOption.HELP.getShortName()).longOpt(CmdOption.HELP.getLongName()).desc("prints this help").build();

    private static final Option versionOption = Option.builder(CmdOption.VERSION.getShortName()).longOpt(CmdOption.VERSION.getLongName()).desc("print version info.").build();

    /**
     * With the comma separator and unlimited values, "-e a,b" yields the two values a and b; this
     * option is also in OPTIONS, so it appears in usage.
     */
    private static final Option exitOption = Option.builder(CmdOption.EXIT.getShortName())
            .longOpt(CmdOption.EXIT.getLongName())
            .numberOfArgs(Option.UNLIMITED_VALUES)
            .valueSeparator(',').argName("COMMA_SEPARATED_SEVERITIES_FOR_EXIT")
            .desc("specify unsatisfied severity levels on which exit status is 1. Values: " + Arrays.toString(Log.Severity.values()))
            .build();

    /**
     * Holds every option, including help and version, so the full parse accepts them and
     * printUsage lists them all.
     */
    private static final Options OPTIONS = new Options()
            .addOption(Option.builder(CmdOption.SEVERITY.getShortName())
                    .longOpt(CmdOption.SEVERITY.getLongName())
                    .hasArg().argName("SEVERITY_LEVEL").desc("verbosity level of output logs. Values: " + Arrays.toString(Log.Severity.values())
                            + ". If not specified, " + CodeAnalyzer.DEFAULT_SEVERITY + " is used").build())
            .addOption(Option.builder(CmdOption.FILTER_CATEGORIES.getShortName())
                    .longOpt(CmdOption.FILTER_CATEGORIES.getLongName())
                    .numberOfArgs(Option.UNLIMITED_VALUES)
                    .valueSeparator(',').argName("COMMA_SEPARATED_CATEGORIES").desc("category filter for output logs. Values: " + Log.Category.ids()
                            + ". If not specified, logs are not filtered by categories. Example: -c deprecated_components,manifest")
                    .build())
            .addOption(Option.builder(CmdOption.OUTPUT.getShortName()).longOpt(CmdOption.OUTPUT.getLongName())
                    .hasArg().argName("REPORT_FILE_PATH")
                    .desc("file path for specified file format in -f option. Uses default file name if specified empty string. "
                            + "When specified, the given format is output into the provided file name. Example: -o \".." + Path.of("reports/report.xml") + '\"')
                    .build())
            .addOption(Option.builder(CmdOption.FORMAT.getShortName())
                    .longOpt(CmdOption.FORMAT.getLongName())
                    .numberOfArgs(Option.UNLIMITED_VALUES)
                    .valueSeparator(',').argName("COMMA_SEPARATED_FORMATS")
                    .desc("this option specifies the output format for the console. Values: "
                            + Arrays.toString(ReportManagerFactory.Format.values())
                            + ". Only console and one file format at a time are supported. Used 'console' if not specified. Example: -f console,json")
                    .build())
            .addOption(versionOption)
            .addOption(helpOption)
            .addOption(exitOption);
    private static final HelpFormatter helpFormatter = new HelpFormatter();

    static {
        // The help text wraps at 120 columns, the same width as the update banner.
        helpFormatter.setWidth(120);
    }

    public static void main(final String[] args) {
        try {
            final Version downloadedVersion;
            // Reads JSON from the update-check URL into UpdateResponse and prints the banner only
            // when its version is strictly newer, so a classifier-only difference prints nothing;
            // each middle line is centered to 118 characters and wrapped in '*' to reach 120.
            if ((downloadedVersion = Json.OBJECT_MAPPER.readValue(new URL(CmdProperties.INSTANCE.getUpdateCheckUrl()), UpdateResponse.class).getVersion()).newerThan(CmdProperties.INSTANCE.getVersion())) {
                System.out.println(String.join(System.lineSeparator(),
                        StringUtils.repeat("*", 120),
                        StringUtils.wrap(StringUtils.center("New version " + downloadedVersion + " is available. Download at", 118), "*"),
                        StringUtils.wrap(StringUtils.center(CmdProperties.INSTANCE.getLastVersionDownloadUrl(), 118), "*"),
                        StringUtils.repeat("*", 120)));
            }
        }
        catch (final IOException | IllegalArgumentException e) {
            // A failed update check only warns, with details at CONFIG level, and the analysis
            // still runs.
            LOGGER.warning("Unable to check for updates");
            LOGGER.config(e::toString);
        }

        try {
            final CommandLine helpLine;
            // This first pass knows only help and version, and with stopAtNonOption it stops at
            // the first other token. So "-h" is seen in "sca-cmd -h" but not in "sca-cmd dir -h",
            // which falls through to the full parse. Help wins when both flags are present.
            if ((helpLine = parser.parse(new Options().addOption(helpOption).addOption(versionOption), args, true)).hasOption(CmdOption.HELP.getLongName())) {
                printUsage();
                return;
            }
            if (helpLine.hasOption(CmdOption.VERSION.getLongName())) {
                System.out.println("Version: " + CmdProperties.INSTANCE.getVersion());
                return;
            }

            final CommandLine commandLine;
            final List<String> positionalArguments;
            // Whatever the parser does not take as an option is positional, and exactly one path
            // must remain.
            if ((positionalArguments = (commandLine = parser.parse(OPTIONS, args)).getArgList()).isEmpty()) {
                throw new MissingArgumentException("Missing required argument: PATH_TO_PROJECT_OR_ZIP");
            }
            else if (positionalArguments.size() > 1) {
                throw new ParseException("Inappropriate usage: wrong argument is passed");
            }

            final List<ReportManagerFactory.Format> formats;
            // Each comma value is mapped through Format.of, and an unknown one throws, which
            // prints the message and usage below. Without -f only console is used. More than one
            // value that isFileFormat accepts is rejected, and duplicates count too.
            if ((formats = Optional.ofNullable(commandLine.getOptionValues(CmdOption.FORMAT.getLongName()))
                    .map(formatStrings -> Stream.of(formatStrings)
                            .map(formatString -> ReportManagerFactory.Format.of(formatString)
                                    .<IllegalArgumentException>orElseThrow(() -> new IllegalArgumentException("One or more wrong formats are specified. Available values: " + Arrays.toString(ReportManagerFactory.Format.values()))))
                            .collect(Collectors.toUnmodifiableList()))
                    .orElse(Collections.singletonList(ReportManagerFactory.Format.CONSOLE))
            ).stream().filter(ReportManagerFactory.Format::isFileFormat).count() > 1) {
                throw new ParseException("Inappropriate usage: more than one file formats are specified");
            }

            final Path path;
            // A missing path prints a message and returns normally, without usage and without exit
            // status 1.
            if (!Files.exists(path = Path.of(positionalArguments.get(0)))) {
                System.out.println("Nonexistent PATH_TO_PROJECT_OR_ZIP specified: " + path);
                return;
            }

            final boolean isZipFile = ZipUtils.isZipFile(path);
            // A zip is extracted to a temporary directory and analyzed there, flagged as not in
            // the real file system; the size check below still uses the original zip file.
            final CodeAnalyzerBuilder codeAnalyzerBuilder = CodeAnalyzer.builder().projectPath(isZipFile ? ZipUtils.extractToTempDir(path) : path).projectInRealFileSystem(!isZipFile);

            // Kept as an Optional because the severity is used twice: here for the builder and
            // later to filter logs.
            final Optional<Log.Severity> severityOption;
            (severityOption = Optional.ofNullable(commandLine.getOptionValue(CmdOption.SEVERITY.getLongName())).map(Log.Severity::of)).ifPresent(codeAnalyzerBuilder::severityLevel);

            // Categories go into an EnumSet, so repeated values collapse into one entry.
            Optional.ofNullable(commandLine.getOptionValues(CmdOption.FILTER_CATEGORIES.getLongName()))
                    .map(categoryStrings -> Stream.of(categoryStrings)
                            .map(Log.Category::of)
                            .collect(Collectors.toCollection(() -> EnumSet.noneOf(Log.Category.class)))).ifPresent(codeAnalyzerBuilder::categoryFilter);

            final Set<Log.Severity> exitSeverities;
            // With no -e the set is empty, so the exit-status check at the end can never fire.
            exitSeverities = Optional.ofNullable(commandLine.getOptionValues(CmdOption.EXIT.getLongName()))
                    .map(exitSeverityStrings -> Stream.of(exitSeverityStrings)
                            .map(Log.Severity::of)
                            .collect(Collectors.toCollection(() -> EnumSet.noneOf(Log.Severity.class))))
                    .orElse(EnumSet.noneOf(Log.Severity.class));

            final Response scaResponse;
            //Inspect
            final Set<Log> logs;
            // Building runs the analysis; the returned log set is then changed in place, first by
            // adding a log and then by the severity filter.
            logs = (scaResponse = codeAnalyzerBuilder.consumerType(ConsumerType.CMD).build()).getLogs();
            final int limitsInMb;
            // Two left shifts by 10 multiply by 1024 twice, so a limit of 4 MB becomes 4194304
            // bytes.
            final int limitInBytes = (limitsInMb = Config.getValues().getPackageSizeLimitMegabytes()) << 10 << 10;
            // Only a zip input is checked, and the whole limit log is added when its size exceeds
            // the limit.
            if (isZipFile && Files.size(path) > limitInBytes) {
                logs.add(Log.of(Config.InspectorId.PACKAGE_SIZE_LIMIT, limitsInMb));
            }

            //Filter By severity level
            // Enum compareTo follows declaration order. Logs whose severity is declared after the
            // chosen level are dropped, including the size-limit log added above.
            severityOption.ifPresent(l -> logs.removeIf(log -> log.getSeverity().compareTo(l) > 0));

            //Log manifest info
            final Map<String, String> manifest;
            // The title falls back from "title" to "screensaver_title" and then to "undefined"; a
            // blank value counts the same as a missing key.
            System.out.println("Channel title: " + Optional.of(manifest = scaResponse.getMetadata().getManifest())
                    .map(map -> {
                        final String title;
                        final String screensaverTitle;
                        if (StringUtils.isNotBlank(title = map.getOrDefault("title", ""))) {
                            return title;
                        }
                        else if (StringUtils.isNotBlank(screensaverTitle = map.getOrDefault("screensaver_title", ""))) {
                            return screensaverTitle;
                        }
                        else {
                            return "undefined";
                        }
                    }).get());
            // Shown only when all three keys are non-blank, e.g. 2, 1 and 0 give "2.1.0";
            // otherwise "undefined" is shown.
            System.out.println("Channel version: " + Optional.of(manifest)
                    .map(map -> {
                        final String majorVersion;
                        final String minorVersion;
                        final String buildVersion;
                        return StringUtils.isNoneBlank(majorVersion = map.getOrDefault("major_version", ""),
                                minorVersion = map.getOrDefault("minor_version", ""),
                                buildVersion = map.getOrDefault("build_version", ""))
                                ? String.join(".", majorVersion, minorVersion, buildVersion)
                                : "undefined";
                    }).get());
            // Locales are printed joined with ", ".
            System.out.println("Channel locales: " + String.join(", ", scaResponse.getMetadata().getLocales()));

            final Optional<Path> outputPath;
            // If -o is given, its path is passed to every selected format's writer, console
            // included. An empty -o counts as none, so each writer writes its default file.
            outputPath = Optional.ofNullable(commandLine.getOptionValue(CmdOption.OUTPUT.getLongName()))
                    .filter(StringUtils::isNotEmpty)
                    .map(Path::of);

            //Save report
            formats.forEach(format -> {
                // Each format gets its own writer, and an IOException here is only logged, so the
                // remaining formats are still written.
                try {
                    final ReportWriter reportWriter = ReportManagerFactory.create(format);
                    if (outputPath.isPresent()) {
                        reportWriter.write(scaResponse, outputPath.get());
                    }
                    else {
                        reportWriter.writeDefault(scaResponse);
                    }
                }
                catch (final IOException e) {
                    LOGGER.severe(() -> "Cannot save a report file: " + e.getMessage());
                }
            });

            // Runs after reports are written, so files exist before System.exit(1). It uses the
            // log set after severity filtering, so a log removed by -s cannot trigger the exit.
            logs.stream().map(Log::getSeverity).filter(exitSeverities::contains).findAny().ifPresent((exitLog) -> {
                System.err.println("Exit code 1. The static analysis result contains logs with listed severity levels: " + exitSeverities.toString());
                System.exit(1);
            });
        }
        catch (ParseException | IllegalArgumentException e) {
            // ParseException includes the MissingArgumentException for an absent path, and
            // IllegalArgumentException covers rejected option values such as unknown formats; both
            // print the message followed by usage.
            System.out.println(e.getMessage());
            printUsage();
        }
        catch (IOException | UncheckedIOException e) {
            // I/O failures during analysis or size checks are logged only, and main then returns
            // normally.
            LOGGER.severe(() -> "I/O error occurred: " + e);
        }
    }

    private static void printUsage() {
        // The first argument is the usage line's command syntax, and autoUsage adds the generated
        // option summary to it.
        helpFormatter.printHelp("sca-cmd <PATH_TO_PROJECT_OR_ZIP>", OPTIONS, true);
    }

    /**
     * Long names feed both option building and lookups in main. Short names default to the first
     * letter, giving s, h, o, f, v and e; filter-categories is given "c" because "f" already
     * belongs to format.
     */
    enum CmdOption {
        SEVERITY("severity"),
        FILTER_CATEGORIES("filter-categories", "c"),
        HELP("help"),
        OUTPUT("output"),
        FORMAT("format"),
        VERSION("version"),
        EXIT("exit");

        private final String longName;
        private final String shortName;

        CmdOption(final String name) {
            // substring(0, 1) takes the first character of the long name, e.g. "severity" becomes
            // "s".
            this(name, name.substring(0, 1));
        }

        CmdOption(final String longName, final String shortName) {
            this.longName = longName;
            this.shortName = shortName;
        }

        public final String getLongName() {
            return this.longName;
        }

        public final String getShortName() {
            return this.shortName;
        }
    }
}
