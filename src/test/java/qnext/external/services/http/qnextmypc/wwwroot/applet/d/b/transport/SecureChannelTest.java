/*
 * Tests SecureSocket over real localhost TCP connections. overASecureChannel runs a server end on
 * its own thread and a viewer end on the test thread, each after initilizeSecurity in its own
 * mode. The tests check a two-way exchange, a 100000-byte write arriving whole, a length-prefixed
 * X.509 RSA key of at least 2048 bits as the server's first bytes, and that the CRC-32 signing and
 * validating ciphers refuse a record with one bit flipped.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.d.b.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import org.junit.Test;

import qnext.external.services.http.qnextmypc.wwwroot.applet.crypto.blowfish.BlowfishCipher;
import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.SigningCipher;
import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.ValidatedCipher;
import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.validation.crc.Crc32Validator;

/** The viewer's secure channel: RSA key exchange, Blowfish records signed with CRC-32. */
public class SecureChannelTest
{
    /** One end of a secure channel, the server's or the viewer's. */
    interface End
    {
        /**
         * Receives a socket whose security setup has already finished.
         */
        void run(SecureSocket socket) throws Exception;
    }

    /** The server's end runs on a thread of its own and the viewer's on this one, each over its side of one channel. */
    private static void overASecureChannel(End serverEnd, End viewerEnd) throws Exception
    {
        // Port 0 lets the system pick a free port, which the viewer reads back from getLocalPort.
        try (ServerSocket listener = new ServerSocket(0))
        {
            // A lambda can't assign a local variable, so the server thread stores its exception in
            // this one-slot array; join makes the write visible before it is read.
            final Exception[] failure = new Exception[1];
            Thread server = new Thread(() -> {
                try (Socket s = listener.accept())
                {
                    SecureSocket secure = new SecureSocket(s);
                    secure.initilizeSecurity(SecureSocket.SERVER_MODE);
                    serverEnd.run(secure);
                }
                catch (Exception e)
                {
                    failure[0] = e;
                }
            });
            server.start();
            try (Socket s = new Socket("localhost", listener.getLocalPort()))
            {
                SecureSocket viewer = new SecureSocket(s);
                viewer.initilizeSecurity(SecureSocket.CLIENT_MODE);
                viewerEnd.run(viewer);
            }
            // Waits for the server end, then rethrows its exception so a server-side failure fails
            // the test.
            server.join();
            if (failure[0] != null)
                throw failure[0];
        }
    }

    @Test
    public void viewerAndServerAgreeOnAKeyAndTalkBothWays() throws Exception
    {
        overASecureChannel(secure -> {
            byte[] question = new byte[5];
            new DataInputStream(secure.getInputStream()).readFully(question);
            secure.getOutputStream().write(("re:" + new String(question, "ASCII")).getBytes("ASCII"));
        }, viewer -> {
            OutputStream out = viewer.getOutputStream();
            out.write("hello".getBytes("ASCII"));
            // 3 bytes of "re:" plus the 5 echoed bytes make 8.
            byte[] answer = new byte[8];
            new DataInputStream(viewer.getInputStream()).readFully(answer);
            assertEquals("re:hello", new String(answer, "ASCII"));
        });
    }

    @Test
    public void aWriteOfMoreThanARecordHoldsArrivesWhole() throws Exception
    {
        final byte[] sent = new byte[100000];
        // The cast wraps each value into a byte, repeating 0..127, -128..-1 along the array.
        for (int i = 0; i < sent.length; i++)
            sent[i] = (byte)i;
        overASecureChannel(secure -> {
            secure.getOutputStream().write(sent);
            // The server blocks on one byte from the viewer, so its socket stays open until the
            // viewer has read everything.
            secure.getInputStream().read();
        }, viewer -> {
            byte[] received = new byte[sent.length];
            // readFully loops until all 100000 bytes have arrived, however many reads they take.
            new DataInputStream(viewer.getInputStream()).readFully(received);
            assertArrayEquals(sent, received);
            // The byte that releases the server end.
            viewer.getOutputStream().write(1);
        });
    }

    @Test
    public void theServerOffersAKeyOfAtLeast2048Bits() throws Exception
    {
        try (ServerSocket listener = new ServerSocket(0))
        {
            Thread server = new Thread(() -> {
                try (Socket s = listener.accept())
                {
                    new SecureSocket(s).initilizeSecurity(SecureSocket.SERVER_MODE);
                }
                catch (Exception e)
                {
                    // the viewer leaves after reading the key
                }
            });
            server.start();
            // A plain socket: the viewer reads the raw handshake bytes without running its own
            // setup.
            try (Socket s = new Socket("localhost", listener.getLocalPort()))
            {
                DataInputStream in = new DataInputStream(s.getInputStream());
                // readInt takes a 4-byte big-endian length, then that many bytes of the encoded
                // key follow.
                byte[] encoded = new byte[in.readInt()];
                in.readFully(encoded);
                RSAPublicKey key = (RSAPublicKey)KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
                assertTrue(key.getModulus().bitLength() >= 2048);
            }
            server.join();
        }
    }

    @Test
    public void aChangedRecordIsRefused() throws Exception
    {
        byte[] key = "0123456789abcdef".getBytes("ASCII");
        BlowfishCipher out = new BlowfishCipher(), in = new BlowfishCipher();
        // Both ciphers share the key but are set up with different mode values, one for the signer
        // and one for the reader.
        out.init(key, 1);
        in.init(key, 2);
        SigningCipher signer = new SigningCipher(out, new Crc32Validator());
        ValidatedCipher reader = new ValidatedCipher(in, new Crc32Validator());

        byte[] first = signer.doFinal("first record".getBytes("ASCII"));
        assertArrayEquals("first record".getBytes("ASCII"), reader.doFinal(first));

        byte[] second = signer.doFinal("second record".getBytes("ASCII"));
        // Flips the lowest bit of byte 3 of the signed record.
        second[3] ^= 1;
        try
        {
            // The reader must throw SecurityException; if it returns instead, fail raises an
            // AssertionError, which this catch doesn't swallow.
            reader.doFinal(second);
            fail("a changed record was taken");
        }
        catch (SecurityException expected)
        {
        }
    }
}
