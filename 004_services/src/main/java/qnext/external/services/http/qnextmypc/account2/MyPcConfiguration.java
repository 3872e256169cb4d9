/*
 * Top-level configuration for the service. It holds an account configuration and a
 * shared-applications configuration, and it forwards update and setAccount to both, account first.
 * The setXxxGui methods link each panel and its configuration in both directions. Call them before
 * update or setAccount, since the account configuration calls into its panel. XML reading and
 * writing go only through the "Account" element.
 */
package qnext.external.services.http.qnextmypc.account2;

import org.w3c.dom.Element;

import allero.util.KXmlBuilder;
import qnext.external.services.common.c.AbstractGuiConfig;
import qnext.external.services.http.qnextmypc.dialogs.SharedTableModel;
import qnext.external.services.http.qnextmypc.account.AccountConfiguration;
import qnext.external.services.http.qnextmypc.account.AccountGui;
import qnext.external.services.http.qnextmypc.dialogs.sharedapps.SharedAppsConfiguration;
import qnext.external.services.http.qnextmypc.dialogs.sharedapps.SharedAppsGui;

public class MyPcConfiguration extends AbstractGuiConfig {
  private AccountConfiguration accountConfiguration;
  private SharedAppsConfiguration sharedAppsConfiguration;

  public static final String CONFIGURATION_TAG = "MyPCProperties";

  public MyPcConfiguration() {
    accountConfiguration = new AccountConfiguration();
    // The shared-applications part receives this object so it can reach the account side.
    sharedAppsConfiguration = new SharedAppsConfiguration(this);
  }

  public void update(boolean fromGUI) {
    accountConfiguration.update(fromGUI);
    sharedAppsConfiguration.update(fromGUI);
  }

  public void setAccountGui(AccountGui gui) {
    // The panel receives the configuration twice, through the two inherited setters, and the
    // configuration keeps the panel.
    gui.setConfiguration(accountConfiguration);
    gui.setGuiConfiguration(accountConfiguration);
    accountConfiguration.setGui(gui);
  }

  public void setSharedAppsGui(SharedAppsGui gui) {
    gui.setConfiguration(sharedAppsConfiguration);
    gui.setGuiConfiguration(sharedAppsConfiguration);
    sharedAppsConfiguration.setGui(gui);
  }

  public void initFromXml(Element config) {
    // Takes the first "Account" element found at any depth; item(0) is null if none exists. The
    // account part ignores the element in either case.
    Element element = (Element) config.getElementsByTagName(AccountConfiguration.CONFIG_TAG).item(0);
    accountConfiguration.initFromXml(element);
  }

  public void buildXml(Element config) {
    // Creates an "Account" child that stays empty, because the account part writes nothing into
    // it.
    Element element = KXmlBuilder.buildXml(config, AccountConfiguration.CONFIG_TAG);
    accountConfiguration.buildXml(element);
  }

  public void setAccount(String accName, boolean bChatPresent, SharedTableModel dataModel) {
    accountConfiguration.setAccount(accName, dataModel);
    // update(false) pushes the freshly stored name into the panel: a masked password for an
    // existing account, empty fields otherwise.
    accountConfiguration.update(false);

    sharedAppsConfiguration.setAccount(accName, bChatPresent, dataModel);
    sharedAppsConfiguration.update(false);
  }

  public boolean isPasswordChangedOnExsistingUser() {
    return accountConfiguration.isPasswordChangedOnExsistingUser();
  }

  public String getAccName() {
    // Returns the panel's current name text, not the name passed to setAccount.
    return accountConfiguration.getAccName();
  }

  public String getPassword() {
    return accountConfiguration.getPassword();
  }

  public String getPasswordConfirm() {
    return accountConfiguration.getPasswordConfirm();
  }
}
