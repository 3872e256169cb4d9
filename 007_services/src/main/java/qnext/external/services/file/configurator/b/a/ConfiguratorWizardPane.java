/*
 * Shows the file-share configuration as a wizard step. initialize registers the pane as
 * "PLFTCFG_WIZARD", starts the wizard configurator taken from FileShareConfiguration, and keeps
 * that configurator's application callback. parseAction later hands skin actions to that callback.
 * processNext and processBack both go through saveData, which stores the configurator's data as a
 * string through the configuration's parser and gives it to the CreateWizard callback. initialize
 * must run before parseAction, otherwise callbackAction is still null and actions are only traced
 * as errors.
 */
package qnext.external.services.file.configurator.b.a;

import com.qnext.skin.InstanceQuery;
import com.qnext.skin.Wizard;
import com.qnext.skin.WizardPane;

import qnext.external.services.common.gui.skin.AbstractFrameCallback;
import qnext.external.services.file.FileShareConfiguration;
import qnext.external.services.file.common.b.FileServiceResources;
import qnext.external.services.file.configurator.KFSConfigStorage;
import qnext.external.services.file.configurator.b.SharedFoldersConfigurator;
import qnext.wizard.newzone.CreateWizard;

/**
 * Wizard pane for the file share configuration.
 */
public class ConfiguratorWizardPane
        extends WizardPane
{
    // @{ [DATA]
    private Wizard				    owner;
    private CreateWizard		    callback;
    private FileShareConfiguration	configurator;
    private AbstractFrameCallback callbackAction;
    // @}

    /**
     * Creates an instance of File transfer configurator.
     *
     * @param owner      Owner of the panel
     * @param callback   Callback info.
     */
    public ConfiguratorWizardPane(Wizard owner, CreateWizard callback, FileShareConfiguration configurator)
    {
        super(owner);
        this.owner		 = owner;
        this.callback	 = callback;
        this.configurator= configurator;
    }

    public void initialize()
    {
        owner.setWizardPane("PLFTCFG_WIZARD", this);
        owner.setControlStates(true,true,true, false);

        // set up GUI callback
        SharedFoldersConfigurator wizardConfigurator = configurator.getWizardConfigurator();
        
        wizardConfigurator.initialize();

        // The callback is reached through the skin layout's GUI params and cast to
        // AbstractFrameCallback, so any other callback type throws ClassCastException here.
        callbackAction = (AbstractFrameCallback) wizardConfigurator.getSkinGuiParams().getSkinLayout().getSkinGuiParams().getApplicationCallback();        
    }


    // @ Wizard commands..
    public void processNext()
    {
        // Next moves on only when saveData succeeds. It fails only when no share point is defined,
        // and then the pane stays and shows the "upload folder not set" resource string.
        if( true == saveData() )
        {
            callback.performNext();
        }
        else
        {
            String error = FileServiceResources.getStringResource(owner.skin, FileServiceResources.IDS_CLIENT_DOWN_UPLOAD_FOLDER_NOT_SET);
            owner.setError(error);
        }
    }

    public void processBack()
    {
        // Back ignores the save result, so the user can always leave the pane. A non-empty
        // container still reaches the callback before moving back.
        saveData();
        callback.performBack();
    }


    /**
     * Returns false only when performSave gives a storage whose container is null or empty. A null
     * configurator, wizard configurator or storage returns true without sending any data.
     */
    private boolean saveData()
    {
        if( null != configurator )
        {
            SharedFoldersConfigurator wizardConfigurator = configurator.getWizardConfigurator();
            if( null != wizardConfigurator )
            {
                KFSConfigStorage data = wizardConfigurator.performSave();
                if( null != data ) // Should not be NULL
                {
                    // @ data can be empty if no Share point is defined..
                    qnext.external.services.file.common.data.config.KFSVirtualFolderManager container = data.getContainer();
                    if( null != container && container.size() > 0 )
                    {
                        // The parser turns the whole storage into a string, and the CreateWizard
                        // callback keeps it as server data.
                        String binData = configurator.getParser().save(data);
                        callback.setServerData(binData);
                    }
                    else
                    {
                        qnext.external.services.debug.DebugTrace.traceErr("Container is empty and cannot be save!",
                                qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
                        return false;
                    }
                }
            }
        }
        return true;
    }



    /**
     * Forwards a skin action unchanged to the callback that initialize captured.
     */
    public void parseAction(InstanceQuery xstream, String[] token, int nparam)
    {
        if( null != callbackAction )
        {
            callbackAction.parseAction(xstream, token, nparam);
        }
        else
        {
            qnext.external.services.debug.DebugTrace.traceErr("Invalid callback!", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
        }
    }
}
