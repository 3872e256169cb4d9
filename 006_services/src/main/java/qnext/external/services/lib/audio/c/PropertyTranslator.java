package qnext.external.services.lib.audio.c;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.sound.sampled.UnsupportedAudioFileException;

/**********************************************************************************
 * Translates the audio properties extracted from a file to the standard
 * audio tags, filling missing values from their defaults.
 ***********************************************************************************/
public class PropertyTranslator {

  /**
   * Upper bound on String tag length; longer text is cut to the first 128 characters.
   */
  public static final int LENGTH_TAG_MAX = 128;
  private static final int ID_KEY_IN = 0;
  private static final int ID_KEY_OUT = ID_KEY_IN + 1;
  private static final int ID_VALUE_DEF = ID_KEY_OUT + 1;

  private static final TagsAudio tags = TagsAudio.getTagsAudio();

  /**
   * Each row is source key, target tag, default; subclass rows are added after these, so a
   * subclass row with the same source key replaces the standard one.
   */
  private final static Object[][] LIST_STANDARD = {
      {"album", tags.TAG_ALBUM,
          tags.VALUE_ALBUM_UNSPECIFIED},
      {"author", tags.TAG_AUTHOR,
          tags.VALUE_AUTHOR_UNSPECIFIED},
      {"duration", tags.TAG_DURATION,
          tags.VALUE_DURATION_UNSPECIFIED},
      {"title", tags.TAG_TITLE,
          tags.VALUE_TITLE_UNSPECIFIED}
  };

  private Map listRelation = null;

  protected PropertyTranslator(Object[][] listAdditional) {
    // Sized for all relations; a null listAdditional throws NullPointerException.
    listRelation = new HashMap(LIST_STANDARD.length + listAdditional.length);
    addRelationList(LIST_STANDARD);
    addRelationList(listAdditional);
  }

  private final void addRelationList(Object[][] listAddon) {
    for (int i = 0; i < listAddon.length; i++) {
      addRelation(listAddon[i][0], listAddon[i][1], listAddon[i][2]);
    }
  }

  private final void addRelation(Object key, Object keyTranslate, Object valueDefault) {
    listRelation.put(key, new Relation(keyTranslate, valueDefault));
  }

  /**
   * Stores every related source property under its translated key in the target map.
   *****************************************************************************/
  public final void translateProperties(Map listSource, Map listTarget)
      throws UnsupportedAudioFileException {
    Map.Entry entry = null;
    Object key = null;
    Object value = null;
    Relation relation = null;
    // Iterates over the relations, not the source, so every target tag is written even when the
    // source lacks it, and extra source keys are ignored.
    for (Iterator iterator = listRelation.entrySet().iterator(); iterator.hasNext(); ) {
      entry = (Map.Entry) iterator.next();
      key = entry.getKey();
      relation = (Relation) entry.getValue();
      value = null == listSource ? null : listSource.get(key);
      // Order matters: pre-processing turns blank text into null so that translateProperty can
      // substitute the default, and post-processing checks the final value.
      value = preProcessProperty(key, value);
      value = translateProperty(key, value, relation.valueDefault);
      value = postProcessProperty(key, value);
      // Two source keys mapped to the same tag overwrite each other in unspecified map order.
      listTarget.put(relation.key, value);
    }
  }

  /**
   * May be used to filter the null value, or some other property specific condition.
   * By default, this method checks if the value is String type, and if yes,
   * then 'the value' parameter is treated as String, and is compacted by
   * removing all invalid characters, and is truncated if expands over the
   * maximum length; an empty text becomes null. Otherwise the value itself
   * is returned without changes.
   * @see #postProcessProperty(Object, Object)
   *****************************************************************************/
  protected Object preProcessProperty(Object key, Object value)
      throws UnsupportedAudioFileException {
    if (value instanceof String) {
      // Trimmed before the length check, so whitespace-only text becomes null.
      String text = ((String) value).trim();
      text = qnext.external.services.lib.external.util.c.TextUtils.removeNotDisplay(text);
      final int length = text.length();
      if (length > 0) {
        if (length > LENGTH_TAG_MAX) {
          text = text.substring(0, LENGTH_TAG_MAX);
        }
        value = text;
      } else {
        value = null;
      }
    }
    return value;
  }

  /**
   * May be used for different property specific conditions.
   * If the value is String, then convert it to its interned instance.
   * Else, if it is the duration, check if its value is greater then 0.
   * @see #preProcessProperty(Object, Object)
   *****************************************************************************/
  protected Object postProcessProperty(Object key, Object value)
      throws UnsupportedAudioFileException {
    if (value instanceof String) {
      value = ((String) value).intern();
    } else if ((value instanceof Long) && tags.TAG_DURATION.equals(key)) {
      // Zero is rejected as well; the check runs after translation, so a missing duration,
      // defaulted to 0, makes the whole file fail.
      if ((Long) value <= 0) {
        throw new UnsupportedAudioFileException("Negative duration: " + value);
      }
    }
    return value;
  }

  /**
   * Replaces a missing value by its default and trims String values.
   *****************************************************************************/
  protected Object translateProperty(Object key, Object value, Object valueDefault)
      throws UnsupportedAudioFileException {
    // Defaults can be null only if a relation row supplies null.
    if (null == value) {
      value = valueDefault;
    } else if (value instanceof String) {
      value = ((String) value).trim();
    }
    return value;
  }

  /******************************************************************************
   * Simple structure used as value in the key-value pairs stored to the relation map
   * and to simplify the logic for the properties translator-based algorithm
   ****************************************************************************/
  private static final class Relation {
    private Object key = null;
    private Object valueDefault = null;

    Relation(Object key, Object valueDefault) {
      this.key = key;
      this.valueDefault = valueDefault;
    }
  }

}
