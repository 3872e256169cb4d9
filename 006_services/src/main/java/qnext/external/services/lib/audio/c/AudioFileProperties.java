package qnext.external.services.lib.audio.c;

import static qnext.external.services.debug.DebugTrace.traceErr;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.UnsupportedAudioFileException;

import qnext.external.services.debug.DebugTrace.TraceLevel;

/***************************************************************************************
 * Reads information about an audio file with MPEG or OGG data.
 **************************************************************************************/
public class AudioFileProperties {

  private static final boolean toTRACE_PROPERTIES = false;

  private static final boolean isUSE_REFLECTION = false;

  private static final qnext.external.services.lib.audio.b.IAudioSystem audioSystem =
      qnext.external.services.lib.audio.b.AudioSystemFactory.getDefault();

  private static final Object TAG_TITLE = TagsAudio.getTagsAudio().TAG_TITLE;

  private static final Object[][] listFormatRelation = null;
  /**
   * Keeps copy of the properties method for every class.
   * The method is found by reflexion when first audio file of given class appears.
   * The information is used for all audio files of then same class.
   */
  private static Map listMethodCache = new HashMap();

  /**
   * Never returns null: anything neither MPEG nor Vorbis is logged as a warning and reported as
   * UNKNOWN.
   */
  public final static AudioType getType(AudioFormat format) {
    final AudioFormat.Encoding encoding = format.getEncoding();
    AudioType type = null;
    if (qnext.external.services.ext.audiocodecs.c.a.a.MpegEncodings.isMPEG(encoding)) {
      type = AudioType.MPEG;
    } else if (qnext.external.services.ext.audiocodecs.c.a.c.VorbisEncodings.isVORBIS(encoding)) {
      type = AudioType.OGG;
    } else {
      traceErr("Unknown audio format: " + format, TraceLevel.WARNING, false);
      type = AudioType.UNKNOWN;
    }
    return type;
  }

  public final static boolean isMpeg(AudioFormat format) {
    return getType(format).equals(AudioType.MPEG);
  }

  public final static boolean isOgg(AudioFormat format) {
    return getType(format).equals(AudioType.OGG);
  }

  /**
   * Defines additional properties which represents the required attributes
   * field, and stores them in the properties map specified by the caller.
   * <BR>If the "title" property is not set by the extracted properties map,
   * the "title" property is filled by the file's name.
   */
  public final static void fillPropertiesRequired(File fileAudio, Map propertiesExtracted)
      throws UnsupportedAudioFileException, IOException {
    fillPropertiesRequired(fileAudio, propertiesExtracted, null);
  }

  /**
   * Defines additional properties which represents the required attributes
   * field, and stores them in the properties map specified by the caller.
   * <BR>If the "title" property is not set by the extracted properties map,
   * the "title" property is filled by the file's name.
   */
  public final static void fillPropertiesRequired(
      File fileAudio,
      Map propertiesRequired,
      PropertyTranslator translator) throws UnsupportedAudioFileException, IOException {

    // Analyze for type of audio file, then the extracted properties are
    // translated to required meta tags.
    AudioFileFormat format = getFormat(fileAudio);
    // The line format carries the encoding; the file format itself is kept for property extraction
    // below.
    AudioFormat formatLine = format.getFormat();
    AudioType type = getType(formatLine);

    // UNKNOWN is rejected here, so getTranslator is only reached for MPEG or OGG.
    if (type.equals(AudioType.UNKNOWN)) {
      throw new UnsupportedAudioFileException("Not recognized format format: " + formatLine);
    } else {
      // May return null; translateProperties then fills every tag with its default.
      final Map propertiesExtracted = extractProperties(format);
      // A caller-supplied translator takes precedence over the one chosen by type.
      if (null == translator) {
        translator = getTranslator(type);
      }
      translator.translateProperties(propertiesExtracted, propertiesRequired);
      // The standard relations always write the title, so a missing title arrives as
      // VALUE_TITLE_UNSPECIFIED rather than null.
      final Object titleAudio = propertiesRequired.get(TAG_TITLE);
      // If title is not extracted, use the file name
      if (titleAudio.equals(TagsAudio.getTagsAudio().VALUE_TITLE_UNSPECIFIED)) {
        propertiesRequired.put(TAG_TITLE, fileAudio.getName());
      }
    }
  }

  /**
   * Uses reflection to obtain the public no-argument "properties" method of
   * the format's class; the method found is cached per class.
   */
  private final static Method getMethod(AudioFileFormat format) {
    Method method = null;
    try {
      final Class formatClass = format.getClass();
      // The cache is shared by all callers, so lookup and insertion happen under one lock.
      synchronized (listMethodCache) {
        method = (Method) listMethodCache.get(formatClass);
        if (null == method) {
          // A class without the method throws here and is not cached, so the lookup is repeated
          // for each later file of that class.
          method = formatClass.getMethod("properties", null);
          listMethodCache.put(formatClass, method);
        }
      }
    } catch (NoSuchMethodException em) {
      traceErr(em, TraceLevel.WARNING);
      method = null;
    }
    return method;
  }

  /**
   * Obtains the properties map from the AudioFileFormat object passed, by
   * reflection unless the format is the codec's own format type.
   */
  private final static Map extractProperties(AudioFileFormat format)
      throws UnsupportedAudioFileException {
    Map properties = null;
    // The codec's own format type is called directly, without reflection.
    if (format instanceof org.tritonus.share.sampled.file.TAudioFileFormat) {
      properties = ((org.tritonus.share.sampled.file.TAudioFileFormat) format).properties();
    } else {
      try {
        final Method method = getMethod(format);
        if (null == method) {
          // A null method means the lookup failed and was already logged.
          throw new UnsupportedAudioFileException("Unsupported format: " + format);
        }
        properties = (Map) method.invoke(format, null);
      } catch (InvocationTargetException e3) {
        traceErr(e3, TraceLevel.ERROR);
      } catch (IllegalAccessException e4) {
        traceErr(e4, TraceLevel.ERROR);
      }
    }
    // Invocation failures are only logged, leaving properties null.
    if (null == properties) {
      traceErr("List with properties is empty: " + format, TraceLevel.ERROR, false);
    }
    return properties;
  }

  /**
   * @throws UnsupportedAudioFileException Should happen when we have no handler
   * for the audio format passed.
   */
  private final static PropertyTranslator getTranslator(AudioType type)
      throws UnsupportedAudioFileException {
    PropertyTranslator translator = null;
    if (type.equals(AudioType.MPEG)) {
      translator = MpegTranslator.getDefault();
    } else if (type.equals(AudioType.OGG)) {
      translator = OggTranslator.getDefault();
    } else {
      throw new UnsupportedAudioFileException("Invalid audio format: " + type);
    }
    return translator;
  }

  /**
   * Returns the audio file format of the given file.
   */
  private final static AudioFileFormat getFormat(File fileAudio)
      throws UnsupportedAudioFileException, IOException {
    // Directories and missing paths are rejected before the audio system is asked.
    if (false == fileAudio.isFile()) {
      throw new IllegalArgumentException("Item should be a file: " + fileAudio.getPath());
    } else {
      return audioSystem.getAudioFileFormat(fileAudio);
    }
  }
  
}
