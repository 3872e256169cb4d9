/*
 * Makes AudioFileResource objects for audio entries and leaves everything else to the general file
 * resource factory. From the file system, any regular file becomes an AudioFileResource, whose
 * constructor throws DataException when the file's format cannot be read. From XML, only elements
 * with a non-empty encoding attribute become audio resources.
 */
package qnext.external.services.lib.audio.a;

import java.io.File;

import org.w3c.dom.Element;

/**
 * The class allows to create a audio resource.
 */
public class AudioFileResourceFactory extends qnext.external.services.lib.data.c.a.FileResourceFactory {
	
	/**
	 * Standard constructor.
	 */
	public AudioFileResourceFactory(qnext.external.services.lib.data.c.a.PathTranslator driverXml,
                qnext.external.services.lib.data.c.UidGenerator generatorUid) {

		super(driverXml, generatorUid);
	}


	/**
	 * Create a object from a name of file.
	 */
	protected qnext.external.services.lib.data.c.Resource createResource(
                                                    qnext.external.services.lib.b.ResourceUid uid,
                                                    File file) throws qnext.external.services.lib.data.c.DataException {

        qnext.external.services.lib.data.c.Resource md = null;
		// Directories and other paths that are not regular files go to the superclass.
		if ( true == file.isFile() ) {

			md = new AudioFileResource(uid, file);
		}
		else {

			md = super.createResource(uid, file);
		}
		
		return md;
	}


	/**
	 * Create a empty <code>qnext.external.services.lib.data.c.Resource</code> instance from a node.
	 */
	public qnext.external.services.lib.data.c.Resource createResourceEmpty(Element elem) {
		
		if ( true == AudioFileResource.isAudioNode(elem) ) {
			
			// The resource is created without properties; only its uid is read from the element
			// here.
			qnext.external.services.lib.b.ResourceUid uid = super.generatorUid.createFromXml(elem);
			
			return new AudioFileResource(uid);
		}
		else {
		
			return super.createResourceEmpty(elem);
		}
	}


}
