/*
 * Carries one record's bytes between the secure streams and their cipher, and keeps the array it
 * is given.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.d.b.transport;

public class ApplicationRecord
{
        private byte[] buffer =null;

    public ApplicationRecord(byte[] buffer)
    {
        this.buffer = buffer;
    }

    public byte[] getBuffer()
    {
        return buffer;
    }
}
