package qnext.external.services.common.gui;

import com.qnext.skin.InstanceTextField;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import qnext.external.services.common.gui.skin.f;

/**
 * Once the constructor is done, the text field is set as the editor component,
 * editing starts on triple click and the rename delegate is installed.
 * Listeners are added by init().
 */
public abstract class NameCellEditor extends DefaultCellEditor
{
	protected InstanceTextField textField;
	protected String oldName;
	/**
	 * Set before a possible modal dialog in stopCellEditing; the next focus loss clears it again.
	 */
	public boolean ignoreLoseFocus;

	public NameCellEditor(f skin)
	{
		this(skin.getSkinApi().getUtility().createTemplateTextField());
		textField.setBorder(new LineBorder(Color.BLACK, 1));
		textField.setMargin(new Insets(0, 5, 0, 2));
	}
	
	public NameCellEditor(InstanceTextField field)
	{
		super(field);
		textField = field;
		// Single and double clicks stay with the table, for example for selection.
		setClickCountToStart(3);	//only triple click will start edit this cell
		delegate = new RenameDelegate(this);
	}
	
	public void init() {
		textField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelCellEditing();
				}
			}
		});
		
		//a focus loss caused while a modal dialog is shown is ignored once; otherwise losing focus stops editing
		this.getComponent().addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				//no processing
			}
			public void focusLost(FocusEvent e) {
				if (false == ignoreLoseFocus) {
					stopCellEditing();
				}
				// Cleared after every focus loss so only one loss is ignored.
				ignoreLoseFocus = false;
			}
		});
	}
	
	protected abstract String getName();
	protected abstract boolean rename(final String oldName, final String newName);
	protected abstract void showErrorDialog();
	
	
	protected static class RenameDelegate extends EditorDelegate
	{
		private final NameCellEditor owner; 
	    
		protected RenameDelegate(NameCellEditor owner)
		{
			owner.super();
			this.owner = owner;
		}
	    
		public synchronized boolean startCellEditing(EventObject anEvent)
		{
			// Captures the current name before editing so rename and cancel can refer to it.
			owner.oldName = owner.getName();
			return super.startCellEditing(anEvent);
		}
	    
	    public boolean stopCellEditing()
	    {
	    	owner.ignoreLoseFocus = true;	//the following snippet may show a modal dialog, the resulting focus loss of the editor is ignored
	    	JTextField editor = (JTextField) owner.editorComponent;
	    	String newName = editor.getText();
		    	
	    	// oldName must have been set by startCellEditing or setValue before editing stops.
	    	if (null == owner.oldName) {
	    		throw new NullPointerException("delegate.setValue() is not called properly!");
	    	}
	    	
	    	newName = newName.trim();	
	    	if (false == owner.rename(owner.oldName, newName)) // trimed name
	    	{
	    		// an unchanged name is not an error
	    		if(0 != owner.oldName.compareTo(newName)) {
	    			owner.showErrorDialog();
	    			
	    			// Editing still ends after a failed rename, but false is returned to the
	    			// caller.
	    			super.stopCellEditing();
	    			return false;
	    		}
	    		else {
	    			super.stopCellEditing();
					return true;
	    		}
		    }
	    	setValue(newName);	//store the trimmed new name
	    	return super.stopCellEditing();
	    }
	    
	    public void cancelCellEditing()
	    {
	    	setValue(owner.oldName);	//reset the old label before cancelling
	    	super.cancelCellEditing();
	    }
	    
	    public void setValue(Object obj)
	    {
	    	((JTextField) owner.editorComponent).setText(obj instanceof JLabel ? ((JLabel) obj).getText() : obj.toString());
	    	if (obj instanceof JLabel) {
	    		owner.oldName = ((JLabel)obj).getText();
	    	} else {
	    		// Stores a copy of the text, so oldName is never null after setValue; obj itself
	    		// must not be null.
	    		owner.oldName = "" + obj.toString();
	    	}
	    	super.setValue(obj);
	    }
	}
}
