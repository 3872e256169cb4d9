/*
 * Describes an audio file as a file resource whose properties come either from the file itself or
 * from an XML element. Building from a File asks AudioFileProperties to fill a property map and
 * hands that map to the superclass. A read failure is logged and turned into a DataException, with
 * ERR_INVALID_TYPE for an unsupported format and ERR_CORRUPTED for an I/O error. Building from XML
 * stores encoding, album, author, title and genre as trimmed, length-capped strings, along with
 * the duration, before the superclass reads its own attributes. isAudioNode treats an element as
 * audio only when it has a non-empty encoding attribute.
 */
package qnext.external.services.lib.audio.a;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.sound.sampled.UnsupportedAudioFileException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import qnext.external.services.lib.data.c.DataException;

/**
 * The class contains information describing an audio file.
 */
public class AudioFileResource extends qnext.external.services.lib.data.c.a.FileResource {

	/** The name of attribute which represents the encoding of an audio file. */	
	private static final String tagEncoding = qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_ENCODING;

/* constants */

	private static final int LENGTH_TAG_MAX	= 128;

	/**
	 * Standard constructor.
	 */
	protected AudioFileResource(qnext.external.services.lib.b.ResourceUid uid) {

		super(uid);
	}


	/**
	 * Standard constructor.
	 */
	protected AudioFileResource(qnext.external.services.lib.b.ResourceUid uid, File file) throws DataException {

		super(uid, file);
		
		// Properties are extracted only when a file is given; the uid-only constructor leaves them
		// to initFromXml.
		extractProperties(file);
	}


	/** 
	 * Extract the properties of audio file.
	 */
	private final void extractProperties(File file) throws DataException {
		
		HashMap mapProperties;
		try {
			mapProperties = new HashMap();
			qnext.external.services.lib.audio.c.AudioFileProperties.fillPropertiesRequired(file, mapProperties);
		}
		catch (UnsupportedAudioFileException exc) {
		
			qnext.external.services.debug.DebugTrace.traceErr(exc.getMessage() + ": " + file.getPath(), qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
				
			throw new DataException(DataException.ERR_INVALID_TYPE);
		}
		catch (IOException exc) {

			String strError = exc.getClass().getName() + " for file: " + file.getPath();
			if ( null != exc.getMessage() ) {
				
				strError += exc.getMessage();
			}
			else {
				
				// Without a message, the first stack frame is appended instead, so the log still
				// shows where the error arose.
				strError += " at " + exc.getStackTrace()[0];
			}
			qnext.external.services.debug.DebugTrace.traceErr(strError, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
				
			throw new DataException(DataException.ERR_CORRUPTED);
		}

		super.setListProperty(mapProperties);
	}


	/**
	 * Whether an element contains information about audio file.
	 * @return true if yes, else false.
	 */
	protected static boolean isAudioNode(Element elem) {
	
		String strEncoding = elem.getAttribute(tagEncoding);
		if ( null != strEncoding && strEncoding.length() > 0 ) {

			return true;
		}
	
		return false;
	}


	/**
	 * Initializes an object from a node.
	 */
	public void initFromXml(Element elemNode) throws IllegalArgumentException{

		NamedNodeMap mapNode = elemNode.getAttributes();

		qnext.external.services.lib.audio.c.TagsAudio tagsAudio = qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio();
		
		// Encoding passes a null default, so if the lookup yields null, setPropertyString throws
		// IllegalArgumentException; the other four tags fall back to "Unspecified".
		this.setPropertyString(mapNode, tagsAudio.TAG_ENCODING, null);
		this.setPropertyString(mapNode, tagsAudio.TAG_ALBUM, "Unspecified");
		this.setPropertyString(mapNode, tagsAudio.TAG_AUTHOR, "Unspecified");
		this.setPropertyString(mapNode, tagsAudio .TAG_TITLE, "Unspecified");
		this.setPropertyString(mapNode, tagsAudio.TAG_GENRE, "Unspecified");
		
		// set the playback time
		this.setPropertyLong(mapNode, tagsAudio.TAG_DURATION);
			
		super.initFromXml(elemNode);
	}


	private String preProcessProperty(String strValue) {
		
		// The value is trimmed first, so the length check and the cut both apply to the trimmed
		// text, and a blank value becomes "". Example: a 200-character title keeps its first 128
		// characters.
		int lengthValue = (strValue = strValue.trim()).length();
		
		if ( lengthValue > 0 ) {
				
			if ( lengthValue > LENGTH_TAG_MAX ) {
					
				strValue = strValue.substring(0, LENGTH_TAG_MAX);
			}
				
			// Interning makes equal tag values share one String instance.
			return strValue.intern();
		}
		else {
			
			return "";
		}
	}


	/**
	 * Extracts a property from a node and set it a value.
	 */
	protected void setPropertyString(NamedNodeMap mapNode, String strProp, String strDefaultValue) throws IllegalArgumentException {

		String strValue = allero.util.KXmlBuilder.getString(mapNode, strProp, strDefaultValue);
		if ( null != strValue  ) {
				
			try {
				// A DataException from storing one property is logged and swallowed, so the
				// remaining properties in initFromXml are still set.
				super.setProperty(strProp, preProcessProperty(strValue));
			}
			catch (qnext.external.services.lib.data.c.DataException exc2) {
					
				qnext.external.services.debug.DebugTrace.traceErr(exc2, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
			}
		}
		else {
				
			throw new IllegalArgumentException("Property is obligatory: " + strProp);
		}
	}


}
