/*
 * Singleton set of skin component IDs for the account frame. Each ID is the inherited prefix plus
 * a fixed suffix. The frame name and the constants source are supplied through the overridden
 * hooks. AccountSkinLayout uses these IDs to find its components.
 */
package qnext.external.services.http.qnextmypc.account;

import qnext.external.services.common.ServiceBase;
import qnext.external.services.common.gui.b.c.ConfigIds;
import qnext.external.services.http.qnextmypc.MyPCConstants;

class AccountSkinIds extends ConfigIds
{
   /**
    * Built during construction from getIdPrefix(), so the prefix depends on the two overridden
    * hooks below.
    */
   final String ID_EDIT_USERNAME    = getIdPrefix() + "TextEdit.UserName";
   final String ID_EDIT_PASSENTER   = getIdPrefix() + "TextEdit.PassEnter";
   final String ID_EDIT_PASSCONFIRM = getIdPrefix() + "TextEdit.PassConfirm";

   private static AccountSkinIds instance;

   private AccountSkinIds()
   {
   }

   public static AccountSkinIds getInstance()
   {
      // Created on first use and reused afterwards.
      if(null == instance)
         instance = new AccountSkinIds();

      return instance;
   }

   protected ServiceBase getConstants()
   {
      return MyPCConstants.getConstants();
   }

   protected String getFrameName()
   {
      return "Account";
   }
};
