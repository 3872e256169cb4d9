/*
 * Defines property-name keys for image width, height, bit depth, rotation, type, encoding and
 * frame rate on top of BasicProperties. Several keys come with paired defaults.
 */
package qnext.external.services.sphoto.common.c;

import qnext.external.services.common.data.interf.BasicProperties;

public interface ImageProperties extends BasicProperties
{
  public static final String WIDTH_PIXELS = "Width [Pixels]";
  public static final String WIDTH_PIXELS_DEFAULT = "0";
  public static final String HEIGHT_PIXELS = "Height [Pixels]";
  public static final String HEIGHT_PIXELS_DEFAULT = "0";
  public static final String BIT_DEPTH = "BitDepth";
  public static final String BIT_DEPTH_DEFAULT = "0";
  public static final String ROTATION_DEGREE = "RotationDegree";
  /**
   * This is the only default stored as an int rather than a string.
   */
  public static final int ROTATION_DEGREE_DEFAULT = 0;
  public static final String TYPE = "Type";
  public static final String ENCODING = "Encoding";
  public static final String FRAME_RATE = "FrameRate";
}
