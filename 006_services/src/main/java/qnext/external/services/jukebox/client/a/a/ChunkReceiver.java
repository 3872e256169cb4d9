package qnext.external.services.jukebox.client.a.a;

/**
 * Accepts incoming chunks and seek requests for a chunk stream.
 */
public interface ChunkReceiver
{
  /**
   * Returns the fill factor of the chunk buffer.
   * @param chunk
   * @return chunkBufferFillFctor
   */
  public int updateChunk(qnext.external.services.jukebox.common.f.a.Chunk chunk);

  /**
   * Seeks to the given time.
   * @param time
   */
  public void seek(long time);
}
