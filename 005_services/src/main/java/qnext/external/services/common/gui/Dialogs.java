package qnext.external.services.common.gui;

import com.qnext.skin.FrameComponent;
import com.qnext.skin.FrameLabel;
import com.qnext.skin.InstanceLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import qnext.external.services.common.gui.skin.SkinLocale;
import qnext.services.api.SkinAPI;

/**
 * Static helpers that build, show and tear down OptionDialogs, with optional size estimation from
 * the text.
 */
public class Dialogs
{
	/** Adjustment to be added the size calculated for a content pane. */
	private static final Dimension SIZE_CORRECTION = new Dimension( 10, 10 );

	/** Increment added to the title text width in pixels. */
	private static final int TITLE_WIDTH_INCREMENT = 140;

	/** Increment for the button just over the text needed for it. */
	public static final int BUTTON_WIDTH_INCREMENT = 35;

	/** The calculated height of the button panel. */
	private static final int BUTTON_PANEL_HEIGHT = 45;

	/** Shows an input dialog.
	 * @param parentFrame the frame that are in..
	 * @param title the title of the dialog.
	 * @param message the message (object) or a String.
	 * @param initialValue initial value of the text.
	 * @param width the width of the dialog.
	 * @param height the height of the dialog.
	 * @return the input.  The method returns null if the user clicks the Cancel button.
	 *
	 * static String showInputDialog( JFrame parentFrame, String title, Object message, String initialValue, int width, int height)
	 */
	public static String showInputDialog( 
		SkinAPI skinAPI,
		JFrame parentFrame, 
		String title, 
		Object message, 
		String initialValue, 
		int width, 
		int height )
	{
		/* Create the button list. */
		String[] options = 
		{
			SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_OK) , 
			SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_CANCEL)
		};

		/* Create the dialog. */
		OptionDialog dialog = new OptionDialog( skinAPI, parentFrame, title, null, options, 0, width, height );

		/* Init the value. */
		String value = null;

		/* Create the panel. */
		JPanel p = new JPanel(); 
		// Transparent so the skin background shows behind the input panel.
		p.setOpaque( false );

		/* Grab the layout. */
		GridBagLayout grid = new GridBagLayout(); 

		/* Set the layout. */
		p.setLayout( grid );

		/* Create the constraints. */
		GridBagConstraints gbc = new GridBagConstraints();

		/* Set the anchor. */
		gbc.anchor = GridBagConstraints.CENTER;

		/* Set the fill. */
		gbc.fill = GridBagConstraints.BOTH;

		/* Width and height. */
		gbc.gridheight = 1;
		gbc.gridwidth = 1;

		/* Start col. */
		gbc.gridx = 0;

		/* Start row. */
		gbc.gridy = 0;

		/* Insets. */
		gbc.insets = new Insets( 0, 0, 0, 0 );

		/* Pad. */
		gbc.ipadx = 0;
		gbc.ipady = 0;

		/* Weight. */
		gbc.weightx = 1;
		gbc.weighty = 1;

		/* Add the message component. */
		Component c;

		/* If this is a component.... */
		if ( message instanceof Component )
		{
			/* Set this for re-use. */
			c = (Component)message;
		
			// A Component message is added as is; a String message is shown in a label below.
			p.add( c );
			grid.setConstraints( c, gbc );
		}
		/* If this is a string.... */
		else if ( message instanceof String )
		{
			InstanceLabel label = skinAPI.getUtility().createTemplateLabel();
			label.setText( (String)message );
			c = label;
			p.add( c );
			grid.setConstraints( c, gbc );
		}

		/* Create a text field. */
		JTextField textField = skinAPI.getUtility().createTemplateTextField();
		textField.setText( initialValue );

		/* X row insets. */
		gbc.insets = new Insets( 0, 10, 0, 10 );

		/* Fill horizontally. */
		gbc.fill = GridBagConstraints.HORIZONTAL;

		/* Second row. */
		gbc.gridy = 1;

		/* No extra height. */
		gbc.weighty = 0;

		/* Add the text field. */
		p.add( textField );

		/* Set the constraints for this component. */
		grid.setConstraints( textField, gbc );

		/* Add to the content pane. */
		dialog.getContext().add( p );

		/* Select all the text. */
		textField.selectAll();

		/* Show the dialog. */
		dialog.show();

		/* If this is the ok button. */
		if ( dialog.getAnswerCode() == 0 )
		{
			/* Get the text field. */
			value = textField.getText();
		}

		/* Close the dialog. */
		dialog.dispose();

		/* Clear. */
		dialog = null;
		// Clearing the locals has no effect after return and only marks the end of use.
		c = null;

		/* Return the value. */
		return value;
	}

	/** Shows an option dialog.
	 * @param parentWindow the frame that are in.
	 * @param title the title of the dialog.
	 * @param message the message (object) or a String.
	 * @param options the button labels.
	 * @param initial the index of the default button.
	 * @param width the width of the dialog's content pane.
	 * @param height the height of the dialog's content pane.
	 * @return the index of the pressed button, or -1 if no button was pressed.
	 *
	 * static int showOptionDialog( Frame parentWindow, String title, Object message, String[] options, int initial, int width, int height )
	 */
	public static int showOptionDialog( 
		SkinAPI skinAPI, 
		java.awt.Frame parentWindow, 
		String title, 
		Object message, 
		String[] options,
		int initial, 
		int width, 
		int height )
	{
		/* Show the dialog. */
		return Dialogs.showDialog( skinAPI, parentWindow, null, true, title, message, options, initial, width, height );
	}

	/** Shows an option dialog.
	 * @param parentWindow the frame that are in.
	 * @param title the title of the dialog.
	 * @param message the message String.
	 * @param options the button labels.
	 * @param initial the index of the default button.
	 * @return the index of the pressed button, or -1 if no button was pressed.
	 *
	 * static int showOptionDialog( parentWindow, String title, String message, String[] options, int initial )
	 */
	public static int showOptionDialog( 
		SkinAPI skinAPI, 
		java.awt.Frame parentWindow, 
		String title, 
		String message, 
		String[] options, 
		int initial )
	{
		/* Grab the size. */
		Dimension size = calcContextSize( skinAPI, title, message, options );

		/* Show the dialog. */
		return Dialogs.showDialog( skinAPI, parentWindow, null, true, title, message, options, initial, size.width, size.height );
	}

	/** Shows an option dialog.
	 * @param parentWindow the frame that are in.
	 * @param list the list of dialogs.
	 * @param resizable true if the dialog can be resized.
	 * @param title the title of the dialog.
	 * @param message the message String.
	 * @param options the button labels.
	 * @param initial the index of the default button.
	 * @return the index of the pressed button, or -1 if no button was pressed.
	 *
	 * static int showOptionDialog( Frame parentWindow, LinkedList list, boolean resizable, String title, String message, String[] options, int initial )
	 */
	public static int showOptionDialog( 
		SkinAPI skinAPI,
		java.awt.Frame parentWindow, 
		LinkedList list, 
		boolean resizable, 
		String title, 
		String message, 
		String[] options, 
		int initial )
	{
		/* Grab the size. */
		Dimension size = calcContextSize( skinAPI, title, message, options );

		/* Show the dialog. */
		return Dialogs.showDialog( skinAPI, parentWindow, list, resizable, title, message, options, initial, size.width, size.height );
	}


	/** Shows a dialog with the OK button specified.
	 * @param parentWindow the frame that are in.
	 * @param title the title of the dialog.
	 * @param message the message (object) or a String.
	 * @param width the width of the dialog's content pane.
	 * @param height the height of the dialog's content pane.
	 *
	 * static void showMessageDialog( ownerwindow, String title, Object message, int width, int height )
	 */
	public static void showMessageDialog( 
		SkinAPI skinAPI,
		java.awt.Frame parentWindow, 
		String title, 
		Object message, 
		int width, 
		int height )
	{
		
		/* Show the dialog. */
		Dialogs.showDialog( 
			skinAPI, 
			parentWindow, 
		  	null, 
			true, 
			title, 
			message, 
			new String[] { SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_OK) }, 
			0, 
			width, 
			height );
	}

	/** Shows a message dialog with the OK button specified.
	 * This version tries to guess the appropriate height and width
	 * for a dialog with the given title and message
	 * @param parentWindow the frame that are in.
	 * @param title the title of the dialog.
	 * @param message the message String.
	 *
	 * static void showMessageDialog( parentWindow, String title, String message )
	 */
	public static void showMessageDialog( 
		SkinAPI skinAPI,
		java.awt.Frame parentWindow, 
		String title, 
		String message )
	{
		/* Init the buttons. */
		String[] options = new String[] { SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_OK) };

		/* Grab the size. */
		Dimension size = calcContextSize( skinAPI, title, message, null );

		/* Show the dialog. */
		Dialogs.showDialog( skinAPI, parentWindow, null, true, title, message, options, 0, size.width, size.height );
	}

	/** Shows a message dialog with the OK button specified.
	 * This version tries to guess the appropriate height and width
	 * for a dialog with the given title and message
	 * @param parentWindow the frame that are in.
	 * @param list the list of dialogs.
	 * @param resizable true if the dialog can be resized.
	 * @param title the title of the dialog.
	 * @param message the message String.
	 *
	 * static void showMessageDialog( Frame parentWindow,  LinkedList list, boolean resizable, String title, String message )
	 */
	public static void showMessageDialog( 
		SkinAPI skinAPI, 
		java.awt.Frame parentWindow,		
		LinkedList list, 
		boolean resizable, 
		String title, 
		String message )
	{
		/* Create the button list. */
		String[] options = new String[]
		{
			SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_OK)
		};

		/* Grab the size. */
		Dimension size = calcContextSize( skinAPI, title, message, null );

		/* Show the dialog. */
		Dialogs.showDialog( skinAPI, parentWindow, list, resizable, title, message, options, 0, size.width, size.height );
	}


	/** Shows a message dialog.
	 * This version tries to guess the appropriate height and width
	 * for a dialog with the given title and message
	 * @param parentWindow the frame that are in.
	 * @param list the list of dialogs.
	 * @param resizable true if the dialog can be resized.
	 * @param title the title of the dialog.
	 * @param message the message String.
	 * @param ok the text which the OK button is labeled.
	 *
	 * static void showMessageDialog( Frame parentWindow,  LinkedList list, boolean resizable, String title String message, String ok)
	 */
	public static void showMessageDialog( 
		SkinAPI skinAPI, 
		java.awt.Frame parentWindow,
		LinkedList list, 
		boolean resizable, 
		String title, 
		String message, 
		String ok )
	{
		/* Create the button list. */
		String[] options = new String[]
		{
			ok
		};

		/* Grab the size. */
		Dimension size = calcContextSize( skinAPI, title, message, null );

		/* Show the dialog. */
		Dialogs.showDialog( skinAPI, parentWindow, list, resizable, title, message, options, 0, size.width, size.height );
	}

	/** Helper function for the showOptionDialog methods.
	 * Basically, it tries to return an appropriate height and width for
	 * the dialog box, based on its title, message, and buttons. <br>
	 * @param skinAPI the skin API to access the rest of the services.
	 * @param title the String which will be the title of the dialog
	 * @param message the String which will be the message of the dialog
	 * @param options the array of Strings which will be the button labels
	 * @return a dimension containing the optimal size.
	 *
	 * static Dimension calcContextSize( SkinAPI skinAPI, String title, String message, String[] options )
	 */
	public static Dimension calcContextSize(
		SkinAPI skinAPI,
		String title,
		String message,
		String options[] )
	{
		/* Create a label. */
		JComponent dummy = skinAPI.getUtility().createTemplateLabel();

		/* Get the font from the label. */
		FontMetrics fontMetrics = dummy.getFontMetrics( dummy.getFont() );

		/* Init the length to 0. */
		int titleLength = 0;

		/* If the title is defined. */
		if ( title != null )
		{
			/* Find the width of the title. */
			titleLength = fontMetrics.stringWidth( title ) + TITLE_WIDTH_INCREMENT;
		}

		/* Init the length of the buttons. */
		int buttonLength = 0;

		/* If we have items. */
		if ( options != null && options.length > 0 )
		{
			/* For each option.... */
			for ( int i = 0; i < options.length; i++ )
			{
				/* Add the length. */
				buttonLength += fontMetrics.stringWidth( options[ i ] ) + BUTTON_WIDTH_INCREMENT + OptionDialog.BUTTONS_HORIZ_GAP;
			}
		}

		/* Grab the width of the screen. */
		int scrWidth = Toolkit.getDefaultToolkit().getScreenSize().width;

		/* The half-width of the screen. */
		int halfWidth = scrWidth / 2;

		/* To find out the optimal height of the dialog box, we compute
		 * how many rows it would need using line wrapping, based on
		 * wrapping at half the screen width.
		 */
		int lineCount = 0;
		
		/* Grab the max message length. */
		int maxLen = 0;
		
		/* Init the height. */
		int height;

		/* Split up into lines. */
		java.util.StringTokenizer tokens = new java.util.StringTokenizer( message, "\n", false );
		
		/* Init the width. */
		int width;

		/* While we are still grabbing tok. */
		while ( tokens.hasMoreTokens() )
		{
			/* Find the width. */
			width = fontMetrics.stringWidth( tokens.nextToken() );
		
			/* If this is the max... */					
			if ( width > maxLen )
			{
				/* Set the new max. */
				maxLen = width;
			}
			
			/* Count the number of lines, assuming we wrap at the halfway acrss the screen. */
			lineCount += ( ( width / halfWidth ) + 1 );		
		}
	
		
		

		/* The width is the longest of the message lines, the buttons and the title,
		 * capped at half the screen, plus the border and the correction. */
		width = Math.min( halfWidth, Math.max( maxLen, Math.max( buttonLength, titleLength ) ) ) + OptionDialog.DIALOG_BORDER.left + OptionDialog.DIALOG_BORDER.right + SIZE_CORRECTION.width;

		/* The height is the number of lines times the height of one line,
		 * plus the button panel and the border. */
		height = lineCount * fontMetrics.getHeight() + BUTTON_PANEL_HEIGHT + OptionDialog.DIALOG_BORDER.top + OptionDialog.DIALOG_BORDER.bottom;

		/* If more than one line. */
		if ( lineCount > 1 )
		{
			/* Add the correction. */
			height += SIZE_CORRECTION.height;
		}

		/* Return the dimension. */
		return new Dimension( width, height );
	}

	/** Private function that actually displays the dialog box.
	 * @param skinAPI the skin API to access the rest of the services.
	 * @param parentWindow the window that are in.
	 * @param list the list of dialogs, can be null.
	 * @param resizable true if the dialog can be resized.
	 * @param title the title of the dialog.
	 * @param message the message (object) or a String.
	 * @param options the button labels.
	 * @param initial the index of the default button.
	 * @param width the width of the dialog's content pane.
	 * @param height the height of the dialog's content pane.
	 * @return the index of the pressed button, or -1 if no button was pressed.
	 *
	 * int showDialog( Window parentWindow, LinkedList list, boolean resizable, String title, Object message, String[] options, int initial, int width, int height )
	 */
	private static int showDialog( 
		SkinAPI skinAPI,
	    Window parentWindow,
		LinkedList list, 
		boolean resizable, 
		String title, 
		Object message, 
		String[] options, 
		int initial, 
		int width, 
		int height )
	{
		// Only a JFrame parent is passed on; any other window type gives a dialog without a
		// parent.
		OptionDialog dialog = null;


		/* If the parent window is a frame.... */
		if ( parentWindow instanceof JFrame )
		{
			/* Cast. */
			dialog = new OptionDialog( skinAPI, (JFrame)parentWindow, resizable, title, null, options, initial, width, height );
		}
		else
		{
			// message is passed as null so OptionDialog adds no label; the message component is
			// added below.
			dialog = new OptionDialog( skinAPI, null, resizable, title, null, options, initial, width, height );
		}


		/* If we have a list. */
		if ( null != list )
		{
			/* Add the dialog. */
			list.add( dialog );
		}

		/* Init the cmponent. */
		Component component;

		/* If message is a string. */
		if ( message instanceof String )
		{
			/* CAste the string. */
			String stringMessage = (String)message;

			/* Create a label. */
			InstanceLabel label = skinAPI.getUtility().createTemplateLabel();


			// Keeps the label narrower than the content by 20 so it does not touch the edges.
			int w = qnext.external.services.lib.external.util.MathUtil.withinLimits( 1, width, width - 20 );
			// Subtracts the button row height so the label fits above the buttons.
			int h = qnext.external.services.lib.external.util.MathUtil.withinLimits( 1, height, height - Dialogs.BUTTON_PANEL_HEIGHT );
			label.setPreferredSize( new Dimension( w, h ) );

			label.setText( stringMessage );
			// Set explicitly since the label is disabled below, which could otherwise grey the
			// text.
			label.setForeground( Color.BLACK );
			label.setOpaque( false );
			label.setEnabled( false );
			label.setBorder( null );


			/* If the label is a frame label. */
			FrameComponent fc = label.getFrameComponent();
			// Only frame labels support justification; other skins skip it.
			if ( null != fc && fc instanceof FrameLabel )
			{
				/* Set the justification. */
				( (FrameLabel)fc ).setJustification( 2 );
			}

			/* Set Component. */
			component = label;
		}
		/* If the message is a component... */
		else if ( message instanceof Component )
		{
			/* Use the component. */
			component = (Component)message;
		}
		else
		{
			// A null message reaches this line and fails on getClass with a NullPointerException
			// instead.
			throw new UnsupportedOperationException( "Message object cannot be from class: " + message.getClass().getName() );
		}


		/* Add the message component.  It should always be in the "center". */
		dialog.getContext().add( component, BorderLayout.CENTER );

		/* Show the dialog. */
		dialog.show();

		/* Grab the answer code. */
		int answerCode = dialog.getAnswerCode();

		/* If we want the dialog to expire after use... */
		if ( resizable == true )
		{
			/* Close the dialog. */
			dialog.dispose();

			/* Clear the dialog. */
			dialog = null;
			// Non-resizable dialogs are neither disposed nor cleared, so a caller holding them,
			// for example through the list, can show them again.
			component = null;
		}

		/* Return the answer code. */
		return answerCode;
	}
}
