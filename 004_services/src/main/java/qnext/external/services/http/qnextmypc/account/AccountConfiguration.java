/*
 * Keeps an account name in step with the account panel's name and password fields. update(false)
 * pushes the stored name to the panel: an existing account gets a masked value in both password
 * fields, and a new one gets cleared fields. update(true) reads the name back from the panel.
 * setGui must come before update, setAccount or any getter, since each of them calls into the
 * panel. The password-changed flag is cleared whenever an account is loaded, and the panel sets it
 * on the first key press in the password field.
 */
package qnext.external.services.http.qnextmypc.account;

import org.w3c.dom.Element;

import qnext.external.services.common.c.AbstractGuiConfig;
import qnext.external.services.http.qnextmypc.dialogs.SharedTableModel;

public class AccountConfiguration extends AbstractGuiConfig
{
   public static final String CONFIG_TAG = "Account";
   /**
    * Shown in both password fields for an existing account, so the real password is never put into
    * the panel.
    */
   private static final String dummyPass = "********";

   private AccountGui gui;

   private String accName;
   /**
    * False means the password fields still hold the mask; AccountGui.onKeyPassPress sets it true
    * once it has cleared them.
    */
   private boolean passwordChangedOnExsistingUser = false;
   
   public void update(boolean bFromGui) 
   {
      if (bFromGui == true) 
      {
         // Get from GUI
         accName = gui.getAccName();
      } 
      else 
      {
         // Set to GUI 
         boolean userDefined = (null != accName);
         // A null name means no account is loaded yet, so the panel is set up for creating one.
         if (userDefined)
         {
            gui.setName(accName);
            // Cleared before masking so that the next key press in the password field wipes the
            // mask instead of typing onto it.
            passwordChangedOnExsistingUser = false;
            gui.setPassword(dummyPass);
         }
         else
         {
            gui.setName("");
            gui.setPassword("");
         }
      }
   }

   public void initFromXml(Element config) 
   {
      // nothing to initialize.
   }

   public void buildXml(Element config) 
   {
      // nothing to build .
   }

   public void setGui(AccountGui gui) 
   {
      this.gui = gui;
   }

   public void setAccount(String accName, SharedTableModel model) 
   {
      this.accName = accName;
      // The panel skips its "already exists" check when the entered name equals this name, so an
      // account can be saved under its own name.
      gui.setUserEdited(this.accName);
      passwordChangedOnExsistingUser = false;
   }

   public void setPasswordChangedOnExsistingUser(boolean val)
   {
      passwordChangedOnExsistingUser = val;
   }

   public boolean isPasswordChangedOnExsistingUser()
   {
      return passwordChangedOnExsistingUser;
   }

   public String getAccName() {
      return gui.getAccName();
   }

   public String getPassword() 
   {
      // The panel returns a char array; it is turned into a String here.
      return new String(gui.getPassword());
   }

   public String getPasswordConfirm() 
   {
      return new String(gui.getPasswordConfirm());
   }
}
