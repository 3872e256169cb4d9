package qnext.external.services.common.c;

import qnext.external.services.common.gui.skin.GuiConfiguration;
import allero.util.IXmlSerializable;

/**
 * Abstract configuration class for GUI configuration.
 */
public abstract class AbstractGuiConfig implements GuiConfiguration, Cloneable, IXmlSerializable {

   public static final String GUI_CONFIG_TAG   = "GuiConfiguration";

   /**
    *   Public constructor.
    */
   public AbstractGuiConfig() {
      super ();
   }


   /**
    *   Method redefines clone method to raise access modifier.
    *
    *   @return exemplar of this class.
    */
   public Object clone () throws CloneNotSupportedException {
      return super.clone();
   }

   /**
    * The default does nothing. Subclasses override it to sync with the GUI in the direction that
    * the flag selects.
    */
   public void update(boolean bLoadFromGUI) {
   }

}
