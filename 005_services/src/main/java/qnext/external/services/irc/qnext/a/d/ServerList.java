/*
 * Holds IRC server entries read from XML text, a file or streams. Each entry is kept both in one
 * sorted set and in a per-network set, looked up by network name, and an "All" network is created
 * up front. Loading goes through parse and initListFromXml, which build ServerItem objects and
 * record list versions; groupServers or mergeUpdate then place the items. Edits go through
 * updateServer, renameNetwork and deleteNetwork, which take items out of the sorted sets before
 * changing fields in their sort key and put them back afterwards. saveServerList writes the set
 * back as XML under the higher of the two versions.
 */
package qnext.external.services.irc.qnext.a.d;

import static qnext.external.services.debug.DebugTrace.traceErr;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import qnext.external.services.debug.DebugTrace.TraceLevel;
import qnext.external.services.lib.external.util.FileUtils;
import allero.util.IXmlSerializable;
import allero.util.KXmlBuilder;

public class ServerList implements IXmlSerializable {

	/**
	 * Id given by the five-argument ServerItem constructor. As an integer it is -1, so
	 * mergeUpdate's bound check drops such items whenever lowerIdBound is 0 or more.
	 */
	private static final String ID_SERVER_USER_DEFINED = "-1";

    public static final String ALL_NETWORKS = "All";
    public static final String NEW_SERVER_NAME = "New Server";
    public static final String NEW_NETWORK_NAME = "New Network";

    private static final String DEFAULT_PORT = "6667"; // NOI18N

    /**
     * Ordered by ServerItem.compareTo, so items with the same description, host, port, id, network
     * and password count as one entry, and adding a duplicate leaves the set unchanged.
     */
    private Set servers = new TreeSet(new ServerComparator());
    /**
     * Maps a network name to its Network; each item in servers is expected to also sit in the
     * Network named by its network field.
     */
    private Map groups = new HashMap();
    /**
     * Lowest numeric id that mergeUpdate keeps from the merged list. It is set only from a bound
     * attribute parsed with init true, and is 0 otherwise.
     */
    private int lowerIdBound;
    /**
     * Filled from version attributes: parse with init true sets distributiveListVersion, and parse
     * with init false sets localListVersion.
     */
    private double distributiveListVersion;
    private double localListVersion;

    public ServerList() {
        groups.put(ALL_NETWORKS, new Network(ALL_NETWORKS));
    }

    /**
     * If readXML yields no document, parse returns null and the list holds only the All network.
     */
    public ServerList(String data) {

        this();

        // Init from string and group
        List temp = parse(data, false);
        if (temp != null) {
            servers.addAll(temp);
            groupServers(temp);
        }
    }

    /**
     * An IOException while reading is traced as a warning, leaving only the All network.
     */
    public ServerList(File file)
    {
    		this();

            List temp;

            try
            {
                String data = FileUtils.readTextFile(file, false);
                temp = parse(data, false);
                if (temp != null) {
                    servers.addAll(temp);
                    groupServers(temp);
                }
            } catch (IOException ex)
            {
                traceErr(ex, TraceLevel.WARNING);
            }
    	}

    public ServerList(InputStream stream) {

        this();

        List temp;

        String data = getStringFromInputStream(stream);
        temp = parse(data, false);
        if (temp != null) {
            servers.addAll(temp);
            groupServers(temp);
        }
    }

    /**
     * The first parse, with init false, stores the version of streamDistributive in
     * localListVersion. The second, with init true, stores the version of streamLocal in
     * distributiveListVersion and its bound in lowerIdBound, and returns null when that version is
     * not higher. The branch below depends on both parses having run in this order.
     */
    public ServerList(InputStream streamLocal, InputStream streamDistributive) {

        this();

        List temp = null;

        String data = getStringFromInputStream(streamDistributive);
        try {
            temp = parse(data, false);
        } catch (Exception ex) {
            traceErr(ex, TraceLevel.WARNING);
            temp = null;
        }

        List tempDistributive = null;
        data = getStringFromInputStream(streamLocal);
        try {
            tempDistributive = parse(data, true);
        } catch (Exception ex) {
            traceErr(ex, TraceLevel.WARNING);
            // This clears tempDistributive only, so the list parsed from the other stream is kept.
            tempDistributive = null;
        }

        // Example: if the stream parsed first has version 1.0 and the other has 2.0, then 2.0 >
        // 1.0 and the merge branch runs; with 2.0 and 1.0, only the first list is loaded.
        if (distributiveListVersion <= localListVersion) {
            if (temp != null) {
                servers.addAll(temp);
                groupServers(temp);
            }
        } else {
            if (tempDistributive != null) {
                mergeUpdate(tempDistributive, temp);
            } else {
                traceErr("Distribution servers are null", TraceLevel.ERROR, false);
            }
        }
    }

    /**
     * Reads to the end in 4096-byte chunks, converting each chunk with the platform default
     * charset, and closes the stream in the finally block. A null stream gives the empty string,
     * and a read failure also gives the empty string, discarding any text already read.
     */
    private String getStringFromInputStream(InputStream stream) {

        String res = ""; // NOI18N

        if (stream != null) {
            try {

                byte[] bufActiveFailed = new byte[4096];
                StringBuffer buffer = new StringBuffer();

                int count;
                while ((count = stream.read(bufActiveFailed)) != -1) {
                    buffer.append(new String(bufActiveFailed, 0, count));
                }
                res = buffer.toString();
            } catch (IOException e) {
                // IOException from a read
                traceErr(e, TraceLevel.WARNING);
                res = "";
            } finally {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return res;
    }

    /**
     * Example: a local version of 1.5 and a distributive version of 2.0 write version="2.0", since
     * concatenating a double gives the "2.0" form.
     */
    public void saveServerList(File file) {

        double latestVersion = localListVersion;
        if (distributiveListVersion > localListVersion) {
            latestVersion = distributiveListVersion;
        }

        Element root = KXmlBuilder.createDoc("IRCServers");
        root.setAttribute("version", "" + latestVersion);

        buildXml(root);
        KXmlBuilder.saveXML(root.getOwnerDocument(), file);
    }

    /**
     * Returns null when readXML gives no document. It also returns null when initListFromXml, with
     * init true, finds a version not above localListVersion.
     */
    private List parse(String data, boolean init) {

        Document doc = KXmlBuilder.readXML(data);

        if (null != doc) {
            Element ircServerRoot = doc.getDocumentElement();
            return initListFromXml(ircServerRoot, init);
        }

        return null;
    }

    public void buildXml(Element parent) {

        Iterator it = servers.iterator();

        while(it.hasNext())
        {
            ServerItem p = (ServerItem) it.next();
            p.buildXml(parent);
        }
    }

    /**
     * With init false, initListFromXml does not return null, so the result is added directly; any
     * version read goes to localListVersion.
     */
    public void initFromXml(Element parent) {

        // Init from xml and group
        List temp = initListFromXml(parent, false);
        servers.addAll(temp);
        groupServers(temp);
    }

    /**
     * A root not named IRCServers (case ignored) gives an empty list. The version attribute is
     * parsed with 0.0 as the fallback, and the bound attribute is read only when init is true.
     */
    private List initListFromXml(Element parent, boolean init) {

        List temp = new Vector();
        String parentName = parent.getNodeName();

        if (false == "IRCServers".equalsIgnoreCase(parentName))
        {
            traceErr("Invalid properties tag:" + parentName, TraceLevel.ERROR, true);
            return temp;
        }

        NamedNodeMap attributes = parent.getAttributes();

        Node bound = attributes.getNamedItem("bound");
        Node version = attributes.getNamedItem("version");

        if (version != null) {
                    double val = KXmlBuilder.getDouble(version.getNodeValue(), 0.0);
                    if (init) {
                        distributiveListVersion = val;
                        if (distributiveListVersion <= localListVersion) {
                            return null;
                        }
                    } else {
                        localListVersion = val;
                    }
        }

        if (init && bound != null)
        {
            String boundStr = bound.getNodeValue();
            lowerIdBound = KXmlBuilder.getInt(boundStr, 0);
        }

        Document doc = parent.getOwnerDocument();
        // Collects server elements anywhere in the owner document, not only the direct children of
        // parent.
        NodeList servers = doc.getElementsByTagName("server");

        int length = servers.getLength();

        for(int i = 0; i < length; i++)
        {
            Element server = (Element) servers.item(i);
            // Each item starts with an empty description, host, password and id, the default port
            // and the All network, so missing child elements keep these values. An item whose
            // parsing throws is traced and skipped.
            ServerItem p= new ServerItem("", "", DEFAULT_PORT, ALL_NETWORKS, "", "");
            try
            {
                p.initFromXml(server);
                temp.add(p);
            }
            catch(Throwable t)
            {
                traceErr(t, TraceLevel.ERROR);
            }
        }

        return temp;
    }


    /**
     * Puts each non-null item into the Network named by its network field, creating that Network
     * on first use. Adding the items to servers is done separately by the caller.
     */
    private void groupServers(List temp)
    {
        Iterator it = temp.iterator();

        while(it.hasNext())
        {
            ServerItem item = (ServerItem) it.next();

            if (null != item)
                addServerToGroup(item);
        }
    }

    /**
     * Matches on host, not description, and returns the first match in sort order, or null if none
     * matches.
     */
    public ServerItem getServerItemByName(String name)
    {
        Iterator it = servers.iterator();

        while(it.hasNext())
        {
            ServerItem item = (ServerItem) it.next();

            if (item.getHost().equals(name))
                return item;

        }

        return null;
    }
    /**
     * Returns every item whose description equals desc, in sort order, or an empty Vector when
     * none match.
     */
    public Vector getServerItemByDescription(String desc)
    {
        Iterator it = servers.iterator();
        Vector retVal = new Vector();

        while(it.hasNext())
        {
            ServerItem item = (ServerItem) it.next();

            if (item.getDescription().equals(desc))
                retVal.add(item);
        }

        return retVal;
    }

    /**
     * Builds an id map from local, where a later item with the same id replaces an earlier one. An
     * item from distributiv with an empty id is added as it is. Any other item is replaced by the
     * local item with that id, or dropped if local has none. Finally each local item whose id
     * parses to at least lowerIdBound is added, and a non-numeric id counts as 0. Example with
     * bound 100: local ids 5, 120 and x keep 120, plus 5 only if distributiv lists id 5. Adding
     * the same item twice does not duplicate it.
     */
    private void mergeUpdate(List local, List distributiv) {

        HashMap localMap = new HashMap();

        Iterator it = local.iterator();
        while (it.hasNext()) {
            ServerItem localItem = (ServerItem) it.next();
            localMap.put(localItem.getId(), localItem);
        }

        String id;
        if (distributiv != null) {
            it = distributiv.iterator();
            while (it.hasNext()) {

                ServerItem distribItem = (ServerItem) it.next();
                id = distribItem.getId();

                if (id.equals("")) {
                    addServer(distribItem);
                } else {
                    ServerItem localItem = (ServerItem) localMap.get(id);
                    if (localItem != null) {
                        addServer(localItem);
                    }
                }
            }
        }

        it = localMap.values().iterator();

        while (it.hasNext()) {
            ServerItem localItem = (ServerItem) it.next();

            int cur = 0;
            try {
                cur = Integer.parseInt(localItem.getId());
            } catch (NumberFormatException ex) {
            }

            if (cur >= lowerIdBound) {
                addServer(localItem);
            }
        }
    }

    /**
     * Returns null for an unknown name.
     */
    public Network getServersNetworkByName(String name)
    {
        return (Network) this.groups.get(name);
    }

    /**
     * Builds an item with id -1 and returns it only when no equal item is already in the set,
     * otherwise null. The item is not added.
     */
    public ServerItem createIfNotExist(String serverName, String host, String port, String network,
                                       String password)
    {
        ServerItem item = createServerItem(serverName, host, port, network, password);

        if (!servers.contains(item))
            return item;
        else
            return null;
    }

    /**
     * The returned item is not added to the list; updateServer with a null old value adds it.
     */
    public ServerItem createNewServer(String network) {
        return createServerItem(NEW_SERVER_NAME, "", DEFAULT_PORT, network, "");
    }

    /**
     * Returns a new sorted copy, so All comes first and the other networks follow by name, e.g.
     * All, Alpha, Beta.
     */
    public Set getNetworksList()
    {
        Set temp = new TreeSet();
        temp.addAll(groups.values());
        return temp;
    }

    public Network addNetwork(String networkName) {
        return getNetwork(networkName, true);
    }

    /**
     * With toCreate false, an unknown name gives null. With toCreate true, a new empty Network is
     * stored under that name and returned.
     */
    public Network getNetwork(String networkName, boolean toCreate) {
        Network network = (Network) groups.get(networkName);
        if (null == network && toCreate) {
            network = new Network(networkName);
            groups.put(networkName, network);
        }

        return network;
    }

    /**
     * Returns true when no network was already stored under newName; if one was, it is replaced in
     * the map.
     */
    public boolean renameNetwork(String oldName, String newName)
    {
        Network network = (Network) this.groups.remove(oldName);

        // The network is part of the servers' sort key, so they leave the set while it changes.
        this.servers.removeAll(network.getServers());
        network.setName(newName);
        updateServersForGroup(network);
        this.servers.addAll(network.getServers());
        return (this.groups.put(newName, network) == null);
    }

    /**
     * Removes the network and its items from the sorted set; those items keep their network field.
     * Returns false when no network has that name.
     */
    public boolean deleteNetwork(String network) {

        boolean result = false;

        Network removed = (Network) groups.remove(network);

        if (null != removed) {
            clearServersForGroup(removed);
            result = true;
        }

        return result;
    }

    /**
     * When both arguments are null nothing happens; the result is true in every case.
     */
    public boolean updateServer(ServerItem oldVal, ServerItem newVal) {
        //TODO: Is error return value necessary

        if (null == oldVal && null != newVal) {
        	addServer(newVal);
        } else if (null == newVal && null != oldVal) {
        	deleteServer(oldVal);
        } else if (null != newVal && null != oldVal){  // rename
            renameServer(oldVal, newVal);
        }
        return true;
    }

    /**
     * The item joins its network, which is created if the name is new, and then the sorted set.
     */
    private void addServer(ServerItem server) {
    	addServerToGroup(server);
        servers.add(server);
    }

    private void addServerToGroup(ServerItem server) {
        Network group = getNetwork(server.getNetwork(), true);
        group.addServer(server);
    }

    /**
     * Changes only the item's network field to All; the item is not put into the All network's
     * set. Nothing changes when the named network is missing.
     */
    private void removeServerFromGroup(ServerItem server) {
        Network group = (Network) this.groups.get(server.getNetwork());
        if (null != group)
        {
            group.removeServer(server);
            server.setNetwork(ALL_NETWORKS);
        }
    }

    private void renameServer(ServerItem server, ServerItem newData)
    {
        // The item leaves its sets before editing and is added back afterwards. merge does not
        // copy the network, so it is set separately.
        this.servers.remove(server);
        if (false == server.getNetwork().equals(newData.getNetwork()))
        {
            removeServerFromGroup(server);
            server.merge(newData);
            server.setNetwork(newData.getNetwork());
            addServerToGroup(server);
        }
        else
        {
            Network group = getNetwork(server.getNetwork(), true);
            group.removeServer(server);
            server.merge(newData);
            group.addServer(server);
        }
        this.servers.add(server);
    }

    /**
     * The item leaves the sorted set before removeServerFromGroup changes its network field. That
     * field is part of the sort key, so a removal made after the change would no longer find the
     * item.
     */
    private boolean deleteServer(ServerItem server) {
        boolean result = false;

        if (null != server) {
            this.servers.remove(server);
            removeServerFromGroup(server);
            result = true;
        }

        return result;
    }

    /**
     * Afterwards the network's server set is null, so getServers on that Network returns null.
     */
    private void clearServersForGroup(Network net)
    {
        Set inNet = net.getServers();

        Iterator it = inNet.iterator();
        while(it.hasNext())
        {
            ServerItem server = (ServerItem) it.next();
            // remove the server
            this.servers.remove(server);
        }
        // Remove servers
        net.removeServers();
    }

    private void updateServersForGroup(Network net)
    {
        Set inNet = net.getServers();

        Iterator it = inNet.iterator();
        while(it.hasNext())
        {
            ((ServerItem) it.next()).setNetwork(net.getName());
        }
    }

    private ServerItem createServerItem(String serverName, String host, String port, String network, String password) {
		ServerItem item;
		item = new ServerItem(serverName, host, port, network, password);
		return item;
	}

    public boolean checkExistServerDesctiption(String desc) {
        Iterator it = servers.iterator();

        while (it.hasNext()) {
            ServerItem item = (ServerItem) it.next();
            if (item.getDescription().equals(desc)) {
                    return true;
            }
        }
        return false;
    }

    public boolean checkExistServerDesctiption(ServerItem item) {
        return checkExistServerDesctiption(item.getDescription());
    }

    /**
     * Lets the TreeSets order ServerItem objects through their own compareTo.
     */
    private class ServerComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            ServerItem item1 = (ServerItem) o1;
            ServerItem item2 = (ServerItem) o2;
            return item1.compareTo(item2);
        }
    }

    /**
     * A named group of items kept in its own sorted set; equality and hash use only the name.
     */
    public class Network implements Comparable
    {
        Network(String name)
        {
            this.name = name;
            servers = new TreeSet(new ServerComparator());
        }

        void addServer(ServerItem server)
        {
            servers.add(server);
        }

        public String getName()
        {
            return this.name;
        }

        public Set getServers()
        {
            return this.servers;
        }

        /**
         * Also rewrites the network field of each contained item. Those items are in sorted sets
         * keyed on that field, so they have to be taken out first, as renameNetwork does.
         */
        protected void setName(String name)
        {
            this.name = name;
            Iterator it = servers.iterator();
            while(it.hasNext())
            {
                ((ServerItem) it.next()).setNetwork(this.name);
            }

        }

        protected void removeServer(ServerItem server)
        {
            servers.remove(server);
        }

        protected void removeServers()
        {
            this.servers = null;
        }

        /**
         * The network named All sorts before every other; the rest compare by name. Example: All
         * against Beta gives -1, Beta against All gives 1, and Alpha against Beta is negative.
         */
        public int compareTo(Object o) {

            if (this.name.equals(ALL_NETWORKS))
                return -1;
            else if (((Network) o).name.equals(ALL_NETWORKS))
                return 1;

            return this.name.compareTo(((Network) o).name);
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Network)) return false;

            final Network network = (Network) o;

            if (name != null ? !name.equals(network.name) : network.name != null) return false;

            return true;
        }

        public int hashCode() {
            return (name != null ? name.hashCode() : 0);
        }

        private String name;
        private Set servers;
    }

    /**
     * Sort order and equality both come from concatenated field strings, so changing a field while
     * the item sits in a TreeSet would leave it in the wrong place.
     */
    public class ServerItem implements Comparable, IXmlSerializable {
        private ServerItem(String desc, String host, String port, String group, String password)
        {
            this(desc, host, port, group, password, ID_SERVER_USER_DEFINED);
        }

        private ServerItem(String desc, String host, String port, String group, String password, String id) {
            description = desc;
            this.host = host;
            this.port = port;
            network = group;
            this.password = password;
            this.id = id;
        }

        public String getDescription() {
            return description;
        }

        public String getHost() {
            return host;
        }

        public String getPort() {
            return port;
        }

        public String getNetwork() {
            return network;
        }

        public String getPassword() {
            return password;
        }

        public String getId() {
            return id;
        }

        /**
         * Leaves id unchanged, so an edited item keeps its original id.
         */
        private void merge(ServerItem newData) {
            this.description = newData.getDescription();
            this.host = newData.getHost();
            this.port = newData.getPort();
            this.password = newData.getPassword();
        }

        private void setNetwork(String network) {
            this.network = network;
        }

        /**
         * Compares the concatenation description+host+port+id+network+password, so description
         * dominates the order. A non-ServerItem argument throws IllegalArgumentException.
         */
        public int compareTo(Object o) {

            if (!(o instanceof ServerItem)) {
                throw new IllegalArgumentException("Cannot compare IRCServerItem with " + o);
            }

            ServerItem item = (ServerItem) o;

            String own = description + host + port + id + network + password;
            String other = item.description + item.host + item.port + item.id + item.network + item.password;

            return own.compareTo(other);
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ServerItem)) return false;

            return this.compareTo(o) == 0;
        }

        /**
         * Hashes description, host, port and id, leaving out network and password.
         */
        public int hashCode() {
            String key = description + host + port + id;
            return (key != null ? key.hashCode() : 0);
        }

        public String toString()
        {
            return description;
        }

        /**
         * Reads only the named child elements and ignores the others. A failure reading one
         * element is traced, and the rest still load. After each element, a non-empty description
         * and host with an empty network set the network to All.
         */
        public void initFromXml(Element parent) {

            NodeList items = parent.getChildNodes();

            for(int i = 0; i < items.getLength(); i++)
            {
                Node item = items.item(i);

                if (item.getNodeType() == Node.ELEMENT_NODE)
                {
                    try {
                        if (item.getNodeName().equals("description"))
                            description = KXmlBuilder.getString(item, description);
                        else if (item.getNodeName().equals("host"))
                            host = KXmlBuilder.getString(item, host);
                        else if (item.getNodeName().equals("port"))
                            port = KXmlBuilder.getString(item, port);
                        else if (item.getNodeName().equals("password"))
                            password= KXmlBuilder.getString(item, password);
                        else if (item.getNodeName().equals("group"))
                            network = KXmlBuilder.getString(item, network);
                        else if (item.getNodeName().equals("id"))
                            id = KXmlBuilder.getString(item, id);
                    } catch (Exception ex) {
                        traceErr(ex, TraceLevel.WARNING);
                    }
                    if (!description.equals("") && !host.equals("") && network.equals(""))
                        network = ALL_NETWORKS;
                }
            }
            // The password is cleared after loading, so any password in the XML is not kept, and
            // buildXml later writes an empty one for loaded items.
            password = "";
        }

        /**
         * Writes one server element with the six fields as children; initFromXml reads them by
         * name, so their order here does not matter.
         */
        public void buildXml(Element parent)
        {
            Element server = KXmlBuilder.buildXml(parent, "server");

            KXmlBuilder.buildXml(server, "description", description);
            KXmlBuilder.buildXml(server, "host", host);
            KXmlBuilder.buildXml(server, "port", port);
            KXmlBuilder.buildXml(server, "group", network);
            KXmlBuilder.buildXml(server, "password", password);
            KXmlBuilder.buildXml(server, "id", id);
        }

        private String description;
        private String host;
        private String port;
        private String network;
        private String password;
        private String id;
    }
}
