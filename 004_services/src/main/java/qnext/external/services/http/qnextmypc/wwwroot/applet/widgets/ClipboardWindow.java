/*
 * Shows clipboard text in a separate frame: a text area above a row of four buttons (Select All,
 * Send, Clear, Close). Send passes the selected text to viewer.setCutText. Text arriving through
 * setCutText is either inserted at the caret or replaces the contents, depending on
 * toClearOnNewData. Closing the frame, by its close box or by Close, only hides it and tells
 * viewer.buttonPanel to clear its clipboard toggle. The text listener caps the contents at 500000
 * characters.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.widgets;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import qnext.external.services.http.qnextmypc.wwwroot.applet.ErrorLog;
import qnext.external.services.http.qnextmypc.wwwroot.applet.QNextMyPCViewer;
import qnext.external.services.http.qnextmypc.wwwroot.applet.data.QnextMyPcMessageCatalog;

public class ClipboardWindow extends Frame implements WindowListener, ActionListener, TextListener {

    private TextArea textArea;  
    private ButtonCanvas clearButton;
    private ButtonCanvas closeButton;
    private ButtonCanvas sendToServerButton;
    private ButtonCanvas selectAllButton;
    
	private QNextMyPCViewer viewer;
	
	
	// Toggle controls whether subsequent data from the server
	// are appended to the current contents or always set the current contents.
	private boolean toClearOnNewData = false;  
	/**
	 * Caption alignment shared by all four buttons.
	 */
	private int TextAlignment = ButtonCanvas.TEXT_RIGHT;

  	/**
  	 * The title joins the viewer-name and clipboard-frame catalog strings with a single space.
  	 */
  	public ClipboardWindow(QNextMyPCViewer viewer) {
	   super(QnextMyPcMessageCatalog.loadString(QnextMyPcMessageCatalog.ID_VIEWER_NAME) + " " +
		  QnextMyPcMessageCatalog.loadString(QnextMyPcMessageCatalog.ID_CLIPBOARD_FRAME)); 

		this.viewer = viewer;
	    
	    setBackground(new Color(222,222,222));    
		GridBagLayout gb = new GridBagLayout();	
		this.setLayout(gb);	
		GridBagConstraints gc = new GridBagConstraints();    
		
	    // The text area takes a whole row (REMAINDER), fills both directions and, with weighty 1,
	    // absorbs all extra height.
	    gc.gridwidth = GridBagConstraints.REMAINDER;
	    
	    gc.fill = GridBagConstraints.BOTH;       
	    gc.weighty = 1;

		textArea = new TextArea(5, 40); 
		textArea.addTextListener(this);
		
		gb.setConstraints(textArea, gc);	   
		this.add(textArea);

	    // Each button then takes one cell of the row below. Equal weightx splits the width evenly,
	    // and weighty 0 keeps the buttons from growing taller.
	    gc.fill = GridBagConstraints.HORIZONTAL;
	    gc.weightx = 1;
	    gc.weighty = 0;
	    gc.gridwidth = 1;
	    
		// A failure while building a button is logged. Buttons already added stay in place, and
		// the rest are not created.
		try {
			
			selectAllButton = new ButtonCanvas(viewer.getImage(new URL(viewer.getDocumentBase(),            
	                QnextMyPcMessageCatalog.createImageName( 
			    		QnextMyPcMessageCatalog.CLIPBOARD_FOLDER_IN, "SelectAll"))),
			                            QnextMyPcMessageCatalog.loadString(QnextMyPcMessageCatalog.ID_BUTTON_SELCECT_ALL), null, false, 
                                               TextAlignment, true);

			gb.setConstraints(selectAllButton, gc);
            add(selectAllButton);   
            selectAllButton.addActionListener(this);


			
			sendToServerButton = new ButtonCanvas(viewer.getImage(new URL(viewer.getDocumentBase(),              
                    QnextMyPcMessageCatalog.createImageName( 
		    		QnextMyPcMessageCatalog.CLIPBOARD_FOLDER_IN, "Send"))),
                                QnextMyPcMessageCatalog.
			    		      loadString(QnextMyPcMessageCatalog.ID_BUTTON_SEND), null, false, TextAlignment, true);
      		gb.setConstraints(sendToServerButton, gc);
            add(sendToServerButton);   
            sendToServerButton.addActionListener(this);


           clearButton = new ButtonCanvas(viewer.getImage(new URL(viewer.getDocumentBase(),                  
                QnextMyPcMessageCatalog.createImageName( 
		    		QnextMyPcMessageCatalog.CLIPBOARD_FOLDER_IN, "Clear"))),
			                     QnextMyPcMessageCatalog.
		    		              loadString(QnextMyPcMessageCatalog.ID_BUTTON_CLEAR), null, false, TextAlignment, true);
      		gb.setConstraints(clearButton, gc);
            add(clearButton);   
            clearButton.addActionListener(this);

			closeButton = new ButtonCanvas(viewer.getImage(new URL(viewer.getDocumentBase(),                  
                QnextMyPcMessageCatalog.createImageName( 
			    QnextMyPcMessageCatalog.CLIPBOARD_FOLDER_IN, "Close"))),
	            QnextMyPcMessageCatalog.
                    loadString(QnextMyPcMessageCatalog.ID_BUTTON_CLOSE), null, false, TextAlignment, true);
			
      		gb.setConstraints(closeButton, gc);
            add(closeButton);   
            closeButton.addActionListener(this);

			
		} catch (Exception e1) { 
			ErrorLog.printStack(e1);
		}


		
		// pack sizes the frame to its components' preferred sizes before the window listener is
		// attached.
		pack();		
		 
		addWindowListener(this);
	}    
    	
    	
	public void windowDeactivated(WindowEvent e) {}
	public void windowClosing(WindowEvent e) {
		// The frame is hidden rather than disposed, so the same instance can be shown again with
		// its text intact.
		this.setVisible(false);
		viewer.buttonPanel.ClipboradWindowClosed();
	}
	public void windowOpened(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}

	public void actionPerformed(ActionEvent event) {
      // Clear empties the text, then gives the area focus with the caret at 0.
      if (event.getSource() == clearButton) { 
      	textArea.setText(""); 
	    textArea.requestFocus(); 
	    textArea.setCaretPosition(0); 	
      } else {
        if(event.getSource() == closeButton) { 
            this.setVisible(false);
            viewer.buttonPanel.ClipboradWindowClosed();
        } else { 
           if(event.getSource() == sendToServerButton) {
                String selection = textArea.getSelectedText(); 
           		// Only a non-empty selection is sent; an empty selection sends nothing.
           		if(selection.length() > 0) {
           			viewer.setCutText(selection);	
           		}
           } else { 
            	if(event.getSource() == selectAllButton) { 
               		// Select All also requests focus so the selection is visible and can be copied
               		// at once.
               		textArea.selectAll();
            		textArea.requestFocus();                	 
            	} 	
           }
        } 
        
      }
	}
		
    public void windowIconified(WindowEvent e) {}    
  
    public void setCutText(String text) {
    	// In replace mode, incoming text becomes the whole contents and is selected only when the
    	// frame is showing.
    	if(true == toClearOnNewData) {
    		textArea.setText(text);
    		if(this.isVisible()) {
        		textArea.selectAll();
    		}
    	} else {
	    	// In insert mode, the text goes in at the caret and the caret moves past it. For
	    	// example, a caret at 4 with "abc" inserts at 4 and leaves the caret at 7.
	    	int pos = textArea.getCaretPosition();
	    	textArea.insert(text, pos);
	        textArea.setCaretPosition(pos + text.length());
    	}
    }

   
    public void textValueChanged(TextEvent e) {
      // Make sure the TextArea does not contain more than 500000 characters.
      String text = textArea.getText();
      // Anything beyond the first 500000 characters is dropped; for example, 500010 characters
      // lose the last 10. If setText fires this listener again, the second pass finds the length
      // within the limit and does nothing.
      if (text.length() > 500000) {
        textArea.setText(text.substring(0, 500000));
      }
    }
}
