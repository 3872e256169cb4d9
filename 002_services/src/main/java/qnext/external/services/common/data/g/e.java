package qnext.external.services.common.data.g;

import qnext.external.services.common.data.interf.w;

/**
 * Abstract class for extractor components.
 * <p>
 */
public abstract class e extends qnext.external.services.lib.a.a.h {

	/**
	 * Control that holds the shared sample processor named EXTRACTOR_SAMPLE_PROCESSOR while the
	 * filter is started.
	 */
	public class a extends qnext.external.services.lib.a.a.b_2 {

		public a (qnext.external.services.lib.a.a.f control) {
			super (control);
		}

		public qnext.external.services.lib.a.a.d doStart() {

			// Acquired by name and released by the same name in doStop, so each start must be
			// matched by a stop.
			sampleProcessor = qnext.external.services.lib.a.a.j.acquireSampleProcessor (new qnext.external.services.lib.a.a.b.a(), 1, EXTRACTOR_SAMPLE_PROCESSOR);
			sampleProcessor.start();
			// The processor is started before the parent start, so subclasses may add pins to it
			// after super.doStart() returns.
			return super.doStart();
		}

		public qnext.external.services.lib.a.a.d doStop() {

			// Release comes before the parent stop; sampleProcessor keeps its reference after
			// release.
			qnext.external.services.lib.a.a.j.releaseSampleProcessor( EXTRACTOR_SAMPLE_PROCESSOR );
			return super.doStop();
		}
	}

	private static final String EXTRACTOR_SAMPLE_PROCESSOR = "Extractor";

	private int destroyState = 0;

	protected qnext.external.services.lib.a.a.j sampleProcessor;

	/**
	 * Root object, whose descendants are to be extracted
	 */
	protected qnext.external.services.common.data.j subTreeRootDuid; // the root of the subtree to extract

	/**
	 * Sets the connection point, that selects the representation
	 * of the objects to extract.
	 * 
	 * @param outSelectRepresentation the select representation
	 *        interface
	 */
	abstract public void setOutSelectRepresentation(
		qnext.external.services.common.data.interf.f outSelectRepresentation );

	/**
	 * Gets connection point, that receives
	 * informations about updated objects.
	 * 
	 * @return the update sink pin.
	 */
	abstract public w getInUpdateRepresentation();

	/**
	 * Returns the in-pin, that accepts references to
	 * filter-nodes, that are to be extracted.
	 * @return Returns the in-pin, that accepts references to
	 *       filter-nodes, that are to be extracted.
	 */
	abstract public qnext.external.services.common.data.g.a.b getInExtractable();

	protected qnext.external.services.lib.a.a.k createFilterCommandControl() {

		return new a( this );
	}

	/**
	 * Marks the object as destroyed, destroys the parent part and
	 * drops the subtree root. A repeated call has no effect.
	 */
	public void destroy() {

		// Only the first call passes; later calls return before super.destroy().
		if (destroyState == 0) {
			synchronized (this) {
				if (destroyState == 0) {
					destroyState = 1;
				}
			}
		}
		else if (destroyState == 1) {
			return;
		}
		super.destroy();
		subTreeRootDuid = null;
	}

}
