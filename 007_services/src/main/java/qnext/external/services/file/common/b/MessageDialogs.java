/*
 * Shows the file service's message, error, info, yes/no and file-overwrite dialogs, with titles
 * and texts looked up from skinned string resources by ID. Some variants replace a pattern in the
 * message before it is shown. Every display path first checks whether the caller is on the Swing
 * event dispatch thread; if not, it hands the work over. Plain messages go through invokeLater, so
 * the caller does not wait. Questions go through invokeAndWait, so the caller gets the answer code
 * back. The class keeps no state between calls; the yes/no methods map the index of the clicked
 * button onto the RES_* codes below.
 */
package qnext.external.services.file.common.b;

import com.qnext.utility.Toolbox;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import qnext.external.services.common.gui.DialogUtils;
import qnext.external.services.common.gui.CommonDialogs;
import qnext.external.services.common.gui.FileConflictDialog;
import qnext.external.services.file.client.logic.KFSTransferPairData;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.path.KPath;
import qnext.external.services.lib.external.util.path.FilePath;
import qnext.services.api.SkinAPI;

/**
 * All functionality related to interactions with user.
 * Answers on the questions and informing user about some event
 */

public final class MessageDialogs
{
    /**
     * Answer codes returned by the yes/no and delete dialogs. In the layout with "All" buttons
     * they equal the button index (Yes=0, YesAll=1, No=2, NoAll=3, Cancel=4), so that index can be
     * returned unchanged.
     */
    public final static int RES_YES     = 0;
    public final static int RES_YES_ALL = 1;
    public final static int RES_NO      = 2;
    public final static int RES_NO_ALL  = 3;
    public final static int RES_CANCEL  = 4;

    /**
     * Resolves nMsgID to its skinned text and delegates to the String overload, which shows
     * strAddStart + text + strAddEnd under the resolved title.
     */
    public final static void show( SkinAPI skin, JFrame parentFrame, Integer titleID, Integer nMsgID, String strAddStart, String strAddEnd )
    {
        show( skin, parentFrame, titleID,
              FileServiceResources.getStringResource( skin, nMsgID ),
              strAddStart, strAddEnd );
    }

    /**
     * Shows a message dialog, on the event dispatch thread if called from another thread.
     */
    public final static void show( final SkinAPI skin,
                                   final JFrame parentFrame,
                                   final Integer titleID,
                                   final String strText,
                                   final String strAddStart,
                                   final String strAddEnd )
    {
          // On the event dispatch thread the dialog is shown at once. From any other thread it is
          // queued with invokeLater and this method returns without waiting for the user. The
          // parameters are final so the anonymous Runnable can capture them.
          if( SwingUtilities.isEventDispatchThread())
              DialogUtils.showMessageDialog( skin,
                                                   parentFrame,
                                          FileServiceResources.getStringResource(  skin, titleID ),
                                           strAddStart +
                                                          strText +
                                                          strAddEnd );
          else
        {
            SwingUtilities.invokeLater( new Runnable(){
                public void run()
                {
                    DialogUtils.showMessageDialog( skin,
                                                         parentFrame,
                                                FileServiceResources.getStringResource( skin, titleID ),
                                                 strAddStart +
                                                                strText +
                                                                strAddEnd );
                }
            });
        }
    }

    /** All replacements and additions are made by the underlying show() method
     */
    public final static void show( final SkinAPI skin, final JFrame parentFrame, Integer titleID, Integer nMsgID )
    {
        // Passes empty strings rather than null, because Java string concatenation would turn a
        // null prefix or suffix into the visible text "null".
        show( skin, parentFrame, titleID, nMsgID, "", "" );
    }

    public final static void showError( final SkinAPI skin, final JFrame parentFrame, Integer nMsgID, String strAddStart, String strAddEnd )
    {
        // Same as show() but always uses the IDS_ERROR title resource.
        show( skin, parentFrame, FileServiceResources.IDS_ERROR, nMsgID, strAddStart, strAddEnd );
    }

    public final static void showError( final SkinAPI skin, final JFrame parentFrame, Integer nMsgID )
    {
        show( skin, parentFrame, FileServiceResources.IDS_ERROR, nMsgID, "", "" );
    }

    /** Error MSG: the String substitution is done on SKINNED already resources.
     *
     * The pattern strReplace in the message is replaced by the resource nReplaceMsgID.
     */
    public final static void showError( final SkinAPI skin, final JFrame parentFrame, Integer nMsgID,
                                        String strReplace, Integer nReplaceMsgID,
                                        String strAddStart, String strAddEnd )
    {
        // The message is resolved first, so the pattern is searched for in the skinned text, not
        // in the resource ID.
        String str = FileServiceResources.getStringResource(  skin, nMsgID );

        str = qnext.external.services.lib.external.util.c.StringUtils.replaceAll( str, strReplace,
                            FileServiceResources.getStringResource( skin, nReplaceMsgID ) );

        // The substituted message goes to the String overload of show(), which does the EDT
        // hand-off.
        show( skin, parentFrame, FileServiceResources.IDS_ERROR, strAddStart, str, strAddEnd );
    }


    /** Error MSG: the String substitution is done on SKINNED already resources.
     *
     * The pattern strReplace in the message is replaced by the text strReplaceWith.
     */
    public final static void showError( final SkinAPI skin, final JFrame parentFrame, Integer nMsgID,
                                        String strReplace, String strReplaceWith,
                                        String strAddStart, String strAddEnd )
    {
        // Same flow as the overload above, except that the replacement is literal text and is not
        // looked up as a resource.
        String str = FileServiceResources.getStringResource( skin, nMsgID );

        str = qnext.external.services.lib.external.util.c.StringUtils.replaceAll( str, strReplace, strReplaceWith );

        show( skin, parentFrame, FileServiceResources.IDS_ERROR, strAddStart, str, strAddEnd );
    }
    

    /**
     * Same as show() but always uses the IDS_COMMON_INFO title resource.
     */
    public final static void showInfo( final SkinAPI skin, final JFrame parentFrame, Integer nMsgID, String strAddStart, String strAddEnd )
    {
        show( skin, parentFrame, FileServiceResources.IDS_COMMON_INFO, nMsgID, strAddStart, strAddEnd );
    }
    
    /**
     * No prefix or suffix; delegates with empty strings.
     */
    public final static void showInfo( final SkinAPI skin, final JFrame parentFrame, Integer nMsgID )
    {
        showInfo( skin, parentFrame, nMsgID, "","" );
    }

    /**
     * Show DLG Yes/No/Cancel. Text replacement takes place in the message resource.
     *
     * @param skin skin API
     * @param parentFrame parent frame
     * @param nTitleID dialog title resource ID
     * @param nMsgID text message resource ID
     * @param strReplaceInMsg the pattern to replace in the message
     * @param strReplaceMsg the text for replacement
     * @param boolAllowAll is YesAll/NoAll allowed
     * @param boolAdCanc is Cancel added
     * @param iDefaultAnswer - the default answer
     * @return the answer code
     */
    public final static int showDlgYesNo( final SkinAPI skin,
                                          final JFrame parentFrame,
                                          Integer nTitleID, Integer nMsgID,
                                          String strReplaceInMsg, String strReplaceMsg,
                                          boolean boolAllowAll,
                                          boolean boolAdCanc,
                                          final int iDefaultAnswer )
    {
        // Resolves the message resource, applies the pattern replacement, then delegates to the
        // overload that resolves nTitleID.
        final String strMsg = qnext.external.services.lib.external.util.c.StringUtils.replaceAll( FileServiceResources.getStringResource( skin, nMsgID ),
                                                                      strReplaceInMsg, strReplaceMsg );

        return showDlgYesNo( skin, parentFrame, nTitleID, strMsg, boolAllowAll, boolAdCanc, iDefaultAnswer );
    }

    /**
     * Builds the button labels and converts the clicked index into a RES_* code. With boolAllowAll
     * the labels are [Yes, YesAll, No, NoAll] plus Cancel if boolAddCanc. Without it they are
     * [Yes, No] plus Cancel if boolAddCanc. Example: no "All", with Cancel gives 3 buttons, and
     * clicking index 1 (No) returns RES_NO = 2.
     */
    public final static int showDlgYesNo( SkinAPI skin, JFrame parentFrame,
                                          String strTitle, String strMsg,
                                          boolean boolAllowAll, boolean boolAddCanc,
                                          final int iDefaultAnswer )
    {
        // Sized to the exact number of buttons, so the dialog shows no empty option.
        final String[] ARR_YES_NO_BUTTONS_FINAL;


        if( boolAllowAll )
        {
            if( boolAddCanc )
                ARR_YES_NO_BUTTONS_FINAL = new String[5];
            else
                ARR_YES_NO_BUTTONS_FINAL = new String[4];


            ARR_YES_NO_BUTTONS_FINAL[0] = FileServiceResources.getStringResource( skin,  FileServiceResources.IDS_EXPLORER_YES );
            ARR_YES_NO_BUTTONS_FINAL[1] = FileServiceResources.getStringResource( skin,  FileServiceResources.IDS_EXPLORER_YES_ALL );
            ARR_YES_NO_BUTTONS_FINAL[2] = FileServiceResources.getStringResource( skin,  FileServiceResources.IDS_EXPLORER_NO );
            ARR_YES_NO_BUTTONS_FINAL[3] = FileServiceResources.getStringResource( skin,  FileServiceResources.IDS_EXPLORER_NO_ALL );

            if( boolAddCanc )
                ARR_YES_NO_BUTTONS_FINAL[4] = FileServiceResources.getStringResource( skin,  FileServiceResources.IDS_CANCEL );

        }
        else
        {
            if( boolAddCanc )
                ARR_YES_NO_BUTTONS_FINAL = new String[3];
            else
                ARR_YES_NO_BUTTONS_FINAL = new String[2];


            ARR_YES_NO_BUTTONS_FINAL[0] = FileServiceResources.getStringResource( skin,  FileServiceResources.IDS_EXPLORER_YES );
            ARR_YES_NO_BUTTONS_FINAL[1] = FileServiceResources.getStringResource( skin,  FileServiceResources.IDS_EXPLORER_NO );

           if( boolAddCanc )
                ARR_YES_NO_BUTTONS_FINAL[2] = FileServiceResources.getStringResource( skin,  FileServiceResources.IDS_CANCEL );
        }

        // showDialog blocks until the user answers and returns the zero-based index of the chosen
        // label.
        int btnClicked = showDialog( skin,  parentFrame,
                            strTitle,
                            strMsg,
                            ARR_YES_NO_BUTTONS_FINAL,
                            iDefaultAnswer );

        // convert the result - to return the possibilities
        if( boolAllowAll)
         {
             // In the long layout the index already equals the RES_* code. Only -1 needs mapping,
             // and it becomes RES_CANCEL.
             if( -1 == btnClicked )
                return RES_CANCEL;
             else
                return btnClicked;
         }
         else
         {
             // In the short layout the indices differ from the codes: index 1 is No (RES_NO = 2)
             // and index 2 is Cancel (RES_CANCEL = 4).
             switch( btnClicked )
             {
                 // note: hardcode integer constants here!!
                 case 0: return RES_YES;// yes
                 case 1:  return RES_NO; //no
                 case 2: return RES_CANCEL; //cancel
                }
         }

        // Reached for any index the switch does not handle, such as -1 in the short layout, so an
        // unrecognised answer counts as Cancel.
        return MessageDialogs.RES_CANCEL;
    }


    /**
     * Shows an option dialog and returns the chosen index. On the EDT it calls DialogUtils
     * directly. From another thread it wraps the call in an OptionDialogTask and runs it with
     * invokeAndWait. The EDT check has to come first, because invokeAndWait cannot be called from
     * the EDT itself.
     */
    private final static int showDialog( final SkinAPI skin, final JFrame parentFrame,
                                         final String title, final String strMsg, final String []optionsFinal, final int defaultButton )
    {

        if( SwingUtilities.isEventDispatchThread())
            return DialogUtils.showOptionDialog( skin, parentFrame, title, strMsg, optionsFinal, defaultButton );
        else
        {
            OptionDialogTask odt = new OptionDialogTask( skin, parentFrame, title, strMsg, optionsFinal, defaultButton );
            try
            {
                // Blocks the calling thread until run() has finished on the EDT, so the task's
                // result has been set once this returns normally.
                SwingUtilities.invokeAndWait( odt );
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
            // Reads the answer the task stored on the EDT.
            return odt.getResult().intValue();

        }

    }


    /**
     * Runnable that carries the option-dialog arguments to the EDT and keeps the chosen index so
     * the waiting thread can read it afterwards.
     */
    public static class OptionDialogTask implements Runnable
    {
        private SkinAPI skin = null;
        private JFrame parentFrame = null;
        private String title = null;
        private String strMsg = null;
        private String []optionsFinal = null;
        private int defaultButton;

        /**
         * Written by run() on the EDT and read by the caller after invokeAndWait; it stays null
         * until run() has executed.
         */
        private Integer res;

        public OptionDialogTask( SkinAPI skin, JFrame parentFrame,
                                 String title, String strMsg, String []optionsFinal, int defaultButton )
        {
            this.skin = skin;
            this.parentFrame = parentFrame;
            this.title = title;
            this.strMsg = strMsg;
            this.optionsFinal = optionsFinal;

            // A default index larger than the number of options, or a negative one, is reset to 0
            // (the first button, Yes). For example, 7 with 3 options becomes 0.
            if( ( defaultButton > optionsFinal.length ) || ( defaultButton < 0 ) )
                defaultButton = 0;// make yes

            this.defaultButton = defaultButton;
        }

        /**
         * Runs on the EDT through invokeAndWait; wraps the int answer so an unset result can be
         * seen as null.
         */
        public void run()
        {
            // in AWT Thread
              res = new Integer( DialogUtils.showOptionDialog(  skin ,
                    parentFrame,
                   title,
                   strMsg,
                   optionsFinal ,
                   defaultButton  ) );
        }

        /**
         * Returns null if run() has not executed yet.
         */
        public Integer getResult()
        {
            return res;
        }
    }

    /**
     * Variant that takes the skin from the property store under ClientConfig.SKIN_API. The title
     * is used as literal text while the message comes from resStringID; no pattern replacement is
     * done.
     */
    public final static int showDlgYesNo( final qnext.external.services.file.common.d.PropertyStore ctx,
                                          final JFrame frame,
                                          String strTitle, Integer resStringID,
                                          boolean boolAllowAll, boolean showAddCancel,
                                          int iDefaultAnswer )
    {
        final SkinAPI skin = (SkinAPI )ctx.getProperty( qnext.external.services.file.common.ClientConfig.SKIN_API );

        String strMsg = FileServiceResources.getStringResource( skin, resStringID);

        return MessageDialogs.showDlgYesNo( skin, frame,
                strTitle, strMsg, boolAllowAll, showAddCancel, iDefaultAnswer );
    }


    /**
     * @param skin the skin api
     * @param parentFrame the parent GUI frame
     */
    public final static int showDlgYesNo( final SkinAPI skin, final JFrame parentFrame,
                                          Integer resTitleID, String strMsg,
                                          boolean boolAllowAll, boolean showAddCancel,
                                          int iDefaultAnswer )
    {
        // Resolves the title resource, then delegates to the String-title overload that builds the
        // buttons.
        String strTitle = FileServiceResources.getStringResource( skin, resTitleID );

        return showDlgYesNo( skin, parentFrame, strTitle, strMsg, boolAllowAll, showAddCancel, iDefaultAnswer );
    }

    /**Ask about deletion an item local or remote and verify
     * before the deletion - if verification is specified via the param
     */
    public final static int showAskDelete( final SkinAPI api, final JFrame parent, final KPath path, boolean verify, boolean allowAll )
    {
        // Starts at RES_YES_ALL, so when verify is false the caller gets "yes to all" and deletes
        // without asking.
        int   res = RES_YES_ALL;

            // check if need to delete with confirmation
            if( null !=  path )
            {
            if( verify )
            {
                    // A FilePath selects the local-delete wording and any other KPath the remote
                    // one. "%item%" is replaced by the item name shortened with ensureLimitedWidth
                    // (50, 0). No Cancel button is added, and the default answer is index 3 (No
                    // All) when allowAll is set, otherwise index 1 (No).
                    final Integer resID = (( path instanceof FilePath ) ? FileServiceResources.IDS_EXPLORER_WANT_TO_DEL_LOCAL :  FileServiceResources.IDS_EXPLORER_WANT_TO_DEL_REMOTE );

                // the default button is the 'No' / 'No All' one
                res = MessageDialogs.showDlgYesNo( api, parent, FileServiceResources.IDS_EXPLORER_DEL_ITEMS, resID,
                        "%item%", qnext.external.services.lib.external.util.c.StringUtils.ensureLimitedWidth( path.getItemName(), 50, 0 ), allowAll, false, ( allowAll ? 3 : 1 ) );
                }
            }
            else
            {
                // A null path is reported to the debug trace and answered with RES_NO, so nothing
                // is deleted.
                qnext.external.services.debug.DebugTrace.traceErr( "Invalid path (null) for delete",
                        qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true );
                res = RES_NO;
            }

        return res;
    }

     /**
      * asks about overwrite - shows message
      * related dialog
      *
      * @return the answer
     */
    public final static int showAskOverwrite( final SkinAPI skin,
                                              final JFrame parent,
                                              final qnext.external.services.file.client.gui.a.LiveSkin lpt,
                                              final KFSTransferPairData transferPairData )
    {
        // Delegates with no message dispatcher.
        return showAskOverwrite( skin, parent, lpt, transferPairData, null );
    }

    /**
     * Shows the overwrite-conflict dialog for a transfer pair and returns the dialog's own answer
     * code.
     */
    public final static int showAskOverwrite( final SkinAPI skin, final JFrame parent,
                                              final qnext.external.services.file.client.gui.a.LiveSkin lpt,
                                              final KFSTransferPairData transferPairData,
                                              final qnext.external.services.lib.external.util.a.b.MessageHandler dispatcher )
    {
        FileConflictDialog             dlg = null;
        final File    localFile = transferPairData.getLocalSysFullName().getFile();
        final PersistentFile firstFile;
        final PersistentFile secondFile;
        final Icon           iconFirst;
        final Icon           iconSecond;

        // The first file is always the one already at the destination and the second is the
        // incoming one. On download the first is the local file; on upload it is the remote file.
        // Each side uses the icon that matches where it lives.
        if( transferPairData.isDownload() )
        {
            firstFile = new PersistentFile( localFile );
            secondFile = transferPairData.getRemotePersistentFile();
            iconFirst = firstFile.getIcon( true );
            iconSecond = lpt.getFileLargeIcon();
        }
        else // upload
        {
            firstFile = transferPairData.getRemotePersistentFile();
            secondFile = new PersistentFile( localFile );
            iconFirst = lpt.getFileLargeIcon();
            iconSecond = secondFile.getIcon( true );
        }

        // The title comes from IDS_CLN_DLG_OVERWRITE, and the icons are passed in first/second
        // order to match the file details set below.
        dlg = new FileConflictDialog( skin,
                                              parent,
                                     FileServiceResources.getStringResource( skin, FileServiceResources.IDS_CLN_DLG_OVERWRITE ),
                                     iconFirst,
                                     iconSecond,
                                     0 );

        // Four message lines are filled from separate resources.
        dlg.setMessageOne( FileServiceResources.getStringResource( skin, FileServiceResources.IDS_CLN_ERR_OVERWRITE_EXIST ) );
        dlg.setMessageTwo( FileServiceResources.getStringResource( skin, FileServiceResources.IDS_CLN_ERR_OVERWRITE_ASK_1 ) );
        dlg.setMessageThree( FileServiceResources.getStringResource( skin, FileServiceResources.IDS_CLN_ERR_OVERWRITE_ASK_2 ) );
        dlg.setMessageFour( FileServiceResources.getStringResource( skin, FileServiceResources.IDS_CLN_ERR_OVERWRITE_ASK_3 ) );

        // Sizes are formatted with B/KB/MB suffixes and dates come from lastModified()
        // milliseconds through Date.toString(), for both the first and second files.
        dlg.setFileOneSize( Toolbox.bytesToDisplay( firstFile.length(),  " B", " KB", " MB" ) );
        dlg.setFileOneDate( new Date( firstFile.lastModified() ).toString() );
        dlg.setFileTwoSize( Toolbox.bytesToDisplay( secondFile.length(),  " B", " KB", " MB" ) );
        dlg.setFileTwoDate( new Date( secondFile.lastModified() ).toString() );
        dlg.setDelayMessage( FileServiceResources.getStringResource( skin, FileServiceResources.IDS_CLN_ERR_OVERWRITE_DELAY ) );
        // The displayed name is taken from the first (destination) file and wrapped in double
        // quotes.
        dlg.setFileName( '"' + firstFile.getName() + '"' );
        dlg.setDelayTime( 30L );

        // Passes the caller's dispatcher to the dialog; from the short overload this is null.
        dlg.setDispatcher( dispatcher );

        // Resizes after all texts are set, so the layout can fit them before the dialog is shown.
        dlg.resize();

        // the dialog must be shown on the AWT event thread
        if( SwingUtilities.isEventDispatchThread() )
            dlg.show();
        else
        {
             // Copied into a final local so the anonymous Runnable can capture it. invokeAndWait
             // then blocks until show() returns on the EDT, before the answer code is read.
             final FileConflictDialog dlgFinal = dlg;
            final Runnable runable = new Runnable()
            {
                public void run()
                {
                    dlgFinal.show();
                }
            };

            try
            {
                SwingUtilities.invokeAndWait( runable );
            }
            catch (InterruptedException e3)
            {
                e3.printStackTrace();
            }
            catch (InvocationTargetException e3)
            {
                e3.printStackTrace();
            }

        }

     // Reads the answer from the dialog after show() has returned, on both paths.
     return dlg.getAnswerCode();
    }

    public static void showErrorNotAllowedSymbols( SkinAPI api, JFrame parent )
    {
        // Delegates the invalid-characters message to CommonDialogs.
        CommonDialogs.showUnallowedSymbols( api, parent );
    }
}
