/*
 * Draws an image centred and scaled into a box, keeping the last loaded image behind a soft
 * reference so the garbage collector may drop it. drawImage asks the loader for the region that
 * fits the box. When nothing is cached, or the fit needs a finer resolution than the cached
 * region, it queues a LoadImageTask on the thread pool, removing any earlier queued task. The task
 * loads the image, stores it with its region, and notifies the handler. No load happens until
 * setImageLoadPool supplies a pool.
 */
package qnext.external.services.lib.image;

import java.awt.Graphics;
import java.awt.Image;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

import qnext.external.services.lib.e.a.d.ThreadPool;

public class CachedImageDrawer {

  /**
   * Callbacks made from the loading thread: imageLoaded after a new image is cached,
   * handleException when a load fails.
   */
  public interface LoadingHandler {
    void imageLoaded();

    void handleException(ImageLoadException imageLoadException);
  }

  private final qnext.external.services.lib.image.a.AbstractImageLoader imageLoader;
  private Reference cachedImageRef;
  private RoiParam cachedRegion;

  private LoadingHandler loadingHandler = null;

  private LoadImageTask loadImageTask;
  private ThreadPool imageLoadPool;

  /**
   * Matches only the task currently held in loadImageTask, so the pool's remove drops just the
   * earlier request.
   */
  private qnext.external.services.lib.e.a.d.a.Item removeTaskFilter = new qnext.external.services.lib.e.a.d.a.Removable() {
    public boolean isRemovable(Object task) {
      return task.equals(loadImageTask);
    }
  };

  private final Object requestLock = new Object();

  public CachedImageDrawer(qnext.external.services.lib.image.a.AbstractImageLoader imageLoader) {
    this.imageLoader = imageLoader;
    // A soft reference to null makes the first drawImage find no image and request a load.
    cachedImageRef = new SoftReference(null);
    cachedRegion = new RoiParam();
    //zero resolution => not initialized cached region.
    cachedRegion.setResolution(0.0d);
  }

  public RoiParam getCachedRegion() {
    return cachedRegion;
  }

  public void drawImage(Graphics g, int x, int y, int width, int height) {
    final Image image = (Image) cachedImageRef.get();

    final RoiParam fitRegion = imageLoader.prepareFitRoi(width, height);

    if (image == null) {
      //cached image was released, or this is the first load
      requestImageLoad(fitRegion);
    } else {
      // Reload only for a finer resolution; e.g. cached 0.5 and fit 1.0 reloads, while a smaller
      // box keeps the cached image and scales it down.
      if (fitRegion.getResolution() > cachedRegion.getResolution()) {
        //request for the new image load.
        requestImageLoad(fitRegion);
      }

      //display present image and wait for the new one.
      final int imageDispWidth = (int) (fitRegion.getResolution() * fitRegion.getRoi().width);
      final int imageDispHeight = (int) (fitRegion.getResolution() * fitRegion.getRoi().height);
      // Centres the display size in the box; e.g. width 200 and display width 150 gives posX = x +
      // 25. Negative offsets from a larger image are clamped to the box origin below.
      int posX = x + ((width - imageDispWidth) / 2);
      int posY = y + ((height - imageDispHeight) / 2);
      if (posY < y) {
        posY = y;
      }
      if (posX < x) {
        posX = x;
      }
      g.drawImage(image, posX, posY, imageDispWidth, imageDispHeight, null);
    }

  }

  public void setLoadingHandler(LoadingHandler loadingHandler) {
    this.loadingHandler = loadingHandler;
  }

  public void setImageLoadPool(ThreadPool imageLoadPool) {
    this.imageLoadPool = imageLoadPool;
  }

  private void requestImageLoad(RoiParam fitRegion) {
    if (null == imageLoadPool) {
      return; // no pool to load with
    }

    try {
      synchronized (requestLock) {

        // The filter reads loadImageTask, so the old task must be removed before the field is
        // replaced.
        if (loadImageTask != null) {
          // remove not loaded task (do not care about another request start from another thread).
          imageLoadPool.remove(removeTaskFilter);
        }
        //create new task for loading
        loadImageTask = new LoadImageTask(fitRegion);
        // The true argument is the pool's startLevel flag, whose meaning the pool defines.
        imageLoadPool.addRequest( loadImageTask, ThreadPool.MAX_PRIORITY, true);
      }
    }
    catch(qnext.external.services.lib.e.a.d.TaskException dTe) {
      dTe.printStackTrace();
    }

  }

  private class LoadImageTask implements Runnable {

    private final RoiParam fitRegion;

    LoadImageTask(RoiParam fitRegion) {
      this.fitRegion = fitRegion;
    }


    /**
     * Runs on a pool thread. The image and its region are replaced only after a successful load;
     * on failure the cached image stays as it was.
     */
    public void run() {
      try {
        Image loadedImage = imageLoader.loadImage(fitRegion);
        cachedImageRef = new SoftReference(loadedImage);
        cachedRegion = fitRegion;
        if (loadingHandler != null) {
          loadingHandler.imageLoaded();
        }
      } catch (ImageLoadException ex) {
        if (loadingHandler != null) {
          loadingHandler.handleException(ex);
        } else {
          ex.printStackTrace();
        }
      }
    }
  }
}
