/*
 * Holds a jukebox zone's configuration in two parts: a folder selection configuration that is
 * created here, deep-copied on clone and read from and written to a FolderSelection XML element,
 * and a transient client-server configuration supplied through setClientServerConfig. The two
 * setGui methods link each part to its GUI in both directions, and update passes the propagate
 * flag to both parts.
 */
package qnext.external.services.jukebox.configurator.data;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

import qnext.external.services.common.c.AbstractGuiConfig;
import qnext.external.services.jukebox.common.config.KJBClientServerZoneConfiguration;
import qnext.external.services.jukebox.configurator.a.c.FolderSelection;
import qnext.external.services.jukebox.configurator.a.c.FolderSelector;

public class KJBZoneConfiguration extends AbstractGuiConfig {

    /**
     * the folder selection configuration of the KJB zone configuration
     */
    private FolderSelection folderSelectionConfiguration = new FolderSelection();




    /**
     * the client server configuration
     */
    private transient KJBClientServerZoneConfiguration clientServerConfig;



    public Object clone() throws CloneNotSupportedException {
        KJBZoneConfiguration clone = (KJBZoneConfiguration) super.clone();
        // The folder selection is deep-copied, so folder changes on the clone leave this object
        // unchanged; clientServerConfig is not copied here.
        clone.folderSelectionConfiguration = (FolderSelection) folderSelectionConfiguration.clone();
        return clone;
    }

    /**
     * @see b#update(boolean)
     */
    public void update(boolean propagate) {

        // clientServerConfig starts out null, so it must be set before this call or the call
        // throws a NullPointerException.
        clientServerConfig.update(propagate);
        folderSelectionConfiguration.update(propagate);
    }

    public void setFolderSelectionGui(FolderSelector folderGui) {
        // One object acts as both the data and the GUI configuration of the selector, and the
        // selector is in turn registered as its GUI.
        folderGui.setConfiguration(folderSelectionConfiguration);
        folderGui.setGuiConfiguration(folderSelectionConfiguration);
         folderSelectionConfiguration.setGui(folderGui);
    }


    public void setPropertiesGui(qnext.external.services.jukebox.configurator.a.b.QualityConfigurator propertiesGui) {
        propertiesGui.setConfiguration(clientServerConfig);
        propertiesGui.setGuiConfiguration(clientServerConfig);
        clientServerConfig.setGui(propertiesGui);
    }

    public KJBClientServerZoneConfiguration getClientServerConfig() {
          return clientServerConfig;
      }

      public void  setClientServerConfig(KJBClientServerZoneConfiguration zoneConfig) {
        // Rejecting null here means update and setPropertiesGui can count on a config once one has
        // been set.
        if (null == zoneConfig) {
            throw new NullPointerException();
        }
          clientServerConfig = zoneConfig;
      }

      public FolderSelection getFolderSelectionConfiguration() {
          return folderSelectionConfiguration;
      }


    /**
     * Returns the shared folders as a list of <code>File</code> objects.
     */
    public List getSharedPathsList() {
        FolderSelection.SharedFolder[] sf = folderSelectionConfiguration.getSharedFolders();
        final List sec = new LinkedList();
        // Each shared folder's path becomes one File, in array order; an empty array gives an
        // empty list.
        for (int i = 0; i < sf.length; i++) {
            sec.add(new File(sf[i].getPath()));
        }
        return sec;
    }



    /**
     * initialize the folder selection configuration from the <code>Element</code>.
     *
     * @param xmlElement an xml element.
     */
    public void initFromXml(Element xmlElement) {
        // getElementsByTagName searches every descendant, and only the first FolderSelection match
        // is used; if there is none, item(0) returns null and that null is passed on.
        Element folderSelConfigElem = (Element) xmlElement.getElementsByTagName(
                                "FolderSelection").item(0);

        folderSelectionConfiguration.initFromXml(folderSelConfigElem);
    }



    /**
     * Fills the given XML-<code>Element</code> with all data
     * of this object.
     *
     * @param xmlElement an XML-Element which will be filled with data of this
     *            object
     */
    public void buildXml(Element xmlElement) {



        // Uses the same FolderSelection tag name that initFromXml looks for, so the saved data can
        // be read back.
        Element folderSelectionElem = allero.util.KXmlBuilder.buildXml(
                xmlElement, "FolderSelection");

        folderSelectionConfiguration.buildXml(folderSelectionElem);

    }
}
