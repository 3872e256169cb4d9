/*
 * Checked exception that carries the integer reason code passed to its constructor.
 */
package qnext.external.services.http.qnextmypc;

public class MyPCException extends Exception {
    
    public MyPCException(int id) {
        reasonID = id;
    }
    public int reasonID = -1;
}
