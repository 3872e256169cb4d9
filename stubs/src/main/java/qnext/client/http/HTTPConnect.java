/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.client.http;

import java.util.LinkedHashMap;
import java.util.Map;

/** One request to the host's web server and its answer. */
public class HTTPConnect
{
    public final Request request;
    public final Response response = new Response();
    private final int destinationUID;
    private final int[] listenerPorts;
    private final Map sessions;

    public HTTPConnect(Map headers, int destinationUID, int[] listenerPorts)
    {
        this(headers, destinationUID, listenerPorts, null);
    }

    /** A request whose registered sessions go into sessions (id to this request), where the host looks them up. */
    public HTTPConnect(Map headers, int destinationUID, int[] listenerPorts, Map sessions)
    {
        this.request = new Request(headers);
        this.destinationUID = destinationUID;
        this.listenerPorts = listenerPorts;
        this.sessions = sessions;
    }

    public int getDestinationUID()
    { return destinationUID; }

    public int[] getListenerPorts()
    { return listenerPorts; }

    /** Lets a viewer connect back with session id within timeout; the stand-in takes every one. */
    public boolean registerIncomingConnection(int sessionId, int timeout)
    {
        if (sessions != null)
            sessions.put(Integer.valueOf(sessionId), this);
        return true;
    }

    public void closeSession()
    {
    }

    /** The request's headers. */
    public static class Request
    {
        private final Map headers;

        Request(Map headers)
        {
            this.headers = headers;
        }

        public String getHeader(String name)
        { return (String)headers.get(name); }
    }

    /** The answer: headers, then the body, sent on commit. */
    public static class Response
    {
        public final Map headers = new LinkedHashMap();
        public final StringBuilder body = new StringBuilder();
        public boolean committed;

        public void addHeader(String name, String value)
        { headers.put(name, value); }

        public void out(String text)
        { body.append(text); }

        public void commit()
        { committed = true; }

        public void commit(boolean close)
        { committed = true; }
    }
}
