/*
 * Builds and shows skinned SkinDialog windows and returns the pressed button's index, or the
 * entered text for the input dialog. The showOptionDialog and showMessageDialog overloads either
 * take a fixed size or get one from calcContextSize, which measures the title, the buttons and the
 * message lines with the skin label's font. All of these overloads then delegate to showDialog.
 * showDialog wraps a String message in a skin label or adds a Component message directly, records
 * the dialog in the caller's list if one is given, and disposes the dialog only when useList is
 * true.
 */
package qnext.external.services.common.gui;

import com.qnext.skin.FrameComponent;
import com.qnext.skin.FrameLabel;
import com.qnext.skin.InstanceLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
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

import qnext.external.services.common.gui.skin.h;
import qnext.external.services.lib.e.a.b_2;
import qnext.services.api.SkinAPI;

public class DialogUtils {

	/**
	 * Padding added to every estimated width, and to the height only when more than one text line
	 * is estimated.
	 */
	private static final Dimension SIZE_CORRECTION = new Dimension( 10, 10 );
	/**
	 * Extra pixels added to the measured title text width in calcContextSize.
	 */
	private static final int TITLE_WIDTH_INCREMENT = 140;
	/**
	 * Pixels added to each button's text width; calcContextSize adds a further 15 per button.
	 */
	public static final int BUTTON_WIDTH_INCREMENT = 35;
	/**
	 * Height reserved for the button row: added to the estimated dialog height and subtracted from
	 * a String message label's height.
	 */
	private static final int BUTTON_PANEL_HEIGHT = 45;
    
	/**
	 * Shows a dialog with a text field and OK / Cancel buttons.
	 * @return the entered text, or null if the dialog was not confirmed with OK
	 */   	
	public static String showInputDialog(  SkinAPI skin, JFrame parent, String title, Object message, String initialValue, int dialogWidth, int dialogHeight ) {
        // Button order matters: index 0 is OK, and only answer code 0 returns the text.
        String[] options = new String[2];
        options[0]	= h.getStringResource( skin, h.IDS_OK ); 
        options[1] 	= h.getStringResource( skin, h.IDS_CANCEL );
        // The message is passed as null here and placed in the panel instead, with button 0 as the
        // default.
        SkinDialog dialog = new SkinDialog( skin, parent, title, null, options, 0, dialogWidth, dialogHeight );
        String result = null;
        
        JPanel dialogPanel = new JPanel();
        dialogPanel.setOpaque( false );
        GridBagLayout layout = new GridBagLayout();
        dialogPanel.setLayout( layout );
        
        // Row 0 holds the message component and takes all spare space through its weights of 1.
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(0, 0, 0, 0);
        c.ipadx = 0;
        c.ipady = 0;
        c.weightx = 1;
        c.weighty = 1;
        
        // Only a Component message is shown; any other message object, a String included, is left
        // out of the dialog.
        if ( message instanceof Component ) {
        	Component cp = (Component)message;
        	dialogPanel.add( cp );
        	layout.setConstraints( cp, c );        	
        }
        
        JTextField textField = skin.getUtility().createTemplateTextField();
        textField.setText( initialValue );
        
        // The text field sits in row 1 with 10 px side insets, stretching only horizontally and
        // taking no spare height.
        c.insets = new Insets(0, 10, 0, 10);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 1;
        c.weighty = 0;
        dialogPanel.add( textField );
        layout.setConstraints( textField, c );
        
        dialog.getContext().add( dialogPanel );
        

        // Selecting the initial value before showing lets the first keystroke replace it.
        textField.selectAll();
        dialog.show();
        
        // Any answer other than button 0, including Cancel, leaves result null.
        if( dialog.getAnswerCode() == 0 ) {
            result = textField.getText();
        }
        
        // This dialog is disposed on every path, unlike in showDialog, which disposes only when
        // useList is true.
        dialog.dispose();
        dialog = null;
        parent = null;
        
        return result;
    }	

	/*
	 * Shows an option dialog of the given size
	 */
	public static int showOptionDialog(  SkinAPI skin, Frame parent, String title, Object message, String[] options, int defIndex, int dialogWidth, int dialogHeight ) {
		// No list is passed and useList is true, so showDialog disposes the dialog after reading
		// the answer.
		return showDialog( skin, parent, null, true, title, message, options, defIndex, dialogWidth, dialogHeight );
	}

	/*
	 * Additional showOptionDialog for calculating the size of the dialog based on message text length and buttons size
	 */
	public static int showOptionDialog(  SkinAPI skin, Frame parent, String title, String message, String[] options, int defIndex ) {
        // Width and height come from the title, the message lines and the button labels, measured
        // with the skin font.
        Dimension dialogSize = calcContextSize( skin, title, message, options );
        return showDialog( skin, parent, null, true, title, message, options, defIndex, dialogSize.width, dialogSize.height );
	}

	/**
	 * Adds the dialog that is to be shown to the given list, if any
	 */
	public static int showOptionDialog(  SkinAPI skin, Frame parent, LinkedList list, boolean useList, String title, String message, String[] options, int defIndex ) {
        // A non-null list receives the dialog before it is shown; with useList false the dialog is
        // not disposed afterwards.
        Dimension dialogSize = calcContextSize( skin, title, message, options );
        return showDialog( skin, parent, list, useList, title, message, options, defIndex, dialogSize.width, dialogSize.height );
	}
	
	/*
	 * Method for showing info dialogs
	 */
	public static void showMessageDialog(  SkinAPI skin, Frame parent, String title, Object message, int dialogWidth, int dialogHeight ) {
		String[] options = {h.getStringResource( skin, h.IDS_OK )};
        showDialog( skin, parent, null, true, title, message, options, 0, dialogWidth, dialogHeight );
	}
	
	/*
	 * Additional showMessageDialog with OK button only, sized to fit the message
	 */
	public static void showMessageDialog(  SkinAPI skin, Frame parent, String title, String message ) {
		String[] options = {h.getStringResource( skin, h.IDS_OK )};
        // Passing null options means the OK button's width does not enter the size estimate.
        Dimension dialogSize = calcContextSize( skin, title, message, null );
        showDialog( skin, parent, null, true, title, message, options, 0, dialogSize.width, dialogSize.height );
	}
	
	/**
	 * Adds the dialog that is to be shown to the given list, if any
	 */
	public static void showMessageDialog(  SkinAPI skin, Frame parent, LinkedList list, boolean useList, String title, String message ) {
		String[] options = {h.getStringResource( skin, h.IDS_OK )};
		Dimension dialogSize = calcContextSize( skin, title, message, null );
		showDialog( skin, parent, list, useList, title, message, options, 0, dialogSize.width, dialogSize.height );
	}	  
	
	/**
	 * This procedure allows you enter different button text apart from the Ok button
	 */	
	public static void showMessageDialog(  SkinAPI skin, Frame parent, LinkedList list, boolean useList, String title, String message, String buttonText ) {
		// The custom button text is likewise left out of calcContextSize, so a long label does not
		// widen the dialog.
		String[] options = { buttonText };
		Dimension dialogSize = calcContextSize( skin, title, message, null );
		showDialog( skin, parent, list, useList, title, message, options, 0, dialogSize.width, dialogSize.height );
	}	  	
	
	/**
	 * Example with a 1600 px wide screen, so lines cap at 800: a 100 px title gives 240; buttons
	 * of 20 and 40 px give 70+90=160; message lines of 900 and 300 px give a longest line of 900
	 * and 2+1=3 lines. The width is min(800, 900)=800 plus the left and right borders plus 10. The
	 * height is 3 line heights plus 45 plus the top and bottom borders plus 10.
	 */
	public static Dimension calcContextSize( SkinAPI skin, String title, String message, String[] options ) {
		// The label serves only as a source of the skin's font metrics and is never displayed.
		JComponent testLabel = skin.getUtility().createTemplateLabel();
		FontMetrics fm = testLabel.getFontMetrics( testLabel.getFont() );
		int titleWidth = 0, optionsWidth = 0;

		if ( title != null ) {
			titleWidth = fm.stringWidth( title ) + TITLE_WIDTH_INCREMENT;
		}

		if ( options != null && options.length > 0 ) {
			for ( int i = 0; i < options.length; i++ ) {
				optionsWidth += ( fm.stringWidth( options[i] ) + BUTTON_WIDTH_INCREMENT + 15 );
			}
		}

		// the maximum line width is half the width of the screen
		int expectedLinePixelWidth = Toolkit.getDefaultToolkit().getScreenSize().width / 2;
		int estimatedLineCount = 0;
		// Delimiters are dropped and consecutive newlines yield no empty tokens, so blank lines
		// add no height; an empty message gives zero lines.
		StringTokenizer stringTokenizer = new StringTokenizer( message, "\n", false );

		int longestMessageLineWidth = 0;
		while ( stringTokenizer.hasMoreTokens() ) {
			int currentLineWidth = fm.stringWidth( stringTokenizer.nextToken() );
			longestMessageLineWidth = currentLineWidth > longestMessageLineWidth ? currentLineWidth : longestMessageLineWidth;
			
			// number of wrapped lines for this message line
			estimatedLineCount += (currentLineWidth / expectedLinePixelWidth) + 1;
		}

		// height of all lines plus the buttons panel and the dialog border
		int lineHeight = fm.getHeight();

		// The half-screen cap applies before the borders and the correction are added, so the
		// final width can exceed it.
		int estimatedDialogWidth = Math.min( expectedLinePixelWidth, Math.max( longestMessageLineWidth, Math.max( optionsWidth, titleWidth ) ) ) + 
			SkinDialog.DIALOG_BORDER.left + SkinDialog.DIALOG_BORDER.right + SIZE_CORRECTION.width;
		int estimatedDialogHeight = ( lineHeight * estimatedLineCount ) + BUTTON_PANEL_HEIGHT + SkinDialog.DIALOG_BORDER.top + SkinDialog.DIALOG_BORDER.bottom;
		if ( estimatedLineCount > 1 ) {
			estimatedDialogHeight += SIZE_CORRECTION.height; 
		}
		
		return new Dimension( estimatedDialogWidth, estimatedDialogHeight );
	}
	
	/**
	 * parent becomes the owner only when it is a JFrame; any other window yields a dialog with no
	 * owner.
	 */
	private static int showDialog(  SkinAPI skin,
									Window parent,
									LinkedList list, 
									boolean useList,	
									String title,
									Object message,
									String[] options,
									int defIndex,
									int dialogWidth,
									int dialogHeight ) {
		
		Dialog originalDialog = null;
		SkinDialog dialog = null;

        if ( parent instanceof JFrame ) {
            dialog = new SkinDialog( skin, (JFrame)parent, useList, title, null, options, defIndex, dialogWidth, dialogHeight);
        }
        else {
            dialog = new SkinDialog( skin, null, useList, title, null, options, defIndex, dialogWidth, dialogHeight);
        }  
        
        // The dialog is added before show and is never removed from the list here.
        if ( null != list ) {
        	list.add( dialog );
        }
		
		Component context = null;
		// A String message becomes a skin label whose preferred size is computed from the dialog
		// size minus 20 px in width and minus BUTTON_PANEL_HEIGHT in height, each passed to
		// b_2.withinLimits.
		if ( message instanceof String ) {
	        String messageText = (String)message;
			InstanceLabel infoLabel = skin.getUtility().createTemplateLabel();
	        int labelWidth = b_2.withinLimits( 1, dialogWidth, dialogWidth - 20 );
	        int labelHeight = b_2.withinLimits( 1, dialogHeight, dialogHeight - BUTTON_PANEL_HEIGHT );
	        infoLabel.setPreferredSize( new Dimension( labelWidth, labelHeight ) );
			infoLabel.setText( messageText );
			infoLabel.setForeground( Color.BLACK );
			infoLabel.setOpaque( false );
			infoLabel.setEnabled( false );
			infoLabel.setBorder( null );
			FrameComponent labelfc = infoLabel.getFrameComponent();
			if ( null != labelfc && labelfc instanceof FrameLabel ) {
				FrameLabel fl = (FrameLabel)labelfc;
				fl.setJustification( 2 );
			}
			context = infoLabel;
		}
		else if ( message instanceof Component ) {
			context = (Component)message;
		}
		else {
			// Any other message type fails here; a null message fails earlier, with a
			// NullPointerException on getClass.
			throw new UnsupportedOperationException( "Message object cannot be from class: " + message.getClass().getName() );
		}
        
        dialog.getContext().add( context, BorderLayout.CENTER );       
        dialog.show();

        int answerCode = dialog.getAnswerCode();
		// With useList false this method leaves the dialog undisposed.
		if ( useList ) {
			dialog.dispose();
			dialog = null;
		}
		
		return answerCode;
	}	    
}
