package qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine;

/**
  This is the base class of the crypto exceptions.
  */

public class CryptoException extends Exception

{

  /**
    Construct an instance of this class with an empty message.
    */

   public CryptoException()

   {

      // Checked base type: callers must catch or declare it and every subclass.
      super();

   }



  /**
    Construct an instance of this class with a non-empty message.

    @param message Message returned by this object's getMessage method.
    */

   public CryptoException(String message)

      { super(message); }

}
