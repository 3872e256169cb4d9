/*
 * Holds one shared set of tag names and placeholder values; getTagsAudio builds it on first use
 * under a lock, and the translators read its instance fields for their target keys and defaults.
 */
package qnext.external.services.lib.audio.c;

import java.util.Arrays;

public class TagsAudio extends qnext.external.services.lib.data.c.a.FileTags {

  /**
   * Index order fixes each TAG_ constant below, and the same list is handed to FileTags.
   */
  private static final String[] LIST_KEY = {"album", "author", "duration",
      "genre", "title", "encoding"};

  public final String TAG_ALBUM = LIST_KEY[0];
  public final String TAG_AUTHOR = LIST_KEY[1];
  public final String TAG_DURATION = LIST_KEY[2];
  public final String TAG_GENRE = LIST_KEY[3];
  public final String TAG_TITLE = LIST_KEY[4];
  public final String TAG_ENCODING = LIST_KEY[5];

  public final String VALUE_AUTHOR_UNSPECIFIED = "Unspecified";
  public final String VALUE_ALBUM_UNSPECIFIED = "Unspecified";
  public final String VALUE_TITLE_UNSPECIFIED = "Unspecified";
  /**
   * A missing duration is replaced by this 0, which postProcessProperty then rejects, since it
   * throws for a Long duration not above 0.
   */
  public final Long VALUE_DURATION_UNSPECIFIED = new Long(0);
  public final String VALUE_GENRE_UNSPECIFIED = "Unspecified";

  private static TagsAudio self = null;

  protected TagsAudio() {
    super(Arrays.asList(LIST_KEY));
  }

  public static synchronized TagsAudio getTagsAudio() {
    if (null == self) {
      self = new TagsAudio();
    }
    return self;
  }

}
