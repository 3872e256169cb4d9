/*
 * Holds a region as a rectangle in normalized units together with a resolution, the pixel length
 * those units are multiplied by, as built by PyramidParam.tileIdToRoiParam. Absolute pixel values
 * multiply a coordinate by the resolution and round up. equals compares exactly, isNearTo compares
 * after that pixel rounding, and the two sub methods give squared pixel distances between corners
 * and between sizes.
 */
package qnext.external.services.lib.image;

import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;

public class RoiParam {

	private Rectangle2D.Double roi;
    private double resolution;

	public RoiParam() {}

	/**
	 * The copy takes the same rectangle object from getRoi, so later changes to that rectangle
	 * show in both; a null argument leaves roi null and resolution 0.
	 */
	public RoiParam(final RoiParam roiParam) {
        this();
        if (roiParam != null) {
            this.roi = roiParam.getRoi();
            this.resolution = roiParam.getResolution();
        }
    }

    public RoiParam(final Rectangle2D.Double roi, 
    		final double resolution) {
        this();
        this.roi = roi;
        this.resolution = resolution;
    }

	public Rectangle2D.Double getRoi() {
		return roi;
	}

	public void setRoi(Rectangle2D.Double roi) {
		this.roi = roi;
	}

	public double getResolution() {
		return resolution;
	}

	public void setResolution(double resolution) {
		this.resolution = resolution;
	}


	/**
	 * Casts without a type check, so a non-RoiParam throws ClassCastException. Resolutions must
	 * match exactly; then x, y, height and width must round up to the same pixel. At resolution
	 * 1000, x=0.1001 and x=0.1009 both give 101 and count as near, while x=0.1000 gives 100 and
	 * does not.
	 */
	public boolean isNearTo(final Object obj) {
        final RoiParam oroip = (RoiParam)obj;
        if (oroip.resolution==resolution) {
            final Rectangle2D.Double orec = oroip.roi;
            return ( (((int)Math.ceil(orec.getX()*resolution)) == ((int)Math.ceil(roi.getX()*resolution))) &&
                     (((int)Math.ceil(orec.getY()*resolution)) == ((int)Math.ceil(roi.getY()*resolution))) &&
                     (((int)Math.ceil(orec.getHeight()*resolution)) == ((int)Math.ceil(roi.getHeight()*resolution))) &&
                     (((int)Math.ceil(orec.getWidth()*resolution)) == ((int)Math.ceil(roi.getWidth()*resolution))) );
        }
        else
            return false;
    }

    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof RoiParam)) return false;

        final RoiParam roiParam = (RoiParam)obj;
        // Resolution and every rectangle value are compared as exact doubles, with no tolerance.
        if (resolution != roiParam.resolution) return false;
        if ((roi != null)? (!roi.equals(roiParam.roi)) : (roiParam.roi != null)) return false;

        return true;
    }


    public int hashCode() {
        int result;
        long temp;
        result = (roi != null ? roi.hashCode() : 0);
        temp = Double.doubleToLongBits(resolution);
        // Mixes the rectangle's hash with the resolution's bit pattern, folding its high and low
        // 32 bits together, so objects that are equal hash alike.
        result = 29 * result + (int)(temp ^ (temp >>> 32));
        return result;
    }

	// ABSOLUTE PART
   public int getAbsoluteWidth() {
      // Pixel sizes round up, matching how PyramidParam.getTileRect rounds tile edges.
      return (int) Math.ceil(getResolution() * getRoi().getWidth());
   }
   

   public int getAbsoluteHeight() {
      return (int) Math.ceil(getResolution() * getRoi().getHeight());
   }
   
   
   /**
    * Rounds up in the same way as the public width and height.
    */
   private int getAbsoluteTop() {
      return (int) Math.ceil(getResolution() *
                               getRoi().getY());
   }


   private int getAbsoluteLeft() {
      return (int) Math.ceil(getResolution() *
                               getRoi().getX());
   }
   
   
   /**
    * @param rp the region to compare with
    * @return the square of euclidean distance between tops-left point of this and given rp objects
    */
   public int subPositionSqrPixel(final RoiParam rp) {
      // Squared distance between the two top-left corners in pixels, e.g. left 100 and top 50
      // against left 103 and top 54 gives 9+16 = 25.
      final int diffLeft = rp.getAbsoluteLeft() -
		                     getAbsoluteLeft();
      final int diffTop = rp.getAbsoluteTop() -
		                    getAbsoluteTop();

      return diffLeft*diffLeft + diffTop*diffTop;
   }

   
   /**
    * Squared difference of pixel sizes, built as in subPositionSqrPixel from the rounded-up height
    * and width.
    */
   public int subSizeSqrPixel( final RoiParam rp )
   {
      final int diffHeight = rp.getAbsoluteHeight() -
                                 getAbsoluteHeight();
      final int diffWidth = rp.getAbsoluteWidth() -
                                getAbsoluteWidth();

      return diffHeight*diffHeight + diffWidth*diffWidth;
   }   
   
	
   public String toString() {
        // Coordinates print with exactly one integer digit and five fraction digits, in the
        // default locale's format, so values are expected within 0..1.
        final DecimalFormat fmtp = new DecimalFormat();
        fmtp.setMaximumFractionDigits(5);
        fmtp.setMinimumFractionDigits(5);
        fmtp.setMaximumIntegerDigits(1);
        fmtp.setMinimumIntegerDigits(1);

        // The resolution prints with five zero-padded integer digits and one fraction digit.
        final DecimalFormat fmti = new DecimalFormat();
        fmti.setMaximumFractionDigits(1);
        fmti.setMinimumFractionDigits(1);
        fmti.setMaximumIntegerDigits(5);
        fmti.setMinimumIntegerDigits(5);

        String rv = "";
        rv += " x=" + fmtp.format(roi.getX());
        rv += " y=" + fmtp.format(roi.getY());
        rv += " w=" + fmtp.format(roi.getWidth());
        rv += " h=" + fmtp.format(roi.getHeight());
        rv += " r=" + fmti.format(resolution);
        return rv;
    }
	
}
