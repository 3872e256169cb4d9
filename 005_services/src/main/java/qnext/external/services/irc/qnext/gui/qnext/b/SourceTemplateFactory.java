package qnext.external.services.irc.qnext.gui.qnext.b;

import com.qnext.skin.InstanceList;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceSplitter;
import com.qnext.skin.InstanceTextField;
import com.qnext.skin.InstanceTextPane;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import qnext.external.services.common.gui.skin.SkinIdentifiedLayout;
import qnext.external.services.common.gui.skin.SkinDialogViewer;
import qnext.services.api.SkinAPI;

/**
 * Class helps to get a new internal frames with <CODE>KIRCSource</CODE> layout.
 */
public class SourceTemplateFactory {
    /**
     * Stays null until setSkinAPI or getInstance(SkinAPI) is called; createNewSourceTemplate
     * refuses to build a template while it is null.
     */
    private SkinAPI skinAPI;
    /**
     * Created eagerly when the class loads, so getInstance() never returns null and needs no
     * locking.
     */
    private static SourceTemplateFactory ourInstance = new SourceTemplateFactory();

    /**
     * This class is singleton, we don't need the parameters for the
     * <CODE>KIRCSource</CODE>. They will be passed in the {@link #getInstance(SkinAPI)}
     * methods.
     */
    private SourceTemplateFactory() {
    }

    /**
     * Returns an instance of the factory
     *
     * @return an instance of the <CODE>KIRCSourceTemplateFactory</CODE>
     * @see #getInstance(SkinAPI)
     */
    public static SourceTemplateFactory getInstance() {
        return ourInstance;
    }

    /**
     * Returns an instance of the factory.
     *
     * @param skinAPI an API to the Skins. Without an api we don't know where to receive
     *                the skins and so on
     * @return an instance of the <CODE>KIRCSourceTemplateFactory</CODE>
     * @see #getInstance()
     */
    public static SourceTemplateFactory getInstance(SkinAPI skinAPI) {
        // Every call replaces the API held by the one shared factory, so the last caller's SkinAPI
        // is used for all later templates, including those asked for through getInstance().
        ourInstance.setSkinAPI(skinAPI);
        return ourInstance;
    }

    /**
     * Sets the api to the skins
     *
     * @param skinAPI the api to the skins
     */
    public void setSkinAPI(SkinAPI skinAPI) {
        this.skinAPI = skinAPI;
    }

    /**
     * Returns a new template for the <CODE>KIRCSource</CODE>s.
     *
     * @return a new template for the <CODE>KIRCSource</CODE>s.
     */
    public SourceTemplate createNewSourceTemplate() throws Throwable {
        // Without a SkinAPI the template could not locate its skin, so this is reported as fatal
        // and an Error is thrown instead of returning a half-built template.
        if (null == skinAPI) {
            qnext.external.services.debug.DebugTrace.traceErr("No SkinAPI is set for the KIRCSourceTemplateFactory class",
                    qnext.external.services.debug.DebugTrace.TraceLevel.FATAL, false);
            throw new Error();
        }

        // SourceTemplate is an inner class, so each template is bound to this shared factory
        // instance as well as to the current SkinAPI.
        return new SourceTemplate(skinAPI);
    }

    /**
     * Element ids for the source skin; each id is getIdPrefix() followed by a fixed suffix such as
     * "Panel.Source", and findComponent looks components up by these strings.
     */
    private static class SourceTemplateIds extends qnext.external.services.common.gui.skin.FrameSkinIDs {
        /**
         * The panel of the source
         */
        public final String SOURCE_PANEL_ID =
                new StringBuffer().append(getIdPrefix()).append("Panel.Source").toString();

        /**
         * The textField to enter commands
         */
        public final String COMMAND_TEXTFILED_ID =
                new StringBuffer().append(getIdPrefix()).append("TextField.Command").toString();

        /**
         * The splitter of the source
         */
        public final String SOURCE_SPLITTER_ID =
                new StringBuffer().append(getIdPrefix()).append("Splitter.Source").toString();

        /**
         * The textPane with history
         */
        public final String HISTORY_TEXTPANE_ID =
                new StringBuffer().append(getIdPrefix()).append("TextPane.History").toString();

        /**
         * The list with channel nicks.
         */
        public final String NICKS_LIST_ID =
                new StringBuffer().append(getIdPrefix()).append("List.Nicks").toString();

        /**
         * Lazy singleton with no synchronization, unlike NewNickSkinIds and MainSkinIds, so it is
         * only guarded when first reached from a single thread.
         */
        private static SourceTemplateIds instance;

        private SourceTemplateIds() {
            // The type feeds into the prefix that the skin id base class builds.
            super(TYPE_CLIENT_IDS);
        }

        /**
         * Creates the Singleton
         */
        public static SourceTemplateIds getInstance() {
            if (null == instance) {
                instance = new SourceTemplateIds();
            }

            return instance;
        }

        protected qnext.external.services.common.ServiceBase getConstants() {
            return qnext.external.services.irc.qnext.c.IrcConstants.getConstants();
        }

        protected String getFrameName() {
            return "SourceTemplate";
        }
    }

    private static class SourceTemplateLayout extends SkinIdentifiedLayout {
        private InstancePanel sourcePanel;
        private InstanceTextField sourceCommand;
        private InstanceSplitter sourceSplitter;
        private InstanceTextPane sourceHistory;
        private InstanceList channelNicks;
        private final SourceTemplateFactory factory;


        /**
         * The factory reference is kept final but is not read anywhere inside the layout.
         */
        private SourceTemplateLayout(SourceTemplateFactory internalFrameTemplate) {
            this.factory = internalFrameTemplate;
        }

        protected void initComponents() {
            // The cast holds only because createSkinIDs returns a SourceTemplateIds.
            SourceTemplateIds ids = (SourceTemplateIds) this.ids;
            // Each cast fails with ClassCastException if the skin defines a different component
            // type under this id.
            sourcePanel = (InstancePanel) findComponent(ids.SOURCE_PANEL_ID);
            sourceCommand = (InstanceTextField) findComponent(ids.COMMAND_TEXTFILED_ID);
            sourceSplitter = (InstanceSplitter) findComponent(ids.SOURCE_SPLITTER_ID);
            sourceHistory = (InstanceTextPane) findComponent(ids.HISTORY_TEXTPANE_ID);
            channelNicks = (InstanceList) findComponent(ids.NICKS_LIST_ID);
        }

        protected qnext.external.services.common.gui.skin.FrameSkinIDs createSkinIDs() {
            return SourceTemplateIds.getInstance();
        }

        public InstancePanel getNewSourcePanel() {
            return sourcePanel;
        }

        public InstanceSplitter getNewSourceSplitter() {
            return sourceSplitter;
        }

        public InstanceTextPane getNewSourceHistory() {
            return sourceHistory;
        }

        public InstanceTextField getNewSourceCommand() {
            return sourceCommand;
        }

        public InstanceList getNewChannelNicks() {
            return channelNicks;
        }
    }

    public class SourceTemplate extends SkinDialogViewer {
        private SourceTemplateLayout skinLayout;
        private JPanel wrapper = new JPanel(new BorderLayout());

        /**
         * Any Exception during construction is logged and swallowed, so the caller always gets an
         * object back, and its skinLayout or components may be missing.
         */
        public SourceTemplate(SkinAPI skinAPI) {
            try {
                this.skinLayout = new SourceTemplateLayout(SourceTemplateFactory.this);
                // skinGuiParams must be taken from the layout before the API is set on it and
                // before initialize() runs.
                this.skinGuiParams = skinLayout.getSkinGuiParams();
                this.skinGuiParams.setSkinAPI(skinAPI);
                initialize();
            } catch (Exception e) {
                qnext.external.services.debug.DebugTrace.traceErr("KIRCSourceTemplate not initialized",
                        qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
            }
        }

        private void initialize() throws Exception {
            wrapper.setOpaque(false);
            try {
                // Only a layout whose load did not succeed gets a new skin dialog and has its
                // source panel added to the wrapper; otherwise the wrapper stays empty and
                // unnamed.
                if (false == skinLayout.isLoadedSuccessfully()) {
                    skinLayout.createSkinDialog();
                    wrapper.add(getNewSourcePanel());
                    // The wrapper is named after the text of the source panel's frame component.
                    wrapper.setName(
                            getNewSourcePanel().
                            getFrameComponent().getText());
                }
            } catch (Exception e) {
                qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
                // Logged here and then rethrown, so the constructor reports the failure a second
                // time at its own level.
                throw e;
            }
        }

        public void updateSize() {
            // Fails with a NullPointerException if the skin dialog was never created.
            getSkinDialog().getSkinContentPane().resizeComponents();
        }

        public JPanel getWrapper() {
            return wrapper;
        }

        public InstancePanel getNewSourcePanel() {
            return skinLayout.getNewSourcePanel();
        }

        public InstanceSplitter getNewSourceSplitter() {
            return skinLayout.getNewSourceSplitter();
        }

        public InstanceTextPane getNewSourceHistory() {
            return skinLayout.getNewSourceHistory();
        }

        public InstanceTextField getNewSourceCommand() {
            return skinLayout.getNewSourceCommand();
        }

        public InstanceList getNewChannelNicks() {
            return skinLayout.getNewChannelNicks();
        }
    }
}
