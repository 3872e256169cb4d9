/*
 * Holds My PC sessions keyed by integer id in a HashMap, with every access locked on that map so
 * callers on different threads can put and look up sessions. It can also tell whether a connection
 * duplicates a stored session.
 */
package qnext.external.services.http.qnextmypc;

import java.util.HashMap;
import java.util.Iterator;

import qnext.client.http.HTTPConnect;

public class SessionRegistry {
    
    private HashMap userSessions = null;
    
    public SessionRegistry() {
        userSessions = new HashMap();
    }
    
    public void put(Integer i, MyPcSession p) {
        synchronized (userSessions) {
            userSessions.put(i, p);
        }
    }
    
    public MyPcSession get(Integer i) {
        MyPcSession res;
        synchronized (userSessions) {
            res = (MyPcSession) userSessions.get(i);
        }
        return res;
    }
    
    /**
     * Returns false when any stored session has an equal HTTP connection, or a stored cookie
     * header equal to this request's cookie ignoring case. An empty registry, or a request that
     * matches no connection and no stored cookie, gives true; stored sessions without a cookie are
     * compared by connection only.
     */
    public boolean isValid(HTTPConnect con) {
        boolean isValid = true;
        String cookie = con.request.getHeader("cookie");
        MyPcSession curSession = null;
        synchronized (userSessions) {
            for (Iterator it = userSessions.values().iterator(); it.hasNext();) {
                curSession = (MyPcSession)it.next();
                String curCookie = curSession.httpConnect.request.getHeader("cookie");
                if (true == curSession.isHttpEqual(con)) {
                    // это сессия того же клиента
                    isValid = false;
                    break;
                } else if (null != curCookie) {
                    if (curCookie.equalsIgnoreCase(cookie)) {
                        isValid = false;
                        break;
                    }
                }

            }
        }
        return isValid;
    }

}
