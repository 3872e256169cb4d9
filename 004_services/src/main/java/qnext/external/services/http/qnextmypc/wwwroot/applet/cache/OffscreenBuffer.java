package qnext.external.services.http.qnextmypc.wwwroot.applet.cache;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import qnext.external.services.http.qnextmypc.wwwroot.applet.ErrorLog;

/**
 * Offscreen backing store for a single window.
 */
public class OffscreenBuffer {

  public Rectangle rect = new Rectangle();
  protected String cachePath;
  protected Image image; // Offscreen image for backing store
  protected Graphics graphics; // Offscreen graphics context for backing store
  protected int ImageWidth;
  protected int ImageHeight;

  /**
   * Moves the buffer to the event's position and, once restored, makes sure an offscreen image
   * exists before resizing.
   */
  public int posChanged(
    WindowMessages.PosChangeEvent posChangeEvent, Component component) {

    rect.x = posChangeEvent.rect.x;
    rect.y = posChangeEvent.rect.y;

    if (posChangeEvent.windowState == Restored) {
      // The image is created at the current rect size, before size() applies the new one; size()
      // then grows it if the new size is larger.
      if (image == null) {
        // Create offscreen image and its associated graphics context. <
        image = component.createImage(rect.width, rect.height);
        graphics = image.getGraphics();
        ImageWidth = rect.width;
        ImageHeight = rect.height;
      }
    }

    return size(posChangeEvent.rect.getSize(), component);
  }

  public OffscreenBuffer() {
    cachePath = ".";
    graphics = null;
    image = null;
  }

  public OffscreenBuffer(String cachePath) {
    this.cachePath = cachePath;
    graphics = null;
    image = null;
  }

  /**
   * Initializes the buffer from the given window information; the offscreen
   * image is only created when the window is restored.
   */
  public int create(long windowId, WindowMessages.WindowInfo windowInfo, Component component) {
    rect.x = windowInfo.rect.x;
    rect.y = windowInfo.rect.y;
    rect.width = windowInfo.rect.width;
    rect.height = windowInfo.rect.height;
    ImageWidth = rect.width;
    ImageHeight = rect.height;
    if (windowInfo.windowState == Restored) {
      image = component.createImage(rect.width, rect.height);
      graphics = image.getGraphics();
    }

    // Logs when no image exists yet, but still reports success.
    if ((graphics == null) || (image == null)) {
      String errorString = "Can not create window it is minimized now  ";
      errorString = errorString + windowId;

      ErrorLog.printMessage(errorString);
    }
    return WindowMessages.STATUS_SUCCESS;
  }

  /**
   * Paints the given screen area of the image into the offscreen buffer.
   */
  public int paint(
    Image image, int msg_x, int msg_y, int msg_width, int msg_height,
    Component component) {
    if (graphics == null) {
      ErrorLog.printMessage(" paint -> Invalid graphics object.");
      return WindowMessages.STATUS_FAILED;
    }

    // Incoming coordinates are screen-based. The source image is addressed by screen position, and
    // the buffer by client position.
    Rectangle pts = ScreenToClient(new Rectangle(msg_x, msg_y, msg_width,
      msg_height));

    // Set a clipping rectangle. <
    graphics.setClip(pts.x, pts.y, pts.width, pts.height);

    // Paint the bitmap. <
    graphics.drawImage(image, pts.x, pts.y, pts.x + pts.width, pts.y
      + pts.height, msg_x, msg_y, msg_x + msg_width, msg_y + msg_height, null);
    // Restores the clip to the whole buffer so that later paints are not limited to this area.
    graphics.setClip(0, 0, rect.width, rect.height);

    return WindowMessages.STATUS_SUCCESS;
  }

  /**
   * Copies the given client area of the offscreen buffer onto the target
   * graphics at its screen position.
   */
  public int repaint(
    Graphics targetGraphics, Rectangle srcRect, Rectangle destRect,
    Component component, int screenWidth, int screenHeight) {
    if (image == null) {
      ErrorLog.printMessage("repaint() Invalid image object.");
      return WindowMessages.STATUS_FAILED;
    }

    // srcRect is in client coordinates. The drawn area must lie fully inside the window's screen
    // rect, or nothing is drawn.
    Rectangle clientRect = ClientToScreen(srcRect);

    if ((clientRect.x < rect.x) || (clientRect.y < rect.y)
      || ((clientRect.x + clientRect.width) > (rect.x + rect.width))
      || ((clientRect.y + clientRect.height) > (rect.y + rect.height))) {
      ErrorLog.printMessage(
        "Invalid image rectangle - x1:"
        + clientRect.x
        + " y1: "
        + clientRect.y
        + " w1: "
        + clientRect.width
        + " h1: "
        + clientRect.height
        + " - x2 "
        + rect.x
        + " y2: "
        + rect.y
        + " w2: "
        + rect.width
        + " h2: "
        + rect.height);

      return WindowMessages.STATUS_FAILED;
    }

    targetGraphics.setClip(clientRect.x, clientRect.y, clientRect.width,
      clientRect.height);
    targetGraphics.drawImage(image, // Offscreen bitmap
      clientRect.x, clientRect.y, // Destination origin point
      clientRect.x + clientRect.width, // Destination corner point
      clientRect.y + clientRect.height, srcRect.x, srcRect.y, // Source origin
      // point
      srcRect.x + srcRect.width, srcRect.y + srcRect.height, // Source corner
      // point
      null);

    // Restores the target's clip to the full screen size passed in by the caller.
    targetGraphics.setClip(0, 0,
      screenWidth, screenHeight);

    return WindowMessages.STATUS_SUCCESS;
  }

  /**
   * Releases the offscreen graphics context.
   */
  public int destroy() {
    // Release the current graphics. <
    if (graphics != null) {
      // Only the graphics context is released. The image stays referenced, and paint() fails until
      // a new context is created.
      graphics.dispose();
      graphics = null;
    }

    return WindowMessages.STATUS_SUCCESS;
  }

  /**
   * Resizes the buffer, growing the offscreen image when needed.
   */
  private int size(Dimension size, Component component) {
    // If there is a change to the layout, reset the current values. <

    if ((size.width == rect.width) && (size.height == rect.height))
      return WindowMessages.STATUS_SUCCESS;

    // prev_width and prev_height bound the area copied from the old image: the old allocated size
    // on an axis that grows, otherwise the new, smaller-or-equal size.
    int prev_width, prev_height;
    // The image only ever grows. ImageWidth and ImageHeight track the allocated size, while rect
    // tracks the logical window size.
    boolean allocate = false;
    if (ImageWidth < size.width) {
      prev_width = ImageWidth;
      ImageWidth = size.width;
      allocate = true;
    } else {
      prev_width = size.width;
    }

    if (ImageHeight < size.height) {
      prev_height = ImageHeight;
      ImageHeight = size.height;
      allocate = true;
    } else {
      prev_height = size.height;
    }

    // Example: an 800x600 image resized to 1024x500 gives a 1024x600 image, and the top-left
    // 800x500 of the old content is copied into it.
    if (allocate) {
      // Create a new offscreen image. <
      Image new_img = component.createImage(ImageWidth, ImageHeight);
      Graphics new_gr = new_img.getGraphics();
      new_gr.drawImage(image, 0, 0, prev_width, prev_height, 0, 0, prev_width,
        prev_height, component);

      // Dispose the old context before swapping in the new image so that only one context is held.
      if (graphics != null) {
        graphics.dispose();
        graphics = null;
      }

      // Reset with the new image. <
      image = new_img;
      graphics = new_gr;
    }

    rect.width = size.width;
    rect.height = size.height;

    return WindowMessages.STATUS_SUCCESS;
  }

  /**
   * Example: client (10,5) with the window at (100,50) gives screen (110,55). ScreenToClient is
   * the exact inverse.
   */
  public Rectangle ClientToScreen(Rectangle clientRect) {
    Rectangle screenRect = new Rectangle(clientRect);
    screenRect.x = screenRect.x + rect.x;
    screenRect.y = screenRect.y + rect.y;
    return screenRect;
  }

  public Rectangle ScreenToClient(Rectangle screenRect) {
    Rectangle clientRect = new Rectangle(screenRect);
    clientRect.x = clientRect.x - rect.x;
    clientRect.y = clientRect.y - rect.y;
    return clientRect;
  }

  /**
   * Compared against windowState. Only Restored triggers image creation.
   */
  public static final short Minimized = 1;
  public static final short Restored = 2;

}
