package qnext.external.services.lib.image;

/**
 * The exception thrown if an image file cannot be loaded.
 */
public class f
       extends Exception
{
   /**
    * The file name is appended to this prefix in the message.
    */
   private static final String IMAGE_LOADING_EXCEPTION =
         "Cannot load image file: ";

   public f( final String filename )
   {
      super(IMAGE_LOADING_EXCEPTION + filename);
   }
}
