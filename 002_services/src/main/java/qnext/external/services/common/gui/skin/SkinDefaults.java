package qnext.external.services.common.gui.skin;

import com.qnext.skin.FrameBorder;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.Skin;
import com.qnext.skin.SkinBorder;
import com.qnext.skin.SkinConstants;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.Border;

/**
 * All applications and services skins make use of default fonts, colors and borders for skin object
 * creation and it is more rational to collect all them in all skin classes into consolidated form 
 * obtainable from API transparently during the runtime. Do not depend on skin components that can be deleted. 
 */
public class SkinDefaults {

    ////////////////////////////////////////////////////////////////////////
    // FIELDS
    ////////////////////////////////////////////////////////////////////////
    
    private static volatile boolean isInit = false;
    
    /**
     * These fields start as fallback values and keep them whenever init fails or the skin does not
     * supply a replacement.
     */
    private static Font FONT_DEFAULT = SkinConstants.font;
    
    private static Color COLOR_FOCUS_SELECTION = java.awt.Color.BLUE;

    private static Border BORDER_DEFAULT = new SkinBorder(new FrameBorder());

    private static Color COLOR_DEFAULT = Color.BLACK;
    
    private static Color COLOR_FOCUS = Color.BLUE;
    
    ////////////////////////////////////////////////////////////////////////
    // PUBLIC INTERFACE
    ////////////////////////////////////////////////////////////////////////
    
    /**
     * Initializes this class internals with current skin dependencies. Must initialize in application initialization
     * or block. It is single time execution method i.e. cannot be given another skin instance latter. The subsequent calls to this
     * method will be ignored even if the provided skin instance is different. The client can setup skin instance before
     * starting the application.
     * @param skin the correct runint skin instance to utilize. The skin instance reference shall not be stored or accessed
     * in any way by this class.
     * @throws NullPointerException if the provided skin parameter is null while the class is not initialized yet
     */
    public static final void init(Skin skin) {
        
        // The flag is set after the null check. A call with null throws while the class is not
        // initialized and leaves it so; the first call with a valid skin loads the defaults.
        if (isInit) {
            return;
        }// end if

        if (null == skin) {
            
            throw new NullPointerException("Constant should be initilize with correct skin instance");
            
        }// end if
        
        isInit = true;
        
        // get label font
        try {
            
            // Each lookup is wrapped in its own try block, so a failure only logs and keeps that
            // one default while the remaining lookups still run.
            InstanceLabel label = skin.utility.createTemplateLabel();
            FONT_DEFAULT = label.getFont();
            COLOR_DEFAULT = label.getForeground();
            
        }
        catch (Exception err) {
            qnext.external.services.debug.DebugTrace.traceErr(err, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
        }// end catch
       
        // get focus selection color
        try {

            COLOR_FOCUS_SELECTION = skin.utility.createTemplateTextField().getSelectionColor();
            
        }
        catch (Exception err) {
            qnext.external.services.debug.DebugTrace.traceErr(err, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
        }// end catch
        
        // get focus color
        try {

            COLOR_FOCUS = skin.getFocusColor();
            
        }
        catch (Exception err) {
            qnext.external.services.debug.DebugTrace.traceErr(err, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
        }// end catch
        
        // get default simple border
        try {
            
            FrameBorder simpleBorder = skin.findBorder("Border.Simple");
            // If the skin has no "Border.Simple" border, the default FrameBorder-based border is
            // kept.
            if (null != simpleBorder) {
                
                BORDER_DEFAULT = new SkinBorder(simpleBorder);
                
            }// end if
            
        }
        catch (Exception err) {
            qnext.external.services.debug.DebugTrace.traceErr(err, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
        }// end catch 
        
    }// end method

    /**
     * Gets the color that shall be used for all text fields for text selection highlighting.
     * @param skin the valid skin instance. Typically it can be certain extension instance
     * @return the default focus selection color.
     * @throws NullPointerException if the provided parameter is null and the class is not initialized yet
     */
    public static final Color getColorFocusSelection(Skin skin) {
        
        init(skin);
        return COLOR_FOCUS_SELECTION;
        
    }// end method
    
    /**
     * @see #getColorFocusSelection(Skin) ; the provided parameter is null 
     */
    public static final Color getColorFocusSelection() {
        
        // This passes null, which throws only when no earlier call has initialized the class.
        // Otherwise the null is ignored.
        return getColorFocusSelection(null);
        
    }// end method
    
    /**
     * Gets the default font for all labels. 
     * @param skin the valid skin instance. Typically it can be certain extension instance
     * @return the default label font. The client should never assume certain font weight/family/style. 
     * @throws NullPointerException if the provided parameter is null and the class is not initialized yet
     */
    public static final Font getFontDefault(Skin skin) {
        
        init(skin);
        return FONT_DEFAULT;
        
    }// end method
    
    /**
     * Gets the default font for all labels. 
     * @see #getFontDefault(Skin) ; the provided parameter is null 
     */
    public static final Font getFontDefault() {
        
        return getFontDefault(null);
        
    }// end method
    
    /**
     * Gets the generic border for all text fields, labels, list boxes and similar skin components used
     * for complex panel creations. It can be mixed with TitleBorders for example.
     * @param skin the valid skin instance. Typically it can be certain extension instance
     * @return the default border
     * @throws NullPointerException if the provided parameter is null and the class is not initialized yet
     */
    public static final Border getBorderDefault(Skin skin) {
        
        init(skin);
        return BORDER_DEFAULT;
        
    }// end method
    
    /**
     * Gets the generic border for all text fields, labels, list boxes and similar skin components used
     * for complex panel creations. It can be mixed with TitleBorders for example.
     * @see #getBorderDefault(Skin) ; the provided parameter is null 
     */
    public static final Border getBorderDefault() {
        
        return getBorderDefault(null);
        
    }// end method
    
    /**
     * Gets the default label foreground color. 
     * @param skin the valid skin instance. Typically it can be certain extension instance
     * @return the default label foreground.
     * @throws NullPointerException if the provided parameter is null and the class is not initialized yet
     */
    public static final Color getColorDefault(Skin skin) {
        
        init(skin);
        return COLOR_DEFAULT;
        
    }// end method
    
    /**
     * Gets the default label foreground color without initializing this class.
     */
    public static final Color getColorDefault() {
        
        // Unlike the other getters, this never calls init. It may return the fallback Color.BLACK
        // if nothing has initialized the class yet.
        return COLOR_DEFAULT;
        
    }// end method
    
    /**
     * Gets the color that shall be considered as focus color ; particular component border states must be meight stoned to change border color to the focus color  
     * @param skin the valid skin instance. Typically it can be certain extension instance
     * @return the focus color.
     * @throws NullPointerException if the provided parameter is null and the class is not initialized yet
     */
    public static final Color getColorFocus(Skin skin) {
        
        init(skin);
        return COLOR_FOCUS;
        
    }// end method
    
    /**
     * @see #getColorFocus(Skin) ; the provided parameter is null 
     */
    public static final Color getColorFocus() {
        
        return getColorFocus(null);
        
    }// end method
    
}// end class
