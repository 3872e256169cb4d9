package qnext.external.services.chat;

import com.qnext.skin.ApplicationCallback;
import com.qnext.skin.InstanceList;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.InstanceScrollPane;
import com.qnext.skin.InstanceTextField;
import com.qnext.skin.InstanceTextPane;
import com.qnext.skin.SkinFrame;
import com.qnext.skin.SkinParser;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.JTextComponent;

import qnext.services.api.SkinAPI;

/**
 * Builds one chat panel from the "PLCHTCLNT" skin template and looks up its entry field, user list
 * and chat pane by instance-suffixed names.
 */
public class ChatClientPanel implements ApplicationCallback {

   protected InstanceTextField inputField = null;
   protected InstanceTextPane chatPane = null;
   protected InstanceScrollPane chatScrollPane = null;
   protected InstanceList userList = null;
   protected InstanceScrollPane userScrollPane = null;

   protected final static String basePath = "qnext/external/services/chat";
	private static int instanceCount = 100;

   /**
    * Constructor for ChatClientPanel
    *
    * @param frame The SkinFrame this chat panel should be added to
    * @param panel The component container (JPanel) to use for the chat panel
    * @param api Skin Services API
    */
	public ChatClientPanel(SkinFrame frame, JPanel panel, SkinAPI api) {
	   SkinParser parser = null;
      if (!api.getUtility().frameExists("PLCHTCLNT")) {
         // load the skin extension only when the template frame does not exist yet;
         // otherwise the parser stays null so the skin is not loaded again
         parser = api.loadSkinExtension(this, basePath + "/client.xml", basePath);
         // The extension could not be loaded, so the constructor stops here and every component
         // field stays null.
         if (parser == null) {
            return;
         }
      }
      // Each panel gets its own instance number, starting at 100, so that component names such as
      // "PLCHTCLNT.entry.100" stay distinct when several chat panels share one frame.
      int instance = instanceCount++;
      api.getUtility().addChildTemplate(frame, this, "PLCHTCLNT", panel, instance);
	   
      // When the template frame already existed, parser is still null at this point and is
      // registered as the loader for "PLCHTCLNT" anyway.
      frame.getSkinContentPane().addLoader("PLCHTCLNT", parser);
      
	   // find the components that we need to manage
	   inputField = (InstanceTextField) frame.getSkinContentPane().findComponent("PLCHTCLNT.entry." + instance, InstanceTextField.class);
	   
	   userList = (InstanceList) frame.getSkinContentPane().findComponent("PLCHTCLNT.users." + instance, InstanceList.class);
	   chatPane = (InstanceTextPane) frame.getSkinContentPane().findComponent("PLCHTCLNT.chat." + instance, InstanceTextPane.class);
	   
	   try {
   	   // get the tree of components to the scroll panes (two parents up - Scroll, Viewport)
   	   userScrollPane = (InstanceScrollPane) ((Component) userList).getParent().getParent();
   	   chatScrollPane = (InstanceScrollPane) ((Component) chatPane).getParent().getParent();
	   } catch (Exception e) {}

	   // additional configuration of panes that were not set via xml extension
	   panel.setFocusable(false);
	   ((JScrollPane) chatScrollPane).setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	   ((JScrollPane) chatScrollPane).setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	   ((JTextComponent) chatPane).setEditable(false);
	   ((Component) chatPane).setFocusable(true);
	   ((Component) userScrollPane).setFocusable(false);
	   ((JList) userList).setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	   ((Component) userList).setFocusable(false);
   }
   
   /**
    * Skin actions for the chat panel are ignored.
    */
   public void parseAction(InstanceQuery query, String[] tokens, int state) {
      // nothing to do here for now!!!
   }
}
