package qnext.external.services.jukebox.common;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javazoom.jl.decoder.JavaLayerUtils;
import javazoom.jl.decoder.JavaLayerHook;
import qnext.services.api.ResourceAPI;

public class JukeboxConstants extends qnext.external.services.common.DataServiceConstants {

	public static final Dimension WIZARD_SIZE_INIT = new Dimension(520, 420);// The initial size of the wizard.

	public static final Dimension WIZARD_SIZE_MIN = new Dimension(450, 350);// The minimum size of the wizard.

	public static final Dimension WIZARD_SIZE_MAX = new Dimension(2048, 2048);// The maximum size of the wizard.	
	
	// ctor
	private  JukeboxConstants() {

	}


    // overriding methods
    @Override
    public final String getServiceIdentification() {
        // Service identification string returned to the common service layer.
        return "PLJB";
    }	
	//
	private static JukeboxConstants constants;
	/**
	 * Synchronized so concurrent first calls create one instance and install the hook once.
	 */
	public synchronized static qnext.external.services.common.DataServiceConstants getConstants() {
		if(null==constants) {
			constants=new JukeboxConstants();
			// The resource hook is installed only when the singleton is first created, so decoder
			// resources resolve through the service resources from then on.
			JavaLayerUtils.setHook(new ResourceHook());
		}
		return constants;	
	}
	
	
    @Override
	public String getNameService() {
		return "jukebox";
	}
	
    @Override
	public String getResourcesPrefix() {
        return "Jukebox";
	}


    @Override
    public boolean toEncryptTransfer() {
        // Transfers for this service are marked for encryption.
        return true;
    }


    /**
	 *  Implementation of decode data format resource hook.
	 */ 
	private static class ResourceHook implements JavaLayerHook {
		private ResourceHook() {
			
		}
		// Required jl resource hook method.
		public InputStream getResourceAsStream(String aName) {
			// Resources are looked up relative to the decoder class; the returned bytes are
			// wrapped as-is in a stream.
			byte[] data = ResourceAPI.getServiceResource(root, aName);
			return new ByteArrayInputStream(data);
		}
		private final Class root = new JavaLayerUtils().getClass();
	}




}
