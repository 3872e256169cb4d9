package qnext.external.services.common.gui.skin;

import com.qnext.skin.InstanceQuery;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComponent;

/**
 * This class attempts to find accelerator keys and performs the action of the
 * corresponding skin component to which the accelerator was assigned.
 */
public class AcceleratorHandler {
	private List keys = new LinkedList();
	private static final String KEY_DELIMITER = ";";
	private static final String ACCELERATOR_PROPERTY = "Accelerator";

	/**
	 * Builds the list of accelerator keys once, from the components present at construction;
	 * components added later are not registered.
	 */
	public AcceleratorHandler(SkinLayout skinLayout) {
		JComponent root;
		// in interface mode 2 the content pane is taken from the gui params
		if (2 == skinLayout.getInterfaceMode()) {
			root = skinLayout.getSkinGuiParams().getContentPane();
		} else {
			root = skinLayout.getSkinFrame().getSkinContentPane();
		}
		traverseChildComponents(root);
	}

	/**
	 * Find all JComponents in the container of this layout.
	 */
	private void traverseChildComponents(Container parent) {
		// Recurses depth first; a component that is both an InstanceQuery and a Container is
		// registered and then searched further.
		Component[] components = parent.getComponents();
		for (int i = 0; i < components.length; i++) {

			if (components[i] instanceof InstanceQuery) {
				InstanceQuery query = (InstanceQuery) components[i];
				String property = query.getFrameComponent().getProperty(ACCELERATOR_PROPERTY);
				if (null != property) {
					registerAcceleratorKey(query, property);
				}
			}
			if (components[i] instanceof Container) {
				traverseChildComponents((Container) components[i]);
			}
		}
	}

	/**
	 * Create and store new keys from the list of keys in an instance query
	 * of a skin component. Parses the key string of the skin component to
	 * initialize the accelerator key.
	 */
	private void registerAcceleratorKey(InstanceQuery query, String acceletorKeys) {
		// Each ";" separated token becomes its own AcceleratorKey, so one component may carry
		// several accelerators. Empty tokens are skipped by the tokenizer.
		StringTokenizer tokens = new StringTokenizer(acceletorKeys, KEY_DELIMITER);
		while (tokens.hasMoreTokens()) {
			String keyString = tokens.nextToken();

			// Modifiers are found by substring, so "CTRL+ALT+VK_F4" yields CTRL_MASK | ALT_MASK
			// with VK_F4 as the key code.
			int modifiers = 0;
			if (-1 != keyString.indexOf("CTRL"))
				modifiers += InputEvent.CTRL_MASK;
			if (-1 != keyString.indexOf("ALT"))
				modifiers += InputEvent.ALT_MASK;
			if (-1 != keyString.indexOf("SHIFT"))
				modifiers += InputEvent.SHIFT_MASK;
			int vkCode = getVirtualKeyCode(keyString);
			char key = 0xFFFF;
			// Without a "VK_" name the last character of the token is the key, e.g. "CTRL+x" gives
			// 'X'.
			if (-1 == vkCode) {
				key = toUpperCase(keyString.charAt(keyString.length() - 1));
				// With CTRL held the key char is a control character rather than the letter, so
				// letters are matched by key code instead; "CTRL+x" becomes VK_X with keyChar
				// 0xFFFF.
				if (InputEvent.CTRL_MASK == (modifiers & InputEvent.CTRL_MASK) && true == isAlphabetCharachter(key)) {
					vkCode = getVirtualKeyCode("VK_" + key);
					key = 0xFFFF;
				}
				// special case for finring the SHIFT modifier exception for upper cases
				if (InputEvent.SHIFT_MASK == (modifiers & InputEvent.SHIFT_MASK)) {
					modifiers -= InputEvent.SHIFT_MASK;
				}
			}
			keys.add(new AcceleratorKey(key, vkCode, modifiers, query));
		}
	}

	/**
	 * Only ASCII 'a'..'z' are raised; every other character, including non-ASCII letters, is
	 * returned unchanged.
	 */
	private static final char toUpperCase(char key) {
		return (char) ((key >= 0x0061 & key <= 0x007A) ? (key + 0x0041 - 0x0061) : key);
	}

	private static final boolean isAlphabetCharachter(char key) {
		return (key >= 0x0061 & key <= 0x007A) || (key >= 0x0041 & key <= 0x005A);
	}

	/**
	 * Finds the integer virtual key code from the class KeyEvent
	 * e.g. VK_A
	 */
	private int getVirtualKeyCode(String keyString) {
		// Returns -1 when the string has no "VK_" part or the name is not a public static int
		// field of KeyEvent; callers treat -1 as "match by character".
		int keyEventField = -1;
		int vkIndex = keyString.lastIndexOf("VK_");
		if (-1 == vkIndex) {
			return -1;
		}
		// Everything from the last "VK_" to the end must be exactly the field name, so trailing
		// text makes the lookup fail.
		String keyCode = keyString.substring(vkIndex);
		try {
			if (null == keyEventClass)
				keyEventClass = loadClass("java.awt.event.KeyEvent");
			Field field = keyEventClass.getField(keyCode);
			keyEventField = field.getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return keyEventField;
	}

	/**
	 * Entry point to process a key stroke
	 */
	public void processKeyEvent(KeyEvent keyEvent) {
		// Every registered key sees the event, even after an earlier one consumed it, so duplicate
		// accelerators all fire.
		for (Iterator iter = keys.iterator(); iter.hasNext();) {
			AcceleratorKey key = (AcceleratorKey) iter.next();
			key.processKey(keyEvent);
		}
	}

	/**
	 * Invokes the named method on the given object, searching the declared
	 * methods of the class and its super classes. The instance query proxy
	 * interface does not expose the action listeners, so they are retrieved
	 * from the actual component this way.
	 */
	public static Object componentReflection(Object component, Class componentClass, String methodName, Object[] parameters) {
		Object result = null;
		if (null == componentClass)
			return result;
		boolean isMethodExisting = false;
		Method methodList[] = componentClass.getDeclaredMethods();
		for (int i = 0; i < methodList.length; i++) {
			if (0 != methodList[i].getName().compareTo(methodName))
				continue;
			try {
				result = methodList[i].invoke(component, parameters);
				isMethodExisting = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A match whose invocation fails still stops the search in this class, but the search
			// continues in the super class.
			break;
		}
		if (false == isMethodExisting)
			return componentReflection(component, componentClass.getSuperclass(), methodName, parameters);
		return result;
	}
	static Class keyEventClass;
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	protected class AcceleratorKey {
		private int modifiers;
		private int keyCode;
		private char keyChar;
		private InstanceQuery instanceQuery;

		public AcceleratorKey(char keyChar, int keyCode, int modifiers, InstanceQuery instance) {
			this.keyChar = keyChar;
			this.keyCode = keyCode;
			this.modifiers = modifiers;
			this.instanceQuery = instance;
		}

		/**
		 * Compare given key stroke with this key.
		 */
		protected boolean compareKey(KeyEvent event) {
			int mod = event.getModifiers();
			// Keys with a key code compare codes; keys with only a character compare the
			// upper-cased typed character with SHIFT ignored.
			if (-1 != keyCode) {
				if (keyCode != event.getKeyCode())
					return false;
			} else {
				if (keyChar != toUpperCase(event.getKeyChar()))
					return false;
				if (InputEvent.SHIFT_MASK == (mod & InputEvent.SHIFT_MASK))
					mod -= InputEvent.SHIFT_MASK;

			}
			// Modifiers must match exactly, so an extra held modifier prevents the match.
			if (mod != modifiers) {
				return false;
			}
			return true;
		}

		/**
		 * Perform the default action of the given instance query by notifying
		 * its action listeners. Disabled components are ignored.
		 */

		public void triggerActionPerformed(InstanceQuery query) {
			if (false == query.getBaseComponent().isEnabled())
				return;
			// Throws a NullPointerException when no getActionListeners method is found, because
			// null is returned.
			ActionListener listeners[] = (ActionListener[]) componentReflection(query, query.getClass(), "getActionListeners", null);
			ActionEvent actionEvent = new ActionEvent(query, ActionEvent.ACTION_PERFORMED, null);
			for (int i = 0; i < listeners.length; i++) {
				listeners[i].actionPerformed(actionEvent);
			}
		}

		/**
		 * Triggers the action of this key and consumes the event in order
		 * to prevent that this key strokes behaves as an accelerator key.
		 */
		public void processKey(KeyEvent event) {
			if (false == compareKey(event))
				return;

			triggerActionPerformed(instanceQuery);

			// Consumed only after the listeners ran, so a listener exception leaves the event
			// unconsumed.
			event.consume();
		}
	}
}
