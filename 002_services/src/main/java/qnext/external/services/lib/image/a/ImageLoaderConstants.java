package qnext.external.services.lib.image.a;

/**
 * Constants used in the image loaders.
 *
 */
public interface ImageLoaderConstants
{
    /** The jpeg compression quality. */
    public static final float JPEG_COMPRESSION_QUALITY = 0.5f;

    /**
     * The default maximum number of image loaders.
     */
    public static final int DEFAULT_MAX_LOADED_IMAGES = 10;

    /** 
     * The default inactive time before it can be closed a loader.
     */
    public static final long DEFAULT_INACTIVE_TIME_BEFORE_UNLOAD = 60 * 1000;

    /** 
     * The ImageLoaderManager inactive check period.
     */
    public static final long DEFAULT_CHECK_PERIOD = 30 * 1000;
}
