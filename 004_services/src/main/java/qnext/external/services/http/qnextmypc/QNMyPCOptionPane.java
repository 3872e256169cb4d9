/*
 * Shows message and confirmation dialogs given either resource string IDs or literal text. While
 * no SkinAPI has been set through setSkinAPI, it uses plain JOptionPane; after that, it uses the
 * skinned DialogUtils option dialog, and the static field is checked on each call. nOptionToShow
 * and nMsgType take JOptionPane constants. Positive QN_RET_* values give the button chosen;
 * negative QN_ERR_* values report a problem.
 */
package qnext.external.services.http.qnextmypc;

import javax.swing.JOptionPane;

import qnext.external.services.common.gui.DialogUtils;
import qnext.services.api.SkinAPI;

public class QNMyPCOptionPane
{
	public static final int QN_ERR_OK = -1;
	public static final int QN_ERR_STRING_NOT_FOUND = -2;
	public static final int QN_ERR_INVALID_PARAM	= -3;
	public static final int QN_ERR_NOT_SUPPORTED	= -4;

	/**
	 * These option and message-type values equal the matching JOptionPane constants, so callers
	 * may pass either set.
	 */
	public static final int QN_OK_OPTION = -1;
	public static final int QN_OK_CANCEL_OPTION	= 2;
	public static final int QN_YES_NO_OPTION = 0;
	public static final int QN_YES_NO_CANCEL_OPTION	= 1;

	public static final int QN_ERROR_MESSAGE = 0;
	public static final int QN_INFORMATION_MESSAGE = 1;
	public static final int QN_WARNING_MESSAGE = 2;
	public static final int QN_QUESTION_MESSAGE = 3;
	public static final int QN_PLAIN_MESSAGE = -1;
	
	public static final int QN_RET_OK = 1;
	public static final int QN_RET_YES = 2;
	public static final int QN_RET_NO = 3;
	public static final int QN_RET_CANCEL = 4;
	
	private static SkinAPI skinAPI = null;

	public static native int initStatic();
	
	public static void setSkinAPI( SkinAPI _skinAPI )
	{
		skinAPI = _skinAPI;
	}
	
	public static int showMessage ( int nMessageStringID, int nTitleStringID, int nOptionToShow, int nMsgType)
	{
		String strMessage = MyPcResources.loadString(nMessageStringID);
		// A missing message string returns -2 before any dialog opens; a missing title only
		// becomes an empty title in the other overload.
		if(strMessage==null) return QN_ERR_STRING_NOT_FOUND;
			
		return showMessage(strMessage, MyPcResources.loadString(nTitleStringID), nOptionToShow, nMsgType);
		
	}
	public static int showMessage ( String strMessage, String strTitle, int nOptionToShow, int nMsgType)
	{
		if(strMessage==null) return QN_ERR_INVALID_PARAM;
		if(strTitle==null) strTitle="";
		
		if ( skinAPI == null )
		{
			return showBaseMessage ( strMessage, strTitle, nOptionToShow, nMsgType );
		}
		else
		{
			return showSkinableMessage ( strMessage, strTitle, nOptionToShow, nMsgType );
		}		
	}

	/////////////////////////////////////////////////////////////////////////////////
	private static int showBaseMessage ( String strMessage, String strTitle, int nOptionToShow, int nMsgType)
	{
		// nMsgType must be one of the five JOptionPane message types; any other value returns
		// QN_ERR_INVALID_PARAM before a dialog is shown.
		if(strMessage==null) return QN_ERR_INVALID_PARAM;
		if(strTitle==null) strTitle="";
		
		switch(nMsgType)
		{
		case JOptionPane.ERROR_MESSAGE:
		case JOptionPane.INFORMATION_MESSAGE:
		case JOptionPane.WARNING_MESSAGE:
		case JOptionPane.QUESTION_MESSAGE:
		case JOptionPane.PLAIN_MESSAGE:
			break;
		default:
			return QN_ERR_INVALID_PARAM;			
		}
		
		try
		{		
			switch(nOptionToShow)
			{
			
			case JOptionPane.DEFAULT_OPTION:
				{
					// A plain message dialog has only one answer, so this path returns QN_ERR_OK
					// (-1) and not a QN_RET value.
					JOptionPane.showMessageDialog(null, strMessage, strTitle, nMsgType);
					return QN_ERR_OK;
				}
			case JOptionPane.YES_NO_OPTION:
			case JOptionPane.YES_NO_CANCEL_OPTION:
			case JOptionPane.OK_CANCEL_OPTION:
				{
					// Example: Cancel in an OK_CANCEL dialog gives CANCEL_OPTION, which returns
					// QN_RET_CANCEL; closing the window gives CLOSED_OPTION (-1), which matches no
					// branch and returns QN_ERR_NOT_SUPPORTED.
					int retValue = JOptionPane.showConfirmDialog(null, strMessage, strTitle, nOptionToShow, nMsgType);
					// OK_OPTION and YES_OPTION have the same value in JOptionPane, so the kind of
					// dialog decides between QN_RET_OK and QN_RET_YES.
					if (retValue == JOptionPane.OK_OPTION && nOptionToShow == JOptionPane.OK_CANCEL_OPTION)
					{
						return QN_RET_OK;
					}
					else if (retValue == JOptionPane.YES_OPTION)
					{
						return QN_RET_YES;
					}
					else if (retValue == JOptionPane.NO_OPTION)
					{
						return QN_RET_NO;
					}
					else if (retValue == JOptionPane.CANCEL_OPTION)
					{
						return QN_RET_CANCEL;
					}
					else
					{
						return QN_ERR_NOT_SUPPORTED;
					}
				}
			default:
				return QN_ERR_INVALID_PARAM;			
			}
		}
		catch (Exception e)
		{	
			DebugLog.printStack(e);			
			return QN_ERR_NOT_SUPPORTED;
		}
	}
	/////////////////////////////////////////////////////////////////////////////////	
	//skinable
	private static int showSkinableMessage ( String strMessage, String strTitle, int nOptionToShow, int nMsgType)
	{
		// Same checks as the plain path; each option below builds its own localized button labels
		// and maps the index of the chosen button to a QN_RET value.
		if(strMessage==null) return QN_ERR_INVALID_PARAM;
		if(strTitle==null) strTitle="";
		
		switch(nMsgType)
		{
		case JOptionPane.ERROR_MESSAGE:
		case JOptionPane.INFORMATION_MESSAGE:
		case JOptionPane.WARNING_MESSAGE:
		case JOptionPane.QUESTION_MESSAGE:
		case JOptionPane.PLAIN_MESSAGE:
			break;
		default:
			return QN_ERR_INVALID_PARAM;			
		}
		
		try
		{		
			switch(nOptionToShow)
			{
			
			case JOptionPane.DEFAULT_OPTION:
				{
					String strButtonText[] = {MyPcResources.loadString(MyPcResources.STR_OK)};
					// The single OK button gives this path QN_RET_OK whatever the dialog returns.
					DialogUtils.showOptionDialog(skinAPI, null, strTitle, strMessage, strButtonText, 0);
					return QN_RET_OK;
				}
			case JOptionPane.YES_NO_OPTION:
				{
					String strButtonText[] = {MyPcResources.loadString(MyPcResources.STR_YES), MyPcResources.loadString(MyPcResources.STR_NO)};
					// Index 0 is the first label (Yes) and 1 the second (No); any other return
					// maps to QN_ERR_INVALID_PARAM.
					int retValue = DialogUtils.showOptionDialog(skinAPI, null, strTitle, strMessage, strButtonText, 0);
							
					switch(retValue)				
					{
					case 0:
						return QN_RET_YES;
					case 1:
						return QN_RET_NO;
					default:
						return QN_ERR_INVALID_PARAM;
					}
				}
			case JOptionPane.YES_NO_CANCEL_OPTION:
				{
					String strButtonText[] = {MyPcResources.loadString(MyPcResources.STR_YES), MyPcResources.loadString(MyPcResources.STR_NO), MyPcResources.loadString(MyPcResources.STR_CANCEL)};
					// Three buttons: 0 is Yes, 1 is No, 2 is Cancel; any other index gives
					// QN_ERR_INVALID_PARAM.
					int retValue = DialogUtils.showOptionDialog(skinAPI, null, strTitle, strMessage, strButtonText, 0);

					switch(retValue)				
					{
					case 0:
						return QN_RET_YES;
					case 1:
						return QN_RET_NO;
					case 2:
						return QN_RET_CANCEL;
					default:
						return QN_ERR_INVALID_PARAM;
					}
				}
			case JOptionPane.OK_CANCEL_OPTION:
				{
					String strButtonText[] = {MyPcResources.loadString(MyPcResources.STR_OK), MyPcResources.loadString(MyPcResources.STR_CANCEL)};
					int retValue = DialogUtils.showOptionDialog(skinAPI, null, strTitle, strMessage, strButtonText, 0);
				
					switch(retValue)				
					{
					case 0:
						return QN_RET_OK;
					case 1:
						return QN_RET_CANCEL;
					default:
						return QN_ERR_INVALID_PARAM;
					}
				}
			default:
				return QN_ERR_INVALID_PARAM;			
			}
		}
		catch (Exception e)
		{	
			DebugLog.printStack(e);
			return QN_ERR_NOT_SUPPORTED;
		}
		
	}	
/////////////////////////////////////////////////////////////////////////////////
}
