/*
 * Pairs the class that XmlConfigStore instantiates through its no-argument constructor with the
 * tag naming that configuration's XML root element.
 */
package qnext.external.services.common.c;

public class ConfigParams {

   private Class configurationObjectClass;
   private String configurationTag;

   public ConfigParams(Class clazz, String tag) {
      this.configurationObjectClass = clazz;
      this.configurationTag = tag;
   }

   public Class getConfigurationObjectClass() {
      return configurationObjectClass;
   }

   public String getConfigurationTag() {
      return configurationTag;
   }

}
