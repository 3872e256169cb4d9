/*
 * Checks how KJBClientServerZoneConfiguration reads and writes its allowed quality levels and key.
 * read parses an XML string with KXmlBuilder and passes its document element to initFromXml. The
 * tests write the settings back through buildXml onto a fresh JBConfiguration root, save that
 * document to text and read it again, so each round trip passes through both directions of the
 * format.
 */
package qnext.external.services.jukebox.common.config;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import allero.util.KXmlBuilder;
import qnext.external.services.jukebox.common.f.QualityLevel;

/** The qualities that a zone allows its listeners, as its settings store them. */
public class KJBClientServerZoneConfigurationTest
{
    private static KJBClientServerZoneConfiguration read(String xml)
    {
        KJBClientServerZoneConfiguration config = new KJBClientServerZoneConfiguration();
        config.initFromXml(KXmlBuilder.readXML(xml).getDocumentElement());
        return config;
    }

    @Test
    public void allowedQualitiesSurviveSavingAndOnlyTheStoredOnesAreAllowed() throws Exception
    {
        KJBClientServerZoneConfiguration config =
            read("<JBConfiguration><AllowedQuality low=\"true\" best=\"true\"/><Key value=\"a2V5\"/></JBConfiguration>");
        // With low and best set to true the levels come back in the order LOW, BEST.
        assertEquals(Arrays.asList(QualityLevel.LOW, QualityLevel.BEST), config.getAllowedQualityLevels());
        assertEquals("key", config.getKey());

        // buildXml writes into the given root element, whose owning document is then saved to
        // text.
        org.w3c.dom.Element root = KXmlBuilder.createDoc("JBConfiguration");
        config.buildXml(root);
        KJBClientServerZoneConfiguration again = read(KXmlBuilder.saveXML(root.getOwnerDocument()));
        assertEquals(config.getAllowedQualityLevels(), again.getAllowedQualityLevels());
        assertEquals("key", again.getKey());

        // only "true" allows a level; settings without the element allow none
        assertEquals(Collections.singletonList(QualityLevel.BEST),
                     read("<JBConfiguration><AllowedQuality low=\"yes\" best=\"true\"/></JBConfiguration>").getAllowedQualityLevels());
        // Without an AllowedQuality element the list is empty, not null.
        assertEquals(Collections.emptyList(), read("<JBConfiguration/>").getAllowedQualityLevels());
    }

    @Test
    public void settingsWithoutAKeyCanBeSaved() throws Exception
    {
        // No Key element here; saving must still work and keep BEST.
        KJBClientServerZoneConfiguration config = read("<JBConfiguration><AllowedQuality best=\"true\"/></JBConfiguration>");
        org.w3c.dom.Element root = KXmlBuilder.createDoc("JBConfiguration");
        config.buildXml(root);
        assertEquals(Collections.singletonList(QualityLevel.BEST),
                     read(KXmlBuilder.saveXML(root.getOwnerDocument())).getAllowedQualityLevels());
    }
}
