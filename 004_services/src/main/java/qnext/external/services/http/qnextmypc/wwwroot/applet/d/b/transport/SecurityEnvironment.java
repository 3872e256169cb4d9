/*
 * Base for handshake strategies. It holds the mode and a random source and asks subclasses for the
 * cipher and validator of each stream direction. initilizeSecurity checks the mode, stores it and
 * then calls the subclass's initialize, so getMode is meaningful only after that call.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.d.b.transport;

import java.security.SecureRandom;
import java.util.Random;

public abstract  class SecurityEnvironment
{
		/**
		 * Stays 0, matching neither constant, until initilizeSecurity runs.
		 */
		private int mode;

		public static final int SERVER_MODE = 1;
        public static final int CLIENT_MODE = 2;

		protected Random random;

		public abstract qnext.external.services.http.qnextmypc.wwwroot.applet.d.a.b.f.crypto.CipherEngine getInputStreamCipher();

        protected abstract void initialize()throws SecurityException;

        public void initilizeSecurity(int md)throws SecurityException
        {
                // Only 1 (server) and 2 (client) pass. The mode is stored before initialize so
                // that subclasses can read it there.
                if(md!=CLIENT_MODE&&md!=SERVER_MODE)
                        throw(new SecurityException("Illegal Mode"));
                this.mode = md;
                this.initialize();
        }
        public SecurityEnvironment(Random r)
        {
                random = r;
        }

		public SecurityEnvironment()
		{
				// SecureRandom is the default, and the other constructor accepts any Random.
				random = new SecureRandom();
		}

		public int getMode()
		{
			return mode;
		}

		public abstract qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.validation.base.Validator getInputStreamValidator();

		public abstract qnext.external.services.http.qnextmypc.wwwroot.applet.d.a.b.f.crypto.CipherEngine getOutputStreamCipher();

        public abstract qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.validation.base.Validator getOutputStreamValidator();

        public Random getRandom()
        {
                return random;
        }

}
