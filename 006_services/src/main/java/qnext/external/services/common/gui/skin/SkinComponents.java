package qnext.external.services.common.gui.skin;

import com.qnext.skin.ComponentTemplate;
import com.qnext.skin.FrameComponent;
import com.qnext.skin.FramePanel;
import com.qnext.skin.InstanceButton;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.Skin;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;

public class SkinComponents
{
    /**
     * Adds a panel with null layout to parent container and sets its bounds.
     * 
     * @param skin	[Skin]				skin used to find the panel template
     * @param parentContainer [Container] 	container the panel is added to
     * @param tag [String]					tag of the panel
     * @param componentBounds [Insets]		bounds of the panel
     * @return InstancePanel					created panel
     * @exception IllegalArgumentException	if the bounds are negative
     * @see #addFrameComponent
     */
    public static final InstancePanel addPanel(Skin skin, Container parentContainer, String tag, Insets componentBounds) throws IllegalArgumentException
    {
        // top is never checked; right appears twice, so a negative top reaches setComponentBounds.
        if( 0 > componentBounds.right || 
            0 > componentBounds.left || 
            0 > componentBounds.bottom || 
            0 > componentBounds.right
            )
        {
            throw new IllegalArgumentException( "Invalid component insets: " + componentBounds );
        }
        
        // adds panel to component:
        ComponentTemplate panelTemplate = skin.findTemplate("Default.Static");
        FramePanel framePanel = new FramePanel();
        InstancePanel instancePanel = new InstancePanel( skin, panelTemplate, framePanel, componentBounds );

        // A null layout keeps children at the bounds set through e.setComponentBounds.
        instancePanel.setLayout(null);
        // The panel is added before its bounds are set and before realizeComponent, so its parent
        // tag can be taken from the container.
        addFrameComponent( parentContainer, tag, null, instancePanel);		
        qnext.external.services.frame.ComponentLayouts.setComponentBounds(
            instancePanel, 
            componentBounds.left, 
            componentBounds.top, 
            componentBounds.right, 
            componentBounds.bottom);
        
        // updates the component with the new properties: 
        framePanel.realizeComponent( skin, instancePanel, panelTemplate );
        return instancePanel;
    }
    
    /**
     * Adds a button to parent container. The button's action command 
     * is set to the given tag.
     * 
     * @param skin [Skin] skin used to create the button
     * @param parentContainer [Container] container the button is added to
     * @param tag [String] tag and action command of the button
     * @param text [String] button text
     * @param componentBounds [Insets] bounds of the button; may be null
     * @return InstanceButton created button
     */
    public static final InstanceButton addButton( Skin skin, Container parentContainer, String tag, String text, Insets componentBounds) throws IllegalArgumentException
    {
        InstanceButton initializedButton = skin.utility.createTemplateButton();
        initializedButton.setText(text);
        
        // adds title button to component:

        addFrameComponent(parentContainer, tag, text, initializedButton);
        
        // With null bounds the button keeps whatever placement the skin gives it.
        if(null != componentBounds)
        	qnext.external.services.frame.ComponentLayouts.setComponentBounds(
                initializedButton, 
                componentBounds.left, 
                componentBounds.top, 
                componentBounds.right, 
                componentBounds.bottom);
        
        // Listeners see the tag as the action command, not the text, so changing the text does not
        // change dispatch.
        initializedButton.setActionCommand(tag);
        
        return initializedButton;
    }

    
    /**
     * Adds an skin-instance-frame-component to parent panel.
     */
    private static final void addFrameComponent(Container parentContainer, String tag, String text, InstanceQuery instanceQuery)
    {
        // A null container adds nothing, and the frame component gets no tag or text either.
        if(null != parentContainer )
        {
    
            FrameComponent fc = instanceQuery.getFrameComponent();
            
            // The text serves as tag only when no tag is given; both null leaves the tag null.
            if( null == tag && null != text ) 
            {
                fc.setTag(text);
            }
            else 
            {
                fc.setTag(tag);
            }
            
            fc.setText(text);
    
            // Only skin containers carry a frame component, so only those record a parent tag.
            if( parentContainer instanceof InstanceQuery )
            {
                FrameComponent pfc = ((InstanceQuery)parentContainer).getFrameComponent();
                if( null != pfc )
                {
                    String pct = pfc.getTag();
                    fc.setParent(pct);
                }
            }
    
            parentContainer.add((Component)instanceQuery);
        }
    }
}
