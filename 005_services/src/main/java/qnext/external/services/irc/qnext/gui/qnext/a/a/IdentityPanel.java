/*
 * Validates and applies the IRC identity settings of a skinned config panel whose widgets come
 * from a layout built in the constructor. requestDeactivate will not let the panel be left while
 * the full name or nickname field is empty. performApply acts only when the identity settings are
 * flagged as changed, then clears that flag. A connected server gets the invisible flag and
 * nickname through the current source info, while a disconnected one gets its nick list and
 * configuration updated directly.
 */
package qnext.external.services.irc.qnext.gui.qnext.a.a;

import qnext.external.services.config.wizard.ActivationException;
import qnext.external.services.irc.a.IRCServer;
import qnext.external.services.irc.a.Server;
import qnext.external.services.irc.qnext.IrcSourceBase;
import qnext.external.services.irc.qnext.gui.IrcGuiConstants;
import qnext.external.services.irc.qnext.gui.qnext.a.KIRCConfigPanel;
import qnext.external.services.irc.qnext.gui.qnext.common.KIRCZoneConfiguration;
import qnext.services.api.SkinAPI;

public class IdentityPanel extends KIRCConfigPanel{
	private qnext.external.services.irc.qnext.a.b.SkinStringProvider textProvider; 
	
	public IdentityPanel( SkinAPI skinApi ){
		super( skinApi );
		try{

			skinLayout = new qnext.external.services.irc.qnext.gui.qnext.b.b.IdentityPanel();
			skinGuiParams = skinLayout.getSkinGuiParams();
			skinGuiParams.setSkinAPI( skinApi );
			
			// Supplies the localized error and status strings that requestDeactivate and activate
			// return.
			textProvider = qnext.external.services.irc.qnext.a.b.SkinStringProvider.getInstance( skinApi.getSkin() );
		}
		catch( Exception x ){
			x.printStackTrace();
		}
	}

	public int requestDeactivate() throws qnext.external.services.common.gui.b.FailedPanelException {
		// cannot deactivate with illegal identity settings
		final String fullName = ((qnext.external.services.irc.qnext.gui.qnext.b.b.IdentityPanel)skinLayout).getClientFullName().getText();
		final String nick = ((qnext.external.services.irc.qnext.gui.qnext.b.b.IdentityPanel)skinLayout).getClientNickName().getText();
		
		// Full name is checked first, so when both fields are empty only the full name error is
		// reported.
		if( 0 == fullName.length() ){
			throw new qnext.external.services.common.gui.b.FailedPanelException( textProvider.getString( IrcGuiConstants.CFG_IDENTITY_FULLNAME_ERROR ));
		}
		else if( 0 == nick.length() ){
			throw new qnext.external.services.common.gui.b.FailedPanelException(   textProvider.getString( IrcGuiConstants.CFG_IDENTITY_NICKNAME_ERROR ));
			
		}
		
		// Reached only when both fields are non-empty.
		return 50;
	}

	public String activate() throws ActivationException {
		return textProvider.getString( IrcGuiConstants.CFG_IDENTITY_STATUS );
	}

	public boolean isProcessed(){
		return true;
	}

	public void close() {
		performClose();
	}

	public void performApply(){
		super.performApply();
		KIRCZoneConfiguration  confg = (KIRCZoneConfiguration   ) config;
		// Skips all server work unless the identity settings were changed since the last reset.
		if( true == confg.isConfigurationChanged( qnext.external.services.irc.qnext.a.c.ZoneIrcConfig.IDENTITY_SETTINGS )){
			final IrcSourceBase srcInfo = confg.getCurrentSourceInfo(); 
			if( null != srcInfo ){
				final Server server = srcInfo.getSource().getServer();
				if( server instanceof IRCServer  ){ 
					final IRCServer ircServer = (IRCServer)server;

					final boolean isInvisibleMode = ((qnext.external.services.irc.qnext.gui.qnext.b.b.IdentityPanel)skinLayout).getClientInvisible().isSelected();
					final String NICK = ((qnext.external.services.irc.qnext.gui.qnext.b.b.IdentityPanel)skinLayout).getClientNickName().getText();
					final String altNick = ((qnext.external.services.irc.qnext.gui.qnext.b.b.IdentityPanel)skinLayout).getClientAlternative().getText();
					
					// A connected server receives only the invisible flag and the main nickname.
					// The alternative nickname is used only for a server that is not connected.
					if( ircServer.isConnected() ){
						srcInfo.setInvisibleMode(  isInvisibleMode );
						srcInfo.setNick( NICK );
					}
					else{
						// Order matters: the main nickname comes first, followed by the
						// alternative.
						ircServer.setNicks( new String[]{ NICK, altNick });
						ircServer.getIRCConfiguration().set( "invisible", new Boolean( isInvisibleMode ));
					}
				}
			}
			// The flag is cleared even when there is no source or the server is not an IRCServer,
			// so those changes are not retried on a later apply.
			confg.resetConfigurationChanged( qnext.external.services.irc.qnext.a.c.ZoneIrcConfig.IDENTITY_SETTINGS );			
		}		
	}
}
