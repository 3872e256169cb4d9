/*
 * Represents the three audio kinds as fixed instances, each holding an index that picks its
 * display name from description and also serves as its hash code and equality key.
 */
package qnext.external.services.lib.audio.c;

/** Sub types */
public class AudioType {

  /**
   * Order must match the indexes 0 to 2 passed below, so MPEG with index 1 prints "Mpeg".
   */
  private static final String[] description = {"Unknown", "Mpeg", "Ogg"};

  public static final AudioType UNKNOWN = new AudioType(0);
  public static final AudioType MPEG = new AudioType(1);
  public static final AudioType OGG = new AudioType(2);

  private int type;

  private AudioType(int type) {
    this.type = type;
  }

  public final int hashCode() {
    return type;
  }

  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (obj instanceof AudioType) {
      return this.type == ((AudioType) obj).type;
    } else {
      return false;
    }
  }

  public final String toString() {
    return description[type];
  }
}
