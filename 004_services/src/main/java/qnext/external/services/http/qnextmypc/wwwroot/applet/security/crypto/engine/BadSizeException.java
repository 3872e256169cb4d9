package qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine;

/**
  An instance of this class is thrown if the amount of data processed
  by a cryptographic operation is not a multiple of the cipher block
  size.
  */

public class BadSizeException extends CryptoException
{

  /**
    Construct an instance of this class with an empty message.
    */
   public BadSizeException()
   {
      // No message is set, so getMessage() returns null.
      super();
   }

  /**
    Construct an instance of this class with a non-empty message.

    @param message Message returned by getMessage.
    */

   public BadSizeException(String message)

      { super(message); }

}
