/*
 * Wraps a skinned text field as the combo box's editor and tracks an editing session on it.
 * setItem shows an item's text and remembers the item. getItem turns the edited text back into
 * that item's type through a public static valueOf(String) when the text has changed. Focus gain
 * sets isEditing. Enter or focus loss stops editing and Escape cancels it; each then calls
 * completeEditing, which clears the flag and makes the combo non-editable, the reverse of
 * startEditing. destroy detaches the focus and key listeners that the constructor attached.
 */
package qnext.external.services.common.gui.a;

import com.qnext.skin.ComponentComboBox;
import com.qnext.skin.ComponentTemplate;
import com.qnext.skin.ComponentTextEdit;
import com.qnext.skin.FrameBorder;
import com.qnext.skin.FrameTextEdit;
import com.qnext.skin.InstanceComboBox;
import com.qnext.skin.InstanceTextField;
import com.qnext.skin.Skin;
import com.qnext.skin.SkinBorder;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Method;

import javax.swing.AbstractCellEditor;
import javax.swing.ComboBoxEditor;

public class QNextComboBoxEditor extends AbstractCellEditor implements ComboBoxEditor, FocusListener, KeyListener, qnext.external.services.lib.external.util.e.Destroyable   {
	protected InstanceComboBox comboBox;
	private InstanceTextField  editor;
	/**
	 * Holds the last non-null item given to setItem. setItem(null) leaves it unchanged, so getItem
	 * keeps converting to the earlier item's type.
	 */
	private Object  oldValue;
	protected boolean  isEditing;
	/**
	 * Stays 0 until destroy first runs, then becomes 1. A destroy call that finds 1 returns
	 * without detaching anything.
	 */
	private int destroyState = 0;

	
	public QNextComboBoxEditor(InstanceComboBox _comboBox, Skin _skin)
	{
		// Builds the editor from the skin's "Default.TextField" template, padded by the combo
		// template's drop margins.
		this (_comboBox, createDefaultEditorComponent(_skin, getComboDropMargin(_comboBox)));
	}

	public QNextComboBoxEditor(InstanceComboBox _comboBox, InstanceTextField _textField)
	{
		 comboBox  = _comboBox;
		 editor    = _textField;
		 editor.addFocusListener(this);
		 editor.addKeyListener(this);
		
	}
	private static Insets getComboDropMargin(InstanceComboBox _instComboBox)
	{
		// The cast requires the combo's template to be a ComponentComboBox; any other template
		// throws ClassCastException.
		ComponentComboBox combo = (ComponentComboBox) _instComboBox.getComponentTemplate();
		return combo.getDropMargins();
	}
	private static InstanceTextField createDefaultEditorComponent(Skin _skin, Insets _dropMargin)
	{
		ComponentTemplate compTemplate = _skin.findTemplate("Default.TextField");
		// Returns null when the skin lacks the template or the template is not a text-edit
		// template.
		if (compTemplate == null) return null;
		if (compTemplate instanceof ComponentTextEdit == false) return null;
		ComponentTextEdit compTextEdit  = (ComponentTextEdit) compTemplate;
		FrameTextEdit frame = new FrameTextEdit();
		frame.setTextField(true);
		InstanceTextField instTF = new InstanceTextField(_skin, compTextEdit, frame, _dropMargin);
		frame.realizeComponent(_skin, instTF, compTemplate);
		// The base component must be focusable for focusGained and focusLost below to fire.
		instTF.getBaseComponent().setFocusable(true);
		
		FrameBorder  frameBorder = _skin.findBorder(compTemplate.getAttributes().getBorder());
		SkinBorder skinBorder = new SkinBorder(frameBorder);
		// Keeps the template's frame border and adds the same drop margins the text field was
		// built with.
		skinBorder.addMargin(_dropMargin);
		
		instTF.setBorder(skinBorder);
		return instTF;
	}

	public Component getEditorComponent() {
		return this.editor;
	}

	public void setItem(Object anObject) {
		if (anObject != null) {
			this.editor.setText(anObject.toString());
			this.oldValue = anObject;
		} else {
			this.editor.setText("");
		}
	}

	public Object getItem() {
		Object newValue = this.editor.getText();

		// A String or null oldValue skips conversion, so the raw text is returned.
		if ((this.oldValue != null) && (!(this.oldValue instanceof String))) {
			// The original value is not a string. Should return the value in it's
			// original type.
			if (newValue.equals(this.oldValue.toString())) {
				// Unchanged text returns the very object passed to setItem.
				return this.oldValue;
			} else {
				// Must take the value from the editor and get the value and cast it to the new type.

				Class cls = this.oldValue.getClass();
				try {
					// Looks up valueOf(String) on the item's class and resolves the String class
					// once into the static cache. Example: oldValue Integer 5 and text "7" give
					// Integer 7; text "x" makes valueOf throw, the catch swallows it, and the
					// String "x" is returned.
					Method method = cls.getMethod("valueOf", new Class[]{ (stringClass == null ? (stringClass = lookupClass("java.lang.String")) : stringClass) } );
					newValue = method.invoke(this.oldValue, new Object[] { this.editor.getText()});

				} catch (Exception ex) {
					// Fail silently and return the newValue (a String object)
				}

			}
		}
		return newValue;
	}

	public void selectAll() {
		this.editor.selectAll();
		this.editor.requestFocus();
		
	}
	/**
	 * (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	public void focusGained(FocusEvent _event) 
	{
		isEditing = true;
	}
	/**
	 * (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	public void focusLost(FocusEvent _event) 
	{
		// Acts only inside a session begun by focusGained, so losing focus after Enter or Escape
		// has ended the session does nothing.
		if(true == isEditing)
		{       	
			// On focus loss, it does accept.
			stopCellEditing();
			completeEditing();
			comboBox.repaint();
		}
		
	}
	/**
	 * (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent _event) 
	{
		if(KeyEvent.VK_ENTER == _event.getKeyCode())
		{
			//  It accepts.
			stopCellEditing();
			// completeEditing runs before focus moves to the combo, so the resulting focusLost
			// sees isEditing false and does not stop editing twice.
			completeEditing();
			comboBox.requestFocus();
			comboBox.repaint();
			_event.consume();
		}
		if(KeyEvent.VK_ESCAPE == _event.getKeyCode())
		{
			// Escape it doesn't accept entry.
			cancelCellEditing ();
			completeEditing();
			comboBox.requestFocus();
			comboBox.repaint();
			
			_event.consume();
		}
		
	}
	/**
	 * (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent _event) {
		
	}
	/**
	 * (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(KeyEvent _event) {
		
	}
	/**
	 * (non-Javadoc)
	 * @see javax.swing.ComboBoxEditor#addActionListener(java.awt.event.ActionListener)
	 */
	public void addActionListener(ActionListener _listener) 
	{
		editor.addActionListener(_listener);
	}
	/**
	 * (non-Javadoc)
	 * @see javax.swing.ComboBoxEditor#removeActionListener(java.awt.event.ActionListener)
	 */
	public void removeActionListener(ActionListener _listener) 
	{
		editor.removeActionListener(_listener);
	}
	/**
	 * Start editing
	 */
	public void startEditing()
	{
		// Makes the combo editable and selects its editor's text, the opposite of completeEditing.
		comboBox.setEditable(true);
		comboBox.getEditor().selectAll();
	}
	/**
	 * completeEditing
	 */
	public void completeEditing()
	{
		isEditing = false;
		comboBox.setEditable(false);
	}
	/**
	 * (non-Javadoc)
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() 
	{
		// Returns the raw text with no type conversion, unlike getItem.
		return editor.getText();
	}
	/**
	 * Whether editing is in progress.
	 */
	public boolean isEditing()
	{
		return isEditing;
	}
   
    /* (non-Javadoc)
     * @see qnext.external.services.lib.external.util.e.Destroyable#destroy()
     */
    public void destroy()
    {
    	if(destroyState == 0)
    	{
	    	 synchronized(this)
	    	 {
				 if(destroyState == 0)
					 destroyState = 1;
					 
	    	 }
    	}
    	else if(destroyState == 1)
	    	 return;
    	
    	// Detaches the constructor's listeners so the text field stops calling back into this
    	// editor.
    	editor.removeFocusListener(this);
    	editor.removeKeyListener(this);
    }

	/**
	 * Caches the String Class for getItem's valueOf lookup; it stays null until first needed.
	 */
	static Class stringClass;

	static Class lookupClass(String className) 
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class surfaces as NoClassDefFoundError, an Error that getItem's catch of
			// Exception does not absorb.
			throw new NoClassDefFoundError(e.getMessage());
		}
		
	}
}
