/*
 * Runs the analyzer end to end. Each test writes a throwaway project under the JUnit temporary
 * directory, runs CodeAnalyzer with the CMD consumer type, and compares the resulting logs and
 * metadata with expected values. Expected logs are built either from an inspector id plus a line
 * location, or from a config rule looked up by its regex id. Actual logs are selected by category,
 * or by matching a rule's message template whatever its arguments. The only state the tests share
 * is the temp directory and the project counter, so every write lands in its own subfolder.
 */
package com.zalralin.sca.library;

import static com.zalralin.sca.library.config.Config.InspectorId.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralin.sca.TestChannel;
import com.zalralin.sca.library.config.Config;
import com.zalralin.sca.library.config.Config.InspectorId;
import com.zalralin.sca.library.config.Inspector;
import com.zalralin.sca.library.inspection.LineLocation;
import com.zalralin.sca.library.wire.Response;
import com.zalralin.sca.library.wire.type.ConsumerType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * End-to-end checks of CodeAnalyzer: each test writes a small channel and asserts the logs and
 * metadata of one check.
 */
class CodeAnalyzerTest {

    /**
     * MAIN is the relative path handed to TestChannel.write, and MAIN_PATH is the rooted form that
     * log locations carry; both must name the same file.
     */
    private static final String MAIN = "source/main.brs";
    private static final String MAIN_PATH = "/source/main.brs";
    /**
     * Path that manifest findings are reported against, also used for logs that carry a path but
     * no line.
     */
    private static final String MANIFEST = "/manifest";
    /**
     * Minimal manifest with only a title, used where the manifest itself is not under test.
     */
    private static final String CHANNEL = "title=Test\n";

    /**
     * JUnit injects a fresh directory for each test method, so projects never leak between tests.
     */
    @TempDir
    Path dir;

    /**
     * Post-incremented on each write, so the first project of a test is p0, the next p1, and so
     * on; a second project in one test never overwrites the first.
     */
    private int projects;

    // ---------------------------------------------------------------- helpers

    private Path write(final String manifest, final String... files) {
        // The files varargs passes through unchanged, and callers give them as alternating
        // relative path and content pairs.
        return TestChannel.write(dir.resolve("p" + projects++), manifest, files);
    }

    private static Response run(final Path project) throws IOException {
        // Sets no severity level or category filter, unlike the builders in the last test.
        return CodeAnalyzer.builder().projectPath(project).consumerType(ConsumerType.CMD).build();
    }

    private Response analyze(final String manifest, final String... files) throws IOException {
        return run(write(manifest, files));
    }

    private static String lines(final String... lines) {
        // Appends a trailing newline so the last line is terminated, e.g. lines("a", "b") gives
        // "a\nb\n". Line numbers in expected logs count from 1 over these entries.
        return String.join("\n", lines) + "\n";
    }

    private static Log at(final InspectorId id, final String path, final int line, final Object... args) {
        // Args fill the rule's message placeholders, e.g. at(MANIFEST_INVALID_VALUE, MANIFEST, 3,
        // "major_version", "x1"); comparisons with actual logs rely on Log equality.
        return Log.builder(id, args).lineLocation(new LineLocation(path, line)).build();
    }

    /** The log of a keyword or screensaver rule of config.json, found by its regex id. */
    private static Log rule(final String regexId, final String path, final int line) {
        // Searches the line inspectors before the screensaver-unsupported-component inspectors, so
        // if both hold the same regex id the line inspector wins. A mistyped id makes orElseThrow
        // throw NoSuchElementException and fail the test.
        final Inspector rule = Stream.<Inspector>concat(
                        Config.getLineInspectors().stream().filter(i -> i.getRegexId().equals(regexId)),
                        Config.getScreensaverUnsupportedComponentInspectors().stream()
                                .filter(i -> i.getRegexId().equals(regexId)))
                .findFirst().orElseThrow();
        // Built from the inspector object itself with no message arguments, unlike at(), which
        // starts from an id.
        return Log.builder(rule).lineLocation(new LineLocation(path, line)).build();
    }

    /** Every log of the response that the given rule id produced, whatever its arguments and location. */
    private static Set<Log> logsOf(final Response response, final InspectorId id) {
        final Inspector rule = Config.getInspector(id);
        // Rules without a public message are matched against the log's private message instead.
        final boolean isPublic = rule.getMessage() != null;
        final String text = isPublic ? rule.getMessage() : rule.getPrivateMessage();
        // Turns the message template into a regex: split on single-digit placeholders, quote each
        // literal piece, join with ".*", and allow one trailing period. For "Found {0} in {1}" the
        // pieces are "Found ", " in " and "", so "Found x in y." matches. The -1 limit keeps the
        // trailing empty piece, so a placeholder at the end still gets its ".*".
        final Pattern pattern = Pattern.compile(Arrays.stream(text.split("\\{\\d}", -1))
                .map(Pattern::quote).collect(Collectors.joining(".*")) + "\\.?");
        // Severity must equal the rule's severity as well, which separates rules whose text
        // matches but whose severity differs. For public rules a log without a message is tested
        // as the empty string. For private rules String.valueOf turns a null private message into
        // "null".
        return response.getLogs().stream()
                .filter(log -> log.getSeverity() == rule.getSeverity())
                .filter(log -> pattern.matcher(isPublic ? log.getMessage().orElse("") : String.valueOf(log.getPrivateMessage())).matches())
                .collect(Collectors.toSet());
    }

    /**
     * True when at least one log matches the rule's template, whatever its arguments or location.
     */
    private static boolean has(final Response response, final InspectorId id) {
        return !logsOf(response, id).isEmpty();
    }

    private static Set<Log> logsOf(final Response response, final Log.Category... categories) {
        // Set.of throws IllegalArgumentException if a category is passed twice, and
        // NullPointerException on a null one.
        final Set<Log.Category> wanted = Set.of(categories);
        return response.getLogs().stream().filter(log -> wanted.contains(log.getCategory())).collect(Collectors.toSet());
    }

    private static void assertHas(final Response response, final Log... logs) {
        for (final Log log : logs) {
            // Needs an exactly equal log, including arguments and location; the failure message
            // supplier is only evaluated when the assertion fails.
            assertTrue(response.getLogs().contains(log), () -> "missing " + log + " in " + response.getLogs());
        }
    }

    private static void assertLacks(final Response response, final InspectorId... ids) {
        for (final InspectorId id : ids) {
            // Unlike assertHas, this goes through the template match, so a log of the id with any
            // arguments or line counts as present.
            assertFalse(has(response, id), () -> "unexpected " + id + " in " + response.getLogs());
        }
    }

    // ---------------------------------------------------------------- tests

    @Test
    void manifestValidationReportsDuplicateMissingInvalidImageAndRsgProblems() throws IOException {
        final Path bad = write(lines("title=One", "title=Two", "major_version=x1", "build_version=1",
                        "mm_icon_focus_hd=pkg:/images/icon.png", "splash_screen_hd=pkg:/images/missing.png", "rsg_version=1.1"),
                MAIN, lines("sub Main()", "end sub"));
        // The expected log reports this file as 100x50 against the required 336x210.
        TestChannel.png(bad.resolve("images/icon.png"), 100, 50);
        final Response response = run(bad);
        // Compares the exact set of MANIFEST logs, so any extra manifest finding fails the test.
        // The missing attribute carries only a path, since there is no line to point at.
        assertEquals(Set.of(
                        at(MANIFEST_DUPLICATE_ATTRIBUTE, MANIFEST, 1, "title"),
                        at(MANIFEST_INVALID_VALUE, MANIFEST, 3, "major_version", "x1"),
                        Log.builder(MANIFEST_MISSING_ATTRIBUTE, "minor_version").path(MANIFEST).build(),
                        at(MANIFEST_INVALID_IMAGE_RESOLUTION, MANIFEST, 5, "mm_icon_focus_hd", "/images/icon.png", "100x50", "336x210"),
                        Log.builder(MANIFEST_MISSING_FILE, "splash_screen_hd", "/images/missing.png")
                                .lineLocation(new LineLocation(MANIFEST, 6)).certRequirements(SupportedVersions.supportedVersions).build(),
                        at(MANIFEST_DEPRECATED_RSG_VERSION, MANIFEST, 7)),
                logsOf(response, Log.Category.MANIFEST));
        assertEquals("Two", response.getMetadata().getManifest().get("title"));

        final Path good = write(lines("title=T", "major_version=0", "minor_version=0", "build_version=0",
                        "mm_icon_focus_hd=pkg:/images/icon.png", "splash_screen_hd=pkg:/images/splash.png", "rsg_version=1.2"),
                MAIN, lines("sub Main()", "end sub"));
        TestChannel.png(good.resolve("images/icon.png"), 336, 210);
        TestChannel.png(good.resolve("images/splash.png"), 1280, 720);
        assertEquals(Set.of(at(MANIFEST_RSG_VERSION, MANIFEST, 7, "1.2"),
                        Log.builder(MANIFEST_INVALID_VERSION).path(MANIFEST).build()),
                logsOf(run(good), Log.Category.MANIFEST));
    }

    @Test
    void entryPointsAreFoundOrReportedMissing() throws IOException {
        final Response found = analyze(CHANNEL, MAIN, lines("' app", "sub Main(args as Dynamic)", "end sub"));
        assertHas(found, at(CHANNEL_ENTRY_POINT_FOUND, MAIN_PATH, 2));
        assertLacks(found, CHANNEL_ENTRY_POINT_MISSING, CHANNEL_SCREENSAVER_ENTRY_POINT);

        final Response missing = analyze(CHANNEL, MAIN, lines("sub Other()", "end sub", "sub RunScreenSaver()", "end sub"));
        assertHas(missing, Log.of(CHANNEL_ENTRY_POINT_MISSING), at(CHANNEL_SCREENSAVER_ENTRY_POINT, MAIN_PATH, 3));
        assertLacks(missing, CHANNEL_ENTRY_POINT_FOUND, SCREENSAVER_ENTRY_POINT_FOUND);

        // A manifest with only screensaver_title makes the project a screensaver, so the missing
        // entry point is reported as the screensaver kind and not the channel kind.
        final Response saver = analyze("screensaver_title=Saver\n", MAIN, lines("sub Other()", "end sub"));
        assertHas(saver, Log.of(SCREENSAVER_ENTRY_POINT_MISSING));
        assertLacks(saver, CHANNEL_ENTRY_POINT_MISSING);
    }

    @Test
    void adIntegrationIsProperOnlyWithAllPieces() throws IOException {
        final String manifest = lines("title=T", "bs_libs_required=roku_ads_lib");
        final String[] code = {"sub Main()", "  ads = Roku_Ads()", "  ads.setAdUrl(adUrl)",
                "  di = CreateObject(\"roDeviceInfo\")", "  rida = di.GetRIDA()", "  lat = di.IsRIDADisabled()", "end sub"};
        final Response proper = analyze(manifest, MAIN, "Library \"Roku_Ads.brs\"\n" + lines(code));
        assertHas(proper, Log.of(RAF_PROPER_INTEGRATION), at(RAF_CONSTRUCTOR_PRESENT, MAIN_PATH, 3));
        assertLacks(proper, RAF_MANIFEST_PRESENT_LIBRARY_MISSING, RAF_CONSTRUCTOR_PRESENT_LIBRARY_MISSING,
                RAF_RIDA_PASS_MISSING, RAF_LAT_PASS_MISSING, RAF_SET_AD_URL_MISSING);
        final var services = proper.getMetadata().getServices();
        // The four service flags are checked in order: enabled, usage, RIDA pass and LAT pass.
        assertEquals(List.of(true, true, true, true),
                List.of(services.isRafEnabled(), services.isRafUsageFound(), services.isRafRidaPassFound(), services.isRafLatPassFound()));

        final Response noImport = analyze(manifest, MAIN, lines(code));
        assertHas(noImport, at(RAF_MANIFEST_PRESENT_LIBRARY_MISSING, MANIFEST, 2),
                at(RAF_CONSTRUCTOR_PRESENT_LIBRARY_MISSING, MAIN_PATH, 2));
        assertLacks(noImport, RAF_PROPER_INTEGRATION, RAF_MANIFEST_PRESENT_CONSTRUCTOR_MISSING);
        // Without the Library import, the integration is not counted as enabled even though usage
        // is still found.
        assertFalse(noImport.getMetadata().getServices().isRafEnabled());
        assertTrue(noImport.getMetadata().getServices().isRafUsageFound());
    }

    @Test
    void analyticsRedIsProperAndRacWithoutInitIsReported() throws IOException {
        final String manifest = lines("title=T", "sg_component_libs_required=roku_analytics");
        final Response red = analyze(manifest, MAIN, lines("Library \"Roku_Event_Dispatcher.brs\"", "sub Main()",
                "  red = Roku_Event_Dispatcher()", "  red.dispatchEvent(\"Roku_Authenticated\")", "end sub"));
        assertHas(red, Log.of(RED_PROPER_INTEGRATION));
        assertLacks(red, RED_DISPATCH_EVENT_MISSING, MANIFEST_ANALYTICS_PRESENT_USAGE_MISSING);
        assertTrue(red.getMetadata().getServices().isRedEnabled());

        final Response rac = analyze(manifest, MAIN, lines("sub init()",
                "  m.rac = CreateObject(\"roSGNode\", \"Roku_Analytics:AnalyticsNode\")",
                "  m.rac.trackEvent = {RED: {eventName: \"Roku_Authenticated\"}}", "end sub"));
        assertEquals(Set.of(at(RED_RAC_INIT_MISSING, MAIN_PATH, 2)), logsOf(rac, Log.Category.ANALYTICS));
        assertFalse(rac.getMetadata().getServices().isRedEnabled());
    }

    @Test
    void billingNeedsDoOrderWithGetPurchases() throws IOException {
        // Both GetPurchases and DoOrder are present together with a message port and event check.
        // The exact BILLING set must then hold only the proper-integration log.
        final Response proper = analyze(CHANNEL, MAIN, lines("sub Main()", "  port = CreateObject(\"roMessagePort\")",
                "  store = CreateObject(\"roChannelStore\")", "  store.SetMessagePort(port)", "  store.GetPurchases()",
                "  store.DoOrder()", "  msg = wait(0, port)", "  if type(msg) = \"roChannelStoreEvent\" then", "  end if", "end sub"));
        assertEquals(Set.of(Log.of(BILLING_PROPER_INTEGRATION)), logsOf(proper, Log.Category.BILLING));
        assertTrue(proper.getMetadata().getServices().isBillingEnabled());

        final Response noPurchases = analyze(CHANNEL, MAIN, lines("sub buy()",
                "  m.store = CreateObject(\"roSGNode\", \"ChannelStore\")", "  m.store.command = \"doOrder\"", "end sub"));
        assertEquals(Set.of(at(BILLING_DO_ORDER_FOUND_GET_PURCHASES_MISSING, MAIN_PATH, 3)),
                logsOf(noPurchases, Log.Category.BILLING));
    }

    @Test
    void deepLinkingIsSupportedWithManifestFlagAndAllCodePieces() throws IOException {
        final String code = lines("sub Main(args as Dynamic)", "  port = CreateObject(\"roMessagePort\")",
                "  if args.contentId <> invalid and args.mediaType <> invalid then play(args)",
                "  msg = wait(0, port)", "  if type(msg) = \"roInputEvent\" then", "    info = msg.GetInfo()", "  end if", "end sub");
        final Response supported = analyze(lines("title=T", "supports_input_launch=1"), MAIN, code);
        assertEquals(Set.of(at(DEEP_LINKING_SUPPORT_ENABLED, MAIN_PATH, 3)), logsOf(supported, Log.Category.DEEP_LINKING));
        assertTrue(supported.getMetadata().getServices().isDeepLinkingSupportEnabled());

        // The same code without supports_input_launch=1 reports direct playback as unsupported and
        // clears the flag.
        final Response noFlag = analyze(CHANNEL, MAIN, code);
        assertEquals(Set.of(Log.of(DEEP_LINKING_DIRECT_PLAYBACK_NOT_SUPPORTED)), logsOf(noFlag, Log.Category.DEEP_LINKING));
        assertFalse(noFlag.getMetadata().getServices().isDeepLinkingSupportEnabled());
    }

    @Test
    void automaticAccountLinkIsReportedAtThePucIdLine() throws IOException {
        final String[] code = {"sub Main()", "  store = CreateObject(\"roChannelStore\")", "  cred = store.GetChannelCred()",
                "  json = ParseJson(cred.json)", "  if json.roku_pucid <> invalid then", "    store.StoreChannelCredData(token)",
                "  end if", "end sub"};
        assertEquals(Set.of(at(AUTOMATIC_ACCOUNT_LINK_USAGE_FOUND, MAIN_PATH, 5)),
                logsOf(analyze(CHANNEL, MAIN, lines(code)), AUTOMATIC_ACCOUNT_LINK_USAGE_FOUND));

        // Index 5 is the sixth line, the StoreChannelCredData call. Replacing it removes the log,
        // so that call is required. The array can be mutated here because lines() already joined
        // the earlier copy.
        code[5] = "    token = invalid";
        assertLacks(analyze(CHANNEL, MAIN, lines(code)), AUTOMATIC_ACCOUNT_LINK_USAGE_FOUND);
    }

    @Test
    void appBeaconsFiredLeaveNoMissingLogs() throws IOException {
        // All three beacons fired leave neither missing log and set both performance flags.
        final Response both = analyze(CHANNEL, MAIN, lines("sub init()", "  m.top.signalBeacon(\"AppLaunchComplete\")",
                "  m.top.signalBeacon(\"AppDialogInitiate\")", "  m.top.signalBeacon(\"AppDialogComplete\")", "end sub"));
        assertLacks(both, APP_LAUNCH_COMPLETE_FIRE_MISSING, APP_DIALOG_BEACONS_FIRE_MISSING);
        final var info = both.getMetadata().getPerformanceInfo();
        assertTrue(info.isAppLaunchCompleteFired() && info.isAppDialogBeaconsFired());

        // AppLaunchComplete alone still reports the dialog beacons as missing.
        final Response launchOnly = analyze(CHANNEL, MAIN, lines("sub init()", "  m.top.signalBeacon(\"AppLaunchComplete\")", "end sub"));
        assertHas(launchOnly, Log.of(APP_DIALOG_BEACONS_FIRE_MISSING));
        assertLacks(launchOnly, APP_LAUNCH_COMPLETE_FIRE_MISSING);
        assertTrue(launchOnly.getMetadata().getPerformanceInfo().isAppLaunchCompleteFired());
        assertFalse(launchOnly.getMetadata().getPerformanceInfo().isAppDialogBeaconsFired());
    }

    @Test
    void channelStoreAuthenticationFlagsAndVoiceKeyboard() throws IOException {
        // Store commands are given as strings on a node declared in the XML children. The expected
        // list runs getUserData, getChannelCred, storeChannelCredData, voice keyboard, so only
        // StoreChannelCredData is absent.
        final Response response = analyze(CHANNEL, "components/StoreScene.xml", lines(
                "<?xml version=\"1.0\" encoding=\"utf-8\" ?>", "<component name=\"StoreScene\" extends=\"Scene\">",
                "<children>", "  <ChannelStore id=\"store\" />", "  <DynamicKeyboard id=\"kb\" />", "</children>",
                "<script type=\"text/brightscript\"><![CDATA[", "sub init()", "  m.store = m.top.findNode(\"store\")",
                "  m.store.command = \"getUserData\"", "  m.store.command = \"getChannelCred\"", "end sub",
                "]]></script>", "</component>"));
        final var auth = response.getMetadata().getAuthentication();
        assertEquals(List.of(true, true, false, true), List.of(auth.isGetUserDataMethodUsageFound(),
                auth.isGetChannelCredMethodUsageFound(), auth.isStoreChannelCredDataMethodUsageFound(), auth.isVoiceKeyboardApiUsageFound()));

        // A direct GetUserData call on a variable never created from a store object does not set
        // the flag.
        final var none = analyze(CHANNEL, MAIN, lines("sub Main()", "  data = store.GetUserData()", "end sub"))
                .getMetadata().getAuthentication();
        assertFalse(none.isGetUserDataMethodUsageFound() || none.isVoiceKeyboardApiUsageFound());
    }

    @Test
    void componentLibrariesNeedManifestImportAndInit() throws IOException {
        final String manifest = lines("title=T", "sg_component_libs_required=roku_titan");
        final Response used = analyze(manifest, "components/MainScene.xml", lines(
                "<component name=\"MainScene\" extends=\"Scene\">", "<children>",
                "  <ComponentLibrary id=\"titanLib\" uri=\"pkg:/libs/titan.zip\" />", "  <roku_titan:Button id=\"btn\" />",
                "</children>", "</component>"));
        assertTrue(used.getMetadata().getServices().isGrandCentralChannel());
        assertHas(used, at(MANIFEST_REQUIRED_SCENEGRAPH_LIBRARIES, MANIFEST, 2, "roku_titan"));

        final Response importOnly = analyze(manifest, "components/MainScene.xml", lines(
                "<component name=\"MainScene\" extends=\"Scene\">", "  <ComponentLibrary id=\"titanLib\" uri=\"pkg:/libs/titan.zip\" />",
                "</component>"));
        // Declaring the library without using any of its nodes leaves the flag false.
        assertFalse(importOnly.getMetadata().getServices().isGrandCentralChannel());
    }

    @Test
    void deprecatedDrmManifestAttributesAreReported() throws IOException {
        // Each manifest flag yields only its own deprecation log, never the other.
        final Response verimatrix = analyze(lines("title=T", "requires_verimatrix_drm=1"), MAIN, lines("sub Main()", "end sub"));
        assertHas(verimatrix, Log.of(VERIMATRIX_DRM_DEPRECATION));
        assertLacks(verimatrix, ADOBE_DRM_DEPRECATION);

        final Response aaxs = analyze(lines("title=T", "requires_aaxs_drm=1"), MAIN, lines("sub Main()", "end sub"));
        assertHas(aaxs, Log.of(ADOBE_DRM_DEPRECATION));
        assertLacks(aaxs, VERIMATRIX_DRM_DEPRECATION);
    }

    @Test
    void getVersionThroughDeviceInfoVariableIsReportedInItsFileOnly() throws IOException {
        final Response response = analyze(CHANNEL,
                MAIN, lines("sub Main()", "  di = CreateObject(\"roDeviceInfo\")", "  print \"model\"", "  v = di.GetVersion()", "end sub"),
                "source/other.brs", lines("sub Other()", "  v = di.GetVersion()", "  w = CreateObject(\"roDeviceInfo\").GetVersion()", "end sub"));
        assertEquals(Set.of(at(DEVICE_INFO_GET_VERSION_FOUND, MAIN_PATH, 4), at(DEVICE_INFO_GET_VERSION_FOUND, "/source/other.brs", 3)),
                logsOf(response, DEVICE_INFO_GET_VERSION_FOUND));
    }

    @Test
    void fileStoragePrefixIsReportedInCodeAndManifest() throws IOException {
        final Response response = analyze(lines("title=T", "log_path=ext1:/logs"), MAIN,
                lines("sub Main()", "  data = ReadAsciiFile(\"ext1:/config.json\")", "  other = ReadAsciiFile(\"tmp:/config.json\")", "end sub"));
        assertEquals(Set.of(at(FILE_STORAGE_PREFIX_DEPRECATION, MANIFEST, 2), at(FILE_STORAGE_PREFIX_DEPRECATION, MAIN_PATH, 2)),
                logsOf(response, FILE_STORAGE_PREFIX_DEPRECATION));
    }

    @Test
    void instantResumeNeedsRunAsProcessCustomizationAndSuspend() throws IOException {
        final String code = lines("sub Main()", "  m.cust = CreateObject(\"roSGNode\", \"Customization\")",
                "  m.cust.observeField(\"suspend\", \"onSuspend\")", "end sub", "sub onSuspend()", "end sub");
        // The same code passes only when the manifest also sets run_as_process=1; without it the
        // support log appears.
        assertLacks(analyze(lines("title=T", "run_as_process=1"), MAIN, code), INSTANT_RESUME_SUPPORT_NOT_FOUND);
        assertHas(analyze(CHANNEL, MAIN, code), Log.of(INSTANT_RESUME_SUPPORT_NOT_FOUND));
    }

    @Test
    void keywordRulesAreReportedAtTheirLinesAndXmlCommentsAreIgnored() throws IOException {
        final Response response = analyze(CHANNEL,
                MAIN, lines("sub Main()", "  screen = CreateObject(\"roVideoScreen\")", "  stop ' debug",
                        "  xfer = CreateObject(\"roUrlTransfer\")", "  xfer.SetUrl(\"https://api.example.com\")", "end sub"),
                "components/Home.xml", lines("<?xml version=\"1.0\" encoding=\"utf-8\" ?>", "<component name=\"Home\" extends=\"Scene\">",
                        "<!-- old code:", "  s = CreateObject(\"roPosterScreen\")", "-->", "<script type=\"text/brightscript\"><![CDATA[",
                        "sub init()", "  s = CreateObject(\"roListScreen\")", "end sub", "]]></script>", "</component>"));
        assertEquals(Set.of(rule("roVideoScreen", MAIN_PATH, 2), rule("stopStatement", MAIN_PATH, 3),
                        rule("roListScreen", "/components/Home.xml", 8), rule("httpsUrl", MAIN_PATH, 5)),
                logsOf(response, Log.Category.DEPRECATED_COMPONENTS, Log.Category.CODE_QUALITY, Log.Category.SECURITY));
    }

    @Test
    void screensaverOnlyProjectReportsUnsupportedVideoNode() throws IOException {
        final String code = lines("sub RunScreenSaver()", "  screen = CreateObject(\"roSGScreen\")",
                "  video = CreateObject(\"roSGNode\", \"Video\")", "end sub");
        final Response saver = analyze("screensaver_title=Saver\n", MAIN, code);
        assertEquals(Set.of(rule("videoNode", MAIN_PATH, 3)), logsOf(saver, Log.Category.SCREENSAVER));
        assertHas(saver, at(SCREENSAVER_ENTRY_POINT_FOUND, MAIN_PATH, 1));
        assertLacks(saver, CHANNEL_ENTRY_POINT_MISSING);

        // The same code under a channel manifest produces no SCREENSAVER logs.
        assertEquals(Set.of(), logsOf(analyze(CHANNEL, MAIN, code), Log.Category.SCREENSAVER));
    }

    @Test
    void projectTypeLocalesAndLocaleManifestsAreInTheMetadata() throws IOException {
        // fr_FR has its own manifest, en_US is created below as an empty directory, and notes.txt
        // is a plain file that must not count as a locale.
        final Path channel = write(CHANNEL, MAIN, lines("sub Main()", "end sub"), "locale/fr_FR/manifest", "title=Mon titre\n",
                "locale/notes.txt", "not a locale\n");
        Files.createDirectories(channel.resolve("locale/en_US"));
        final var metadata = run(channel).getMetadata();
        // The list order is channel, screensaver, ndk, sdk, as fixed by typeOf.
        assertEquals(List.of(true, false, false, true), typeOf(metadata));
        assertEquals(Set.of("en_US", "fr_FR"), metadata.getLocales());
        assertEquals(Map.of("fr_FR", Map.of("title", "Mon titre")), metadata.getLocaleManifests());

        // A manifest with both title and screensaver_title is typed as channel and screensaver at
        // once.
        assertEquals(List.of(true, true, false, true), typeOf(analyze(lines("title=T", "screensaver_title=S"),
                MAIN, lines("sub Main()", "end sub")).getMetadata()));

        final Response ndk = analyze(lines("title=T", "sdk_type=ndk"), MAIN,
                lines("sub Main()", "  ndk = CreateObject(\"roNDK\")", "end sub"));
        assertEquals(List.of(true, false, true, false), typeOf(ndk.getMetadata()));
        assertHas(ndk, at(NDK_ENTRY_POINT_FOUND, MAIN_PATH, 2));
        // With no locale directory, the locale set is empty rather than absent.
        assertEquals(Set.of(), ndk.getMetadata().getLocales());
    }

    private static List<Boolean> typeOf(final com.zalralin.sca.library.wire.Response$Metadata metadata) {
        // Packs the four type flags into a fixed-order list so a test compares them in one
        // assertion.
        final var type = metadata.getType();
        return List.of(type.isChannel(), type.isScreensaver(), type.isNdk(), type.isSdk());
    }

    @Test
    void severityLevelAndCategoryFilterDropOtherLogs() throws IOException {
        final Path project = write(CHANNEL, MAIN, lines("sub Main()", "  stop", "end sub"));
        final Response errors = CodeAnalyzer.builder().projectPath(project).consumerType(ConsumerType.CMD)
                .severityLevel(Log.Severity.ERROR).build();
        // The supplier defers building the log listing until the assertion fails.
        assertTrue(errors.getLogs().stream().allMatch(log -> log.getSeverity() == Log.Severity.ERROR), errors.getLogs()::toString);
        // The missing major_version survives the ERROR filter while no CODE_QUALITY log does, so
        // the stop finding is below ERROR severity.
        assertHas(errors, Log.builder(MANIFEST_MISSING_ATTRIBUTE, "major_version").path(MANIFEST).build());
        assertEquals(Set.of(), logsOf(errors, Log.Category.CODE_QUALITY));

        final Response codeQuality = CodeAnalyzer.builder().projectPath(project).consumerType(ConsumerType.CMD)
                .categoryFilter(EnumSet.of(Log.Category.CODE_QUALITY)).build();
        assertEquals(Set.of(rule("stopStatement", MAIN_PATH, 2)), codeQuality.getLogs());
    }
}
