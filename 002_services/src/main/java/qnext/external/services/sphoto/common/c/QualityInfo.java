/*
 * Holds a requested and a maximum quality level plus a current and a best image resolution, with
 * plain accessors, a field-by-field copy and two comparisons derived from these values.
 */
package qnext.external.services.sphoto.common.c;

public class QualityInfo
{
  private int requestedQualityLevel = 0;
  private int maxQualityLevel = 0;
  private int imageResolution;
  private int bestImageResolution;

  public int getRequestedQualityLevel()
  {
    return this.requestedQualityLevel;
  }

  public void setRequestedQualityLevel(int requestedQualityLevel) {
    this.requestedQualityLevel = requestedQualityLevel;
  }

  public int getMaxQualityLevel() {
    return this.maxQualityLevel;
  }

  public void setMaxQualityLevel(int maxQualityLevel) {
    this.maxQualityLevel = maxQualityLevel;
  }

  /**
   * Both levels start at 0, so a fresh instance reports true.
   */
  public boolean isMaxEqualToRequested() {
    return this.requestedQualityLevel == this.maxQualityLevel;
  }

  public int getImageResolution() {
    return this.imageResolution;
  }

  public void setImageResolution(int resolution) {
    this.imageResolution = resolution;
  }

  public int getBestImageResolution() {
    return this.bestImageResolution;
  }

  public void setBestImageResolution(int bestImageResolution) {
    this.bestImageResolution = bestImageResolution;
  }

  /**
   * Overwrites all four values from source; a null source throws NullPointerException.
   */
  public void copy(QualityInfo source) {
    this.imageResolution = source.getImageResolution();
    this.bestImageResolution = source.getBestImageResolution();
    this.maxQualityLevel = source.getMaxQualityLevel();
    this.requestedQualityLevel = source.getRequestedQualityLevel();
  }

  /**
   * True when resolution lies in [best, floor(best*1.414)), about a factor of the square root of
   * two. For example, best 1000 accepts 1000 to 1413. Best 0 gives an empty range, so the result
   * is false.
   */
  public boolean isBestResulutionReached() {
    return (this.imageResolution >= this.bestImageResolution) && 
      (this.imageResolution < Math.floor(this.bestImageResolution * 1.414D));
  }
}
