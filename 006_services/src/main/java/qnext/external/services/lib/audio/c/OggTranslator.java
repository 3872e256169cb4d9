/*
 * Supplies the OGG key mapping on top of PropertyTranslator's standard rows and prefixes the
 * version value so the encoding tag names the format.
 */
package qnext.external.services.lib.audio.c;

import javax.sound.sampled.UnsupportedAudioFileException;

public final class OggTranslator extends PropertyTranslator {

  private static final String PREFIX_ENCODING_OGG = "OGG";

  /**
   * A missing "ogg.version" leaves the encoding tag at "OGG".
   */
  private static final Object[][] LIST_KEY = {
      {"ogg.comment.genre", TagsAudio.getTagsAudio().TAG_GENRE,
          TagsAudio.getTagsAudio().VALUE_GENRE_UNSPECIFIED},
      {"ogg.version", TagsAudio.getTagsAudio().TAG_ENCODING, PREFIX_ENCODING_OGG}};

  private static final Object objSingletonSync = new Object();
  private static PropertyTranslator self = null;

  private OggTranslator() {
    super(LIST_KEY);
  }

  public final static PropertyTranslator getDefault() {
    if (null == self) {
      synchronized (objSingletonSync) {
        self = new OggTranslator();
      }
    }
    return self;
  }

  protected Object translateProperty(Object key, Object value, Object valueDefault)
      throws UnsupportedAudioFileException {
    // A present version gets "OGG" prepended, so 1 becomes "OGG1"; this path skips the base trim,
    // but preProcessProperty has already trimmed String values.
    if ((null != value) && key.equals(LIST_KEY[1][0])) {
      value = new StringBuffer().append(PREFIX_ENCODING_OGG).append(value).toString();
    } else {
      value = super.translateProperty(key, value, valueDefault);
    }
    return value;
  }

}
