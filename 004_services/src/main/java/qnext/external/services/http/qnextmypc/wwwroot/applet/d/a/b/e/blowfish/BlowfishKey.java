/*
 * Wraps raw Blowfish key bytes as a java.security.Key in RAW format. The constructor keeps at most
 * the first 56 bytes of the input, so a 64-byte input keeps bytes 0 to 55 and a 10-byte input is
 * copied whole.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.d.a.b.e.blowfish;

import java.security.Key;

        public class BlowfishKey implements Key {

    /* revision control */
    public static final String ident =
            "$Id: BlowfishKey.java,v 1.4 1998/10/26 01:46:27 jdoe Exp $";

    private byte[] key;

    // Longer key material is truncated to this many bytes
    private static int MAXBFKEY_LENGTH = 56;

    public String getFormat() {
        return "RAW";
    }

    /**
     * Returns a fresh copy on each call, so callers cannot change the stored key.
     */
    public byte[] getEncoded() {
        byte[] rv = new byte[key.length];
        System.arraycopy(key, 0, rv, 0, key.length);
        return rv;
    }

    public BlowfishKey(byte[] k) {
        int kbytes = (k.length > MAXBFKEY_LENGTH)
                ? MAXBFKEY_LENGTH : k.length;
        key = new byte[kbytes];
        System.arraycopy(k, 0, key, 0, kbytes);
    }

    public String getAlgorithm() {
        return "Blowfish";
    }

}
