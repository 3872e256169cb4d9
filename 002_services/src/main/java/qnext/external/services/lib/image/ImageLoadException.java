package qnext.external.services.lib.image;

/**
 * The exception thrown if an image file cannot be loaded.
 */
public class ImageLoadException
       extends Exception
{
   /**
    * The file name is appended to this prefix in the message.
    */
   private static final String IMAGE_LOADING_EXCEPTION =
         "Cannot load image file: ";

   /**
    * The message is the prefix followed by filename as given; a null filename appears as "null".
    */
   public ImageLoadException( final String filename )
   {
      super(IMAGE_LOADING_EXCEPTION + filename);
   }
}
