/*
 * Builds and shows skinned dialogs on DialogWindow: an input dialog that returns typed text, and
 * option and message dialogs that return the pressed button's answer code. The option and message
 * overloads without an explicit size first call calcContextSize, which estimates a window size
 * from a skin label's font metrics, the message lines, the title and the button captions, capped
 * at half the screen width. Every option and message variant goes through showDialog, which picks
 * the owner frame, optionally records the window in a caller-supplied list, wraps string messages
 * in a skin label and reads the answer code after show().
 */
package qnext.external.services.base.ui;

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

import qnext.external.services.base.ui.resources.DialogStrings;
import qnext.external.services.util.common.misc.LimitUtils;
import qnext.services.api.SkinAPI;

public class DialogUtils
{
	/**
	 * Padding added to every computed width, and to the height only when the message needs more
	 * than one row.
	 */
	private final static Dimension SIZE_CORRECTION = new Dimension(10, 10);
	/**
	 * Added to the measured title width before it is compared with the message and button widths.
	 */
	private final static int TITLE_WIDTH_INCREMENT = 140;
	public final static int BUTTON_WIDTH_INCREMENT = 35;
	/**
	 * Reserved below the message: added to the computed height and subtracted from the label
	 * height in showDialog.
	 */
	private final static int BUTTON_PANEL_HEIGHT = 45;

	public static String showInputDialog(SkinAPI skinSys, JFrame parent, String title, Object message, String defaultValue, int width, int height)
	{
		String result = null;
		String[] buttonTexts = new String[] { DialogStrings.getStringResource(skinSys, DialogStrings.IDS_OK), DialogStrings.getStringResource(skinSys, DialogStrings.IDS_CANCEL) };
		// Button 0 is the OK caption; only that answer returns the field text, and any other
		// answer gives null.
		DialogWindow window = new DialogWindow(skinSys, parent, title, null, buttonTexts, 0, width, height);
		JPanel panelSide = new JPanel();
		{
			panelSide.setOpaque(false);
			GridBagLayout gridBagLayout = new GridBagLayout();
			panelSide.setLayout(gridBagLayout);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			{
				gridBagConstraints.anchor = GridBagConstraints.CENTER;
				gridBagConstraints.fill = GridBagConstraints.BOTH;
				gridBagConstraints.gridheight = 1;
				gridBagConstraints.gridwidth = 1;
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = 0;
				gridBagConstraints.insets = new Insets(0, 0, 0, 0);
				gridBagConstraints.ipadx = 0;
				gridBagConstraints.ipady = 0;
				gridBagConstraints.weightx = 1.0;
				gridBagConstraints.weighty = 1.0;

				// Only a Component message is placed, in the top grid cell, filling both
				// directions and taking all the vertical weight.
				if (message instanceof Component)
				{
					Component comp = (Component)message;
					panelSide.add(comp);
					gridBagLayout.setConstraints(comp, gridBagConstraints);
				}
			}

			JTextField textField = skinSys.getUtility().createTemplateTextField(); 
			textField.setText(defaultValue);
			{
				// The text field reuses the constraints object, moved to row 1 with 10-pixel side
				// insets and zero vertical weight so it keeps its natural height.
				gridBagConstraints.insets = new Insets(0, 10, 0, 10);
				gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints.gridy = 1;
				gridBagConstraints.weighty = 0.0;
				panelSide.add(textField);
				gridBagLayout.setConstraints(textField, gridBagConstraints);
			}

			window.getContext().add(panelSide);
			// Selecting the default text lets typing replace it.
			textField.selectAll();
			window.show();
			if (window.getAnswerCode() == 0)
			{
				result = textField.getText();
			}
			window.dispose();
			window = null;
			gridBagLayout = null;
			gridBagConstraints = null;
		}

		return result;
	}

	public static int showOptionDialog(SkinAPI skinSys, Frame parent, String title, Object message, String[] buttonOptions, int defaultOption, int width, int height)
	{
		return showDialog(skinSys, parent, null, true, title, message, buttonOptions, defaultOption, width, height);
	}

	public static int showOptionDialog(SkinAPI skinSys, Frame parent, String title, String message, String[] buttonOptions, int defaultOption)
	{
		Dimension dim = calcContextSize(skinSys, title, message, buttonOptions);
		return showDialog(skinSys, parent, null, true, title, message, buttonOptions, defaultOption, dim.width, dim.height);
	}

	public static int showOptionDialog(SkinAPI skinSys, Frame parent, LinkedList collection, boolean isModeless, String title, String message, String[] buttonOptions, int defaultOption)
	{
		Dimension dim = calcContextSize(skinSys, title, message, buttonOptions);
		return showDialog(skinSys, parent, collection, isModeless, title, message, buttonOptions, defaultOption, dim.width, dim.height);
	}

	public static void showMessageDialog(SkinAPI skinSys, Frame parent, String title, Object message, int width, int height)
	{
		 String[] buttonOptions = new String[] { DialogStrings.getStringResource(skinSys, DialogStrings.IDS_OK) };
		 showDialog(skinSys, parent, null, true, title, message, buttonOptions, 0, width, height);
	}

	public static void showMessageDialog(SkinAPI skinSys, Frame parent, String title, String message)
	{
		String[] buttonOptions = new String[] { DialogStrings.getStringResource(skinSys, DialogStrings.IDS_OK) };
		Dimension dim = calcContextSize(skinSys, title, message, null); // Bez burona
		showDialog(skinSys, parent, null, true, title, message, buttonOptions, 0, dim.width, dim.height);
	}

	public static void showMessageDialog(SkinAPI skinSys, Frame parent, LinkedList collection, boolean isModeless, String title, String message)
	{
		String[] buttonOptions = new String[] { DialogStrings.getStringResource(skinSys, DialogStrings.IDS_OK) };
		Dimension dim = calcContextSize(skinSys, title, message, null); // Bez burona
		showDialog(skinSys, parent, collection, isModeless, title, message, buttonOptions, 0, dim.width, dim.height);
	}

	public static void showMessageDialog(SkinAPI skinSys, Frame parent, LinkedList collection, boolean isModeless, String title, String message, String buttonOption)
	{
		String[] buttonOptions = new String[] { buttonOption};
		Dimension dim = calcContextSize(skinSys, title, message, null); // Bez burona
		showDialog(skinSys, parent, collection, isModeless, title, message, buttonOptions, 0, dim.width, dim.height);
	}

	public static Dimension calcContextSize(SkinAPI skinSys, String title, String message, String[] buttonOptions)
	{
		int width = 0;
		int heightMsg = 0;
		JComponent skinLabel = skinSys.getUtility().createTemplateLabel();
		FontMetrics metrics = skinLabel.getFontMetrics(skinLabel.getFont());
		int widthTitle = 0;
		if (title != null)
		{
			widthTitle = metrics.stringWidth(title) + TITLE_WIDTH_INCREMENT;
		}

		int widthButton = 0;
		// Each caption contributes its text width plus 35 + 15 pixels, e.g. captions 20 and 40
		// pixels wide give 70 + 90 = 160.
		if ((buttonOptions != null) && (buttonOptions.length > 0))
		{
			for (int count = 0; count < buttonOptions.length; count++)
			{
				widthButton =
					widthButton + metrics.stringWidth(buttonOptions[count]) + DialogUtils.BUTTON_WIDTH_INCREMENT + 15;
			}
		}

		// Half the screen width bounds the dialog width and serves as the wrap width when rows are
		// counted.
		int maxWidth = Toolkit.getDefaultToolkit().getScreenSize().width / 2;
		int height = 0;
        // Lines are split on newlines only, and consecutive newlines produce no empty rows; with
        // maxWidth 960, a 2000-pixel line counts 2000 / 960 + 1 = 3 rows.
        StringTokenizer st = new StringTokenizer(message, "\n", false);
		while (st.hasMoreTokens())
		{
			String line = st.nextToken();
			int strWidth = metrics.stringWidth(line);
			if (strWidth > width)
			{
				width = strWidth;
			}
			// each line takes at least one row, plus extra rows when wrapped
			height = height + (strWidth / maxWidth) + 1;
		}

		int visHeight = metrics.getHeight();

		// The widest of message, buttons and title wins but is capped at maxWidth, e.g. message
		// 300, buttons 160 and title 500 give 500.
		width = Math.min(maxWidth, Math.max(width, Math.max(widthButton, widthTitle)));
		// Height is rows times the font line height plus the button strip, e.g. 3 rows of 16
		// pixels give 48 + 45 = 93 before borders.
		heightMsg = (height * visHeight) + BUTTON_PANEL_HEIGHT;
		// DialogWindow's border insets are added on both axes, so the returned size covers the
		// whole window.
		int screenWidth = width + (DialogWindow.DIALOG_BORDER.left + DialogWindow.DIALOG_BORDER.right) +  SIZE_CORRECTION.width;
		int screenHeight = heightMsg + (DialogWindow.DIALOG_BORDER.top + DialogWindow.DIALOG_BORDER.bottom);
		if(height > 1)
		{
			screenHeight += SIZE_CORRECTION.height;
		}
		return new Dimension(screenWidth, screenHeight);
	}

	private static int showDialog(SkinAPI skinSys, Window parent, LinkedList collection, boolean isModeless, String title, Object message, String[] buttonOptions, int defaultOption, int width, int height)
	{
		DialogWindow window = null;
		// Only a JFrame parent becomes the owner; any other window, including a plain Frame,
		// yields an ownerless dialog.
		if (parent instanceof JFrame)
		{
			window = new DialogWindow(skinSys, (JFrame) parent, isModeless, title, null, buttonOptions, defaultOption, width, height);
		} else {
			window = new DialogWindow(skinSys, null, isModeless, title, null, buttonOptions, defaultOption, width, height);
		}
		// The window is added before it is shown, so the caller's list already holds it during
		// show().
		if (null != collection)
		{
			collection.add(window);
		}

		Component contentPanel = null;
		if (message instanceof String)
		{
			String buffer = (String) message;
			InstanceLabel skinLabel = skinSys.getUtility().createTemplateLabel();
			{
				// The label is sized to the content area, 20 pixels narrower and
				// BUTTON_PANEL_HEIGHT shorter than the window, passed through
				// LimitUtils.withinLimits with bounds 1 and the window size.
				int contentWidth = LimitUtils.withinLimits(1, width, (width - 20));
				int contentHeight= LimitUtils.withinLimits(1, height, (height - BUTTON_PANEL_HEIGHT));
				skinLabel.setPreferredSize(new Dimension(contentWidth, contentHeight));
				skinLabel.setText(buffer);
				skinLabel.setForeground(Color.BLACK);
				skinLabel.setOpaque(false);
				skinLabel.setEnabled(false);
				skinLabel.setBorder(null);

				FrameComponent frameComp = skinLabel.getFrameComponent(); 
				if ((null != frameComp) && ((Object) frameComp instanceof FrameLabel))
				{
					((FrameLabel) (Object) frameComp).setJustification(2);
				}	
			}
			contentPanel = skinLabel;
		} else if (message instanceof Component)
		{
			contentPanel = (Component) message;
		} else {
			throw new UnsupportedOperationException(
					"Message object cannot be from class: " + message.getClass().getName());
		}
		window.getContext().add(contentPanel, BorderLayout.CENTER);
		window.show();
		int answerCode = window.getAnswerCode();

		// Only windows flagged isModeless are disposed here, after the answer code is read; other
		// windows stay undisposed after the return.
		if (isModeless)
		{
			window.dispose();
			window = null;
			contentPanel = null;
		}
		return answerCode;
	}
}
