/*
 * Skin layout for the account frame. It finds the name field and the two password fields by the
 * IDs from AccountSkinIds, and AccountGui reads them through the package-level getters. The
 * getters return null until initComponents has run.
 */
package qnext.external.services.http.qnextmypc.account;

import com.qnext.skin.InstancePassword;
import com.qnext.skin.InstanceTextField;

import qnext.external.services.common.gui.skin.FrameSkinIDs;
import qnext.external.services.common.gui.b.c.ConfigPanel;

class AccountSkinLayout extends ConfigPanel
{
   private InstanceTextField instanceUserName;
   private InstancePassword instancePassEnter;
   private InstancePassword instancePassConfirm;

   /**
    * Supplies the ID set that the base class stores in this.ids; initComponents relies on this
    * when it casts that field back.
    */
   protected FrameSkinIDs createSkinIDs(){
      return AccountSkinIds.getInstance();
   }

   protected void initComponents()
   {
      // Called first so the base class has its components ready before findComponent looks them
      // up.
      super.initComponents();
      AccountSkinIds ids  = (AccountSkinIds)this.ids;
      instanceUserName   = (InstanceTextField)findComponent(ids.ID_EDIT_USERNAME);
      instancePassEnter  = (InstancePassword)findComponent(ids.ID_EDIT_PASSENTER);
      instancePassConfirm= (InstancePassword)findComponent(ids.ID_EDIT_PASSCONFIRM);
   }

   InstanceTextField getInstanceUserName(){return instanceUserName;}
   InstancePassword getInstancePassEnter(){return instancePassEnter;}
   InstancePassword getInstancePassConfirm(){return instancePassConfirm;}
};
