/*
 * Holds one piece of audio: its AudioParam, the raw bytes, a real and an estimated end time, and a
 * chunk count. Every value is fixed by the constructor and only read back. The byte array is
 * stored and returned as the same reference.
 */
package qnext.external.services.jukebox.common.f;

public class AudioChunk {

  private AudioParam audioParam;

  private byte[] byteData;

  private long realEndTime;

  private long estimatedEndTime;

  private int numChunks;

  public AudioChunk(AudioParam audioParam, byte[] byteData, long realEndTime, long estimatedEndTime, int numChunks) {
    this.audioParam = audioParam;
    this.byteData = byteData;
    this.realEndTime = realEndTime;
    this.estimatedEndTime = estimatedEndTime;
    this.numChunks = numChunks;
  }

  public AudioParam getAudioParam() {
    return audioParam;
  }

  public byte[] getByteData() {
    return byteData;
  }

  public long getRealEndTime() {
    return realEndTime;
  }

  public long getEstimatedEndTime() {
    return estimatedEndTime;
  }

  public int getNumChunks() {
    return numChunks;
  }
}
