/*
 * Wraps a plain Socket so that its streams carry ciphered, validated records. A
 * SecurityEnvironment runs the key handshake when initilizeSecurity is called. By default this is
 * a DefaultSecurityEnvironment over the socket's own streams. After that, the first call to
 * getInputStream or getOutputStream builds both secure streams from the environment's ciphers and
 * validators. The handshake must run first, because the streams take whatever ciphers the
 * environment holds when they are built.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.d.b.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.SigningCipher;
import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.ValidatedCipher;

public class SecureSocket
{
    private SecureSocket()
    {
        super();
        /* Forbids instantiation without a passed socket */
    }
        
        // All data is encoded here
        private OutputStream rawOS = null;
        private InputStream rawIS = null;
        private SecureOutputStream cryptOS = null;
        private SecureInputStream cryptIS = null;

        // The underlying carrier socket
        private java.net.Socket rawSocket;

	int mode;
        /**
         * These values match SecurityEnvironment's constants, which are what initilizeSecurity
         * accepts.
         */
        public static final int SERVER_MODE = 1;
        public static final int CLIENT_MODE = 2;

        private SecurityEnvironment enviroment;

    // Obligate sockets initilize
	public void initilizeSecurity(int md)throws SecurityException
	{
		// Runs the handshake directly on the raw socket streams, before any secure stream exists.
		enviroment.initilizeSecurity(md);
	}
    // Delegate java. Socket functionality
    public void setSoTimeout(int timeout) throws java.net.SocketException
    {
        rawSocket.setSoTimeout(timeout);
    }

    // Delegate java. Socket functionality
    public InputStream getInputStream() throws IOException
    {
        // Builds both streams on the first request, whichever getter comes first.
        if (cryptIS == null) streamInitialization();   // Initialize streams
        return cryptIS;
    }

    // Constructor
    public SecureSocket(Socket so) throws IOException
    {
            rawSocket = so;
            // The handshake streams are taken from the socket here. streamInitialization fetches
            // them again for the record streams.
            enviroment = new DefaultSecurityEnvironment(rawSocket.getInputStream(),rawSocket.getOutputStream());
    }

    public SecureSocket(Socket so,SecurityEnvironment env)throws SocketException
	{
		rawSocket = so;
		enviroment = env;
	}

    // Delegate java. Socket functionality
    public OutputStream getOutputStream() throws IOException
    {
        // Both streams were built together, so this skips rebuilding if getInputStream ran first.
        if (cryptOS == null) streamInitialization();   // Initialize streams
        return cryptOS;
    }

    // Delegate java. Socket functionality
    public void closeSocket() throws IOException
    {
        // Closes only the underlying socket.
        rawSocket.close();
    }


    // Initializes streams, do common cipher engine initialisation
    private void streamInitialization() throws IOException
    {
        // Initialize raw data streams
        rawIS = rawSocket.getInputStream();
        rawOS = rawSocket.getOutputStream();

        ValidatedCipher ici = null;
        SigningCipher oci = null;
        try
                {
            // The input side pairs the decrypt engine with the input validator, and the output
            // side pairs the encrypt engine with the output validator.
            ici = new ValidatedCipher(enviroment.getInputStreamCipher ( ), enviroment.getInputStreamValidator ( ));
            oci = new SigningCipher(enviroment.getOutputStreamCipher ( ), enviroment.getOutputStreamValidator ( ));
                }
                catch(SecurityException ex)
        {
                 // Setup failures are rethrown as IOException with the original message.
                 throw(new IOException(ex.getMessage ()));
        }

        // Create Higher-Level streams
        try {
            cryptIS = new SecureInputStream(rawIS, ici);
            cryptOS = new SecureOutputStream(rawOS, oci);
        }
        catch(IllegalArgumentException e)
        {
            throw(new IOException(e.getMessage ( )));
        }
    }
}
