package qnext.external.services.lib.audio.b;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.sound.sampled.spi.AudioFileReader;

/**
 * Implements the audio system based on the <code>AbstractAudioSystem</code>.
 */
class VorbisMpegAudioSystem extends AbstractAudioSystem {

	/**
	 * Extension of audio file types into <code>javax.sound.sampled.spi.AudioFileReader</code>
	 */
	private List listAudioFileReader = null;

	/**
	 * Extension of audio file types into <code>javax.sound.sampled.spi.AudioFileWriter</code>
	 */
	private List listAudioFileWriter = null;

	/**
	 * Extension of audio file types into <code>javax.sound.sampled.spi.FormatConversionProvider</code>
	 */
	private List listFormatConversionProvider = null;
	
/* constants */


	/**
	 * Uses the audio system based on the <code>javax.media.sound</code> package.
	 */
	private static final boolean toUSE_STANDARD_AUDIO_SYSTEM = false;

	/**
	 * Components for reading files of format Vorbis.
	 */
	private javazoom.spi.vorbis.sampled.file.VorbisAudioFileReader vorbisFileReader = new javazoom.spi.vorbis.sampled.file.VorbisAudioFileReader();

	/**
	 * Components for reading files of format MPEG.
	 */
	private qnext.external.services.ext.audiocodecs.c.a.a.MpegFileReader MPEGFileReader = new qnext.external.services.ext.audiocodecs.c.a.a.MpegFileReader();

	
	/**
	 * Components for Writting  files of format Vorbis.
	 */
	private org.tritonus.sampled.file.vorbis.VorbisAudioFileWriter vorbisFileWriter = new org.tritonus.sampled.file.vorbis.VorbisAudioFileWriter();

	/**
	 * Components for Writting  files of format MPEG.
	 */
	private org.tritonus.sampled.file.mpeg.MpegAudioFileWriter MPEGFileWriter = new org.tritonus.sampled.file.mpeg.MpegAudioFileWriter();


	/**
	 * Components for converting files of format Vorbis.
	 */
	private qnext.external.services.ext.audiocodecs.c.b.b.VorbisEncoder vorbisConversionProvider = new qnext.external.services.ext.audiocodecs.c.b.b.VorbisEncoder();

	/**
	 * Components for converting files of format MPEG.
	 */
	private javazoom.spi.mpeg.sampled.convert.MpegFormatConversionProvider MPEGConversionProvider = new javazoom.spi.mpeg.sampled.convert.MpegFormatConversionProvider();
	
/* constants */

	/**
	 * File mask MPEG.
	 */
	private static final qnext.external.services.lib.e.c.WildcardFilter mpegPattern = new qnext.external.services.lib.e.c.WildcardFilter(qnext.external.services.ext.audiocodecs.c.a.a.MpegFilePattern.getValidExtensionPattern());

	/**
	 * File mask Vorbis.
	 */
	private static final qnext.external.services.lib.e.c.WildcardFilter vorbisPattern = new qnext.external.services.lib.e.c.WildcardFilter(qnext.external.services.ext.audiocodecs.c.a.c.VorbisFilePattern.getValidExtensionPattern());


	/**
	 * Standard constructor.
	 */
	VorbisMpegAudioSystem() {
		
		// The constant is false, so this branch always runs and the custom readers, writers and
		// converters are registered.
		if ( false == VorbisMpegAudioSystem.toUSE_STANDARD_AUDIO_SYSTEM ) {
			
			// init must run before any lookup through JDK13ServicesInvoker, because the method indexes it uses start
			// out invalid.
			JDK13ServicesInvoker.init();
				
			// The constructor builds all three lists. From then on getProviders returns a non-null
			// list for these three SPI types.
			this.createListAudioFileReader();
			this.createListAudioFileWriter();
			this.createListAudioFormatConvertors();

			// fixed serial number for the Vorbis conversion provider
			qnext.external.services.ext.audiocodecs.c.b.b.VorbisEncoder.setConstantSerialNo(new Integer(130297576));
		}
	}


	/**
	 * Initializes <code>listAudioFileReader</code> with the Vorbis and MPEG readers.
	 */
	private synchronized void createListAudioFileReader() {
	
		// The null check makes repeated calls leave the existing list untouched.
		if ( null == this.listAudioFileReader ) {
		
			this.listAudioFileReader = new LinkedList();
			
			// Vorbis is added before MPEG, so it comes first whenever the list is walked.
			this.listAudioFileReader.add(this.vorbisFileReader);
			this.listAudioFileReader.add(this.MPEGFileReader);
		}
	}

	/**
	 * Initializes <code>listAudioFileWriter</code> with the Vorbis and MPEG writers.
	 */
	private synchronized void createListAudioFileWriter() {
	
		if ( null == this.listAudioFileWriter ) {
		
			this.listAudioFileWriter = new LinkedList();
			
			this.listAudioFileWriter.add(this.vorbisFileWriter);
			this.listAudioFileWriter.add(this.MPEGFileWriter);			
		}
	}


	/**
	 * Initializes <code>listFormatConversionProvider</code> with the Vorbis and MPEG converters.
	 */
	private synchronized void createListAudioFormatConvertors() {
	
		if ( null == this.listFormatConversionProvider ) {
		
			this.listFormatConversionProvider = new LinkedList();
			
			this.listFormatConversionProvider.add(this.vorbisConversionProvider);
			this.listFormatConversionProvider.add(this.MPEGConversionProvider);
		}
	}


	/**
	 * Get a list of registering services by the name of the service provider.
	 */
	protected synchronized List getProviders(Class clsProviderClass) {
		
		// Null is returned only from the JDK13ServicesInvoker path, when the platform lookup
		// fails.
		List list = null;
		if ( false == VorbisMpegAudioSystem.toUSE_STANDARD_AUDIO_SYSTEM ) {

			// Provider classes are loaded by name the first time only and then cached in the
			// static fields below.
			if ( clsProviderClass.equals((audioFileReaderClass == null) ? audioFileReaderClass = VorbisMpegAudioSystem.loadClass("javax.sound.sampled.spi.AudioFileReader") : audioFileReaderClass) ) {

				// Only the Vorbis and MPEG providers are returned, so other installed providers of
				// this type are not consulted.
				list = this.listAudioFileReader;
			}
			else if ( clsProviderClass.equals((audioFileWriterClass == null) ? audioFileWriterClass = VorbisMpegAudioSystem.loadClass("javax.sound.sampled.spi.AudioFileWriter") : audioFileWriterClass) ) {

				list = this.listAudioFileWriter;
			}
			else if ( clsProviderClass.equals((formatConversionProviderClass == null) ? formatConversionProviderClass = VorbisMpegAudioSystem.loadClass("javax.sound.sampled.spi.FormatConversionProvider") : formatConversionProviderClass)) {
		
				list = this.listFormatConversionProvider;
			}
			else {

				// For any other provider type, the lookup goes through the platform services via
				// reflection; the result may be null.
				return JDK13ServicesInvoker.getProviders(clsProviderClass);
			}
		}
		else {

			return JDK13ServicesInvoker.getProviders(clsProviderClass);
		}
		
		// The cached list itself is returned, not a copy, so changes made by a caller show up in
		// later lookups.
		return list;
	}


	/**
	 * Get the name of a service provider class that can be called to create a system-default 
	 * instance of a service if no explicitly registered
	 * service provider can be found for the given service provider class. 
	 */
	protected synchronized String getDefaultProviderClassName(Class clsProviderClass) {
		
		// This returns null when init found no matching method or the call failed.
		return JDK13ServicesInvoker.getDefaultProviderClassName(clsProviderClass);
	}
	
	
	/**
	 * Get the name of the default instance of the class that implements the service.
	 */
	protected synchronized String getDefaultInstanceName(Class clsProviderClass) {
		
		return JDK13ServicesInvoker.getDefaultInstanceName(clsProviderClass);
	}


	/**
	 * Classes <code>javazoom.spi.vorbis.sampled.file.VorbisAudioFileReader</code> and 
	 * <code>qnext.external.services.ext.audiocodecs.c.a.a.MpegFileReader</code> are used here as readers.
	 */
	protected AudioFileReader getAudioFileReaderByType(File fileAudio) {

		// MPEG is tested first, so a file that matches both patterns is handled by the MPEG
		// reader.
		if ( true == mpegPattern.accept(fileAudio) ) {
			
			// The same reader instance is returned on every call, not a new one.
			return this.MPEGFileReader;
		}
		else if ( true == vorbisPattern.accept(fileAudio) ) {

			return this.vorbisFileReader;
		}
		else {

			// Null means the extension matches neither format, and the caller must handle that.
			return null;
		}
	}

	/**
	 * These are loaded by name on first use in getProviders and kept for later comparisons.
	 */
	static Class audioFileReaderClass;

	static Class audioFileWriterClass;

	static Class formatConversionProviderClass;


	/**
	 * A missing class surfaces as NoClassDefFoundError from getProviders.
	 */
	static Class loadClass(String className) {
		try {
            return Class.forName(className);            
        } catch (ClassNotFoundException e) {
            // A missing platform class is treated as fatal, rethrown as an Error rather than a
            // checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
	}

	
}
