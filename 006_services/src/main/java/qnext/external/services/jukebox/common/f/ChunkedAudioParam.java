/*
 * AudioParam that can also carry a ChunkContainer, which is set after construction and is null
 * until then. The container takes no part in equals or hashCode, which are inherited unchanged, so
 * it does not affect lookups keyed by the parameter.
 */
package qnext.external.services.jukebox.common.f;

import qnext.external.services.jukebox.common.f.a.ChunkContainer;

public class ChunkedAudioParam extends AudioParam {

  private ChunkContainer chunkContainer;

  public ChunkedAudioParam(QualityLevel qualityLevel, long sampleTime) {
    super(qualityLevel, sampleTime);
  }

  public ChunkedAudioParam(QualityLevel qualityLevel, long sampleTime, int chunkNumber) {
    super(qualityLevel, sampleTime, chunkNumber);
  }

  public ChunkContainer getChunkContainer() {
    return chunkContainer;
  }

  public void setChunkContainer(ChunkContainer chunkContainer) {
    this.chunkContainer = chunkContainer;
  }
}
