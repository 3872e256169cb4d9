package qnext.external.services.lib.image.a;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import qnext.external.services.lib.image.nipl.JniClass;

/**
 * Singleton that creates loaders per path, caches them by soft reference and keeps at most
 * DEFAULT_MAX_LOADED_IMAGES of them initialised.
 */
public class ImageLoaderManager implements ImageLoaderConstants, AccessMonitor
{
	protected static final String[] SUPPORTED_IMAGE_EXTENSIONS = { "BMP", "GIF", "JPG", "JPEG", "PNG", "TIF", "TIFF", "TGA", "TARGA" };

	/**
	 * Video extensions.
	 */
	protected static final String[] SUPPORTED_VIDEO_EXTENSIONS = { "AVI", "MPG", "MPEG" };

	private static ImageLoaderManager instance = new ImageLoaderManager();

	public static ImageLoaderManager getInstance()
	{
		return ImageLoaderManager.instance;
	}

	private final Hashtable registeredImageLoaders = new Hashtable();

	private final Map createdImageLoaderPathMap = new Hashtable();

	public synchronized AbstractImageLoader createImageLoader(String imagePath)
			throws qnext.external.services.lib.image.ImageLoadException
	{
		AbstractImageLoader imageLoader = null;
		// The cached loader may have been collected, in which case reference.get() returns null
		// and a new loader is built.
		Reference reference = (Reference) this.createdImageLoaderPathMap.get(imagePath);
		if (null != reference)
		{
			imageLoader = (AbstractImageLoader) reference.get();
		}

		// Video paths always get a fresh VideoImageLoader, even when a cached loader exists, and
		// are never stored in the path cache.
		if (true == isSupportedVideoExtension(imagePath))
		{
			imageLoader = new VideoImageLoader(imagePath);
			try
			{
				this.registerImageLoader(imageLoader);

			}
			catch (Exception ex)
			{
				qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.INFO);
				throw new qnext.external.services.lib.image.ImageLoadException(imagePath);
			}

		}

		// For images the native loaders are tried first, falling back from NiplImageLoader to ImageIONiplLoader and finally to
		// ImageIOLoader; each fallback happens only when registration, which includes
		// initialisation, throws.
		if (imageLoader == null)
		{			

			
			if (JniClass.isLibLoaded())
			{
				imageLoader = new NiplImageLoader(imagePath);
				try
				{
					this.registerImageLoader(imageLoader);
				}
				catch (Exception ex)
				{
					imageLoader = new ImageIONiplLoader(imagePath);
					try
					{
						this.registerImageLoader(imageLoader);
					}
					catch (Exception ex1)
					{
						imageLoader = null;
					}
				}
			}
			
				if (imageLoader == null)
				  {
				    imageLoader = new ImageIOLoader(imagePath);
				  try
				  {
				    this.registerImageLoader(imageLoader);
				  }
				  catch (Exception ex)
				  {
				    imageLoader = null;
				  }
				}
			
            		

			if (imageLoader == null)
			{
				throw new qnext.external.services.lib.image.ImageLoadException(imagePath);
			}
			// The monitor is attached after the first registration so later accesses re-register
			// the loader and refresh its timestamp.
			imageLoader.setAccessMonitor(this);
			this.createdImageLoaderPathMap.put(imagePath, new SoftReference(
					imageLoader));
		}
		return imageLoader;
	}

	private void registerImageLoader(AbstractImageLoader loader) throws Exception
	{
		// The map value is the last access time; every access overwrites it, which is what
		// closeOldestInactiveImageLoader compares.
		Long time = new Long(System.currentTimeMillis());
		this.registeredImageLoaders.put(loader, time);
		if (true == !loader.isInitialized())
		{
			try
			{
				loader.initialize();
			}
			catch (Exception ex)
			{
				this.registeredImageLoaders.remove(loader);
				throw ex;
			}
			// Eviction runs only after a loader actually initialises; with closeActives false the
			// oldest loader is closed regardless of its idle time.
			if (this.registeredImageLoaders.size() > ImageLoaderManager.DEFAULT_MAX_LOADED_IMAGES)
			{
				this.closeOldestInactiveImageLoader(false);
			}
		}
	}

	private void closeOldestInactiveImageLoader(boolean closeActives)
	{
		// Locate the inactive time from each image loader and close the oldest
		// one
		AbstractImageLoader loaderToClose = null;
		long biggestActiveTime = 0;
		synchronized (this)
		{

			for (Enumeration keys = this.registeredImageLoaders.keys(); keys.hasMoreElements();)
			{
				AbstractImageLoader loader = (AbstractImageLoader) keys.nextElement();
				long lastAccess = ((Long) this.registeredImageLoaders.get(loader)).longValue();
				long inactiveTime = System.currentTimeMillis() - lastAccess;
				if (biggestActiveTime < inactiveTime)
				{
					biggestActiveTime = inactiveTime;
					loaderToClose = loader;
				}
			}
		}
		// With closeActives true, a loader is closed only when it has been idle longer than
		// DEFAULT_INACTIVE_TIME_BEFORE_UNLOAD, i.e. 60000 ms.
		boolean closeLoader = ((ImageLoaderManager.DEFAULT_INACTIVE_TIME_BEFORE_UNLOAD < biggestActiveTime) || (false == closeActives));
		if ((null != loaderToClose) && (true == closeLoader))
		{
			this.closeImageLoader(loaderToClose);
		}
	}

	private void closeImageLoader(AbstractImageLoader loader)
	{
		this.registeredImageLoaders.remove(loader);
		if (true == loader.isInitialized())
		{
			loader.dispose();
		}
	}

	public synchronized void closeAllImageLoaders()
	{
		// Disposes only initialised loaders, then forgets all of them; cached soft references stay
		// in createdImageLoaderPathMap.
		for (Enumeration<AbstractImageLoader> keys = this.registeredImageLoaders.keys(); keys.hasMoreElements();)
		{
			AbstractImageLoader loader = keys.nextElement();
			if (true == loader.isInitialized())
			{
				loader.dispose();
			}
		}
		this.registeredImageLoaders.clear();
	}

	/**
	 * This method is called by image loaders when they gets actived.
	 */
	public void accessed(Object accessObject) throws Exception
	{
		// Called from notifyAccessMonitor; re-registration initialises a disposed loader before
		// its operation proceeds.
		if (accessObject instanceof AbstractImageLoader)
		{
			AbstractImageLoader loader = (AbstractImageLoader) accessObject;
			this.registerImageLoader(loader);
		}
	}

	/**
	 * Get if the file extension is within the supported array.
	 * 
	 * @param extensions
	 *            the array with the supported extensions
	 * @return true if the extension is supported
	 */
	protected static boolean isSupportedExtension(String[] extensions,
			String imagePath)
	{
		// Get the file extension
		String fileExtension = imagePath.substring(imagePath.lastIndexOf(".") + 1);

		// Check if it is within the list
		for (int i = 0; i < extensions.length; i++)
		{
			if (true == fileExtension.equalsIgnoreCase(extensions[i]))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Get if the file extension is an image extension.
	 * 
	 * @return true if the extension is an image extension.
	 */
	public static boolean isSupportedImageExtension(String imagePath)
	{
		return isSupportedExtension(SUPPORTED_IMAGE_EXTENSIONS, imagePath);
	}

	/**
	 * Get if the file extension is a video extension.
	 * 
	 * @return true if the extension is a video extension.
	 */
	public static boolean isSupportedVideoExtension(String imagePath)
	{
		return isSupportedExtension(SUPPORTED_VIDEO_EXTENSIONS, imagePath);
	}

	/**
	 * Get if the file extension is within the supported array.
	 * 
	 * @return true if the extension is supported.
	 */
	public static boolean isSupportedExtension(String imagePath)
	{
		return ((isSupportedImageExtension(imagePath)) || (isSupportedVideoExtension(imagePath)));
	}

}
