/*
 * Supplies the MPEG mapping of source property keys to tags on top of the standard rows in
 * PropertyTranslator, and passes the id3 genre value through MpegFileReader.convertGenre before
 * the usual defaulting.
 */
package qnext.external.services.lib.audio.c;

import javax.sound.sampled.UnsupportedAudioFileException;

public class MpegTranslator extends PropertyTranslator {

  private static final String PREFIX_ENCODING_MPEG = "MPEG";

  /**
   * Each row is source key, target tag, then default; a missing "mp3.version.encoding" leaves the
   * encoding tag at "MPEG".
   */
  private static final Object[][] LIST_KEY = {
      {"mp3.id3tag.genre", TagsAudio.getTagsAudio().TAG_GENRE,
          TagsAudio.getTagsAudio().VALUE_GENRE_UNSPECIFIED},
      {"mp3.version.encoding", TagsAudio.getTagsAudio().TAG_ENCODING, PREFIX_ENCODING_MPEG}};

  private static final Object objSingletonSync = new Object();
  private static PropertyTranslator self = null;

  private MpegTranslator() {
    super(LIST_KEY);
  }

  public final static PropertyTranslator getDefault() {
    if (null == self) {
      synchronized (objSingletonSync) {
        self = new MpegTranslator();
      }
    }
    return self;
  }

  /**
   * Converts the genre value to its genre name when possible; otherwise the
   * default translation applies.
   */
  protected Object translateProperty(Object key, Object value, Object valueDefault)
      throws UnsupportedAudioFileException {
    // Only a non-null value under the genre key is converted; a null conversion result, or any
    // other key, falls through to the base rule, which substitutes the default or trims.
    if ((null != value) && key.equals(LIST_KEY[0][0])) {
      final String valueGenre =
          qnext.external.services.ext.audiocodecs.c.a.a.MpegFileReader.convertGenre((String) value);
      if (null != valueGenre) {
        return valueGenre;
      }
    }
    return super.translateProperty(key, value, valueDefault);
  }
}
