/*
 * Backs the file sharing settings screen, both as a standalone card and as a wizard step. Stored
 * text is loaded into a KFSConfigStorage, with server data preferred over defaults.
 * initEnvironment then packs that storage and the UI objects into a ClientConfig, which drives the
 * FileClient GUI and the SharedFoldersConfigurator. The order matters: data is parsed first, then
 * the environment is built, then the GUI objects that read it are created. saveConfiguration turns
 * the storage back into text for the server. destroy releases whichever configurators were
 * created.
 */
package qnext.external.services.file;

import com.qnext.skin.Wizard;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import qnext.external.services.file.client.FileClient;
import qnext.external.services.file.common.b.FileServiceResources;
import qnext.external.services.file.common.data.message.VersionChecker;
import qnext.external.services.file.configurator.KFSConfigStorage;
import qnext.external.services.lib.external.util.e.Destroyable;
import qnext.services.DefaultConfiguration;
import qnext.wizard.newzone.CreateWizard;

public class FileShareConfiguration extends DefaultConfiguration implements Destroyable {

	 /**
	  * Panel from initializeConfiguration; added to the ClientConfig only when it is not null.
	  */
	 private JPanel comp;
	 /**
	  * Replaced by each parsePersistData call together with config; saveConfiguration needs both
	  * to be set.
	  */
	 private ConfigParser parser;
	 private KFSConfigStorage config;
	 /**
	  * GUI client created in initializeConfiguration; the resize listener takes its splitters from
	  * it.
	  */
	 FileClient client;
	 private qnext.external.services.file.common.ClientConfig environmentProperties;
	 // can be changed on wizard
	 private Wizard    parent;
	 /**
	  * Wizard pane created in showWizardConfiguration and stored as CFG_WIZARD_PANE when in wizard
	  * mode.
	  */
	 private qnext.external.services.file.configurator.b.a.ConfiguratorWizardPane pane;
     private qnext.external.services.file.configurator.b.SharedFoldersConfigurator conf;	 // configurator interface used for non wizard card
     private qnext.external.services.file.configurator.b.SharedFoldersConfigurator wizardConf;// configurator interface used for wizard card
	 
	 /**
	  * getDefaultLocation returns this same instance every time: top 0, left 0, bottom 100, right
	  * 100.
	  */
	 Insets l = new Insets(0,0,100,100);

	 public FileShareConfiguration(){
		 if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CFG) traceAPICall("Construct");    
	 }

	 public String getName()
	 {
		 String ident = FileServiceResources.getStaticString(FileServiceResources.IDS_CONFIGURATION_NAME);
		 if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CFG) traceAPICall("getName");
		 return ident; 
	 }

	 public String getIdentification()
	 {
		 if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CFG) traceAPICall("getIdentification");
		 return "PLFTCFG";
	 }

	 public String getVersion()
	 {
		 String ver = VersionChecker.getVersionService();
		 if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CFG) traceAPICall("getVersion");
		 return ver;
	 }

	 public Dimension getMinimumSize()
	 {
		 if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CFG) traceAPICall("getMinimumSize");
		 return qnext.external.services.file.common.b.LayoutConstants.SERVICE_MIN_SIZE; 
	 }

	 public boolean initializeConfiguration(JPanel panel, String s, String s_server)
	 {
		 qnext.external.services.file.common.a.DebugFlags.init();
			   
		 long l_start = 0;   
		  // l_start is only set when MEASURE_CFG is on, which is also the only case in which it is
		  // read.
		  if(qnext.external.services.file.common.a.DebugFlags.MEASURE_CFG) l_start = System.currentTimeMillis();
		
		  // The base class is set up first; initEnvironment later reads api.skin.
		  super.initializeConfiguration(panel, s, s_server);  
		  comp = panel;
		  // Parsing must come before initEnvironment, because the loaded storage goes into the
		  // ClientConfig as CFG_CONFIG.
		  parsePersistData(s, s_server); // load configuration
		  
		  // gui
		  initEnvironment(false);	
		  // client must exist before the listener below is built, because the listener's field
		  // initializers read its splitters.
		  client = new FileClient(environmentProperties); 
		  
		  // a listener resetting the splitter positions
		  comp.addComponentListener(new ComponentAdapter(){
		 	 
		   	 // These initializers run once, when the adapter is constructed, so both listener
		   	 // methods reuse the splitters fetched at that moment.
		   	 JSplitPane splitterLocalRemote = client.getGuiClient().getLocalRemoteSplitter();
		   	 JSplitPane mainSplitter = client.getGuiClient().getMainSplitter();
		   	  
		   	 public void componentResized(ComponentEvent evt){
		   		 // reset splitter location as resize component
		   		 splitterLocalRemote.setDividerLocation(0.5);
		   		 // Proportional locations: 0.5 splits local and remote evenly, and 0.7 gives the
		   		 // first side of the main splitter about 70%, for example roughly 700 of 1000
		   		 // pixels.
		   		 mainSplitter.setDividerLocation(0.7);
		   	 }

			public void componentShown(ComponentEvent e){
				 splitterLocalRemote.setDividerLocation(0.5);
				 mainSplitter.setDividerLocation(0.7);
			}
		 });
		 
		  	 
		  if(qnext.external.services.file.common.a.DebugFlags.MEASURE_CFG)
		  {
			  long l_time = System.currentTimeMillis();
			  // Logs elapsed milliseconds. Because of the else-if, the "initialize" API trace is
			  // skipped whenever timing is on.
			  qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_MEASURE, "initialize: "+(l_time-l_start));
		  }
		  else if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CFG) 
			  traceAPICall("initialize");    
			  
		  return true;
	 }

	 // reinitialize gui environment based on current data
	 private void initEnvironment(boolean wizard)
	 {
		 // A new ClientConfig replaces the old one on every call. Anything built earlier keeps the
		 // object it was given.
		 environmentProperties = new qnext.external.services.file.common.ClientConfig();
		 if(null != this.comp) environmentProperties.putProperty(qnext.external.services.file.common.ClientConfig.COMPONENT, comp);

		 if(null != this.config) environmentProperties.putProperty(qnext.external.services.file.common.ClientConfig.CFG_CONFIG, config); 
		 environmentProperties.putProperty(qnext.external.services.file.common.ClientConfig.CLASS, this.getClass());
		 environmentProperties.putProperty(qnext.external.services.file.common.ClientConfig.DEFAULT_CLIENT, getDefaultClient());
		 environmentProperties.putProperty(qnext.external.services.file.common.ClientConfig.SKIN_API,api.skin);
		 environmentProperties.putProperty(qnext.external.services.file.common.ClientConfig.CFG_WIZARD_MODE,new Boolean(wizard));
		 // Owner and pane are stored only in wizard mode, so parent and pane must be assigned
		 // before a wizard-mode call.
		 if(wizard){		
		     environmentProperties.putProperty(qnext.external.services.file.common.ClientConfig.CFG_WIZARD_OWNER,parent);
		     environmentProperties.putProperty(qnext.external.services.file.common.ClientConfig.CFG_WIZARD_PANE, pane);
		 }
	 }
	
	 private void parsePersistData(String def,String server)
	 {
		 parser = new ConfigParser();
		 
		 // select data for initialization
	      String strInit = (server != null)? server : def;

		 // load configuration
		 config = parser.load(strInit);
	 }

	 public void closeConfiguration()
	 {   
		 // Configurators are released before the close trace.
		 destroy();   
		 if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CFG) traceAPICall("close");
	 }

	 public DefaultConfiguration getDefaultClient()
	 {
		 // initEnvironment stores this object as the DEFAULT_CLIENT property.
		 return this;
	 }
   
	 public void saveConfiguration()
	 {
		 long l_start= 0;   
		 if (qnext.external.services.file.common.a.DebugFlags.MEASURE_CFG) l_start = System.currentTimeMillis();
		 String strData = "";
		 try {
			 // On a throw, strData stays "". parser.save also returns "" for an empty container,
			 // so either case sends empty server data.
			 strData = parser.save(config);
		 } catch (Throwable err) {
			 qnext.external.services.debug.DebugTrace.traceErr(err, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
		 }
		 api.setServerData(strData);
		 if(null != conf) // hide the properties configurator if it was shown
			 conf.hide();
		 // The base save runs only after the server data has been set.
		 super.saveConfiguration();
		 
    	
		 if(qnext.external.services.file.common.a.DebugFlags.MEASURE_CFG)
		 { long l_time = System.currentTimeMillis();
		   qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_MEASURE, "save: "+(l_time-l_start));
		 }
		 else if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CFG) traceAPICall("save");    
		
	 }

	 private void show()
	 {
		 // Built and initialized on the first call only, from the environmentProperties current at
		 // that moment; later calls just show it again.
		 if(null == conf) { // first call
			 conf = new qnext.external.services.file.configurator.b.SharedFoldersConfigurator(environmentProperties);
			 conf.initialize();
                conf.show();
		 }
		 else
			 conf.show();// is already initialized
	 }

	 public void showProperties(JFrame frame)
	 {
		 if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CFG) traceAPICall("showProperties");    
		 // The frame goes into the current properties before show, so a configurator built on the
		 // first call can find it there.
		 environmentProperties.putProperty(qnext.external.services.file.common.ClientConfig.CFG_FRAME, frame);
		  
		 show();
	 }

	 public boolean hasProperties()
	 {
		 if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CFG) traceAPICall("hasProperties");    
		 // Always true, so the properties entry point is always offered.
		 return true;
	 }

	 public Insets getDefaultLocation()
	 {
		 if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CFG) traceAPICall("getDefaultLocation");  
		 return l;
	 }

	 public boolean showWizardConfiguration(Wizard wizard, CreateWizard wizard1)
	 {
		  // parent must be set before initEnvironment(true), which stores it as CFG_WIZARD_OWNER.
		  parent = wizard;
		  parsePersistData(wizard1.getData(), wizard1.getServerData()); // init current configuration
		  
		  // The pane is created before the environment so that it can be stored as
		  // CFG_WIZARD_PANE.
		  pane = new qnext.external.services.file.configurator.b.a.ConfiguratorWizardPane(wizard,wizard1, this); // data used from this
		  
		  initEnvironment(true); // based on loaded configuration data
		  
		  wizardConf = new qnext.external.services.file.configurator.b.SharedFoldersConfigurator(environmentProperties); // gui configurator
		  
		  // The pane is initialized only after wizardConf exists, so getWizardConfigurator no
		  // longer returns null by then.
		  pane.initialize();
		  
		  if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CFG) traceAPICall("showWizard");    
		  
		  return true;
	 }

	 public boolean isMainService()
	 {
		 if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CFG) traceAPICall("isMainService");
		 return true;
	 }

	 public boolean isSupportingService()
	 {
		return false;
	 }

	 /**
	  * Null until showWizardConfiguration has run, and again after destroy.
	  */
	 public qnext.external.services.file.configurator.b.SharedFoldersConfigurator getWizardConfigurator() {
		return wizardConf;
	 }

	 /**
	  * Returns the parser from the latest parsePersistData call; null before any initialization.
	  */
	 public ConfigParser getParser() {
		 return parser;
	 }

	 /**
	  * Can be called repeatedly: each configurator is destroyed once and nulled, so a later show
	  * builds a new one.
	  */
	 public void destroy()
	 {
		if(null != conf){
			conf.destroy();
		    conf = null;
		}
		if(null != wizardConf){
		    wizardConf.destroy();
		    wizardConf = null;
	   }
	 }
   
    /**
     * Output is "Cfg: <name>: <current millis>", written only when API_CALL_CFG is set.
     */
    private final static void traceAPICall(String info){
		 if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CFG) {
		   long curr_t = System.currentTimeMillis();
		   qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_API_CALL, "Cfg: "+info+": "+curr_t);
		 }
	 }
}
