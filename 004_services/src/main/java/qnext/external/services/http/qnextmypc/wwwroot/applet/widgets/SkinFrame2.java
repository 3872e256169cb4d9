package qnext.external.services.http.qnextmypc.wwwroot.applet.widgets;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.MalformedURLException;
import java.net.URL;

import qnext.external.services.http.qnextmypc.wwwroot.applet.ErrorLog;
import qnext.external.services.http.qnextmypc.wwwroot.applet.data.QnextMyPcMessageCatalog;

/**
 * Draw the rectangular region of <code>Component</code> with background image and logo
 */
public class SkinFrame2 { 
  /**
   * <code>MediaTracker</code> for checking status of loading images*/
   private MediaTracker tracker;
   private Image imaggeBgroung;
   private Image imaggeLogo;
   private Dimension wrapedSize;
   private Dimension skinSize;
   /**
    * Used by <code>MediaTracker.addImage()</code>.
    * Defines identifier of background image
    */
   private static final int BGROUND_ID = 1;
   /**
    * Used by <code>MediaTracker.addImage()</code>.
    * Defines identifier of logo image
    */
   private static final int LOGO_ID = 2;
   private Component owner;
   private boolean initOk;
   private boolean loadet;
   
   private static final boolean TRACE_SKIN = false;

  /**
   * The src values split the background image and the dst values split the owner into three
   * columns and three rows; index 0 is the left or top edge and 3 the right or bottom edge.
   */
  private int srcX0;
  private int srcX1;
  private int srcX2;
  private int srcX3;
  private int srcY0;
  private int srcY1;
  private int srcY2;
  private int srcY3;
  private int dstX0;
  private int dstX1;
  private int dstX2;
  private int dstX3;
  private int dstY0;
  private int dstY1;
  private int dstY2;
  private int dstY3;
 

  /**
   * Draw background and logo, once all images are loaded.
   * @param graphics
   */
  void draw(java.awt.Graphics graphics) {
     // Nothing is drawn until load has finished and the images loaded without error.
     if(!isReady()) {
		 return;
	  }
     drawBGClipedImage(graphics);
 	 // The logo is drawn at its own size one pixel in from the top-left corner, over the
 	 // background.
 	 graphics.drawImage(imaggeLogo, 1, 1, imaggeLogo.getWidth(null), imaggeLogo.getHeight(null), null);
  }

   SkinFrame2(Component owner) {
      this.owner = owner;
        tracker = new MediaTracker(this.owner);
        imaggeBgroung = null;
        imaggeLogo = null;
        wrapedSize = new Dimension(0,0);
        skinSize = new Dimension(0,0);
        initOk = false;
        loadet = false;
    }
    
    /**
     * Loads (if necessary) background and logo image from server
     * and waits until loading completed
     * @param applet is parent applet, which is used to make URLs for image paths
     *  and to load the images
     */
    public void load(Applet applet) {
      // Loading runs once; later calls return at once, even when the first attempt failed with a
      // bad URL.
      if(!loadet) {
        try {         
	imaggeBgroung = applet.getImage (new URL(
                           applet.getDocumentBase (),
                           QnextMyPcMessageCatalog.createImageName(QnextMyPcMessageCatalog.LOGIN_FOLDER_IN, "LoginBg")));

	imaggeLogo= applet.getImage (new URL(
                           applet.getDocumentBase (),
                           QnextMyPcMessageCatalog.createImageName(QnextMyPcMessageCatalog.LOGIN_FOLDER_IN, "LoginLogo")));
           tracker.addImage(imaggeBgroung, BGROUND_ID);
           tracker.addImage(imaggeLogo, LOGO_ID);
           // Set before waiting, so a load error is only seen later through checkAll in isReady.
           initOk = !tracker.isErrorAny();
           loadet = true;
         }
         catch(MalformedURLException e) {
			 ErrorLog.printStack(e);
            initOk = false;
         }
         try {
            // Blocks the calling thread until both images finish loading or fail.
            if (!tracker.checkAll()) tracker.waitForAll();
        }
        catch(InterruptedException e) {
            initOk = false;
			ErrorLog.printStack(e);
        }
      } 
      return;
    }
    
    /**
     * Set the margins of the background that are drawn unscaled at the edges
     * of <code>this.owner</code>, using the sizes of the owner and the background image.
     * @param topLeftClip
     * @param bottomRightClip
     * @throws IllegalStateException if neither owner nor background has a positive size
     * @throws IllegalArgumentException if the margins are too large for owner and background
     */
    void setCliping(Dimension topLeftClip, Dimension bottomRightClip) throws IllegalStateException, IllegalArgumentException {
	 // Both sizes are read now, so call this again after the owner is resized or the image has
	 // loaded.
	 if(owner != null)
		 wrapedSize = owner.getSize();
	 if(imaggeBgroung != null)
		skinSize = new Dimension(imaggeBgroung.getWidth(null),imaggeBgroung.getHeight(null));
		// Throws only when all four values are non-positive.
		if( wrapedSize.width <= 0 && wrapedSize.height <= 0 
			&& skinSize.width <= 0 && skinSize.height <= 0) {
				throw new IllegalStateException("Incorrect init of skin mambers");
		}
		// Throws only when both the width and height margins reach half of the smaller size, for
		// example owner width 100 and image width 60 allow width margins below 30.
		if( Math.max(topLeftClip.width, bottomRightClip.width) >= Math.min(wrapedSize.width/2, skinSize.width/2) &&
			Math.max(topLeftClip.height,bottomRightClip.height) >= Math.min(wrapedSize.height/2, skinSize.height/2)) {
				throw new IllegalArgumentException("Incorrect Cliping size");
			}

 		srcX0 = 0;
		srcX1 = topLeftClip.width;
		srcX2 = skinSize.width - bottomRightClip.width;
		srcX3 = skinSize.width ;
		srcY0 = 0;
		 srcY1 = topLeftClip.height;
		 srcY2 = skinSize.height - bottomRightClip.height;
		 srcY3 = skinSize.height;

		 dstX0 = srcX0;
		 dstX1 = srcX1;
		 // The right and bottom margins keep their pixel size and are anchored to the owner's far
		 // edges.
		 dstX2 = wrapedSize.width - bottomRightClip.width;
		 dstX3 = wrapedSize.width;
		 dstY0 = srcY0;
		 dstY1 = srcY1;
		 dstY2 = wrapedSize.height - bottomRightClip.height;
		 dstY3 = wrapedSize.height;
     } 
     
/**
 * Fill the background: the four corners are drawn unscaled,
 * the edges and the center are stretched to the owner's size.
 *
 * @param graphics
 */
private void drawBGClipedImage(Graphics graphics) {
	 // Corners first, then the four edges, then the center; source and destination rectangles
	 // differ only where the owner differs from the image size, which scales those parts.
	 graphics.drawImage(imaggeBgroung, dstX0,  dstY0, dstX1, dstY1, srcX0, srcY0, srcX1, srcY1, null);
	 graphics.drawImage(imaggeBgroung, dstX2,  dstY0, dstX3, dstY1, srcX2, srcY0, srcX3, srcY1, null);
	 graphics.drawImage(imaggeBgroung, dstX0,  dstY2, dstX1, dstY3, srcX0, srcY2, srcX1, srcY3, null);
	 graphics.drawImage(imaggeBgroung, dstX2,  dstY2, dstX3, dstY3, srcX2, srcY2, srcX3, srcY3, null);
	 
	 graphics.drawImage(imaggeBgroung, dstX1,  dstY0, dstX2, dstY1, srcX1, srcY0, srcX2, srcY1, null);
	 graphics.drawImage(imaggeBgroung, dstX2,  dstY1, dstX3, dstY2, srcX2, srcY1, srcX3, srcY2, null);
	 graphics.drawImage(imaggeBgroung, dstX1,  dstY2, dstX2, dstY3, srcX1, srcY2, srcX2, srcY3, null);
	 graphics.drawImage(imaggeBgroung, dstX0,  dstY1, dstX1, dstY2, srcX0, srcY1, srcX1, srcY2, null);
	 
	 graphics.drawImage(imaggeBgroung, dstX1,  dstY1, dstX2, dstY2, srcX1, srcY1, srcX2, srcY2, null);	                         			 
   }     

/**
 * @return <code>true</code> if all images are loaded and loading succeeded
 */
  private boolean isReady() {
      return tracker.checkAll() && initOk;
   } 
}
