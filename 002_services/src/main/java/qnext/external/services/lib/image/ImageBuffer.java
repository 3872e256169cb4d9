package qnext.external.services.lib.image;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import qnext.external.services.lib.e.a.f.Destroyable;

public class ImageBuffer implements AbstractBufferedImage, Destroyable {

  /**
   * Debug switch read once at class load; when set, each drawn region is traced.
   */
  public final static boolean DBG_IMAGE_BUFFER_DRAW = qnext.external.services.debug.DebugTrace.getTag("PrintImageBufferDraw", false);

  public static final int VALUE_INTERPOLATION_TYPE_NONE = 0;
  public static final int VALUE_INTERPOLATION_TYPE_NEAREST_NEIGHBOR = 1;
  public static final int VALUE_INTERPOLATION_TYPE_BILINEAR = 2;
  public static final int VALUE_INTERPOLATION_TYPE_BICUBIC = 3;

  private static final int STATE_INITIALIZED = 0;
  private static final int STATE_DESTROYED = 1;

  /**
   * Image whith not-barished drawing within it.
   */
  private BufferedImage bufferedImage;

  /**
   * Image factory used to create buffer images.
   */
  private ImageFactory imageFactory;

  private AffineTransform rotationTransform;
  private int fullWidthAtBufferResolution;
  private int fullHeightAtBufferResolution;
  private double bufferOffsetX;
  private double bufferOffsetY;

  private RoiParam bufferRoiParam;
  private double originalAspectRatio;

  private int interpolationType;
  private double interpolationThreashold;

  private int destroyState = STATE_INITIALIZED;

  public ImageBuffer(AffineTransform rotationTransform, double originalAspectRatio) {
    imageFactory = ImageFactory.getImageFactory();
    this.rotationTransform = rotationTransform;
    this.originalAspectRatio = originalAspectRatio;
  }

  /**
   * Set graphics interpolation to use with affine transformation, or with drawing at set buffer.
   *
   * @param interpolationType      One of ImageBuffer.VALUE_INTERPOLATION_TYPE_...
   * @param interpolationThreashold Use for scale greater than this value, if interpolationType is different than NONE.
   *
   */
  public void setInterpolation(int interpolationType, double interpolationThreashold) {
    this.interpolationType = interpolationType;
    this.interpolationThreashold = interpolationThreashold;
  }

  /**
   * Set given interpolation type (same way as someone calls "drawImage(g, affineTransform)").
   *
   * @param g     Graphics2D to use interpolation with.
   * @param scale Scale of size to show.
   */
  public void setGraphicsInterpolation(Graphics g, double scale) {
    // Hints are set only above the threshold scale and when a type is chosen; otherwise the
    // Graphics keeps its current interpolation.
    if ((VALUE_INTERPOLATION_TYPE_NONE != interpolationType) && (interpolationThreashold < scale)) {
      final Graphics2D g2d = (Graphics2D) g;
      Object value = null;
      switch (interpolationType) {
      case VALUE_INTERPOLATION_TYPE_NEAREST_NEIGHBOR:	value = RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR; break;
      case VALUE_INTERPOLATION_TYPE_BILINEAR: 		value = RenderingHints.VALUE_INTERPOLATION_BILINEAR; break;
      case VALUE_INTERPOLATION_TYPE_BICUBIC: 		value = RenderingHints.VALUE_INTERPOLATION_BICUBIC; break;
      }

      // set chosen interpolation
      g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, value);
    }
  }

  /**
   * Create buffer image of given size.
   */
  public void init(int width, int height) {

    // After destroy the buffer is never rebuilt, so later drawing calls do nothing.
    if (destroyState == STATE_DESTROYED) {
      return;
    }

    bufferedImage = imageFactory.createBufferedImage(width, height);
  }

  /**
   * Set ROI and resolution for this buffer.
   */
  public void setBufferRoiParam(RoiParam bufferRoiParam) {
    this.bufferRoiParam = bufferRoiParam;

    final double resolution = bufferRoiParam.getResolution();
    // The ROI is normalized, so its origin times the resolution gives the buffer's pixel offset,
    // later used to shift drawing into buffer coordinates.
    bufferOffsetX = bufferRoiParam.getRoi().getX() * resolution;
    bufferOffsetY = bufferRoiParam.getRoi().getY() * resolution;
    Rectangle2D.Double fullRoi = ImageFitUtils.getFullImageRoi(originalAspectRatio);
    // Rounding up keeps the full image size at least as large as the exact value. Example: width
    // 1.0, resolution 1000.4 gives 1001.
    fullWidthAtBufferResolution = (int)Math.ceil(fullRoi.getWidth() * resolution);
    fullHeightAtBufferResolution = (int)Math.ceil(fullRoi.getHeight() * resolution);
  }

  /**
   * Replace buffer by a new one of given size, drawing current buffer into it through given transform (if not null).
   *
   * @return True if written properly.
   */
  public boolean transform(int toWidth, int toHeight, AffineTransform transform) {
    if (destroyState == STATE_DESTROYED) {
      return false;
    }

    return resizeWritePage(toWidth, toHeight, transform);
  }

  private boolean resizeWritePage(int toWidth, int toHeight, AffineTransform transform) {
    boolean resized = true;

    try {
      // create new buffer
      final BufferedImage toImage = imageFactory.createBufferedImage(toWidth, toHeight);

      // set resized image as transformed current image
      if (null != transform) {
        Graphics2D g = null;

        try {
          g = toImage.createGraphics();
          // A failure while drawing is printed and the swap still goes ahead, leaving a blank new
          // buffer.
          g.drawImage(bufferedImage, transform, null);
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
        finally {
          if (null != g) {
            g.dispose();
          }
        }
      }

      // finish resizing
      BufferedImage fromImage = bufferedImage;
      // The new buffer is installed before the old one is released, so bufferedImage always refers
      // to a live image.
      bufferedImage = toImage;

      // release pages
      imageFactory.releaseBufferedImage(fromImage);
    }
    catch (Throwable t) {
      System.err.println("Cannot resize client buffer to " + toWidth + "x" + toHeight);
      t.printStackTrace();
      resized = false;
    }

    return resized;
  }

  /**
   * Draw sub-image for specified window regon r, for current effective pixel resolution, to given [x, y, w, h]
   * position.
   *
   * @param region Tile data we request; its normalized ROI selects the area of this buffer to draw.
   *
   * @return true if drawn properly and false if drawing failed.
   */
  public boolean drawSubImage(RoiParam region, boolean drawingToScreen, Graphics g, int x, int y, int w, int h, ImageObserver imageObserver) {
    if (destroyState == STATE_DESTROYED) {
      return false;
    }
    if (null == bufferedImage) {
      return false; // can not draw anyway
    }

    // calculate bounds
    final Rectangle2D.Double roi = region.getRoi();

    double relX = roi.getX();
    double relY = roi.getY();
    double relWidth = roi.getWidth();
    double relHeight = roi.getHeight();
    double depthEffectiveResolutionYx = region.getResolution();

    // set absolute pixels to image coordinates at buffer
    final double bufferResolutionYx = bufferRoiParam.getResolution();
    final double xScaleAtBuffer = bufferResolutionYx;
    final double yScaleAtBuffer = bufferResolutionYx;

    // Origin is clamped into [0, 1] and rounded up to whole buffer pixels; the width is not
    // clamped, so x2 can pass the buffer edge.
    final int x1 = (int) Math.ceil(xScaleAtBuffer * qnext.external.services.lib.e.a.MathUtils.withinLimits(0.0, 1.0, relX));
    final int y1 = (int) Math.ceil(yScaleAtBuffer * qnext.external.services.lib.e.a.MathUtils.withinLimits(0.0, 1.0, relY));
    int x2 = x1 + ((int) Math.ceil(relWidth * xScaleAtBuffer));
    int y2 = y1 + ((int) Math.ceil(relHeight * yScaleAtBuffer));

    int effectiveWidth = x2 - x1;
    int effectiveHeight = y2 - y1;
    // A zero-size source area draws nothing yet still returns true.
    if ((0 < effectiveWidth) && (0 < effectiveHeight)) {

      // The scale is the larger target side over the larger source side. Example: a 400x300 target
      // from 200x150 pixels gives 2.0.
      setGraphicsInterpolation(g, (double)Math.max(w, h) / Math.max(effectiveWidth, effectiveHeight));

      // write image to screen
      if (true == DBG_IMAGE_BUFFER_DRAW) {
        qnext.external.services.debug.DebugTrace.traceln("draw: " + region);
      }

      // The destination arguments are corners, so x + w and y + h are the right and bottom edges.
      g.drawImage(bufferedImage, x, y, x + w, y + h, x1, y1, x2, y2, imageObserver);

    }

    return true;
  }

  /**
   * Get print image to raw data manipulating.
   *
   * @return Buffered image to have image used to write in it.
   */
  public BufferedImage getImage() {
    return bufferedImage;
  }

  /**
   * Set image to position (x, y).
   */
  public void setSubImage(Image image, int x, int y) {
    if (destroyState == STATE_DESTROYED) {
      return;
    }

    final Graphics2D g = createTransformedGraphics();
    g.drawImage(image, x, y, null);
    g.dispose();
  }

  /**
   * Draw image scaled to given size at position (x, y).
   */
  public void setSubImage(Image image, int x, int y, final int width, final int height) {
    if (destroyState == STATE_DESTROYED) {
      return;
    }

    final Graphics2D g = createTransformedGraphics();
    g.drawImage(image, x, y, width, height, null);
    g.dispose();
  }

  public void setSubImage(Image image, int dstX1, int dstY1, int dstX2, int dstY2, int srcX1, int srcY1, int srcX2, int srcY2) {
    if (destroyState == STATE_DESTROYED) {
      return;
    }

    final Graphics2D g = createTransformedGraphics();
    g.drawImage(image, dstX1, dstY1, dstX2, dstY2, srcX1, srcY1, srcX2, srcY2, null);
    g.dispose();
  }

  private Graphics2D createTransformedGraphics() {
    final Graphics2D g = bufferedImage.createGraphics();

    // Rotation is centred on the full image at buffer resolution; after translate, drawing uses
    // full-image pixel coordinates that are shifted into this buffer.
    AffineTransform rotation = RotationTransforms.getCenteredRotation(
        rotationTransform,
        true,
        fullWidthAtBufferResolution,
        fullHeightAtBufferResolution
        );

    g.translate(-bufferOffsetX, -bufferOffsetY);
    g.transform(rotation);

    return g;
  }

  /**
   * Clear image if possible.
   */
  public void clear() {
    if (destroyState == STATE_DESTROYED) {
      return;
    }

    // clear full image with graphics...
    final Graphics g = bufferedImage.getGraphics();
    g.clearRect(0, 0, bufferedImage.getWidth(null), bufferedImage.getHeight(null));
    g.dispose();
  }

  /**
   * Destroy all exisitng image instance (so work can not be done, if there is no image instance, and keep it this
   * way).
   */
  public void destroy() {
    // Checked again under the lock so only one thread switches the state; a second caller returns
    // without releasing twice.
    if (destroyState == STATE_INITIALIZED) {
      synchronized (this) {
        if (destroyState == STATE_INITIALIZED) {
          destroyState = STATE_DESTROYED;
        }
      }
    }
    else {
      if (destroyState == STATE_DESTROYED) {
        return;
      }
    }

    if (null != bufferedImage) {
      imageFactory.releaseBufferedImage(bufferedImage);
      bufferedImage = null;
    }

    // Dropped here so no call can create a buffer through this instance after destroy.
    imageFactory = null;
  }

}
