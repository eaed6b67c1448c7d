/*
 * Analyzes one project. It loads the root manifest, derives the project type flags from it, reads
 * the lines of the project's .brs and .xml files or of one chosen file, and drives the inspectors
 * through fixed phases that collect logs into one shared set. The manifest validator adds its own
 * logs to that set, then logs past the severity level or outside the category filter are dropped.
 * The result is a Response with project metadata, built from the locale folders and from the
 * InspectionData that the inspectors filled in, plus the library and config versions.
 */
package com.zalralin.sca.library;

import com.zalralin.commons.utils.Version;
import com.zalralin.sca.library.config.Config;
import com.zalralin.sca.library.config.ConfigProperties;
import com.zalralin.sca.library.inspection.InspectionData;
import com.zalralin.sca.library.inspection.InspectionProjectType;
import com.zalralin.sca.library.inspection.InspectionServices;
import com.zalralin.sca.library.inspection.LineLocation;
import com.zalralin.sca.library.inspector.Inspector;
import com.zalralin.sca.library.inspector.InspectorFactory;
import com.zalralin.sca.library.manifest.ManifestValidator;
import com.zalralin.sca.library.util.ScanUtils;
import com.zalralin.sca.library.wire.Response;
import com.zalralin.sca.library.wire.Response$Metadata;
import com.zalralin.sca.library.wire.Response$Metadata$Authentication;
import com.zalralin.sca.library.wire.Response$Metadata$PerformanceInfo;
import com.zalralin.sca.library.wire.Response$Metadata$ProjectType;
import com.zalralin.sca.library.wire.Response$Metadata$Services;
import com.zalralin.sca.library.wire.Response$Metadata$Whitelisting;
import com.zalralin.sca.library.wire.Response$Versions;
import com.zalralin.sca.library.wire.type.ConsumerType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Runs the inspectors and the manifest validation over a project and collects what they found.
 */
public final class CodeAnalyzer {

    /**
     * The severity level used when none is given: every log is kept.
     */
    public static final Log.Severity DEFAULT_SEVERITY = Log.Severity.INFO;

    /**
     * Name of the manifest file, both at the project root and inside each locale folder.
     */
    private static final String MANIFEST = "manifest";
    private static final String LOCALE = "locale";

    public static CodeAnalyzerBuilder builder() {
        return new CodeAnalyzerBuilder();
    }

    static Response analyze(final Path projectPath, final Log.Severity severityLevel, final Set<Log.Category> categoryFilter,
                            final AnalysisMode analysisMode, final Path filePath, final ConsumerType consumerType,
                            final boolean isProjectInRealFileSystem) throws IOException {
        final Manifest manifest = Manifest.load(projectPath.resolve(MANIFEST));
        final InspectionData inspectionData = new InspectionData();
        final InspectionProjectType projectType = inspectionData.getProjectType();
        // Order matters here: the channel flag reads the screensaver flag and the sdk flag reads
        // the ndk flag, so each pair must be set in this order. A manifest with neither title nor
        // screensaver_title counts as a channel; one with both counts as both.
        projectType.setScreensaver(manifest.value("screensaver_title").isPresent());
        projectType.setChannel(manifest.value("title").isPresent() || !projectType.isScreensaver());
        // The sdk_type value must equal ndk ignoring case, so "NDK" makes an NDK project, while
        // any other value, or none, makes an SDK project.
        projectType.setNdk(manifest.value("sdk_type").filter("ndk"::equalsIgnoreCase).isPresent());
        projectType.setSdk(!projectType.isNdk());

        final AnalysisMode mode = analysisMode == null ? AnalysisMode.PROJECT : analysisMode;
        final Set<Inspector> inspectors = InspectorFactory.create(mode, projectType);
        // A filePath given outside FILE mode is ignored and the whole project is walked.
        final List<Line> lines = readLines(projectPath, mode == AnalysisMode.FILE ? filePath : null);

        // Phase by phase, and line by line across all inspectors, since inspectors share matchers.
        inspectors.forEach(inspector -> inspector.visitManifest(manifest));
        lines.forEach(line -> inspectors.forEach(inspector -> inspector.visitSecondaryLine(line.text, line.location)));
        // prepare runs only after every inspector has seen every secondary line, and before any
        // primary line is visited.
        inspectors.forEach(Inspector::prepare);
        lines.forEach(line -> inspectors.forEach(inspector -> inspector.visitLine(line.text, line.location)));
        // Logs go into a set, and Log compares all its fields, so equal logs are kept once; the
        // set is shared by every inspector and then by the manifest validator.
        final Set<Log> logs = ConcurrentHashMap.newKeySet();
        inspectors.forEach(inspector -> inspector.inspect(logs, inspectionData, consumerType));
        ManifestValidator.validate(projectPath, manifest, logs, projectType);

        final Log.Severity level = severityLevel == null ? DEFAULT_SEVERITY : severityLevel;
        // Severity order is declaration order, with ERROR first and INFO last, so with level
        // WARNING an INFO log compares greater and is removed while an ERROR log is kept. A null
        // filter keeps every category and an empty filter removes every log; && binds tighter than
        // ||.
        logs.removeIf(log -> log.getSeverity().compareTo(level) > 0
                || categoryFilter != null && !categoryFilter.contains(log.getCategory()));

        // The library version is read from the version property of /cmd.properties, and the config
        // version comes from config.json.
        return Response.builder()
                .logs(logs)
                .metadata(metadata(projectPath, manifest, inspectionData))
                .versions(Response$Versions.builder()
                        .setScaLibrary(Version.of(ConfigProperties.loadProperties("/cmd.properties").getProperty("version")))
                        .setScaConfig(Config.getVersion())
                        .build())
                .build();
    }

    /**
     * Every line of the project's .brs and .xml files, or of the one file given, XML comments blanked.
     */
    private static List<Line> readLines(final Path projectPath, final Path filePath) throws IOException {
        final List<Path> files;
        if (filePath != null) {
            // In FILE mode the file is read whatever its extension; an absolute filePath replaces
            // projectPath under Path.resolve.
            files = List.of(projectPath.resolve(filePath));
        } else {
            // try-with-resources closes the directory stream that Files.walk keeps open.
            try (Stream<Path> paths = Files.walk(projectPath)) {
                // Extensions are matched case-sensitively, so main.BRS is skipped. Sorting gives a
                // fixed file order across runs, and so a fixed line order.
                files = paths.filter(Files::isRegularFile)
                        .filter(path -> path.toString().endsWith(".brs") || path.toString().endsWith(".xml"))
                        .sorted()
                        .collect(Collectors.toList());
            }
        }
        final List<Line> lines = new ArrayList<>();
        for (final Path file : files) {
            String content = Files.readString(file);
            if (file.toString().endsWith(".xml")) {
                content = ScanUtils.stripXmlComments(content);
            }
            // The location path is relative to the project and has a leading separator: project /p
            // and file /p/source/main.brs give /source/main.brs on Unix.
            final String relativePath = File.separator + projectPath.relativize(file);
            // \R splits on any line break, \r\n included, and the -1 limit keeps trailing empty
            // strings. So "a\nb\n" yields three lines, the last one empty, and an empty file
            // yields one empty line.
            final String[] fileLines = content.split("\\R", -1);
            for (int i = 0; i < fileLines.length; i++) {
                // Line numbers are 1-based.
                lines.add(new Line(fileLines[i], new LineLocation(relativePath, i + 1)));
            }
        }
        return lines;
    }

    private static Response$Metadata metadata(final Path projectPath, final Manifest manifest,
                                              final InspectionData inspectionData) throws IOException {
        final Path localePath = projectPath.resolve(LOCALE);
        final SortedSet<String> locales = new TreeSet<>();
        final SortedMap<String, Map<String, String>> localeManifests = new TreeMap<>();
        // Without a locale directory, both locales and localeManifests stay empty. Locales are the
        // names of that directory's direct subfolders, sorted by the TreeSet.
        if (Files.isDirectory(localePath)) {
            try (Stream<Path> paths = Files.list(localePath)) {
                paths.filter(Files::isDirectory).forEach(path -> locales.add(path.getFileName().toString()));
            }
            for (final String locale : locales) {
                final Path localeManifest = localePath.resolve(locale).resolve(MANIFEST);
                // A locale folder without a manifest file is still listed in locales but gets no
                // entry in localeManifests.
                if (Files.isRegularFile(localeManifest)) {
                    localeManifests.put(locale, Manifest.load(localeManifest).valueMap());
                }
            }
        }
        final InspectionProjectType type = inspectionData.getProjectType();
        final InspectionServices services = inspectionData.getServices();
        // Wire field names differ from the InspectionData getters in places; for instance
        // isRmfEnabled takes isRafMarketingPixelUsed. Each pair is matched here by hand, so a
        // change to either side must keep the pairs aligned.
        return Response$Metadata.builder()
                .setManifest(manifest.valueMap())
                .setLocales(locales)
                .setLocaleManifests(localeManifests)
                .setType(Response$Metadata$ProjectType.builder()
                        .setIsChannel(type.isChannel())
                        .setIsScreensaver(type.isScreensaver())
                        .setIsNdk(type.isNdk())
                        .setIsSdk(type.isSdk())
                        .build())
                .setPerformanceInfo(Response$Metadata$PerformanceInfo.builder()
                        .setIsAppLaunchCompleteFired(inspectionData.getPerformanceInfo().isAppLaunchCompleteFired())
                        .setIsAppDialogBeaconsFired(inspectionData.getPerformanceInfo().isAppDialogBeaconsFired())
                        .build())
                .setWhitelisting(Response$Metadata$Whitelisting.builder()
                        .setIsSgdexRafFound(inspectionData.getWhitelisting().isSgdexRafFound())
                        .setIsSgdexRafUsageFound(inspectionData.getWhitelisting().isSgdexRafUsageFound())
                        .setIsSgdexBillingFound(inspectionData.getWhitelisting().isSgdexBillingFound())
                        .setIsSgdexBillingUsageFound(inspectionData.getWhitelisting().isSgdexBillingUsageFound())
                        .setIsSgdexUpgradeDowngradeFound(inspectionData.getWhitelisting().isSgdexUpgradeDowngradeFound())
                        .setIsSgdexUpgradeDowngradeUsageFound(inspectionData.getWhitelisting().isSgdexUpgradeDowngradeUsageFound())
                        .build())
                .setAuthentication(Response$Metadata$Authentication.builder()
                        .setIsGetUserDataMethodUsageFound(inspectionData.getAuthentication().isGetUserDataMethodUsageFound())
                        .setIsGetChannelCredMethodUsageFound(inspectionData.getAuthentication().isGetChannelCredMethodUsageFound())
                        .setIsStoreChannelCredDataMethodUsageFound(inspectionData.getAuthentication().isStoreChannelCredDataMethodUsageFound())
                        .setIsVoiceKeyboardApiUsageFound(inspectionData.getAuthentication().isVoiceKeyboardApiUsageFound())
                        .build())
                .setServices(Response$Metadata$Services.builder()
                        .setIsRafUsageFound(services.isRafUsed())
                        .setIsRafEnabled(services.isRafProperlyIntegrated())
                        .setIsRmfEnabled(services.isRafMarketingPixelUsed())
                        .setIsRafRidaPassFound(services.isRafAdvertiserIdUsed())
                        .setIsRafLatPassFound(services.isRafLimitAdTrackingUsed())
                        .setIsRafCsas(services.isRafClientSideStitchingUsed())
                        .setIsRafSsai(services.isRafServerSideStitchingUsed())
                        .setIsGeneralAudienceMeasurementsFound(services.isRafAdMeasurementsUsed())
                        .setIsChildDirectedChannel(services.isRafKidsContentUsed())
                        .setIsRedEnabled(services.isRedProperlyIntegrated())
                        .setIsBillingEnabled(services.isBillingSupported())
                        .setIsUpgradeDowngradeSupported(services.isUpgradeDowngradeSupported())
                        .setIsGrandCentralChannel(services.isComponentLibsUsed())
                        .setIsDeepLinkingSupportEnabled(services.isDeepLinkingSupported())
                        .setIsRafSetDebugOutputMethodUsageFound(services.isRafDebugOutputUsed())
                        .setIsRafDebugOutputEnabled(services.isRafDebugOutputEnabled())
                        .build())
                .build();
    }

    /**
     * PROJECT reads every .brs and .xml file under the project, and FILE reads only the filePath
     * given to analyze. The mode also goes to InspectorFactory.
     */
    public enum AnalysisMode {
        PROJECT, FILE
    }

    /**
     * One source line with its project-relative path and 1-based number, as passed to the
     * inspectors' line visits.
     */
    private static final class Line {
        private final String text;
        private final LineLocation location;

        private Line(final String text, final LineLocation location) {
            this.text = text;
            this.location = location;
        }
    }

    private CodeAnalyzer() {
    }
}
