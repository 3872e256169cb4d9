/*
 * Runs a key handshake over a pair of raw streams and then supplies two BlowfishCipher engines and
 * two CRC-32 validators for the secure streams. initilizeSecurity in the base class stores the
 * mode and calls initialize, which builds new engines and runs the client side or the server side.
 * The server sends its encoded RsaCipher public key. The client answers with 16 random key bytes
 * followed by a fixed salt, encrypted with that public key. The server checks the salt and replies
 * with an encrypted hello string, which the client must decrypt and match. Each handshake message
 * is a four-byte length followed by that many bytes.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.d.b.transport;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import qnext.external.services.http.qnextmypc.wwwroot.applet.crypto.blowfish.BlowfishCipher;
import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.CryptoException;
import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.rsa.RsaCipher;
import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.validation.base.Validator;
import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.validation.crc.Crc32Validator;

public class DefaultSecurityEnvironment extends SecurityEnvironment
{
		protected InputStream in;
		protected OutputStream out;
		protected RsaCipher keyExcangeAlgo = null;
		protected qnext.external.services.http.qnextmypc.wwwroot.applet.d.a.b.f.crypto.CipherEngine encryptEngine = null;
		protected qnext.external.services.http.qnextmypc.wwwroot.applet.d.a.b.f.crypto.CipherEngine decryptEngine = null;
		protected Crc32Validator inputValidator = null;
		protected Crc32Validator outputValidator = null;
		/**
		 * Both sides must produce exactly these bytes. The client turns the decrypted reply into a
		 * String with the platform default charset before it compares.
		 */
		protected static final String serverHello = "OK Encription ready";
		/**
		 * Sent after the symmetric key in the client's encrypted block. The server rejects the
		 * handshake if the bytes after the key differ.
		 */
		protected static final String clientSalt = "#4jO(+";
		/**
		 * Length in bytes of the random symmetric key. The server splits the decrypted block at
		 * this offset, so both sides must use the same value.
		 */
		protected static final int symetrycKeySize = 16;

		public qnext.external.services.http.qnextmypc.wwwroot.applet.d.a.b.f.crypto.CipherEngine getInputStreamCipher()
		{
				return decryptEngine;
		}

		protected void initialize()throws SecurityException
		{
				// Both streams must be set before any handshake. Any failure during the handshake
				// is rethrown as a SecurityException that keeps only the original message.
				if(in == null||out==null)
						throw(new SecurityException("Illegal streams"));
				// Engines are rebuilt on every call, so running initialization again drops any
				// keys set earlier.
				createEngines();
				if(super.getMode()==SecurityEnvironment.CLIENT_MODE)
				{
				    try
					{
						initializeClientSecurity();
					}
					catch(Exception e)
					{
					throw(new SecurityException(e.getMessage ( )));
				    }
				}
				else if(super.getMode()==SecurityEnvironment.SERVER_MODE)
				{
					try
					{
						initializeServerSecurity();
					}
					catch(Exception e)
					{
						throw(new SecurityException(e.getMessage ( )));
					}
				}
				else
						throw(new SecurityException("Illegal Mode"));

		}

        /**
         * Calls the no-argument base constructor implicitly, so the random source is a new
         * SecureRandom.
         */
        public DefaultSecurityEnvironment(InputStream i,OutputStream o)
		{
			in = i;
			out = o;
		}

        public Validator getInputStreamValidator()
        {
                return inputValidator;
        }

        public qnext.external.services.http.qnextmypc.wwwroot.applet.d.a.b.f.crypto.CipherEngine getOutputStreamCipher ( )
        {
                return encryptEngine;
        }

        public Validator getOutputStreamValidator()
        {
                return outputValidator;
        }

		/**
		 * Any failure while building the engines becomes a SecurityException carrying the original
		 * message.
		 */
		protected void createEngines() throws SecurityException
		{
			try
			{
				keyExcangeAlgo = new RsaCipher();
				encryptEngine = new BlowfishCipher();
				decryptEngine = new BlowfishCipher();
				inputValidator = new Crc32Validator();
				outputValidator = new Crc32Validator();
			}
			catch(NoSuchAlgorithmException ex)
			{
				throw(new SecurityException(ex.getMessage ( )));
			}
			catch(InvalidKeyException ex1)
			{
				throw(new SecurityException(ex1.getMessage ( )));
			}
			catch(CryptoException ex2)
			{
				throw(new SecurityException(ex2.getMessage ( )));
			}
		}

		protected void initializeClientSecurity() throws
				Exception,InvalidKeyException,CryptoException
		{
                DataInputStream lin = new DataInputStream(in);
                DataOutputStream lout = new DataOutputStream(out);

				int len = 0;
				// The first message read is the server's encoded public key.
				byte[] keyarr = readBlock(lin);
				keyExcangeAlgo.setForeignPublicKey(keyarr);
				byte[] key  = new byte[symetrycKeySize];
				// keysArr holds the key at offsets 0 to 15 and the salt from offset 16 onward,
				// which matches how the server splits the decrypted block.
				byte[] challenge = clientSalt.getBytes ( );
				byte[] keysArr = new byte[key.length+challenge.length];
				// The key comes from the environment's random source. That is a SecureRandom
				// unless the base class was given a different Random.
				super.getRandom().nextBytes (key);
				System.arraycopy(key,0,keysArr,0,key.length);
				System.arraycopy(challenge,0,keysArr,key.length,challenge.length);
				byte[] clientEnchiphered = keyExcangeAlgo.encrypt (keysArr);
				// The length prefix tells the server's readBlock how many bytes to collect.
				lout.writeInt(clientEnchiphered.length);
				lout.write (clientEnchiphered,0,clientEnchiphered.length);
				// Mode 1 encrypts, mode 2 decrypts
				encryptEngine.init (key,1);
				decryptEngine.init (key,2);
				// A matching hello shows that the server recovered the same key. A mismatch aborts
				// with a SecurityException.
				byte[] helo = readBlock(lin);
				byte[] test = decryptEngine.decrypt(helo);
				if(!serverHello.equals (new String(test)))
					throw(new SecurityException("Can not initilize secure chanel"));
		}

		protected void initializeServerSecurity() throws Exception
		{
		    DataInputStream lin = new DataInputStream(in);
			DataOutputStream lout = new DataOutputStream(out);

			// The server speaks first and sends its public key with a length prefix.
			byte[] encoded = keyExcangeAlgo.getEncodedPublicKey ( );
			lout.writeInt (encoded.length);
			lout.write(encoded);
                byte[] enc = readBlock(lin);
			// The decrypted block is expected to hold the key followed by the salt. If it is
			// shorter than both together, arraycopy throws, and initialize reports that as a
			// SecurityException.
			byte[] dec = keyExcangeAlgo.decrypt(enc);
			byte[] salt = new byte[clientSalt.getBytes ( ).length];
			byte[] key = new byte[symetrycKeySize];
			System.arraycopy(dec,0,key,0,key.length);
			System.arraycopy(dec,key.length,salt,0,salt.length);
			String slt = new String(salt);
            if(!clientSalt.equals (slt))
                    throw (new SecurityException("Incorrectr Salt"));
			// Mode 1 encrypts, mode 2 decrypts
			encryptEngine.init (key,1);
			decryptEngine.init (key,2);
			// The encrypted hello lets the client confirm that both ends hold the same key.
			byte[] tmp = encryptEngine.encrypt(serverHello.getBytes());
			lout.writeInt(tmp.length);
			lout.write(tmp);
		}

		/**
		 * Reads a four-byte big-endian length and then exactly that many bytes. Data is collected
		 * in chunks of at most 8192 bytes, so a large claimed length is not allocated all at once.
		 * For example, len 20000 takes at least three reads. A length of 0 returns an empty array,
		 * and a stream that ends early throws EOFException.
		 */
		private static byte[] readBlock(DataInputStream lin) throws IOException
		{
			int len = lin.readInt ( );
			if (len < 0)
				throw (new IOException("Illegal block length"));
			byte[] chunk = new byte[Math.min(len, 8192)];
			ByteArrayOutputStream bos = new ByteArrayOutputStream(chunk.length);
			int remaining = len;
			while (remaining > 0)
			{
				int n = lin.read(chunk, 0, Math.min(chunk.length, remaining));
				if (n == -1)
					throw (new EOFException());
				bos.write(chunk, 0, n);
				remaining -= n;
			}
			return bos.toByteArray();
		}
}
