/*
 * Shows a login form (user name, password, log-in and redirect buttons, status line) over a skin
 * drawn by SkinFrame2, and drives the credential exchange on a connection. initSkin must run first
 * because it creates every widget. tryAuthenticate runs on a non-AWT thread and waits on this
 * panel's monitor. actionPerformed, on the event thread, notifies it when the user submits or
 * chooses redirect. After each submit, the fixed-size name and the encrypted password are written,
 * and an int reply either ends the loop or resets the form through retry.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import qnext.external.services.http.qnextmypc.wwwroot.applet.ErrorLog;
import qnext.external.services.http.qnextmypc.wwwroot.applet.LoginException;
import qnext.external.services.http.qnextmypc.wwwroot.applet.ProtocolException;
import qnext.external.services.http.qnextmypc.wwwroot.applet.QNextMyPCViewer;
import qnext.external.services.http.qnextmypc.wwwroot.applet.cache.Connection;
import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.PasswordCipher;
import qnext.external.services.http.qnextmypc.wwwroot.applet.data.AppletConstants;
import qnext.external.services.http.qnextmypc.wwwroot.applet.data.QnextMyPcMessageCatalog;

public class LoginPanel extends Panel implements ActionListener
{

	Label            retryLabel, promptLabel, nameLabel;
	TextField        passwordField, nameField;
	ButtonCanvas         loginButton, redirectButton;
	Separator            separator;
	private QNextMyPCViewer        viewer;
	/**
	 * Set by the redirect button under the monitor and read by tryAuthenticate after it wakes; it
	 * is cleared before the exception is thrown.
	 */
	private boolean      bRedirect = false;
    Image bagroundImage = null;
    Image logoLoginImage = null;
    MediaTracker tracker;
    SkinFrame2 skinRender;
    


	/**
	 * Reads 16 bytes from the stream first, then loops once per user submit. Reply 1 repeats the
	 * loop after retry() resets the form. Reply 2 logs a message and ends the loop, so the method
	 * returns false. Reply 3 or any unknown value throws LoginException.
	 */
	public synchronized boolean tryAuthenticate( Connection conn ) throws LoginException, ProtocolException, IOException, Throwable
	{
		Object[]  challengeStrings = null;

		Object initialKeyPairs = null;
		byte[] challange = new byte[16];
		conn.is.readFully(challange);
		int resp = 1;

		do
		{
			try
			{
				// Waits with no condition check, so each notify from actionPerformed wakes exactly
				// one pass of the loop.
				wait();
			}
			catch( InterruptedException e )
			{
				ErrorLog.printStack(e);
			}
			if (bRedirect)
			{
				bRedirect = false;
				throw new LoginException( QnextMyPcMessageCatalog.ID_WLS_C_MSG_CLIENT_REDIRECT );
			}
			int toBeRead = 0;
			if (conn.is instanceof InputStream)
			{
				InputStream is = (InputStream)conn.is;
				toBeRead = is.available();
			}
			else
			{
				throw new IllegalStateException();
			}

			// When exactly 5 bytes are already waiting, the owner handles them as a server message
			// instead of this panel sending credentials; a reply int is still read afterwards.
			if( toBeRead == 5 )
			{
				owner.checkServerMessage();
			}
			else
			{
				byte[] buf = PasswordCipher.encrypt(passwordField.getText());
				String username = nameField.getText();
				byte uname[] = new byte[17];

				// The name goes out as a fixed 17-byte field: longer names are cut to 17 bytes,
				// and unused bytes stay zero. The encrypted password follows directly.
				System.arraycopy( username.getBytes(), 0, uname, 0, username.length() < uname.length ? username.length() : uname.length );
				conn.os.write( uname );
				conn.os.write( buf );
			}
			resp = conn.is.readInt();

			// 0: success, 1: wrong credentials, 2: locked out, 3: no account
			switch( resp )
			{
				case 0:
					ErrorLog.printMessage("Authentication succeeded");
					return true;
				case 1:
					retry();
					ErrorLog.printMessage("Authentication failed");
					break;
				case 2:
					ErrorLog.printMessage("Too many authentication attempts");
					break;
				case 3:
					ErrorLog.printMessage("No Accound were found");
					throw new LoginException( QnextMyPcMessageCatalog.ID_WLS_JS_MSG_ACC_NOT_FOUND );
				default:
					throw new LoginException( QnextMyPcMessageCatalog.ID_WLS_S_IERR_AUTH_FAILED );
			}
		}
		while ( 1 == resp );

		return false;
	}




	/**
	 * Only stores the viewer and creates the skin renderer; the widgets and owner stay null until
	 * initSkin.
	 */
	public LoginPanel( QNextMyPCViewer viewer )
	{
		this.viewer       = viewer;
		bagroundImage = null;
		logoLoginImage = null;
		retryLabel    = null;
		promptLabel   = null;
		nameLabel   = null;
		passwordField = null;
		nameField = null;
		loginButton   = null;
		redirectButton   = null;
		separator     = null;
		bRedirect     = false;
		bagroundImage = null;
		logoLoginImage = null;
		tracker = null;
		skinRender = new SkinFrame2(this);
		owner = null;
	}


	public void paint(Graphics g){
		try 
		{
			// A rejected clip setting is logged but does not stop the skin from being drawn.
			skinRender.setCliping(new Dimension(11, 30), new Dimension(11, 30));
		}
		catch ( IllegalStateException e )
		{
			ErrorLog.printStack(e);
		}
		catch ( IllegalArgumentException e )
		{
			ErrorLog.printStack(e);
		}
		skinRender.draw(g);			
	}
	
	public void setStatusMessage(String message, boolean bIsError){
		if (bIsError)
			retryLabel.setForeground(Color.red);
		else
			retryLabel.setForeground(Color.black);

		retryLabel.setText(message);
		this.repaint();
	}

	/**
	 * It must be synchronized because notify needs the panel's monitor. Disabling the password
	 * field blocks a second submit until retry() enables it again.
	 */
	public synchronized void actionPerformed( ActionEvent ev )
	{
		if (ev.getSource() == passwordField || ev.getSource() == loginButton){
			passwordField.setEnabled(false);
			notify();
		}
		else if (ev.getSource() == redirectButton){
			bRedirect = true;
			notify();
		}
	}	

	private static final Dimension ClipDimention = new Dimension(11, 20);
	private QNextMyPCViewer owner;

	/**
	 * Builds the widgets, lays them out in a four-row grid, and loads the skin. Button images come
	 * from the owner's document base. If owner is null or a URL is malformed, the images stay null
	 * and the buttons show text only.
	 */
	public void initSkin(QNextMyPCViewer owner)
	{
		this.owner = owner;
		setBackground( qnext.external.services.http.qnextmypc.wwwroot.applet.data.AppletConstants.COLOR_BACKGR_APPLET );
		setFont( qnext.external.services.http.qnextmypc.wwwroot.applet.data.AppletConstants.FONT_APPLET );
		nameLabel = new Label( QnextMyPcMessageCatalog.loadString(QnextMyPcMessageCatalog.ID_LABEL_USERNAME), Label.LEFT);
		promptLabel = new Label( QnextMyPcMessageCatalog.loadString(QnextMyPcMessageCatalog.ID_LABEL_PASSWORD), Label.LEFT );
		nameField   =   new TextField( 20 );
		nameField .setForeground( AppletConstants.COLOR_FOREGR_EDIT );
		nameField .setBackground( AppletConstants.COLOR_BACKGR_EDIT );
		passwordField = new TextField( 20 );
		passwordField.setForeground( AppletConstants.COLOR_FOREGR_EDIT );
		passwordField.setBackground( AppletConstants.COLOR_BACKGR_EDIT );		
		passwordField.setEchoChar('*');

		Image loginButtonImage = null;
		Image red1 = null;
		if (this.owner != null)
		{
			try 
			{
				loginButtonImage = this.owner.getImage(new URL(this.owner.getDocumentBase(),  QnextMyPcMessageCatalog.createImageName(QnextMyPcMessageCatalog.LOGIN_FOLDER_IN, "LogIn")));
				red1 = this.owner.getImage(new URL(this.owner.getDocumentBase(),  QnextMyPcMessageCatalog.createImageName(QnextMyPcMessageCatalog.LOGIN_FOLDER_IN, "GoToWeb")));
			} 
			catch ( MalformedURLException e )
			{
				ErrorLog.printStack(e);
			}
		}
		String loginButtonText = QnextMyPcMessageCatalog.loadString(QnextMyPcMessageCatalog.ID_BUTTON_LOGON);
        loginButton = new ButtonCanvas(loginButtonImage, loginButtonText, loginButtonText, false, ButtonCanvas.TEXT_RIGHT, false);
        String redirectButtonText = QnextMyPcMessageCatalog.loadString(QnextMyPcMessageCatalog.ID_BUTTON_QNEXT_COM);
        redirectButton = new ButtonCanvas(red1, redirectButtonText, redirectButtonText, false, ButtonCanvas.TEXT_RIGHT, false);

		retryLabel    = new Label( "", Label.CENTER );

		GridBagLayout      layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		this.setLayout(layout);

		constraints.anchor     = GridBagConstraints.WEST;
		constraints.fill       = GridBagConstraints.NONE;
		constraints.gridheight = 1;
		constraints.gridwidth  = 1;
		constraints.gridx      = 0;
		constraints.gridy      = 0;
		constraints.weightx    = 1.0;
		constraints.weighty    = 0.0;
		constraints.insets     = new Insets( 40, 25, 5, 0 );
		layout.setConstraints( nameLabel, constraints );
		add( nameLabel );

		constraints.gridx          = 1;
		constraints.insets.left    = 0;
		constraints.insets.right   = 25;
		layout.setConstraints( nameField, constraints );
		add( nameField );

		constraints.gridx          = 0;
		constraints.gridy          = 1;
		constraints.insets.left    = 25;
		constraints.insets.top     = 4;
		layout.setConstraints( promptLabel, constraints );
		add( promptLabel );

		constraints.gridx          = 1;
		constraints.gridy          = 1;
		constraints.insets.left    = 0;
		constraints.insets.right   = 0;
		layout.setConstraints(passwordField, constraints );
		add( passwordField );
		passwordField.addActionListener( this );
		constraints.gridx          = 0;
		constraints.gridy          = 2;
		constraints.insets.top     = 15;
		constraints.insets.left    = 25;
		constraints.insets.bottom  = 18;
		layout.setConstraints( loginButton, constraints );
		add( loginButton );
		loginButton.addActionListener( this );

		constraints.gridx          = 1;
		constraints.gridy          = 2;
		constraints.insets.left    = 0;
		layout.setConstraints( redirectButton, constraints );
		add( redirectButton );
		redirectButton.addActionListener( this );

		constraints.ipadx          = 0;
		constraints.ipady          = 0;
		constraints.insets.left    = 10;
		constraints.insets.right   = 10;
		constraints.insets.top     = 0;
		constraints.insets.bottom  = 0;
		constraints.weightx        = 1.0;
		constraints.gridx          = 0;
		constraints.gridy          = 3;
		// The status label spans both columns and stretches horizontally, so messages are centred
		// under the form.
		constraints.gridwidth      = 2;
		constraints.fill           = GridBagConstraints.HORIZONTAL;
		constraints.anchor         = GridBagConstraints.CENTER;
		layout.setConstraints( retryLabel, constraints );
		add( retryLabel );
		
		skinRender.load(this.owner);

		repaint();
	}

	private void retry()
	{
		// Shows the bad-credentials message, clears and re-enables the password field, and moves
		// focus to the name field for the next try.
		retryLabel.setText(QnextMyPcMessageCatalog.loadString(QnextMyPcMessageCatalog.ID_WLS_S_ERR_BAD_USER_OR_PASS));
		passwordField.setEnabled(true);
		passwordField.setText(null);
		moveFocusToDefaultField();
	}


	public void moveFocusToDefaultField()
	{
		repaint();
		nameField.requestFocus();
	}	
}
