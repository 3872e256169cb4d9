/*
 * Provides the aliases page of the IRC configuration. The constructor builds an AliasesPanel,
 * activation reports a localized status, and apply turns the text area into alias XML that is
 * handed to the zone configuration.
 */
package qnext.external.services.irc.qnext.gui.qnext.a.b;

import qnext.external.services.config.wizard.ActivationException;
import qnext.external.services.irc.qnext.a.a.AliasXmlWriter;
import qnext.external.services.irc.qnext.gui.IrcGuiConstants;
import qnext.external.services.irc.qnext.gui.qnext.a.KIRCConfigPanel;
import qnext.external.services.irc.qnext.gui.qnext.b.b.AliasesPanel;
import qnext.external.services.irc.qnext.gui.qnext.common.KIRCZoneConfiguration;
import qnext.services.api.SkinAPI;

/**
  * The KIRCConfigAliasesGui class manages
  * user aliases.
  */
public class KIRCConfigAliasesGui extends KIRCConfigPanel
{
	private qnext.external.services.irc.qnext.a.b.SkinStringProvider textProvider;

    /**
    * KIRCConfigAliasesGui class constructor.
    * @param api skin API reference.
    */
    public KIRCConfigAliasesGui(SkinAPI api)
    {
    	super(api);
		try
		{
		    skinLayout =  new AliasesPanel();
            skinGuiParams = skinLayout.getSkinGuiParams();
            skinGuiParams.setSkinAPI(api);
            textProvider = qnext.external.services.irc.qnext.a.b.SkinStringProvider.getInstance(api.getSkin());
		}
		catch (Exception e) {
    		// A construction failure is only traced, so textProvider can stay null for the status
    		// methods.
    		qnext.external.services.debug.DebugTrace.traceErr("KIRCConfigAliasesGui not initialized",
    				qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
		}
    }

	/**
	  * Check if service need to process configuration keys
	  */
    public boolean isProcessed() {
    	return true;
    }

	/**
	  * Activates current service GUI.
	  * @return status message for the activated GUI
	  */
    public String activate() throws ActivationException {
		return textProvider.getString(IrcGuiConstants.CFG_ALIASES_STATUS);
	}

	public String getActivationMessage()
	{
		return textProvider.getString(IrcGuiConstants.CFG_ALIASES_STATUS);
	}

	public void close() {
        performClose();
    }

	public void performApply() {
        super.performApply();
        try {
            AliasesPanel g = (AliasesPanel)skinLayout;
            // Each line becomes one alias entry: String.split drops trailing empty lines, and
            // empty text yields a single empty entry.
            String[] arr = g.getAlisesTextArea().getText().split("\n");
            String xmlString = AliasXmlWriter.save(arr);
            KIRCZoneConfiguration cfg = (KIRCZoneConfiguration)config;
            cfg.applyAliasesXMLString(xmlString);
        } catch (Exception ex) {
            qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
        }
	}
}
