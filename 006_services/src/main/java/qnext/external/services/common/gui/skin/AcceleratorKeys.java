/*
 * Scans a skin GUI's content pane for components whose frame component carries an Accelerator
 * property. It turns each semicolon-separated entry into an AcceleratorKey, and later fires that
 * component's action listeners when a matching key event is passed in. The constructor walks the
 * component tree once and fills the keys list, and processKeyEvent then offers each event to every
 * stored key. Entries naming a VK_ constant are resolved by reflection on KeyEvent and matched by
 * key code; the others are matched by their last character, upper-cased. Components added after
 * construction are never registered.
 */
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
 * Detects AcceleratorKeys in Skin XMLs.
 * 
 * Triggers action events, if a respective keyboard
 * hit was detected.
 * 
 * 
 * XML Example: <JButton Id="ButtonJS.ButtonUP" Property="Accelerator=P" /> 
 * This trigger action while pressing key 'p'.
 * 
 * <JButton Id="ButtonJS.ButtonUP" Property="Accelerator=ALT + VK_UP" /> This triggers action while pressing Alt + Up key.
 * 
 * Add the following lines into your GUIs CODE, then AcceleratorKeys are working
 * for this specific GUI: 
 * 
 * protected AcceleratorKeys acceleratorKeys; 
 * .... 
 * public void init() { 
 *     ...
 * 		acceleratorKeys = new AcceleratorKeys(skinLayout); 
 * } 
 * //KeyListener methods 
 * //order is keyPressed(), keyTyped(), keyReleased(); 
 * public void keyPressed(KeyEvent e) {}
 * 		public void keyTyped(java.awt.event.KeyEvent e) {}
 * 		public void keyReleased(KeyEvent e) {
 * 			acceleratorKeys.processKeyEvent(e); 
 * }
 */
public class AcceleratorKeys {
    /**
     * Lazily filled cache of the KeyEvent class used by getVirtualKeyCode's field lookup, shared
     * by all instances.
     */
    static Class keyEventClass;

    /**
     * One parsed accelerator bound to the component that declared it; it matches by key code, or
     * by upper-cased character when keyCode is -1.
     */
    protected class AcceleratorKey {
        private char keyChar;

        private int keyCode;

        /**
         * Exact modifier mask required; in character mode it never includes SHIFT_MASK, because
         * registration strips it.
         */
        private int modifiers;

        private InstanceQuery instanceQuery;

        public AcceleratorKey(char key, int code, int modifier, InstanceQuery instanceQueryID) {
            keyChar = key;
            keyCode = code;
            modifiers = modifier;
            instanceQuery = instanceQueryID;
        }

        /**
         * Code mode compares key codes, while character mode compares the upper-cased typed
         * character and ignores Shift, so "P" matches both p and P. Modifiers must then equal the
         * stored mask exactly, so an extra Alt makes the match fail.
         */
        protected boolean compareKey(KeyEvent key) {
            int keyModifiers = key.getModifiers();

            int gotKeyCode = key.getKeyCode();
            if (-1 != keyCode) {
                if (keyCode != gotKeyCode) {
                    return false;
                }
            }
            else {
                char upperKey = KeyEvent.VK_UNDEFINED;
                upperKey = toUpperCase(key.getKeyChar());
                if (keyChar != upperKey) {
                    return false;
                }
                // SHIFT_MASK is 1, so decrementing clears just the Shift bit, mirroring
                // registerAcceleratorKey removing Shift from character accelerators.
                if (KeyEvent.SHIFT_MASK == (keyModifiers & KeyEvent.SHIFT_MASK)) {
                    keyModifiers--;
                }
            }
            if (keyModifiers != modifiers) {
                return false;
            }
            return true;
        }

        /**
         * Does nothing while the component is disabled; otherwise it fetches the listeners through
         * componentReflection and calls each with an ACTION_PERFORMED event whose source is the
         * component.
         */
        public void triggerActionPerformed(InstanceQuery instanceQuery2) {
            if (false == instanceQuery2.getBaseComponent().isEnabled()) {
                return;
            }
            ActionListener actionListener[] = (ActionListener[]) componentReflection(instanceQuery2, instanceQuery2.getClass(),
                    "getActionListeners", null);

            ActionEvent actionEvent = new ActionEvent(instanceQuery2, ActionEvent.ACTION_PERFORMED, null);
            for (int i = 0; i < actionListener.length; i++) {
                actionListener[i].actionPerformed(actionEvent);
            }
        }

        /**
         * The event is consumed on any match, even when the component was disabled and no listener
         * ran.
         */
        public void processKey(KeyEvent key) {
            if (false == compareKey(key)) {
                return;
            }
            triggerActionPerformed(instanceQuery);
            key.consume();
        }

    }

    private List keys = new LinkedList();

    private static final String ACCELERATOR_PROPERTY = "Accelerator";

    private static final String KEY_DELIMITER = ";";

    /**
     * Registers only the components present beneath the chosen pane right now, so the layout must
     * already have built its pane.
     */
    public AcceleratorKeys(SkinLayout skinLayout) {
        JComponent component = null;

        if (SkinDescriptor.CHILD_INTERFACE_MODE == skinLayout.getInterfaceMode()) {
            // The child mode takes its content pane from the GUI params; other modes take it from
            // the skin frame.
            component = skinLayout.getSkinGuiParams().getContentPane();
        }
        else {
            component = skinLayout.getSkinFrame().getSkinContentPane();
        }
        traverseChildComponents(component);
    }

    /**
     * Depth-first walk; a component that is both an InstanceQuery and a Container is registered,
     * and its children are searched too.
     */
    private void traverseChildComponents(Container contentPane) {
        Component[] components = contentPane.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof InstanceQuery) {
                InstanceQuery instanceQuery = ((InstanceQuery) components[i]);
                String instanceFrameComponent = instanceQuery.getFrameComponent().getProperty(ACCELERATOR_PROPERTY);
                if (null != instanceFrameComponent) {
                    registerAcceleratorKey(instanceQuery, instanceFrameComponent);
                }
            }
            if (components[i] instanceof Container) {
                traverseChildComponents((Container) components[i]);
            }
        }
    }

    /**
     * Modifiers come from the substrings CTRL, ALT and SHIFT anywhere in a token. "ALT + VK_UP"
     * gives ALT_MASK with code VK_UP, "P" gives character 'P' with mask 0, "CTRL + c" becomes code
     * VK_C with CTRL_MASK, and "SHIFT + a" becomes character 'A' with mask 0.
     */
    private void registerAcceleratorKey(InstanceQuery instanceQueryObject, String keys2) {
        StringTokenizer stringTokenizer = new StringTokenizer(keys2, KEY_DELIMITER);
        while (stringTokenizer.hasMoreTokens()) {
            String key = stringTokenizer.nextToken();
            int modifier = 0;
            if (-1 != key.indexOf("CTRL")) {
                modifier = modifier + InputEvent.CTRL_MASK;
            }
            if (-1 != key.indexOf("ALT")) {
                modifier = modifier + InputEvent.ALT_MASK;
            }
            if (-1 != key.indexOf("SHIFT")) {
                modifier = modifier + InputEvent.SHIFT_MASK;
            }
            int keyCode = KeyEvent.VK_UNDEFINED;
            char upperKey = KeyEvent.CHAR_UNDEFINED;
            keyCode = getVirtualKeyCode(key);
            if (-1 == keyCode) {
                upperKey = toUpperCase(key.charAt(key.length() - 1));
                // Ctrl with a letter is matched by key code instead of by character, so the letter
                // is converted to its VK_ name and the character is cleared.
                if ((InputEvent.CTRL_MASK == (modifier & InputEvent.CTRL_MASK)) && (true == isAlphabetCharachter(upperKey))) {
                    keyCode = getVirtualKeyCode("VK_" + upperKey);
                    upperKey = KeyEvent.CHAR_UNDEFINED;
                }
                // Shift is dropped for character accelerators because compareKey removes it from
                // the event too.
                if ((-1 == keyCode) && (InputEvent.SHIFT_MASK == (modifier & InputEvent.SHIFT_MASK))) {
                    modifier = modifier - InputEvent.SHIFT_MASK;
                }
            }
            keys.add(new AcceleratorKey(upperKey, keyCode, modifier, instanceQueryObject));
        }
    }

    private static final char toUpperCase(char s) {
        if ((s >= 'a') & (s <= 'z')) {
            s = (char) (s - 'a' + 'A');
        }
        return s;
    }

    private static final boolean isAlphabetCharachter(char s) {
        return ((((s >= 'a') & (s <= 'z')) || ((s >= 'A') & (s <= 'Z'))));
    }

    /**
     * Takes the text from the last "VK_" to the end and reads the KeyEvent static field of that
     * name. A token without VK_ gives -1, and an unknown name or text after the name prints the
     * stack trace and also gives -1.
     */
    private int getVirtualKeyCode(String code) {
        int keyCode = KeyEvent.VK_UNDEFINED;
        int _pos = code.lastIndexOf("VK_");
        if (-1 == _pos) {
            return -1;
        }
        String vkPart = code.substring(_pos);

        try {
            Field keyCodeField;
            keyCodeField = (keyEventClass == null ? (keyEventClass = classForName("java.awt.event.KeyEvent")) : keyEventClass).getField(vkPart);
            keyCode = keyCodeField.getInt(null);
        }
        catch (Exception e1) {
            e1.printStackTrace();
            keyCode = -1;
        }
        return keyCode;
    }

    /**
     * Every key sees the event even after an earlier one consumed it, so two accelerators on one
     * stroke both fire.
     */
    public void processKeyEvent(KeyEvent e) {
        for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
            AcceleratorKey acceleratorKey = (AcceleratorKey) iterator.next();
            acceleratorKey.processKey(e);
        }
    }

    /**
     * Returns return value from java reflection if defined.
     * 
     * I.e. compoentReflection (this, this.getClass(),
     * "yourComponentReflectionName", new Object[]{arguments}); or
     * compoentReflection (this, this.getClass(), "yourComponentReflectionName",
     * new Object[]{}); // will create empty array
     *  
     */
    public static Object componentReflection(Object object, Class clazz, String functionName, Object[] arguments) {
        boolean methodFound = false;
        Object invokedObjects = null;

        // Reached after walking past Object, so a name found nowhere yields null.
        if (null == clazz) {
            return invokedObjects;
        }
        // Matches by name only and takes the first declared method with that name, whatever its
        // parameters. If that method is not declared here, or invoking it throws, the search
        // repeats on the superclass.
        Method[] methods = clazz.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            if (0 != methods[i].getName().compareTo(functionName)) {
                continue;
            }

            try {

                invokedObjects = methods[i].invoke(object, arguments);
                methodFound = true;
            }
            catch (Exception e1) {
                e1.printStackTrace();
            }
            break;
        }
        if (false == methodFound) {
            return componentReflection(object, clazz.getSuperclass(), functionName, arguments);
        }
        return (invokedObjects);

    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError so callers need not catch a checked
     * exception.
     */
    static Class classForName(String s) {
        try {
            return (Class.forName(s));
        }
        catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
