/*
 * Skinned tab component that can clear the tab UI's focus index through a setFocusIndex(int)
 * method of BasicTabbedPaneUI reached by reflection. On construction it checks a ReflectPermission
 * when a security manager is present, loads the UI class into a static cache, looks the method up
 * and makes it accessible. reflectGranted records whether all of that succeeded, and
 * clearFocusIndex calls the method only when it did, logging instead of throwing on failure. The
 * focus listener and trace helper print only when DEBUG is true, which it is not.
 */
package qnext.external.services.irc.qnext.gui.qnext.components;

import com.qnext.skin.ComponentTab;
import com.qnext.skin.FrameTab;
import com.qnext.skin.InstanceTab;
import com.qnext.skin.Skin;
import com.qnext.skin.SkinFrame;

import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ReflectPermission;

import qnext.external.services.debug.DebugTrace;

public class TaskBarTab extends InstanceTab {

	/**
	 * False until every step in checkReflectPermission succeeds; any exception there resets it, so
	 * clearFocusIndex never calls a null method.
	 */
	private boolean reflectGranted = false;

	private Method setFocusIndexMethod = null;

	private final static boolean DEBUG = false;

	private final void trace(String message) {
		if(DEBUG) {
			System.out.println("qnext.external.services.qnext.irc.gui.qnext.components.TaskBarTab"
				+ " " + message);
		}
	}
		
	public TaskBarTab(Skin skin, ComponentTab componentTemplate,
			FrameTab frameTemplate, Insets frameInsets) {
		this(skin, null, componentTemplate, frameTemplate, frameInsets);
	}

	public TaskBarTab(SkinFrame skinFrame, ComponentTab componentTemplate,
			FrameTab frameTemplate, Insets frameInsets) {
		this(null, skinFrame, componentTemplate, frameTemplate, frameInsets);
	}
	
	public TaskBarTab(Skin skin, SkinFrame skinFrame,
			ComponentTab componentTemplate, FrameTab frameTemplate,
			Insets frameInsets) {
		super(skin, skinFrame, componentTemplate, frameTemplate, frameInsets);
		checkReflectPermission();
		addFocusListener();
	}
	
	
	/**
	 * Overridden only to widen access to public; the behaviour is the superclass's.
	 */
	public void processFocusEvent(FocusEvent e) {
		super.processFocusEvent(e);
	}
	
	private void checkReflectPermission() {
		try {
			// With no security manager installed sm is null and the permission check is skipped.
			SecurityManager sm = System.getSecurityManager();
			if (sm != null) sm.checkPermission(new ReflectPermission("!!!"));
			reflectGranted = true;
			trace("ReflectionPermission is granted!!!");
			// The static cache is filled on the first construction; later instances reuse the
			// loaded Class.
			Class tabUIClass = basicTabbedPaneUIClass == null ?
					basicTabbedPaneUIClass = classForName("javax.swing.plaf.basic.BasicTabbedPaneUI")
					: basicTabbedPaneUIClass;
					
			setFocusIndexMethod = tabUIClass.getDeclaredMethod("setFocusIndex", new Class[] {Integer.TYPE});
			setFocusIndexMethod.setAccessible(true);
		} catch(SecurityException ex) {
			reflectGranted = false;
			trace("ReflectionPermission is denied!!!");
		} catch (NoSuchMethodException ex) {
			reflectGranted = false;
			trace("setFocusIndex(int index) is not an existing method of BasicTabbedPaneUI class!!!");
		} catch (Exception ex) {
			reflectGranted = false;
			DebugTrace.traceErr(ex, DebugTrace.TraceLevel.INFO);
		}
	}
	
	private void addFocusListener() {
		addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				trace("TaskBar gained focus!!!");
			}
			public void focusLost(FocusEvent e) {
				trace("TaskBar lost focus!!!");
			}
			
		});
	}
	
	public void clearFocusIndex() {
		if(!reflectGranted) return;
		try {
			// Passes -1, below any valid tab index; if the current UI is not a BasicTabbedPaneUI,
			// invoke throws IllegalArgumentException, which is logged like the other failures.
			setFocusIndexMethod.invoke(getUI(), new Object[] {new Integer(-1)});
		} catch(SecurityException ex) {
			DebugTrace.traceErr(ex, DebugTrace.TraceLevel.INFO);
		}		
		catch(IllegalAccessException ex) {
			DebugTrace.traceErr(ex, DebugTrace.TraceLevel.INFO);
		} 
		catch(IllegalArgumentException ex) {
			DebugTrace.traceErr(ex, DebugTrace.TraceLevel.INFO);
		} 
		catch(InvocationTargetException ex) {
			DebugTrace.traceErr(ex, DebugTrace.TraceLevel.INFO);
		}
		catch(Exception ex) {
			DebugTrace.traceErr(ex, DebugTrace.TraceLevel.INFO);
		}
	}

	static Class basicTabbedPaneUIClass;

	/**
	 * A missing class becomes NoClassDefFoundError, an Error that the catch of Exception in
	 * checkReflectPermission does not catch, so it would end construction.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


}
