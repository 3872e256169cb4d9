/*
 * Account name and password panel: it builds its skin layout in the constructor and looks up the
 * three text components in initialize(). It clears both password fields on the first key press
 * over a masked password. It checks the entered values when the panel is asked to deactivate.
 * initialize() casts the inherited config to AccountConfiguration, so that object must be assigned
 * first. setServer must be called before requestDeactivate, which asks the server whether a name
 * is already taken.
 */
package qnext.external.services.http.qnextmypc.account;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import com.qnext.skin.InstancePassword;
import com.qnext.skin.InstanceTextField;

import qnext.external.services.config.wizard.ActivationException;
import qnext.external.services.common.gui.b.ConfigPanel;
import qnext.external.services.common.gui.b.FailedPanelException;
import qnext.external.services.debug.DebugTrace;
import qnext.external.services.http.qnextmypc.MyPCService;
import qnext.external.services.http.qnextmypc.MyPcResources;
import qnext.external.services.http.qnextmypc.account2.AccountManager;
import qnext.services.api.SkinAPI;

public class AccountGui extends ConfigPanel {
   private InstancePassword instancePassEnter;
   private InstancePassword instancePassConfirm;
   private InstanceTextField instanceUserName;
   private AccountConfiguration configuration;
   private MyPCService server;
   /**
    * Name of the account being edited. A name equal to it is not checked for existence, so it does
    * not count as a duplicate.
    */
   private String userEdited;

   public AccountGui(SkinAPI skinAPI)
   {
      super(skinAPI);
      createSkinLayout();
   }

   protected void createSkinLayout()
   {
      try{
         skinLayout     = new AccountSkinLayout();
         skinGuiParams  = skinLayout.getSkinGuiParams();
         skinGuiParams.setSkinAPI(skinAPI);
      }catch(Exception e){
         // The error is traced and not rethrown, so construction finishes even if the layout could
         // not be built.
         DebugTrace.traceErr("KMyPCAccountGui not initializred", DebugTrace.TraceLevel.ERROR, true);
      }
   }

   public void initialize() throws Exception{
      super.initialize();
      configuration = (AccountConfiguration)config;
      instanceUserName = ((AccountSkinLayout)skinLayout).getInstanceUserName();
      instancePassEnter = ((AccountSkinLayout)skinLayout).getInstancePassEnter();
      instancePassConfirm = ((AccountSkinLayout)skinLayout).getInstancePassConfirm();

      // Only the first password field is watched; typing in the confirm field does not clear the
      // mask.
      instancePassEnter.addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent event) {
            onKeyPassPress();
         }
      });
   }

   public String activate() throws ActivationException {
      instanceUserName.requestFocus();
      return super.activate();
   }

   public void initConfig() throws Exception {

   }

   final void onKeyPassPress()
   {
      // Clears only once per loaded account: the flag stays true until
      // AccountConfiguration.setAccount or update(false) resets it.
      if (!configuration.isPasswordChangedOnExsistingUser())
      {
         instancePassEnter.setText("");
         instancePassConfirm.setText("");
         configuration.setPasswordChangedOnExsistingUser(true);
      }
   }

   public boolean isProcessed()
   {
      return true;
   }

   /**
    * Sets both fields to the same value, so that a masked existing account passes the confirm
    * check unchanged.
    */
   public void setPassword(String pass){

      ((AccountSkinLayout)skinLayout).getInstancePassEnter().setText(pass);
      ((AccountSkinLayout)skinLayout).getInstancePassConfirm().setText(pass);
   }

   /**
    * The checks run in a fixed order, and the first failure throws with its message: name taken,
    * name too short, name symbols, password too short, password symbols, confirmation mismatch.
    */
   public int requestDeactivate() throws FailedPanelException
   {
      String accountName = instanceUserName.getText();
      boolean userExists = false;
      // Existence is queried only when there is no edited account or the name differs from it.
      // Re-saving "alice1" while editing "alice1" skips the query.
      if (null == userEdited || false == userEdited.equals(accountName))
         userExists = server.getParameters().isUserExist(accountName);

      // Both the name and the password must have at least six characters. "abc12" (5) is rejected
      // and "abc123" (6) passes the length check.
      int minimalLen = 6;
      boolean correctLength = (accountName.length() >= minimalLen);
      if (userExists){
         throw new FailedPanelException(MyPcResources.loadString(MyPcResources.STR_ERR_ACCOUNT_ALREADY_EXIST));
      }else if (!correctLength){
         throw new FailedPanelException(MyPcResources.loadString(MyPcResources.STR_ERR_ACCOUNT_USERNAME_SHORT));
      }else if (!AccountManager.validateString(accountName))
         throw new FailedPanelException(MyPcResources.loadString(MyPcResources.STR_ERR_ACCOUNT_USERNAME_WRONG_SYMBOLS));

      // Read as char arrays and copied into Strings for the length, symbol and equality checks.
      String pass = String.copyValueOf(instancePassEnter.getPassword());
      String passConfirm = String.copyValueOf(instancePassConfirm.getPassword());

      boolean correctPassLength = (pass.length() >= minimalLen);
      if(!correctPassLength)
         throw new FailedPanelException(MyPcResources.loadString(MyPcResources.STR_ERR_ACCOUNT_PASS_SHORT));

      if (!AccountManager.validateString(pass))
         throw new FailedPanelException(MyPcResources.loadString(MyPcResources.STR_ERR_ACCOUNT_PASS_WRONG_SYMBOLS));
      else if (!pass.equals(passConfirm))
         throw new FailedPanelException(MyPcResources.loadString(MyPcResources.STR_ERR_ACCOUNT_PASS_NOT_CONF));

      return 50;
   }

   String getAccName()
   {
      return instanceUserName.getText();
   }

   char[] getPassword()
   {
      return instancePassEnter.getPassword();
   }

   char[] getPasswordConfirm()
   {
      return instancePassConfirm.getPassword();
   }

   void setName(String accName)
   {
      instanceUserName.setText(accName);
   }


  public void setServer(MyPCService server) 
  {
    this.server = server;
  }

  public String getTitle() {
    String title;

    // Reads the name field's current text through the configuration, so the title depends on what
    // is typed, not on the stored account.
    String user = configuration.getAccName();
    if ((user == null) || (user.length() == 0))
    {
        title = MyPcResources.loadString(MyPcResources.IDS_TITLE_MYPC_CREATE_ACCOUNT); 
    }
    else
    {
        title = MyPcResources.loadString(MyPcResources.IDS_TITLE_MYPC_EDIT_ACCOUNT);
    }
    return title;
  }

  public void setUserEdited(String userEdited)
  {
    this.userEdited = userEdited;
  }
}
