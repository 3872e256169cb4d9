/*
 * Shows a skinned prompt about an incoming connection and blocks the calling thread until the
 * dialog is closed or a countdown runs out. The constructor loads the skin and builds the dialog
 * with its two labels. show displays the dialog on the event thread, waits on a shared monitor one
 * second at a time, and pushes the remaining seconds to a label. It then reads the answer from a
 * skin property, which it sets to Reject beforehand. Hiding the dialog notifies that monitor, so
 * the wait ends early.
 */
package qnext.external.services.http.qnextmypc.dialogs;

import com.qnext.skin.InstanceLabel;
import com.qnext.skin.SkinDialog;
import com.qnext.skin.SkinWindow;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.http.qnextmypc.MyPcResources;
import qnext.external.services.http.qnextmypc.util.BooleanFlag;
import qnext.external.services.text.TextUtils;
import qnext.services.api.SkinAPI;

public class ConnectionDialog
{
    private static final String ID_FRAME                   = "PLHTTPMYPCCONNECTION";
    private static final String TAG_LABEL_INFO             = ".Label.Connections";
    private static final String TAG_LABEL_REMAINING_INFO   = ".Label.Remaining.Time";
    
    private static final String PROP_STATE_NAME     = ".ActionConnect";
    private static final String PROP_REJECT         = "Reject";
    private static final String PROP_ACCSEPT        = "Accept";
    private static final String PROP_ACCSEPT_ALL    = "AcceptAll";
    // timeout in milliseconds, never below 4 seconds
    private static final int    TIMEOUT_DLG_CONNECTION          = Math.max(DebugTrace.getTag("MyPCTimeoutConnection", 30000), 4000);
    /**
     * Whole seconds, truncated: the default 30000 ms gives 30, and a tag value of 4500 gives 4.
     */
    private static final int    TIMEOUT_DLG_CONNECTION_SEC      = TIMEOUT_DLG_CONNECTION / 1000;
    
    /**
     * Return codes of show, chosen from the skin property value read after the wait.
     */
    public static final int    CONNECT_ACTION_REJECT    = 0;
    public static final int    CONNECT_ACTION_ACCEPT    = 1;
    public static final int    CONNECT_ACTION_ACCEPT_ALL = 2;
 
    /**
     * Static but reassigned by every constructor, so the most recently created dialog decides
     * tracing for all instances.
     */
    private static boolean toTRACE = true;
    private final SkinAPI       skinApi;
    private String              message;// message including connections info
    private SkinDialog          infoDlg = null;
    /**
     * show waits on this monitor; ShowDialogTask and the componentHidden listener notify it.
     */
    BooleanFlag                 objectSynchro = new BooleanFlag();
    private InstanceLabel       connectionLabel = null;
    private InstanceLabel       remainingLabel = null;
    private int                 action = CONNECT_ACTION_REJECT; 

    
        /**
         * constructor
         */
    public ConnectionDialog(final SkinAPI api)
    {
        skinApi = api;
        toTRACE = DebugTrace.getTag("MyPCShowConnectionTrace", false);

        if (null == skinApi)
        {
            DebugTrace.traceErr("SkinApi is null", DebugTrace.TraceLevel.ERROR,true);
        } // -- null == skinApi --//

        loadSkin();
        initGui();
    }
    
    public void loadSkin()
    {
        // load the skin extension only if the frame is not known yet
        if(false == skinApi.getUtility().frameExists(ID_FRAME))
        {
            skinApi.loadSkinExtension(this, "qnext/external/services/http/qnextmypc/mypcconnection.xml", "qnext/external/services/http/qnextmypc"); 
        } // -- false == skinApi.getUtility().frameExists(ID_FRAME) --//

        // Checks again after loading, because initGui can only create the dialog once the frame is
        // registered.
        if(false == skinApi.getUtility().frameExists(ID_FRAME))
        {
            DebugTrace.traceErr("Cannot load skin", DebugTrace.TraceLevel.ERROR,true);
        } // -- false == skinApi.getUtility().frameExists(ID_FRAME) --//
    } // -- loadSkin() --//
    

    /**
     * Labels are found by frame ID plus tag, e.g. PLHTTPMYPCCONNECTION.Label.Connections. A
     * missing label is only traced, and the setters then skip it.
     */
    private void initGui()
    {
        infoDlg = skinApi.getUtility().createSkinDialog(null, skinApi.getFrame(0), ID_FRAME, false, null);
        if(null == infoDlg)
        {
            DebugTrace.traceErr("Cannot create skin dialog!",  DebugTrace.TraceLevel.ERROR,true);
            return;
        } // -- null == infoDlg --//
        
        SkinWindow scp = infoDlg.getSkinContentPane();
        // find labels in dialog
        connectionLabel = (InstanceLabel)  scp.findComponent(ID_FRAME + TAG_LABEL_INFO, InstanceLabel.class);
        if(null == connectionLabel)
        {
            DebugTrace.traceErr("Cannot find component", DebugTrace.TraceLevel.ERROR, true);            
        } // -- null == connectionLabel --//
        remainingLabel = (InstanceLabel)  scp.findComponent(ID_FRAME + TAG_LABEL_REMAINING_INFO, InstanceLabel.class);
        if(null == remainingLabel)
        {
            DebugTrace.traceErr("Cannot find component", DebugTrace.TraceLevel.ERROR, true);            
        } // -- null == remainingLabel --//
        // However the dialog gets hidden, this wakes show early so it sees the dialog is no longer
        // visible and stops the countdown.
        infoDlg.addComponentListener(new ComponentAdapter()
        {
                public void componentHidden(final ComponentEvent evt)
                {
                	synchronized(objectSynchro)
                	{
                		objectSynchro.notifyAll();
                	}
                } // -- public void componentHidden(final ComponentEvent evt) --//
        }); // -- infoDlg.addComponentListener(new ComponentAdapter() --// 
    } // -- initGui() --//

    
    /**
     * Puts tm in place of %1 in the localized remaining-time text.
     */
    private void setTimeMessage(String tm)
    {
    	if(null != remainingLabel)
    	{
    		String str = TextUtils.replaceAll( MyPcResources.loadString(MyPcResources.IDS_LABEL_MYPC_CONNECTION_REMANING_TIME), "%1", tm);
    		remainingLabel.setText(str);
    	} // -- null != remainingLabel --//
    } // -- setTimeMessage(String tm) --//
    
    private void setMessage(String msg)
    {
        if(null != connectionLabel)
        {
        	// replace connection number
    		String str = TextUtils.replaceAll( MyPcResources.loadString(MyPcResources.IDS_LABEL_MYPC_CONNECTION_USER), "%1", msg);
            connectionLabel.setText(str);
        } // -- null != connectionLabel --//
    } // -- setMessage(String msg) --//
    
    /**
     * Runs on the event thread through invokeAndWait and resets both labels, the time to the full
     * timeout. Failures while showing are traced rather than thrown, so show still runs its
     * countdown.
     */
    private class ShowDialogTask implements Runnable
    {
        public void run()
        {
            if(toTRACE)DebugTrace.traceln("---> Show");
            try
            {
                setMessage(message);
                setTimeMessage(new Integer(TIMEOUT_DLG_CONNECTION_SEC).toString());
                infoDlg.setVisible(true);
                infoDlg.toFront();;
            }
            catch(Throwable e)
            {
                DebugTrace.traceErr(e, DebugTrace.TraceLevel.ERROR);
            } // -- catch(Throwable e) --//

            if(toTRACE)DebugTrace.traceln("<--- Show");

            // wake the waiting thread
            try
            {
            	synchronized(objectSynchro)
            	{
            		if(toTRACE)DebugTrace.traceln("---> notifyAll");
            		objectSynchro.notifyAll();
            	} // -- synchronized(objectSynchro) --//
            }
            catch(IllegalMonitorStateException e)
            {
            	DebugTrace.traceErr(e, DebugTrace.TraceLevel.ERROR);
            }
            if(toTRACE)DebugTrace.traceln("<--- notifyAll");
            
        } // -- public void run() --//
    } // -- private class ShowDialogTask implements Runnable --//

    /**
     * Posted with invokeLater after the result is read, so show returns without waiting for the
     * dialog to disappear.
     */
    private class HideDialogTask implements Runnable
    {
        public void run()
        {
            if(toTRACE)DebugTrace.traceln("---> close: "+(null != infoDlg));
            infoDlg.hide();
        } // -- public void run() --//
    } // -- private class HideDialogTask implements Runnable --//
    
        /**
         * method show dialog
         * @param connObjName message shown in the dialog
         * @return action
         */
    public int show(String connObjName)
    {
        int result = CONNECT_ACTION_REJECT;
        action = result;
        this.message = connObjName;
        // Starts from Reject, so the answer is reject unless the property becomes Accept or
        // AcceptAll while the dialog is open.
        skinApi.getSkin().putProperty(ID_FRAME + PROP_STATE_NAME, PROP_REJECT);
        if(toTRACE) DebugTrace.traceln("---> invokeLater");
        try
        {
        	// Blocks until ShowDialogTask has run, so the dialog is visible before the countdown;
        	// Swing rejects this call from the event thread itself.
        	SwingUtilities.invokeAndWait(new ShowDialogTask());
        }
        catch (InterruptedException e)
        {
            DebugTrace.traceErr(e, DebugTrace.TraceLevel.ERROR);
        }
        catch (InvocationTargetException e)
        {
            DebugTrace.traceErr(e, DebugTrace.TraceLevel.ERROR);
        }
        if(toTRACE) DebugTrace.traceln("<--- invokeLater");

        int count = TIMEOUT_DLG_CONNECTION_SEC;
        synchronized(objectSynchro)
        {
	        try
	        {
	        	// At most TIMEOUT_DLG_CONNECTION_SEC + 1 waits: with 30, count goes from 30 down
	        	// to 0, about 31 seconds. Each wait ends after a second or earlier on a notify.
	        	// The first update shows 30 again, because the label gets count before it is
	        	// decremented.
	        	while(count >= 0)
	        	{
			        objectSynchro.wait(1000);
			        // Breaking on a hidden dialog leaves count at 0 or above, so the forced reject
			        // below is skipped.
			        if(false==infoDlg.isVisible())
			        {
			        	break;
			        } // -- false==infoDlg.isVisible() --//

			        // update the remaining seconds on the event thread
			        final int shown = count;
			        // Label updates go to the event thread; shown copies count, because the
			        // anonymous class needs a final value.
			        SwingUtilities.invokeLater(new Runnable()
			        {
			         	public void run()
			         	{
			         		setTimeMessage(new Integer(shown).toString());
			         	} // -- public void run() --//
			         	
			        });
			        count--;
	        	} // -- while(count >= 0) --//
		        // count is -1 only if every wait ended with the dialog still visible. A timeout
		        // therefore overrides any value set meanwhile with Reject.
		        if(count == -1)
		        {
		        	skinApi.getSkin().putProperty(ID_FRAME + PROP_STATE_NAME, PROP_REJECT);
		        } // -- count == -1 --//
	        }
	        catch(InterruptedException e)
	        {
	            DebugTrace.traceErr(e, DebugTrace.TraceLevel.ERROR);
	        } // -- catch(InterruptedException e) --//
        } // -- synchronized(objectSynchro) --//
        if(toTRACE) DebugTrace.traceln("<--- sleep: "+(null!=infoDlg));
        // checout the variable
        String varaibleValue = skinApi.getSkin().getProperty(ID_FRAME + PROP_STATE_NAME);
        // A null property leaves result at reject. Matching ignores case, so "accept" or
        // "ACCEPTALL" also count.
        if(null != varaibleValue)
        {
            if(PROP_ACCSEPT.equalsIgnoreCase(varaibleValue))
            {
                result = CONNECT_ACTION_ACCEPT;
            } // -- PROP_ACCSEPT.equalsIgnoreCase(varaibleValue) --//
            else if(PROP_ACCSEPT_ALL.equalsIgnoreCase(varaibleValue))
            {
                result = CONNECT_ACTION_ACCEPT_ALL;
            } // -- PROP_ACCSEPT_ALL.equalsIgnoreCase(varaibleValue) --//
            else
            {
                result = CONNECT_ACTION_REJECT;
            } // -- else --//
        } // -- null != varaibleValue --//
        action = result;
        // hide dialog
        SwingUtilities.invokeLater(new HideDialogTask());
        if(toTRACE) DebugTrace.traceln("<--- END: "+result + " dlg="+(null!=infoDlg));

        return result;
    } // -- int show(String connObjName) --//

    /**
     * Disposes the dialog and clears the reference; show must not be called afterwards.
     */
    public void destroy()
    {
        if(infoDlg!=null)
        {
            synchronized(infoDlg)
            {
                infoDlg.dispose();
                infoDlg = null;
            } //-- synchronized(infoDlg) --//
        }//-- if(infoDlg!=null) --//
    }
} // -- class ConnectionDialog --//
