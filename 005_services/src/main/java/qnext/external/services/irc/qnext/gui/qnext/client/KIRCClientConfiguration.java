/*
 * A client-side variant of the zone IRC configuration that differs only in exporting its
 * properties in CLIENT mode; it can be built empty or copied from an existing zone configuration.
 */
package qnext.external.services.irc.qnext.gui.qnext.client;

import qnext.external.services.irc.qnext.a.c.PropertiesExporter;
import qnext.external.services.irc.qnext.gui.qnext.common.KIRCZoneConfiguration;

public class KIRCClientConfiguration extends KIRCZoneConfiguration {
    protected PropertiesExporter.ExportMode getExportMode() {
        return PropertiesExporter.ExportMode.CLIENT;
    }

    public KIRCClientConfiguration() {
        super();
    }

    public KIRCClientConfiguration(KIRCZoneConfiguration rconfig) {
        super(rconfig);
    }
}
