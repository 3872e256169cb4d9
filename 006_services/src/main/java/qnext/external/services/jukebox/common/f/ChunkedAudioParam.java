package qnext.external.services.jukebox.common.f;

import qnext.external.services.jukebox.common.f.a.b;

/**
 * AudioParam that can also carry the container it was chunked into; equality still ignores the
 * container.
 */
public class ChunkedAudioParam extends AudioParam {

  private b chunkContainer;

  public ChunkedAudioParam(QualityLevel qualityLevel, long sampleTime) {
    super(qualityLevel, sampleTime);
  }

  public ChunkedAudioParam(QualityLevel qualityLevel, long sampleTime, int chunkNumber) {
    super(qualityLevel, sampleTime, chunkNumber);
  }

  public b getChunkContainer() {
    return chunkContainer;
  }

  public void setChunkContainer(b chunkContainer) {
    this.chunkContainer = chunkContainer;
  }
}
