package qnext.external.services.frame;

import com.qnext.skin.ComponentBounds;
import com.qnext.skin.ComponentTemplate;
import com.qnext.skin.FramePanel;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.Skin;
import com.qnext.skin.SkinUtility;
import com.qnext.utility.Toolbox;

import java.awt.Insets;
import java.awt.Window;

import qnext.external.services.debug.DebugTrace;

/** Class of utility functions to support positioning skin components
  * and running code in the swing thread.
  * <p>
  * The primary methods deal with components positioning:<br><br>
  * <UL STYLE='list-style-type:disc'>
  *     <li>setComponentBounds(InstanceQuery, String, String, String, String)
  *     <li>alignComponent(InstanceQuery, ..., InstanceQuery)
  * </UL>
  */

public final class ComponentLayouts
{
    //---------------
    // Constants
    //---------------
    private static final String TOKEN_TAG = "tag";

    //----------------
    //   METHODS
    //----------------


    //--------------------------------
    // SKIN component support utilities
    //--------------------------------
    
    /**
     * Marks the component as skin bounded and sets its bounds expressions.
     *
     * @param query the InstanceQuery
     *
     * @param left the left
     * @param top the top
     * @param width the width
     * @param height the height
     */
    public static final void
        setComponentBounds (InstanceQuery query, String left, String top, String width, String height)
    {
        // The component is marked skin bounded before its bounds expressions are set.
        query.getFrameComponent ().setSkinBounded (true);

        ComponentBounds bounds = query.getComponentBounds ();
        bounds.setX (left);
        bounds.setY (top);
        bounds.setWidth (width);
        bounds.setHeight (height);
    }

    /**
     * Complete all needed SKIN-related configuration to
     * InstanceQuery component, specify bounds of the component through
     * constraints.
     *
     * @param query the InstanceQuery
     * @param left left
     * @param top top
     * @param right right
     * @param bottom bottom 
     */
    public static final void setComponentBounds (InstanceQuery query,
                                                 int left, int top,
                                                 int right, int bottom)
    {
        // left and top must not be negative; right and bottom may be, and a negative value means
        // an offset from the parent's far edge.
        if (left >= 0 && top >= 0)
        {
            // if we anchor 0 to bottom/right, convert it to 'parent - insets'
            boolean parentIsPanel = query instanceof InstancePanel;
            // A negative or, for a panel, zero right edge becomes a parent-relative width. For
            // example left=5 and right=-5 gives "Parent.width - 10", while left=5 and right=-10
            // gives "Parent.width - 15".
            String widthStr = right < 0 || (parentIsPanel && right == 0) ?
                ("Parent.width - " + Math.abs (right-left)) : String.valueOf (right);
            String heightStr = bottom < 0 || (parentIsPanel && bottom == 0) ?
                ("Parent.height - " + Math.abs (bottom-top)) : String.valueOf (bottom);

            setComponentBounds (query, String.valueOf (left), String.valueOf (top),
                                widthStr, heightStr);
        }
        else throw new IllegalArgumentException ("Invalid component insets: " +
                                                 left + "/" + top);
    }


    /** Create a simple token tag and associative property to use with
      * skin system string methods.
      * 
      * @param tag The tag to associate with
      * @param property The property of the tag
      * @returns Tag string
      */
    private static final String createTokenTag (final String tag, final String property)
    {
        // Builds an expression such as "tag{ok}.x + " for tag "ok" and property "x + ".
        return TOKEN_TAG + "{" + tag + "}."  + property;
    }
    
    /**
     * Align one InstanceQuery component against other.
     *
     * @param source InstanceQuery to align against
     * @param horizontalAlignment what side of the <I>source</I> to use as the alignment basis<br>
     *             2 - left, 4 - right, otherwise center
     * @param horizontaloffset offset of the aligning InstanceQuery from the <I>source</I>; positive moves right, negative - left
     *
     * @param verticalAlignment what side of the <I>source</I> to use as the alignment basis<br>
     *             1 - top, 3 - bottom, otherwise center
     * @param verticalOffset offset of the aligning InstanceQuery from the <I>source</I>
     *
     * @param target InstanceQuery to align to the <I>source</i> given by <I>horizontalAlignment</I> or<I>verticalAlignment</I>
     */
    public static final void alignComponent (InstanceQuery source, int horizontalAlignment, int horizontalOffset,
                                             int verticalAlignment, int verticalOffset,
                                             InstanceQuery target)
    {
        String sourceTag = source.getFrameComponent ().getTag ();
        // With no tag on the source no expression can refer to it, so the target's bounds are left
        // unchanged.
        if (null == sourceTag)
        {
            DebugTrace.traceErr ("Cannot align to component with empty tag: " + target,
                                 DebugTrace.TraceLevel.WARNING, true);
            return;
        }

        // The target is marked skin bounded before its x and y expressions are set.
        target.getFrameComponent ().setSkinBounded (true);
        ComponentBounds bounds = target.getComponentBounds ();
        
        // first figure out the horizontal position
        String x, y;
        if (horizontalAlignment == 2)  // left
        {
            // The offset is added as literal text. For example offset 10 gives "tag{src}.x + 10",
            // and offset -3 gives "tag{src}.x + -3".
            x = createTokenTag (sourceTag, "x + ") + horizontalOffset;
        }
        else
        {
            if (horizontalAlignment == 4)  // right
            {
                x = createTokenTag (sourceTag, "x2 + ") + horizontalOffset;
            }
            else  // centered
            {
                x =  createTokenTag (sourceTag, "x + ") +
                    "(" + createTokenTag (sourceTag, "width") + "-" +
                    createTokenTag ("this", "width") + ")/2 + " +
                    horizontalOffset;
            }
        }
        bounds.setX (x);

        //------------------------------------------------------
        // Handle vertical alignment here
        //------------------------------------------------------
        //alignment of the top
        if (verticalAlignment == 1)   // top
        {
            y = createTokenTag (sourceTag, "y + ") + verticalOffset;
        }
        else if (verticalAlignment == 3)  // bottom
        {
            y = createTokenTag (sourceTag, "y2 - ") + verticalOffset;
        }
        else    // centered
        {
            y = createTokenTag (sourceTag, "y + ") +
                    "(" + createTokenTag (sourceTag, "height") + "-" +
                    createTokenTag ("this", "height") + ")/2 + " +
                    verticalOffset;
        }
        bounds.setY (y);
    }

    /**
     * Start runnable in the swing thread
     *
     * @param runnable GUI code to execute
     */
    public static void invokeInSwing (Runnable runnable)
    {
        // This returns at once; the runnable runs later on the Swing thread.
        Toolbox.invokeLater (runnable);
    }

    /**
     * Start runnable in the swing thread
     *
     * @param runnable GUI code to execute
     */
    public static void invokeInSwingAndWait (Runnable runnable)
    {
        // This blocks the calling thread until the runnable has finished.
        Toolbox.invokeAndWait (runnable);
    }

    /**
     * Dispose (and attempt to hide) a window in swing thread.
     * This method posts a runnable with a code to dispose the window
     * in the swing thread.
     *
     * @param qWind the window
     */
    public static final void disposeInSwingThread (final java.awt.Window qWind)
    {
        invokeInSwing (new Runnable ()
        {
            public void run ()
            {
                // The window is hidden first, and is then disposed whether or not it was visible.
                if (qWind.isVisible ())
                    qWind.setVisible (false);
                qWind.dispose ();
            }
        });
    }

    /**
     * Create template panel with empty Insets.
     *
     * @param skinUtilityHandler the SkinUtility containing skin methods
     * @return the returned InstancePanel is attachable to parent.
     */
    public final static InstancePanel createPanel (SkinUtility skinUtilityHandler)
    {
        // create an empty panel with null layout, use template Default.Static
        Skin thisSkin = skinUtilityHandler.getSkin ();
        // The template name has to exist in the current skin.
        ComponentTemplate template = thisSkin.findTemplate ("Default.Static");
        Insets borderInsets = new Insets (0, 0, 0, 0);
        FramePanel framePanel = new FramePanel ();
        InstancePanel instancePanel = new InstancePanel (thisSkin, template,
                                                         framePanel, borderInsets);
        // With a null layout, children have to be placed by explicit bounds, such as the skin
        // bounds set above.
        instancePanel.setLayout (null);
        return instancePanel;
    }
}
