package qnext.external.services.irc.qnext.gui.qnext.common;

import com.qnext.skin.InstanceComboBox;
import com.qnext.skin.InstanceList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;
import java.util.jar.JarFile;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

import org.w3c.dom.Element;

import qnext.external.services.common.gui.KMutableComboBoxModel;
import qnext.external.services.irc.a.ParameterProvider;
import qnext.external.services.irc.a.IRCServer;
import qnext.external.services.irc.a.Server;
import qnext.external.services.irc.qnext.a.c.ZoneIrcConfig;
import qnext.external.services.irc.qnext.a.d.ServerList;
import qnext.external.services.irc.qnext.b.Alias;
import qnext.external.services.irc.qnext.b.AliasUtility;
import qnext.external.services.irc.qnext.ChannelState;
import qnext.external.services.irc.qnext.gui.qnext.b.b.ConnectionPanel;
import qnext.external.services.irc.qnext.gui.qnext.b.b.DefaultChannelPanel;
import qnext.external.services.irc.qnext.gui.qnext.b.b.ChannelManagementPanel;
import qnext.external.services.irc.qnext.gui.qnext.b.b.AliasesPanel;
import qnext.external.services.lib.external.util.FileUtils;

/**
 * This class represents the specific IRC configuration parameters that will be maintained.
 * This is an extension of generic zone configuration that contains some standard methods
 */
public class KIRCZoneConfiguration extends qnext.external.services.common.c.AbstractGuiConfig
    implements qnext.external.services.lib.external.util.e.Destroyable
{
  /**
   * This constant is used to determine the name of the xml tag that will group all configuration items
   */
  public final static String CONFIGURATION_TAG = "IRCProperties";

  //refers to the channels parameters
  private ZoneIrcConfig paramsProvider;
  //refers to the servers parameters
  private ServerList serversProvider;

  //refers to where to save the aliases file
  private String userAccoutPath;

  //refer to the file to save the aliases content
  private File aliasesFile;
  //refers to the file where to save the servers information
  private File serversFile;

  //the current aliases text area
  private String currentAliasesText;
  //refers to the current connection layout
  private ConnectionPanel connectionLayout;
  //refers to the current identity laout
  private qnext.external.services.irc.qnext.gui.qnext.b.b.IdentityPanel identityLayout;
  //refers to the current default channel layout
  private DefaultChannelPanel defaultChannelLayout;
  //refers to the current channel management layout
  private ChannelManagementPanel channelManagementLayout;
  //refers to the current alisases layout
  private AliasesPanel aliasesLayout;
  //refers to the current startup perform layout
  private qnext.external.services.irc.qnext.gui.qnext.b.b.StartupCommandsPanel startupPerformLayout;
  //this can inform which is the chil source that is currently being drawn
  private qnext.external.services.irc.qnext.IrcSourceBase currentSourceInfo;

  private final static boolean DEBUG = false;
  /**
   * This does nothing with the message, so calls to it have no effect.
   */
  private void trace(String message)
  {
  }

  /**
   * This constructor creates an empty configuration that will be filled
   */
  public KIRCZoneConfiguration()
  {
    // Only the parameter provider exists at this point. serversProvider, serversFile and
    // aliasesFile stay null until initializeServersList and initializeAliases run, and those need
    // setUserAccountPath to have been called first.
    paramsProvider = new ZoneIrcConfig();
  }

  /**
   * This copy constructor will create a copy configuration based on the provided one
   * @param configuration the configuration to copy
   */
  protected KIRCZoneConfiguration(KIRCZoneConfiguration configuration)
  {
    // The copy shares the same parameter provider instance instead of duplicating it, so a
    // parameter set through either configuration is seen by both, and so are the changed flags.
    paramsProvider = configuration.paramsProvider;
  }

  /**
   * Determines in which mode this configuration is exported
   * @return the export mode
   */
  protected qnext.external.services.irc.qnext.a.c.PropertiesExporter.ExportMode getExportMode()
  {
    //in configuration
    return qnext.external.services.irc.qnext.a.c.PropertiesExporter.ExportMode.CONFIG;
  }

  /**
   * This method reads aliases file and restore them
   * If it fails, than restore a default aliases scripts set
   */
  public void initializeAliases()
  {
    //reads the aliases file and update the aliases object
    String aliasesFileName = ((qnext.external.services.irc.qnext.c.IrcConstants)qnext.external.services.irc.qnext.c.IrcConstants.getConstants()).getAliasesFileName();
    //and save it into the right user folder
    aliasesFile = new File(userAccoutPath, aliasesFileName);
    //if file exist than load it
    if(aliasesFile.exists())
    {
      // If reading or parsing fails, the alias utility keeps whatever aliases it already held. The
      // text below is still rebuilt from them.
      try
      {
        //first read the aliases content
        String xmlContent = FileUtils.readTextFile(aliasesFile, true);
        //now apply aliases into the general purpose aliases object
        applyAliasesXMLString(xmlContent);
      }
      catch(IOException ioe)
      {
        qnext.external.services.debug.DebugTrace.traceErr(ioe, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
      }
    }

    //now update the text area
    StringBuffer aliasesText = new StringBuffer();
    //now fill the text area
    for(Object object : AliasUtility.getAliasUtility().getAliases())
    {
      // Entries of any other type are left out of the cached text without any error.
      if(false == object instanceof Alias)
      {
        continue;
      }

      //refers to the current aliases object
      Alias currentAlias = (Alias)object;
      // Each alias takes one line and the text ends with a newline. For two aliases the text is
      // "a1\na2\n". An empty alias set gives an empty string.
      aliasesText.append(currentAlias.toString() + "\n");
    }

    //once aliases has been completed, update the cached alises text
    currentAliasesText = aliasesText.toString();
  }

  /**
   * This method apply the current aliases
   * @param aliasesXMLString the aliases in XML string format
   */
  public void applyAliasesXMLString(String aliasesXMLString)
  {
    //creates a source from the string
    qnext.external.services.irc.qnext.a.a.AliasParser aliasesSource = new qnext.external.services.irc.qnext.a.a.AliasParser(aliasesXMLString);
    //hold the aliases table
    Hashtable aliases = aliasesSource.getAliases();
    //apply new aliases table
    AliasUtility.getAliasUtility().setAliases(aliases);
  }

  /**
   * Initializes the servers list
   */
  public void initializeServersList()
  {
    //refers to the source used for servers list
    ServerListSource source = new ServerListSource();
    //description of the servers file
    String serversFileName = ((qnext.external.services.irc.qnext.c.IrcConstants)qnext.external.services.irc.qnext.c.IrcConstants.getConstants()).getServersFileName();

    try
    {
      //this file is used to save the servers configuration
      serversFile = new File(userAccoutPath, serversFileName);
      //the servers provider is used to maintain all servers information
      serversProvider = new ServerList(source.getDeafultJarServersList(), source.getLocalServersList());
      //now save the list of servers back on the file
      serversProvider.saveServerList(serversFile);
    }
    catch(Exception exc)
    {
      // Any failure here is only logged. serversProvider may then stay null or keep its earlier
      // value, and later calls that use it, such as updateConnectionLayout or destroy, depend on
      // it having been built.
      qnext.external.services.debug.DebugTrace.traceErr(exc, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
    }
  }

  /**
   * This method updates this configuration by copying values from layouts to this configuration
   * or from this configuration to individual layout
   * @param fromLayouts if true, the values are copied from the layouts to this configuration
   * otherwise values are copied from this configuration to the layout
   */
  public void update(boolean fromLayouts)
  {
    // Each layout is optional, and any that has not been set is skipped. The fixed order is
    // connection, identity, default channel, channel management, aliases, startup perform.
    if(null != connectionLayout)
    {
      updateConnectionLayout(fromLayouts);
    }

    if(null != identityLayout)
    {
      updateIdentity(fromLayouts);
    }

    if(null != defaultChannelLayout)
    {
      updateDefaultChannelLayout(fromLayouts);
    }

    if(null != channelManagementLayout)
    {
      updateChannelManagementLayout(fromLayouts);
    }

    if(null != aliasesLayout)
    {
      updateAliasesLayout(fromLayouts);
    }

    if(null != startupPerformLayout)
    {
      updateStartupPerformLayout(fromLayouts);
    }
  }

  /**
   * Works the same way as update(boolean), but only for one layout
   * @param fromLayouts informs in which side the copy needs to happen
   * @param layoutToUpdate refers to the layout to update
   */
  public void update(boolean fromLayouts, qnext.external.services.common.gui.skin.SkinLayout layoutToUpdate)
  {
    // Layouts are matched by reference, not by equals. Only the first match is updated, and a
    // layout that matches none of the fields is ignored.
    if(connectionLayout == layoutToUpdate)
    {
      updateConnectionLayout(fromLayouts);
    }
    else if(defaultChannelLayout == layoutToUpdate)
    {
      updateDefaultChannelLayout(fromLayouts);
    }
    else if(channelManagementLayout == layoutToUpdate)
    {
      updateChannelManagementLayout(fromLayouts);
    }
    else if(aliasesLayout == layoutToUpdate)
    {
      updateAliasesLayout(fromLayouts);
    }
    else if(identityLayout == layoutToUpdate)
    {
      updateIdentity(fromLayouts);
    }
    else if(startupPerformLayout == layoutToUpdate)
    {
      updateStartupPerformLayout(fromLayouts);
    }
  }

  /**
   * This method updates (copy values) from identity layout to this configuration and vice-versa
   * @param fromLayout if true, the values are copied from the identity layout to this configuration
   */
  private void updateIdentity(boolean fromLayout)
  {
    //from identity layout
    if(fromLayout)
    {
      //gets the full name
      String fullName = identityLayout.getClientFullName().getText();
      //update it
      paramsProvider.setParameter("name", fullName);

      //gets the email
      String email = identityLayout.getClientEmail().getText();
      paramsProvider.setParameter("email", email);

      //gets the nick
      String nick = identityLayout.getClientNickName().getText();
      paramsProvider.setParameter("nick", nick);

      //gets the alternative
      String alternative = identityLayout.getClientAlternative().getText();
      paramsProvider.setParameter("alternatenick", alternative);

      //gets the invisibility info
      boolean isInvisible = identityLayout.getClientInvisible().isSelected();
      // Flags are stored as the strings "true" and "false". The reverse path tests them with
      // equals("true"), so any other stored value shows as unchecked.
      String invisibility = isInvisible? "true" : "false";
      paramsProvider.setParameter("invisible", invisibility);
    }
    //from properties provider to identity layout
    else
    {
      //if current source is connected, so it means it can be used on the server to determine the parameters
      if(null != currentSourceInfo)
      {
        //get the current server...
        Server ircServer = currentSourceInfo.getSource().getServer();
        //if connected, than use the server to determine all parameters
        if(ircServer.isConnected())
        {
          //get just the nick from client
          paramsProvider.setParameter("nick", ircServer.getNick());

          //only if it is a client level, try to get modes, for a channel there is nothing we can deduce modes
          if(ircServer instanceof IRCServer)
          {
            //get the user mode from client
            IRCServer client = (IRCServer)ircServer;
            //only client supports the GET ME operation, so a cast is necessary here
            boolean isInvisible = client.getMode().indexOf("i") != -1;

            //extract the invisible preference
            String invisibility = isInvisible? "true" : "false";
            paramsProvider.setParameter("invisible", invisibility);

            // The identity fields are enabled for a client-level connection and disabled for any
            // other connected source. When nothing is connected, their enabled state is left
            // unchanged.
            if(false == identityLayout.getClientNickName().isEnabled())
            {
              identityLayout.getClientNickName().setEnabled(true);
            }

            if(false == identityLayout.getClientAlternative().isEnabled())
            {
              identityLayout.getClientAlternative().setEnabled(true);
            }

            if(false == identityLayout.getClientInvisible().isEnabled())
            {
              identityLayout.getClientInvisible().setEnabled(true);
            }
          }
          //in case of a channel, disable some gadgets
          else
          {
            if(identityLayout.getClientNickName().isEnabled())
            {
              identityLayout.getClientNickName().setEnabled(false);
            }

            if(identityLayout.getClientAlternative().isEnabled())
            {
              identityLayout.getClientAlternative().setEnabled(false);
            }

            if(identityLayout.getClientInvisible().isEnabled())
            {
              identityLayout.getClientInvisible().setEnabled(false);
            }
          }
        }
      }

      //now update the layout from the properties provider
      //set the full name
      String name = paramsProvider.getParameter("name");
      // This runs whether or not a server is connected. A connected server's nick and mode,
      // written into the provider above, therefore replace the stored values shown in the layout.
      identityLayout.getClientFullName().setText(name);

      //set email
      String email = paramsProvider.getParameter("email");
      identityLayout.getClientEmail().setText(email);

      //sets the nick
      String nick = paramsProvider.getParameter("nick");
      identityLayout.getClientNickName().setText(nick);

      //sets the alternative nick
      String altNick = paramsProvider.getParameter("alternatenick");
      identityLayout.getClientAlternative().setText(altNick);

      //sets the invisible
      String isInvisible = paramsProvider.getParameter("invisible");
      // Only the exact string "true" selects the checkbox.
      boolean state = isInvisible.equals("true");
      identityLayout.getClientInvisible().setSelected(state);
    }
  }

  /**
   * This method updates (copy values) from connection layout to this configuration and vice-versa
   * @param fromLayout if true, the values are copied from the connection layout to this configuration
   */
  private void updateConnectionLayout(boolean fromLayout)
  {
    //from connection layout to provider
    if(fromLayout)
    {
      //get the selected description of the server
      ServerList.ServerItem serverItem = (ServerList.ServerItem)connectionLayout.getIrcServers().getSelectedItem();
      // With no server selected, the stored server and host keep their previous values. Network,
      // password and port are always overwritten, even when they are empty.
      if(null != serverItem)
      {
        //extract the description
        String serverDescription = serverItem.getDescription();
        paramsProvider.setParameter("server", serverDescription);

        //also gets the host name
        String serverHost = serverItem.getHost();
        paramsProvider.setParameter("host", serverHost);
      }

      //gets the selected item
      String selectedNetwork = (String)connectionLayout.getNetworksCombo().getSelectedItem();
      paramsProvider.setParameter("network", selectedNetwork);

      //gets the password
      String password = new String(connectionLayout.getServerPassword().getPassword());
      // The password field returns a char array, which is turned into a String so it can be stored
      // as a parameter.
      paramsProvider.setParameter("password", password);

      //now obtains the port)
      String port = connectionLayout.getServerPort().getText();
      paramsProvider.setParameter("port", port);
    }
    //from provider to connection layout
    else
    {
      //get the current combox and list box
      InstanceComboBox networksCombo = connectionLayout.getNetworksCombo();
      InstanceComboBox serversList = connectionLayout.getIrcServers();

      //now read the servers configuration and update both of them
      //clear them
      ((KMutableComboBoxModel)networksCombo.getModel()).removeAllElements();
      ((KMutableComboBoxModel)serversList.getModel()).removeAllElements();
      //now fill them
      for(ServerList.Network element : (Set<ServerList.Network>)serversProvider.getNetworksList())
      {
        networksCombo.addItem(element.getName());
      }

      //gets the old stored server
      String serverDescription = paramsProvider.getParameter("server");
      //gets the host name
      String hostName = paramsProvider.getParameter("host");

      //now try to obtains the last selected server
      ServerList.ServerItem selectedServer = null;
      //obtain the servers list that match this description
      Vector sameDescriptiveServersList = serversProvider.getServerItemByDescription(serverDescription);
      //now scan for the right host name
      for(int i = 0 ; i < sameDescriptiveServersList.size() ; i++)
      {
        ServerList.ServerItem serverItem = (ServerList.ServerItem)sameDescriptiveServersList.get(i);
        // The loop does not stop at the first match, so when several servers share the description
        // and host, the last one wins.
        if(hostName.equals(serverItem.getHost()))
        {
          selectedServer = serverItem;
        }
      }

      //now reloads the surverItem information back to the gui
      String networkName = paramsProvider.getParameter("network");

      //extract the current active server
      if(null != selectedServer && null != networkName)
      {
        // The stored selection is restored only when both a matching server and a stored network
        // exist. Otherwise the first server is picked, if the list has any.
        networksCombo.setSelectedItem(networkName);
        serversList.setSelectedItem(selectedServer);
        //sets the host
        connectionLayout.getServerHost().setText(selectedServer.getHost());
        //gets the port
        connectionLayout.getServerPort().setText(selectedServer.getPort());
        //gets the password
        connectionLayout.getServerPassword().setText(selectedServer.getPassword());
      }
      //if a server has not been selected, than select the first item available
      else if(serversList.getItemCount() > 0)
      {
        serversList.setSelectedIndex(0);
      }
    }
  }

  /**
   * This method updates (copy values) from default channel layout to this configuration and vice-versa
   * @param fromLayout if true, the values are copied from the default channel layout to this configuration
   */
  private void updateDefaultChannelLayout(boolean fromLayout)
  {
    //from layout to configuration
    if(fromLayout)
    {
      // The channel field may be absent. In that case the stored default channel keeps its
      // previous value.
      if(null != defaultChannelLayout.getChannelChoice())
      {
        String defaultChannelsList = defaultChannelLayout.getChannelChoice().getText();
        paramsProvider.setParameter("defaultchannel", defaultChannelsList);
      }
    }
    //from configuration to layout
    else
    {
      String defaultChannelsList = paramsProvider.getParameter("defaultchannel");
      // The stored value is pushed to the field as it is, including when no default channel was
      // ever stored.
      defaultChannelLayout.getChannelChoice().setText(defaultChannelsList);
    }
  }

  /**
   * This method updates (copy values) from aliases layout to this configuration and vice-versa
   * @param fromLayout if true, the values are copied from the aliases layout to this configuration
   */
  private void updateAliasesLayout(boolean fromLayout)
  {
    //from layout to configuration
    if(fromLayout)
    {
      // The edited text is only cached here. What destroy saves is the alias utility's alias
      // table, not this text.
      currentAliasesText =  aliasesLayout.getAlisesTextArea().getText();
    }
    //from configuration to layout
    else
    {
      //applies aliases text area
      aliasesLayout.getAlisesTextArea().setText(currentAliasesText);
    }
  }

  /**
   * This method updates (copy values) from channel management layout to this configuration and vice-versa
   * @param fromLayout if true, the values are copied from the channel management layout to the current source
   */
  private void updateChannelManagementLayout(boolean fromLayout)
  {
    // Channel management applies only to ChannelState sources. For no source, or any other kind of source,
    // nothing is copied in either direction.
    if(null == currentSourceInfo)
    {
      return;
    }

    if(false == currentSourceInfo instanceof ChannelState)
    {
      return;
    }

    //from layout to this configuration
    ChannelState channelSourceInfo = (ChannelState)currentSourceInfo;
    
    if(fromLayout)
    {
      //saves the parameters into the source information

      //saves the top operator choice
      channelSourceInfo.setTopicOpSet(channelManagementLayout.getOpSetCheckBox().isSelected());
      //saves the invite only choice
      channelSourceInfo.setInviteOnly(channelManagementLayout.getInviteOnlyCheckBox().isSelected());
      //saves the moderate choice
      channelSourceInfo.setModerated(channelManagementLayout.getModeratedCheckBox().isSelected());
      //saves the limit to choice
      channelSourceInfo.setLimitTo(channelManagementLayout.getLimitToCheckBox().isSelected());
      //saves the key choice
      channelSourceInfo.setKey(channelManagementLayout.getKeyCheckBox().isSelected());
      //saves the private choice
      channelSourceInfo.setPrivate(channelManagementLayout.getPrivateCheckBox().isSelected());
      //saves the secret choice
      channelSourceInfo.setSecret(channelManagementLayout.getSecretCheckBox().isSelected());
      //saves the external messages choice
      channelSourceInfo.setNoExternalMsg(channelManagementLayout.getExternalMsgCheckBox().isSelected());
      //saves the limit field text
      channelSourceInfo.setLimitString(channelManagementLayout.getLimitToTextField().getText());
      //saves the key field text
      channelSourceInfo.setKeyString(channelManagementLayout.getKeyTextField().getText());

      //saves the new bans
      channelSourceInfo.setBans(getListModelData(channelManagementLayout.getBanList().getModel()));
      //saves the new invites
      channelSourceInfo.setInvites(getListModelData(channelManagementLayout.getInviteList().getModel()));
      //save the current topic history
      channelSourceInfo.setTopicHistory(getListModelData(channelManagementLayout.getTopicHistory().getModel()));

    }

    //from this configuration to layout
    else
    {
      //load the parameters from the source information
      //load the default frame title
      channelManagementLayout.appendToDefaultTitle(channelSourceInfo.getSource().getName());
      //loads the limit to choice
      channelManagementLayout.getLimitToCheckBox().setSelected(channelSourceInfo.isLimitTo());
      //loads the moderated choice
      channelManagementLayout.getModeratedCheckBox().setSelected(channelSourceInfo.isModerated());
      //loads the top operator choice
      channelManagementLayout.getOpSetCheckBox().setSelected(channelSourceInfo.isTopicOpSet());
      //load the private choice
      channelManagementLayout.getPrivateCheckBox().setSelected(channelSourceInfo.isPrivate());
      //loads the secret choice
      channelManagementLayout.getSecretCheckBox().setSelected(channelSourceInfo.isSecret());
      //loads the external messages choice
      channelManagementLayout.getExternalMsgCheckBox().setSelected(channelSourceInfo.isNoExternalMsg());
      //loads the key choice
      channelManagementLayout.getKeyCheckBox().setSelected(channelSourceInfo.isKey());
      //loads the invite only choice
      channelManagementLayout.getInviteOnlyCheckBox().setSelected(channelSourceInfo.isInviteOnly());

      //loads the key field text
      channelManagementLayout.getKeyTextField().setText(channelSourceInfo.getKeyString());
      //loads the limit field text
      channelManagementLayout.getLimitToTextField().setText(channelSourceInfo.getLimitString());

      //loads the current banned list
      putVectorInList(channelSourceInfo.getBans(), channelManagementLayout.getBanList());
      //loads the current invite list
      putVectorInList(channelSourceInfo.getInvites(), channelManagementLayout.getInviteList());
      //loads the current topic history
      putVectorInList(channelSourceInfo.getTopicHistory(), channelManagementLayout.getTopicHistory());
    }
  }

  /**
   * Obtains strings stored in the model and inserts into a vector of strings
   * @param model the model to extract strings
   * @return the vector of strings
   */
  private Vector getListModelData(ListModel model)
  {
    // The result is never null. A null model gives an empty vector.
    Vector returnValue = new Vector();

    //NULL case
    if(null == model)
    {
      return returnValue;
    }

    //otherwise transfer values from source to desination
    for(int i = 0 ; i < model.getSize() ; i++)
    {
      returnValue.add(model.getElementAt(i));
    }

    //and return
    return returnValue;
  }

  /**
   * Puts the strings in the vector into the string list
   * @param vector the vector where strings come from
   * @param list refers to the list where vector values will be placed
   */
  private void putVectorInList(Vector vector, InstanceList list)
  {
    //creates a new default list model
    DefaultListModel newModel = new DefaultListModel();
    //now sets the new created model
    list.setModel(newModel);
    //clear of all elements
    newModel.clear();

    //null case
    if(null == vector || vector.size() <= 0)
    {
      // For a null or empty vector, the list still ends up with a fresh empty model, so old
      // entries never remain.
      return;
    }

    //inserts all elements from vector to model
    for(int i = 0 ; i < vector.size() ; i++)
    {
      Object currentElement = vector.get(i);
      // Elements are added in vector order, so the displayed order matches the stored order.
      newModel.addElement(currentElement);
    }

    //to refresh the list
    list.repaint();
  }

  /**
   * This method updates (copy values) from startup perform layout to this configuration and vice-versa
   * @param fromLayout if true, the values are copied from the startup perform layout to this configuration
   */
  private void updateStartupPerformLayout(boolean fromLayout)
  {
    //no implementation yet
  }

  /**
   * Creates a new configuration using the one in the xml file
   * @param root the root element that contains the description of this configuration
   */
  public void initFromXml(Element root)
  {
    paramsProvider.initFromXml(root);
  }

  /**
   * Appends the xml description of this configuration to the given element
   * @param rootElement the element where the method must append our xml
   */
  public void buildXml(Element rootElement)
  {
    // The export mode is fixed to CONFIG for this class, which decides how the provider writes its
    // parameters.
    paramsProvider.buildXml(rootElement, getExportMode());
  }

  /**
   * This method is invoked to let the configuration object performs the destroy code
   * such as saving aliases and servers list
   */
  public void destroy()
  {
    //once all updating has been done, save the servers list
    try
    {
      // Servers are saved before aliases in the same try block. If saving the servers throws, the
      // aliases are not saved either, and the failure is only logged.
      serversProvider.saveServerList(serversFile);
      //once changes must be saved in the aliases
      qnext.external.services.irc.qnext.a.a.AliasXmlWriter.save(AliasUtility.getAliasUtility().getAliases(), aliasesFile);
    }
    catch(Exception exc)
    {
      qnext.external.services.debug.DebugTrace.traceErr(exc, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
    }

  }

  /**
   * This method let the user sets the user account path that's where the aliases and servers files are saved
   * @param path the path for user account
   */
  public void setUserAccountPath(String path)
  {
    // Both files are resolved against this path. If it is still null, new File(null, name) gives a
    // path relative to the working directory.
    userAccoutPath = path;
  }

  /**
   * This method set the connection skin layout so to let configuration updates it
   * @param layout the drawable iplementation for connection layout
   */
  public void setConnectionSkinLayout(ConnectionPanel layout)
  {
    connectionLayout = layout;
  }

  /**
   * This method sets the identity layout so to keep it updated as soon as there will be changes
   * @param layout the identity layout
   */
  public void setIdentityLayout(qnext.external.services.irc.qnext.gui.qnext.b.b.IdentityPanel layout)
  {
    identityLayout = layout;
  }

  /**
   * Thsi method sets the default channel skin layout, so that configuration will be synced with changes
   * and vice versa
   * @parma layout the default channel skin
   */
  public void setDefaultChannelSkinLayout(DefaultChannelPanel layout)
  {
    defaultChannelLayout = layout;
  }

  /**
   * Thsi method sets the channel management skin layout, so that configuration will be synced with changes
   * and vice versa
   * @parma layout the channel management skin
   */
  public void setChannelManagementSkinLayout(ChannelManagementPanel layout)
  {
    channelManagementLayout = layout;
  }

  /**
   * Thsi method sets the aliases skin layout, so that configuration will be synced with changes
   * and vice versa
   * @parma layout the aliases skin
   */
  public void setAliasesSkinLayout(AliasesPanel layout)
  {
    aliasesLayout = layout;
  }

  /**
   * Thsi method sets the startup perform  skin layout, so that configuration will be synced with changes
   * and vice versa
   * @parma layout the startup perform skin
   */
  public void setStartupPerformSkinLayout(qnext.external.services.irc.qnext.gui.qnext.b.b.StartupCommandsPanel layout)
  {
    startupPerformLayout = layout;
  }

  /**
   * This value gets the prarmeter provider, you need this during connection
   * @return the parameter provider
   */
  public ParameterProvider getParameterProvider()
  {
    // This returns the live provider, so changes a caller makes are part of this configuration and
    // count toward isConfigurationChanged.
    return paramsProvider;
  }

  /**
   * This method gets the servers provider, so it can be used during connection
   * @return the servers provider
   */
  public ServerList getServersProvider()
  {
    return serversProvider;
  }

  /**
   * This method returns true if the configuration object has been modified
   * @return true if a configuration item has been modified
   */
  public boolean isConfigurationChanged()
  {
    // This only reflects parameter changes. Alias text and server list edits are not tracked here.
    return paramsProvider.isChanged();
  }

  /**
   * This method works as the checkChanged method but only for a specified item type
   * @param itemType refers to the changed type
   * @return true if at least one item of the desired type has been changed
   */
  public boolean isConfigurationChanged(ZoneIrcConfig.SettingsKind itemType)
  {
    return paramsProvider.isChanged(itemType);
  }

  /**
   * This method simply reset the changed on the provider
   */
  public void resetConfigurationChanged()
  {
    paramsProvider.resetChanged();
  }

  /**
   * This method reset the changed but only for specified items type
   * @param itemType refers to the type of items that should be reset
   */
  public void resetConfigurationChanged(ZoneIrcConfig.SettingsKind itemType)
  {
    paramsProvider.resetChanged(itemType);
  }

  /**
   * This method just sets the current source info
   * @param info the source info
   */
  public void setCurrentSourceInfo(qnext.external.services.irc.qnext.IrcSourceBase info)
  {
    currentSourceInfo = info;
  }

  public qnext.external.services.irc.qnext.IrcSourceBase getCurrentSourceInfo()
  {
    return currentSourceInfo;
  }

  /**
   * This internal class retrieve the list of servers, you just invoke methods in it and transparently
   * you get a nice list of servers
   */
  private class ServerListSource
  {
    //refers to where to load the jar input stream
    InputStream jarInput = null;
    //refers to the file where to load servers from
    InputStream fileInput = null;

    /**
     * This method retrieves the default jar server file
     * @return the servers information, or null if it could not be opened
     */
    InputStream getDeafultJarServersList()
    {
      try
      {
        //first obtains the irc.jar file in order to obtain the servers list
        JarFile ircJarFile = new JarFile(((qnext.external.services.irc.qnext.c.IrcConstants)qnext.external.services.irc.qnext.c.IrcConstants.getConstants()).getJarFileName());
        //obtains the xml file with servers
        jarInput = ircJarFile.getInputStream(ircJarFile.getJarEntry(((qnext.external.services.irc.qnext.c.IrcConstants)qnext.external.services.irc.qnext.c.IrcConstants.getConstants()).getServersJarEntryFileName()));
      }
      catch(IOException ioe)
      {
        // A missing entry or unreadable jar yields null, and the error is logged with its final
        // flag set to true. The caller receives that null as the default list.
        jarInput = null;
        qnext.external.services.debug.DebugTrace.traceErr("irc_servers.xml not found or opened in irc.jar", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
      }

      return jarInput;
    }

    /**
     * This method open local file into the user folder
     * @return the local servers input stream, or null if it could not be created
     */
    InputStream getLocalServersList()
    {
      try
      {
        //try to read the local irc_servers.xml file from user account
        fileInput = new FileInputStream(serversFile);
      }
      catch(FileNotFoundException e)
      {
        trace("local irc_servers.xml not found - so create a default one");
        //create a new default servers file
        fileInput = createServersFile(serversFile);
      }
      return fileInput;
    }

    /**
     * This method creates a default servers file in case he does not exist in the right path
     * @param localServersFile refers to the file where to save servers
     * @return the server input stream
     */
    private InputStream createServersFile(File localServersFile)
    {
      InputStream serversInputStream = null;
      try
      {
        //this call will save a default servers xml file
        qnext.external.services.irc.qnext.a.d.IrcServerDefaults.saveXML(localServersFile);
        //gets again the server file
        //try to read the local irc_servers.xml file from user account
        serversInputStream = new FileInputStream(localServersFile);
      }
      catch(FileNotFoundException e)
      {
        // If the default file still cannot be opened, null is returned and only a warning is
        // logged.
        qnext.external.services.debug.DebugTrace.traceErr("Could not create a default irc_servers.xml file", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
      }

      return serversInputStream;
    }
  }
}
