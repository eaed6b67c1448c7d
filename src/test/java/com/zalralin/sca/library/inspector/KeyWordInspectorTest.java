/*
 * Runs KeyWordInspector over a few in-memory BrightScript lines and checks when the HTTPS URL rule
 * fires. A helper feeds the lines in order with 1-based line numbers and calls inspect. It then
 * keeps only the line numbers of findings whose message mentions HTTPS. The test shows that the
 * rule fires only with its additional pattern present and its missing pattern absent.
 */
package com.zalralin.sca.library.inspector;

import com.zalralin.sca.library.Log;
import com.zalralin.sca.library.inspection.InspectionData;
import com.zalralin.sca.library.inspection.LineLocation;
import com.zalralin.sca.library.inspection.rule.LineMatcherRegistry;
import com.zalralin.sca.library.wire.type.ConsumerType;
import org.junit.jupiter.api.Test;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

class KeyWordInspectorTest {

    private static final String HTTPS_LINE = "url = \"https://example.com/feed\"";

    /**
     * The line numbers that the https URL rule reports for the given lines.
     */
    private static Set<Integer> httpsUrlFindings(final String... lines) {
        // A new inspector and registry for each call keep lines from earlier calls out of the
        // result.
        final KeyWordInspector inspector = new KeyWordInspector(new LineMatcherRegistry());
        for (int i = 0; i < lines.length; i++) {
            // Line numbers start at 1, so the second line passed in is reported as 2.
            inspector.visitLine(lines[i], new LineLocation("/source/main.brs", i + 1));
        }
        final Set<Log> logs = new HashSet<>();
        inspector.inspect(logs, new InspectionData(), ConsumerType.CMD);
        // Findings from other rules are dropped by their message; orElseThrow fails the test if a
        // kept finding has no message or line number.
        return logs.stream()
                .filter(log -> log.getMessage().orElseThrow().contains("HTTPS"))
                .map(log -> log.getLineNumber().orElseThrow())
                .collect(Collectors.toSet());
    }

    @Test
    void ruleReportsOnlyWithItsAdditionalPatternAndWithoutItsMissingOne() {
        final String transfer = "xfer = CreateObject(\"roUrlTransfer\")";
        // An https URL with no roUrlTransfer line gives no finding, because the additional pattern
        // is absent.
        assertEquals(Set.of(), httpsUrlFindings(HTTPS_LINE));
        assertEquals(Set.of(2), httpsUrlFindings(transfer, HTTPS_LINE));
        // Adding SetCertificatesFile supplies the missing pattern, so the finding is suppressed.
        assertEquals(Set.of(), httpsUrlFindings(transfer, HTTPS_LINE,
                "xfer.SetCertificatesFile(\"common:/certs/ca-bundle.crt\")"));
    }
}
