package qnext.external.services.common.gui;

import com.qnext.skin.FrameComponent;
import com.qnext.skin.InstanceButton;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.SkinDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;

import qnext.services.api.SkinAPI;

/**
 * Wraps a SkinDialog holding a message panel on the first row and a row of option buttons below
 * it. The answer is the index of the pressed button, or NO_BUTTON_PRESSED.
 */
public class OptionDialog
{
	/**
	 * Outer spacing around the content; addInsetsToSize adds it to the requested size, so 200 by
	 * 100 becomes 210 by 113.
	 */
	public static final Insets DIALOG_CONTENT_INSETS = new Insets(3,5,10,5);
	/**
	 * Used by Dialogs when estimating sizes, not here.
	 */
	public static final Insets DIALOG_BORDER = new Insets(4,5,4,5);

	/**
	 * Also added once per button by Dialogs.calcContextSize, so the two stay in step.
	 */
	public static final int BUTTONS_HORIZ_GAP = 15;
	public static final int NO_BUTTON_PRESSED = -1;

	// Instance Members
	private int answerCode = NO_BUTTON_PRESSED;
	/**
	 * Panel holding the message; callers fill it through getContext.
	 */
	private JPanel context = new JPanel();
	private JPanel buttonPanel;
	private InstanceButton[] optionButtons;
	private FlowLayout flowLayout = new FlowLayout();
	private String message;
	private int initial;
	private String[] options;
	private boolean hasButtonPanel = true;

	/** API for accessing the rest of the applications services for skins */
	protected SkinAPI skinAPI;

	/** Instance of the skin dialog. */
	private SkinDialog dialog;
	private Dimension	size;

	/** Creates an option dialog frame.
	 * @param skinAPI the skin API to access the rest of the services.
	 * @param parentFrame the parentFrame, can be null.
	 * @param title the title of the frame.
	 * @param message the message for the frame.
	 * @param options the button labels.
	 * @param initial the index of the default button.
	 * @param width the width of the dialog's content pane.
	 * @param height the height of the dialog's content pane.
	 */
	public OptionDialog( 
		SkinAPI skinAPI,
		JFrame parentFrame, 
		String title,
		String message,
		String[] options,
		int initial,
		int width,
		int height )
	{
		/* Call the main constructor. */
		this( skinAPI, parentFrame, true, title, message, options, initial, width, height );
	}

	/** Creates an option dialog frame.
	 * @param skinAPI the skin API to access the rest of the services.
	 * @param parentFrame the parentFrame, can be null.
	 * @param resizable true for a resize-able dialog.
	 * @param title the title of the frame.
	 * @param message the message for the frame.
	 * @param options the button labels.
	 * @param initial the index of the default button.
	 * @param width the width of the dialog's content pane.
	 * @param height the height of the dialog's content pane.
	 */
	public OptionDialog( 
		SkinAPI skinAPI,
		JFrame parentFrame, 
		boolean resizable,
		String title, 
		String message, 
		String[] options, 
		int initial, 
		int width, 
		int height )
	{
		/* Store the skin API for later use. */
		this.skinAPI = skinAPI;

		/* Add the insets for the content size. */
		size = addInsetsToSize( new Dimension( width, height ) );

		/* Create the dialog. */
		dialog = createDialog( title, resizable, size, parentFrame );

		/* Create the dialog window. */
		initialize( message, title, options, initial, size.width, size.height );
	}

	/** Creates a skin dialog
	 * @param title the title of the frame.
	 * @param resizable true for a resize-able dialog.
	 * @param size the size of the dialog frame.
	 * @param parentFrame the parentFrame, can be null.
	 * @return the skin dialog.
	 */
	private SkinDialog createDialog( 
		String title, 
		boolean resizable, 
		Dimension size, 
		JFrame parentFrame )
	{	
		/* Init with null. */
		SkinDialog dialog = null;

		/* If no parent frame, use a simpler API. */
		if ( parentFrame == null )
		{
			// Only the parent-less overload is called when there is no parent frame.
			dialog = skinAPI.createTemplateSkinFrame(title, resizable, size);
		}
		else
		{
			dialog = skinAPI.createTemplateSkinFrame(title, resizable, size, parentFrame);
		}

		return dialog;
	}

	/** Adds the insets to the content frame size
	 * @param contentSize the size of the content frame.
	 * @return the new size.
	 */
	private Dimension addInsetsToSize( 
		Dimension contentSize )
	{
		return new Dimension( 
			contentSize.width + DIALOG_CONTENT_INSETS.left + DIALOG_CONTENT_INSETS.right,
			contentSize.height + DIALOG_CONTENT_INSETS.top + DIALOG_CONTENT_INSETS.bottom );
	}

	/** Init.
	 * @param message the message for the frame.
	 * @param title the title of the frame.
	 * @param options the button labels.
	 * @param initial the index of the default button.
	 * @param width the width of the dialog's content pane.
	 * @param height the height of the dialog's content pane.
	 */
	private void initialize( 
		String message, 
		String title, 
		String[] options, 
		int initial, 
		int width, 
		int height )
	{
		/* Set the title. */
		setTitle( title );

		/* If no options. */
		if ( options == null || options.length <= 0 )
			hasButtonPanel = false;
		else
			hasButtonPanel = true;

		/* Store the parameters. */
		this.message = message;
		// options and initial must be stored before jbInit, which reads them.
		this.options = options;
		// An initial index outside the options array leaves no default button and no focus
		// request.
		this.initial = initial;

		
		/* Try to.... */
		try
		{
			/* Construct page. */
			jbInit();
		
			/* If options were defined. */
			if ( options != null )
			{
				/* For each option... */
				for ( int i = 0; i < options.length; i++ )
				{
					/* Grab the focus if this is the one. */
					if ( initial == i )
						optionButtons[ i ].requestFocus();
				}
			}
		}
		catch (Exception e)
		{
			// Failures while building are only printed; the dialog is still returned half built.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Component initialization.
	 * @throws java.lang.Exception
	 */
	private void jbInit() throws Exception  
	{	

		/* Get the content pane for the dialog. */
		Container contentPane = dialog.getSkinContentPane().getContentContainer();
		
		/* Prepare the panel for adding components to. */
		context.setOpaque( false );
		// Disabled so the panel does not take part in input.
		context.setEnabled( false );

		/* If we have a message. */
		InstanceLabel label;
		// A null message adds no label; Dialogs passes null and adds its own component instead.
		if ( message != null )
		{
			/* Create the label*/
			label = skinAPI.getUtility().createTemplateLabel();
			
			label.setText( message);
			
			/* Add to the context. */
			context.add( label );
			

		}

		/* Grab the layout. */
		GridBagLayout grid = new GridBagLayout(); 

		/* Set the layout. */
		contentPane.setLayout( grid );

		/* Create the constraints. */
		GridBagConstraints gbc = new GridBagConstraints();

		/* Set the anchor. */
		gbc.anchor = GridBagConstraints.CENTER;

		/* Set the fill. */
		gbc.fill = GridBagConstraints.BOTH;

		/* Width and height. */
		gbc.gridheight = 1;
		// The content pane is a two-row grid: the message grows on row 0, the buttons sit on row
		// 1.
		gbc.gridwidth = 1;

		/* Start col. */
		gbc.gridx = 0;

		/* Start row. */
		gbc.gridy = 0;

		/* Insets. */
		gbc.insets = this.DIALOG_CONTENT_INSETS;

		/* Pad. */
		gbc.ipadx = 0;
		gbc.ipady = 0;

		/* Weight. */
		gbc.weightx = 1;
		// Only the message row takes extra vertical space.
		gbc.weighty = 1;

		contentPane.add( context );

		grid.setConstraints( context, gbc );

		/* If we have a panel for the buttons. */
		if ( hasButtonPanel == true )
		{
			/* Create a button panel. */
			buttonPanel = new JPanel();

			/* Set the minimum size. */
			buttonPanel.setMinimumSize( new Dimension( 60, 35 ) );

			/* Don't paint. */
			buttonPanel.setOpaque( false );

			/* Set the layout. */
			buttonPanel.setLayout( flowLayout );
			

			/* Set the gap between the buttons. */
			flowLayout.setHgap( BUTTONS_HORIZ_GAP );
			
			/* Vertical gap. */
			flowLayout.setVgap( 2 );

			/* If options were defined. */
			if ( options != null && options.length > 0 )
			{
				/* Create the array. */
				optionButtons = new InstanceButton[ options.length ];

				/* For each option... */
				for ( int i = 0; i < options.length; i++ )
				{
					/* Get the button for the specified option. */
					optionButtons[ i ] = skinAPI.getUtility().createTemplateButton();

					/* Set the text. */
					optionButtons[ i ].setText( options[ i ] );

					/* Add the event. */
					addButtonAction( i );

					/* Add the button to the button panel. */
					buttonPanel.add( optionButtons[ i ], null );

					/* Make the button focusable. */
					optionButtons[ i ].setFocusable( true );

					/* If we want this button to be the default. */
					if ( initial == i ) 
					{
						// The default button is set through the root pane so Enter triggers it.
						getRootPane().setDefaultButton( optionButtons[ i ] );
						optionButtons[ i ].setDefault( true );
						optionButtons[ i ].requestFocus();
					}
				}
			}

			/* Fill horizontally. */
			gbc.fill = GridBagConstraints.HORIZONTAL;

			/* Second row. */
			gbc.gridx = 0;
			// Buttons go on the row below the message.
			gbc.gridy = 1;

			/* Insets. */
			gbc.insets = new Insets( 0, DIALOG_CONTENT_INSETS.left, DIALOG_CONTENT_INSETS.bottom, DIALOG_CONTENT_INSETS.right);

			/* Take the full width, no extra height. */
			gbc.weightx = 1;
			// A zero weight keeps the button row at its preferred height when the dialog grows.
			gbc.weighty = 0;

			/* Add to the content pane. */
			contentPane.add( buttonPanel );

			/* Set the constraints for this component. */
			grid.setConstraints( buttonPanel, gbc );
		}
	}

	/**
	 * Sets the action to the option button in position pos
   * @param pos int
	 *
	 * void addButtonAction( int pos )
	 */
	private void addButtonAction( int pos )
	{
		/* Make sure that the array exists. */
		if ( optionButtons != null )
		{
			// Each listener records its own index, so the answer code matches the button position.
			optionButtons[ pos ].addActionListener( new OptionDialog.OptionButtonListener( pos ) );
		}
	}

	/**
	 * Records the index of the pressed option button and hides the dialog.
	 */
	public class OptionButtonListener implements ActionListener
	{
		private int index;

		public OptionButtonListener( int index )
		{
			this.index = index;
		}


		/**
		 * When the button is pressed.
		 */
		public void actionPerformed( ActionEvent e )
		{
			/* Act as the close button. */
			answerCode = index;
			// Hiding, not disposing, lets the caller read the answer after show returns and
			// dispose it afterwards.
			hide();
		}
	}
	
	/** Sets the title.
	 * @param title the new title.
	 *
	 * void setTitle( String title )
	 */
	public void setTitle( String title )
	{
		/* Set the title of the dialog. */
		dialog.setTitle( title );
	}

	/** Gets the message panel.
	 *
	 * JPanel getContext( )
	 */	

	public JPanel getContext( )
	{
		return context;
	}
	/** Gets the answer code.
	 * @return int
	 *
	 * int getAnswerCode( )
	 */
	public int getAnswerCode( )
	{
		// Stays NO_BUTTON_PRESSED if the dialog was closed without pressing a button.
		return answerCode;
	}

	/**
	 * Disposes the frame
	 */
	public void dispose( )
	{
		/* Get rid of this. */
		dialog.dispose();
	}

	/** Packs the dialog.
	 */
	public void pack( )
	{
		/* Pack the dialog. */
		dialog.pack();
	}

	/** Shows the dialog.
	 */
	public void show( )
	{
		// Callers read the answer right after this returns, so the skin dialog is expected to
		// block while it is shown.
		dialog.setVisible( true );
	}

	/** hides the dialog.
	 */
	public void hide( )
	{
		dialog.setVisible( false );
	}

	/** Returns the skin dialog.
	 * @return the skin dialog.
	 *
	 * SkinDialog getSkinDialog()
	 */
	public SkinDialog getSkinDialog( )
	{
		return dialog;
	}

	/** Returns the size of the dialog.
	 * @return the size.
	 *
	 * Dimension getSize( )
	 */
	public Dimension getSize( )
	{
		return dialog.getSize();
	}

	/** Sets the size of the dialog.
	 * @param width the width of the dialog.
	 * @param height the height of the dialog.
	 *
	 * void setSize( int width, int height )
	 */
	public void setSize( int width, int height )
	{
		dialog.setSize( width, height );
	}

	/** Accessor to the setVisible function.
	 * @param flag the flags for the visibility of this window.
	 *
	 * void setVisible( boolean flag )
	 */
	public void setVisible( boolean flag )
	{
		dialog.setVisible( flag );
	}

	/** Called to return if this dialog is visible.
	 * @return true if the dialog is visible, false otherwise.
	 *
	 * boolean isVisible()
	 */
	public boolean isVisible()
	{
		return dialog.isVisible();
	}

	/** Sets the location of the dialog.
	 * @param x the x location of the upper-left corner.
	 * @param y the y location of the upper-left corner.
	 *
	 * void setLocation( int x, int y )
	 */
	public void setLocation( int x, int y )
	{
		dialog.setLocation( x, y );
	}

	/** Called to get the root pane.
	 * @return the root pane.
	 *
	 * JRootPane getRootPane( )
	 *
	 */
	public JRootPane getRootPane( )
	{
		// The root pane comes from the skin content pane, not from the dialog itself.
		return dialog.getSkinContentPane().getRootPane();
	}

	/** Sets the default close operation.
	 * @param operation the default close operation.
	 *
	 * void setDefaultCloseOperation( int operation )
	 */
	public void setDefaultCloseOperation(int operation )
	{
		dialog.setDefaultCloseOperation( operation );
	}

	/** Adds a window listener.
	 * @param listener the window listener.
	 *
	 * void addWindowListener(WindowListener listener)
	 */
	public void addWindowListener(WindowListener listener)
	{
		dialog.addWindowListener( listener );
	}

	/** Removes a window listener.
	 * @param listener the window listener.
	 *
	 * void removeWindowListener(WindowListener listener)
	 */
	public void removeWindowListener(WindowListener listener)
	{
		dialog.removeWindowListener( listener );
	}

	/** Adds a component listener.
	 * @param listener the component listener.
	 *
	 * void addComponentListener(ComponentListener listener)
	 */
	public void addComponentListener(ComponentListener listener)
	{
		dialog.addComponentListener(  listener );
	}

	/** Removes a component listener.
	 * @param listener the component listener.
	 *
	 * void removeComponentListener(ComponentListener listener)
	 */
	public void removeComponentListener(ComponentListener listener)
	{
		dialog.removeComponentListener( listener );
	}

	/** Adds an action listener to an option button.
	 * @param buttonIndex the index of the button.
	 * @param aal the listener
	 *
	 * void addAcitonListener( int buttonIndex, ActionListener aal )
	 */
	public void addAcitonListener( int buttonIndex, ActionListener aal )
	{
		/* Try... */		
		try
		{
			/* Add the listener to the button with the index. */
			optionButtons[ buttonIndex ].addActionListener( aal );
		}
		catch ( Exception e )
		{
			// A bad index or a dialog built without buttons is only printed.
			e.printStackTrace();
		}
	}

	public void setImage( ImageIcon i )
	{
	}

	/**
	 * Removes the first title-bar button whose template and tag both equal "Title.Close", ignoring
	 * case.
	 */
	public static final void removeCloseButton( SkinDialog dialog )
	{
		/* Get the title container. */
		Container title = dialog.getSkinContentPane().getTitleContainer();
	
		/* For each component... */
		int c = title.getComponentCount();
		for ( int i = 0; i < c; i++ )
		{
			/* Grab the component ay "i". */
			Component component = title.getComponent( i );
			
			/* If it is a button.... */
			if ( component instanceof InstanceButton )
			{
				/* Grab the frame component. */
				FrameComponent fc = ((InstanceButton)component).getFrameComponent();
			
				/* If the template name/tag equal to "close". */
				if ( fc.getTemplate().equalsIgnoreCase( "Title.Close" ) 
					&& fc.getTag().equalsIgnoreCase( "Title.Close" ) )
				{
					/* Remove it. */
					title.remove( i );
					// The loop stops after one removal, so the shifted component indexes are never
					// used.
					break;
				}
			}
		}
	}

}
