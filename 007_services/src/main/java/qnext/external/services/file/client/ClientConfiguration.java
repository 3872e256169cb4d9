/*
 * Holds a file client's saved settings (GUI view and divider state, a server UID and the
 * unfinished transfers) and converts them to and from the XML layout in the class comment. Saving
 * runs save then buildXml, which reads guiState, serverUID and the array supplied through
 * exportUnfinishedTransfers. Loading runs load then loadXml, which writes into the same guiState
 * and serverUID fields and rebuilds the transfer array. loadXml then stores that array in a
 * Hashtable keyed by serverUID, which importUnfinishedTransfers returns. The class is also
 * Serializable, so FileClient can store it as bytes instead of XML text.
 */
package qnext.external.services.file.client;

import java.io.Serializable;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import qnext.external.services.file.client.gui.ClientGuiState;
import qnext.external.services.file.client.logic.transferqueue.KFSPersistentPairInfo;
import qnext.external.services.file.common.data.path.VirtualPath;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.path.KPath;

/**
 User additional Data format
-------------------------------------------------------------
<clientConfiguraion> ::= <guiState> <sharerUID> <queue> <queue>...
<guiState> ::= localViewState remoteViewState queueDividerLoc localRemoteDividerLoc
<sharerUID> ::= value
<queue> ::= utSrcpath utDestpath utIsDownload [utFileLength utFileLastModified utFileIsFile]
 */
public class ClientConfiguration implements Serializable, allero.util.IXmlBuild {

    public final static int UNINITIALIZED_NUMBER = -1;
    public final static Object UNINITIALIZED_OBJECT = null;

    /**
     * Element and attribute names for the XML layout; buildXml and loadXml must use the same
     * strings, so changing one makes previously saved configurations lose that field on load.
     */
    private static String tagRootClientConf = "clientConfiguraion";
    private static String tagElemGuiState = "guiState";
    private static String tagElemQueue = "queue";
    private static String tagElemSharerUID = "sharerUID";
    private static String tagSharerUIDValue = "value";
    private static String tagUTDestpath = "utDestpath";
    private static String tagUTSrcpath = "utSrcpath";
    private static String tagUTIsDownload = "utIsDownload";
    private static String tagUTFileLength = "utFileLength";
    private static String tagUTFileIsFile = "utFileIsFile";
    private static String tagUTFileLastModified = "utFileLastModified";
    private static String tagQueueDividerLocation = "queueDividerLoc";
    private static String tagLocalRemoteDividerLocation = "localRemoteDividerLoc";
    private static String tagLocalViewState = "localViewState";
    private static String tagRemoteViewState = "remoteViewState";

    /**
     * Set only by loadXml, mapping the loaded serverUID to the loaded transfer array; stays null
     * until a configuration with at least one queue element is loaded.
     */
    private Hashtable queue;
    /**
     * Created eagerly so loadXml can write into it and buildXml can read it even when setGuiState
     * was never called.
     */
    private ClientGuiState guiState = new ClientGuiState();

    /**
     * Evaluated once when the class loads; true when the data debug stream is non-null.
     */
    private static final boolean toTRACE = null != qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA;
    /**
     * Defaults to 0; set by exportUnfinishedTransfers before saving, or from the sharerUID element
     * when loading.
     */
    private int serverUID;
    /**
     * Supplied by exportUnfinishedTransfers for saving, or rebuilt by loadXml with one slot per
     * queue element.
     */
    private KFSPersistentPairInfo[] unfinishedTransfers;

    public ClientConfiguration() {
    }

    /**
     * Parses immediately; a null or empty string leaves every field at its default.
     */
    public ClientConfiguration(String clientConfigAsString) {
        this();
        load(clientConfigAsString);
    }

    public ClientGuiState getGuiState() {
        return guiState;
    }

    public void setGuiState(ClientGuiState guiState) {
        this.guiState = guiState;
    }

    /**
     * Save config to XML.
     * @return - xml string.
     */
    public String save() {
        // createDoc gives a new document whose root carries the clientConfiguraion tag; buildXml
        // fills it and saveXML serializes the whole owning document.
        Element rootElement = allero.util.KXmlBuilder.createDoc(tagRootClientConf);
        buildXml(rootElement);
        return allero.util.KXmlBuilder.saveXML(rootElement.getOwnerDocument());
    }

    /**
     * Appends one guiState element, one sharerUID element and one queue element per unfinished
     * transfer. unfinishedTransfers must be set, by exportUnfinishedTransfers or an earlier load,
     * before this runs, because the loop reads its length.
     */
    public void buildXml(Element clientConfiguElement) {
        Document doc = clientConfiguElement.getOwnerDocument();
        Element guiState = doc.createElement(tagElemGuiState);
        guiState.setAttribute(tagLocalViewState, Integer.toString(this.guiState.getLocalViewState()));
        guiState.setAttribute(tagRemoteViewState, Integer.toString(this.guiState.getRemoteViewState()));
        // The main divider location is written under the queueDividerLoc attribute, and loadXml
        // reads it back into setMainDividerLocation.
        guiState.setAttribute(tagQueueDividerLocation, Integer.toString(this.guiState.getMainDividerLocation()));
        guiState.setAttribute(tagLocalRemoteDividerLocation, Integer.toString(this.guiState.getLocalRemoteDividerLocation()));
        clientConfiguElement.appendChild(guiState);

        //uid
        Element uid= doc.createElement(tagElemSharerUID);
        uid.setAttribute(tagSharerUIDValue, Integer.toString(this.serverUID));
        clientConfiguElement.appendChild(uid);

        for (int i = 0; i < unfinishedTransfers.length; i++) {
            Element queueElement = doc.createElement(tagElemQueue);
            KFSPersistentPairInfo k = unfinishedTransfers[i];
            try {
                KPath srcpath = k.getSrcTagFullName();
                KPath destpath = k.getDestTagFullName();
                boolean isDownload = k.isDownload();
                PersistentFile lf = k.getRemotePersistentFile();
                queueElement.setAttribute(tagUTSrcpath, srcpath.toString());
                queueElement.setAttribute(tagUTDestpath, destpath.toString());
                queueElement.setAttribute(tagUTIsDownload, Boolean.toString(isDownload));
                // Only downloads record the remote file's length, last-modified time and file
                // flag, because loadXml rebuilds a PersistentFile from these only when
                // utIsDownload is true.
                if (isDownload) {
                    queueElement.setAttribute(tagUTFileLength, Long.toString(lf.length()));
                    queueElement.setAttribute(tagUTFileLastModified, Long.toString(lf.lastModified()));
                    queueElement.setAttribute(tagUTFileIsFile, Boolean.toString(lf.isFile()));
                }
                // Appended only after every attribute is set, so an entry that throws
                // NullPointerException part-way (a null path, or a download whose remote file is
                // null) is left out of the output. The loop then continues with the next index.
                clientConfiguElement.appendChild(queueElement);
            } catch (NullPointerException ex) {
                qnext.external.services.debug.DebugTrace.traceErr("ClientConfiguration:buildXml NPE for item " + i + " while exporting");
            }
        }
    }

    /**
     * Parse xml string to load class
     *
     * @return - 0
     */
   public int load(String clientConfiguration) {
        // Null or empty input changes no field and returns 0; it is traced only when the data
        // debug stream is set.
        if (null == clientConfiguration || clientConfiguration.length() <= 0) {
            if (true == toTRACE) {
                qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA, "String for parse is empty!");
            }
            return 0;
        }

        // The stopwatch exists only when MEASURE_SRV is on, and each later use is guarded by the
        // same flag.
        qnext.external.services.a.b.Stopwatch measure = null;
        if (qnext.external.services.file.common.a.DebugFlags.MEASURE_SRV) {
            measure = new qnext.external.services.a.b.Stopwatch(true);
        }
        Document doc = allero.util.KXmlBuilder.readXML(clientConfiguration);
        if (qnext.external.services.file.common.a.DebugFlags.MEASURE_SRV) {
            measure.reset(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_MEASURE, "\tRead XML");
        }
        // When readXML gives no document, loading stops here and every field keeps its previous
        // value.
        if (null == doc) {
            return 0;
        }

        int rc = loadXml(doc);
        if (qnext.external.services.file.common.a.DebugFlags.MEASURE_SRV) {
            measure.stop(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_MEASURE, "\tExtract XML");
        }
        // Always 0, since loadXml never changes rc.
        return rc;
    }

    /**
     * Parse xml doc to load class
     *
     * @param doc XML node to parse
     * @return 0
     */
    private int loadXml(Document doc) {
        int rc = 0;
        try {
            if (null != qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CGF) {
                qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CGF, "Load Virtual Config; root="
                        + doc.getDocumentElement().getNodeName());
            }

            // Each guiState element is applied in document order, so if there are duplicates the
            // last one wins.
            NodeList guiList = doc.getElementsByTagName(tagElemGuiState);
            int guiListLen = guiList.getLength();
            for (int i = 0; i < guiListLen; i++) {
                Node guiItem = guiList.item(i);
                if (guiItem.getNodeType() == Node.ELEMENT_NODE) {
                    NamedNodeMap attrs = guiItem.getAttributes();

                    String strLocalViewState = allero.util.KXmlBuilder.getString(attrs, tagLocalViewState, null);
                    // A missing attribute gives null, and new Integer(null) throws
                    // NumberFormatException. Only the outer Throwable handler catches that, so the
                    // uid and queue sections are then skipped.
                    guiState.setLocalViewState(new Integer(strLocalViewState));

                    String strRemoteViewState = allero.util.KXmlBuilder.getString(attrs, tagRemoteViewState, null);
                    guiState.setRemoteViewState(new Integer(strRemoteViewState));

                    String strLocalRemoteDividerLocation = allero.util.KXmlBuilder.getString(attrs, tagLocalRemoteDividerLocation, null);
                    guiState.setLocalRemoteDividerLocation(new Integer(strLocalRemoteDividerLocation));

                    String strMainDividerLocation = allero.util.KXmlBuilder.getString(attrs, tagQueueDividerLocation, null);
                    guiState.setMainDividerLocation(new Integer(strMainDividerLocation));
                }
            }

            // The uid section has its own catch, so a non-numeric value is traced and loading
            // still goes on to the queue. A missing value leaves serverUID as it was.
            try {
                NodeList uidList = doc.getElementsByTagName(tagElemSharerUID);
                int uidListLen = uidList.getLength();
                for (int i = 0; i < uidListLen; i++) {
                    Node uidItem = uidList.item(i);
                    if (uidItem.getNodeType() == Node.ELEMENT_NODE) {
                        NamedNodeMap attrs = uidItem.getAttributes();
                        String uid = allero.util.KXmlBuilder.getString(attrs, tagSharerUIDValue, null);
                        if (uid != null) {
                            serverUID = new Integer(uid).intValue();
                        }
                    }
                }
            } catch (NumberFormatException ex) {
                qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
            }

            NodeList queueList = doc.getElementsByTagName(tagElemQueue);
            int len = queueList.getLength();
            // One slot per queue element; this replaces any array set earlier through
            // exportUnfinishedTransfers.
            unfinishedTransfers = new KFSPersistentPairInfo[len];
            for (int i = 0; i < len; i++) {
                Node queueElement = queueList.item(i);
                if (queueElement.getNodeType() == Node.ELEMENT_NODE) {
                    NamedNodeMap attrs = queueElement.getAttributes();
                    String qd = allero.util.KXmlBuilder.getString(attrs, tagUTIsDownload, null);
                    // Boolean parsing ignores case and treats null or any text other than "true"
                    // as false, so a missing utIsDownload loads the entry as a non-download.
                    boolean isQI = new Boolean(qd).booleanValue();

                    // For every entry, whatever its direction, utSrcpath becomes a FilePath and
                    // utDestpath a VirtualPath.
                    String ds = allero.util.KXmlBuilder.getString(attrs, tagUTSrcpath, null);
                    qnext.external.services.lib.external.util.path.FilePath dd = new qnext.external.services.lib.external.util.path.FilePath(ds);

                    String ss = allero.util.KXmlBuilder.getString(attrs, tagUTDestpath, null);
                    VirtualPath ss2 = new VirtualPath(ss);

                    KFSPersistentPairInfo utqf = null;
                    PersistentFile lf;

                    // For a download the saved remote file is rebuilt. For example,
                    // utFileLength="1024" and utFileIsFile="true" give ll = 1024 and bisf = true,
                    // so PersistentFile receives true and then false as its two flag arguments. A
                    // missing length or last-modified value throws NumberFormatException to the
                    // outer handler, and the remaining entries are not loaded.
                    if (isQI) {
                        VirtualPath ss3 = new VirtualPath(ss2);
                        String length = allero.util.KXmlBuilder.getString(attrs, tagUTFileLength, null);
                        long ll = new Long(length).longValue();

                        String lm = allero.util.KXmlBuilder.getString(attrs, tagUTFileLastModified, null);
                        long llm = new Long(lm).longValue();

                        String isf = allero.util.KXmlBuilder.getString(attrs, tagUTFileIsFile, null);
                        boolean bisf = new Boolean(isf).booleanValue();

                        lf = new PersistentFile(ss3, bisf, !bisf, ll, llm);

                        utqf = new KFSPersistentPairInfo(lf, isQI, dd, ss2);
                    } else {
                        utqf = new KFSPersistentPairInfo(dd, ss2, isQI);
                    }
                    unfinishedTransfers[i] = utqf;
                }
                // A new Hashtable is made on each pass and the same array is put under the current
                // serverUID, so after the loop it holds one entry with the full array. With zero
                // queue elements the loop never runs and queue keeps its previous value.
                queue = new Hashtable();
                queue.put(new Integer(serverUID), unfinishedTransfers);
            }
        } catch (java.lang.Throwable ex) {
            // Any failure is traced and swallowed, and fields already assigned before it stay
            // assigned.
            qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
        }
        return rc;
    }

    public void clear() {
    }
    
    /**
     * Supplies the data that buildXml writes, so it must be called before save; only the array
     * reference is stored.
     */
    public void exportUnfinishedTransfers(int serverUID, KFSPersistentPairInfo[] unfinishedTransfers) {
        this.serverUID = serverUID;
        this.unfinishedTransfers = unfinishedTransfers;
    }

    /**
     * Returns the table built by the last load, or null if no load found a queue element; arrays
     * passed to exportUnfinishedTransfers do not appear here.
     */
    public Hashtable importUnfinishedTransfers() {
        return queue;
    }
    
    public int getServerUID(){
        return serverUID;
    }
}
