/*
 * Stores configuration objects as XML text: each object writes itself under a root element named
 * by its ConfigParams tag, and reading creates a fresh instance of the params' class and fills it
 * from XML whose root matches that tag.
 */
package qnext.external.services.common.c;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import qnext.client.implement.PeerClient;
import qnext.client.implement.PeerConfiguration;
import qnext.client.implement.PeerService;
import allero.util.IXmlSerializable;
import allero.util.KXmlBuilder;
import qnext.services.DefaultLiveZoneExtension;
import qnext.wizard.newzone.CreateWizard;

public class XmlConfigStore extends ConfigStore {

   public XmlConfigStore(PeerClient peer, ConfigParams clientServerConfigParams, ConfigParams cookieConfigParams) {
      super(peer, clientServerConfigParams, cookieConfigParams);
   }

   public XmlConfigStore(PeerService peer, ConfigParams clientServerConfigParams, ConfigParams serverConfigParams) {
      super(peer, clientServerConfigParams, serverConfigParams);
   }

   public XmlConfigStore(PeerConfiguration peer, ConfigParams clientServerConfigParams, ConfigParams serverConfigParams) {
      super(peer, clientServerConfigParams, serverConfigParams);
   }

   public XmlConfigStore(CreateWizard peer, ConfigParams clientServerConfigParams, ConfigParams serverConfigParams) {
      super(peer, clientServerConfigParams, serverConfigParams);
   }

   public XmlConfigStore(DefaultLiveZoneExtension peer, ConfigParams clientServerConfigParams) {
      super(peer, clientServerConfigParams);
   }

   public String buildConfig(Object configuration, ConfigParams cp) {
      // The root element carries the params' tag, which initConfig later compares with the parsed
      // root's name.
      Element elem = KXmlBuilder.createDoc(cp.getConfigurationTag());
      IXmlSerializable config = (IXmlSerializable) configuration;
      config.buildXml(elem);

      return KXmlBuilder.saveXML(elem.getOwnerDocument());
   }

   public Object initConfig(String data, ConfigParams cp) {
      Object configuration = null;
      try {
         // The no-argument constructor runs before the data check, so it is called even when null
         // is returned; if it fails, the trace is printed and configuration stays null.
         configuration = cp.getConfigurationObjectClass().newInstance();
      } catch (Exception ex) { ex.printStackTrace(); }

      if (null == data || data.length() <= 0) return null;

      Document doc = KXmlBuilder.readXML(data);
      if (null != doc) {
         Element elem = doc.getDocumentElement();
         // A root name that differs from the tag, or a null result from readXML, leaves the fresh
         // instance unfilled; with tag Settings and root Other, the default object is returned.
         if (cp.getConfigurationTag().equals(elem.getNodeName())) {
            IXmlSerializable config = (IXmlSerializable) configuration;
            config.initFromXml(elem);
         }
      }

      return configuration;
   }
}
