/*
 * Loads /cmd.properties once, when INSTANCE is first used, and reads the tool's own version plus
 * the update-check and download URLs from it. A missing or malformed version property makes
 * Version.of throw, and that error fails initialization of this class.
 */
package com.zalralin.sca.cmd;

import com.zalralin.commons.utils.Version;
import com.zalralin.sca.library.config.ConfigProperties;

import java.util.Properties;

import lombok.Getter;

final class CmdProperties {

    public static final CmdProperties INSTANCE = new CmdProperties();

    @Getter
    private final Version version;
    @Getter
    private final String updateCheckUrl;
    @Getter
    private final String lastVersionDownloadUrl;

    private CmdProperties() {
        final Properties properties = ConfigProperties.loadProperties("/cmd.properties");

        this.version = Version.of(properties.getProperty("version"));
        this.updateCheckUrl = ConfigProperties.getProperty(properties, "update.check.url");
        this.lastVersionDownloadUrl = ConfigProperties.getProperty(properties, "last.version.download.url");
    }
}
