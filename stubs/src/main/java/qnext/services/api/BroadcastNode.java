/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.services.api;

/** One end of a channel between a server and one client, or between two peers' threads. */
public interface BroadcastNode
{
    boolean broadcast(Object data);

    boolean broadcast(byte[] data, int value);

    boolean broadcast(byte[] data, int length, int value);

    void setBuffer(boolean buffered);

    boolean getBuffer();

    boolean flushBuffer();

    void clearBuffer();

    void terminate();

    Object waitForResponse();

    byte[] encryptToBytes(String data);

    byte[] encryptToBytes(byte[] data);

    String encryptToString(String data);

    String encryptToString(byte[] data);

    byte[] decryptToBytes(String data);

    byte[] decryptToBytes(byte[] data);

    String decryptToString(String data);

    String decryptToString(byte[] data);
}
