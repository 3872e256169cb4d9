/*
 * Identifies a piece of audio by quality level, sample time and chunk number. It serves as a value
 * key through equals and a cached hashCode.
 */
package qnext.external.services.jukebox.common.f;

import javax.media.Time;

public class AudioParam {

  private QualityLevel qualityLevel;

  private long sampleTime;

  private int chunkNumber;

  private int hashCode = -1;

  public AudioParam(QualityLevel qualityLevel, long sampleTime) {
    // Defaults the chunk number to -1, which then takes part in equals and hashCode like any other
    // number.
    this(qualityLevel, sampleTime, -1);
  }

  public AudioParam(QualityLevel qualityLevel, long sampleTime, int chunkNumber) {

    this.qualityLevel = qualityLevel;
    this.sampleTime = sampleTime;
    this.chunkNumber = chunkNumber;
  }

  public QualityLevel getQualityLevel() {
    return qualityLevel;
  }

  public long getSampleTime() {
    return sampleTime;
  }

  public int getChunkNumber() {
    return chunkNumber;
  }

  public int hashCode() {
    if (-1 == hashCode) {
      // Computed once and then cached. For LOW, sample time 5000 and chunk 2 it is 2 + 5000 + 64 =
      // 5066. Because -1 marks an empty cache, a sum of -1 is recomputed on every call.
      hashCode = chunkNumber + (int) sampleTime + qualityLevel.getKbps();
    }

    return hashCode;
  }

  public boolean equals(Object obj) {
    AudioParam audioParam = (AudioParam) obj;

    // Quality levels are compared by identity, not through QualityLevel.equals.
    if (qualityLevel != audioParam.qualityLevel) {
      return false;
    }
    if (sampleTime != audioParam.sampleTime) {
      return false;
    }
    if (chunkNumber != audioParam.chunkNumber) {
      return false;
    }

    return true;
  }

  public String toString() {

    // javax.media.Time reads the long as nanoseconds, so 1,500,000,000 at LOW prints "1.5s @ 64
    // kbps".
    return new StringBuffer()
            .append(new Time(sampleTime).getSeconds())
            .append("s @ ")
            .append(qualityLevel.toString())
            .toString();
  }
}
