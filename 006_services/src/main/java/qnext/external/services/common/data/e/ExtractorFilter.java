package qnext.external.services.common.data.e;

import qnext.external.services.common.data.interf.v;
import qnext.external.services.lib.a.a.b_2;
import qnext.external.services.lib.a.a.d;
import qnext.external.services.lib.a.a.f;
import qnext.external.services.lib.a.a.j;
import qnext.external.services.lib.a.a.k;

/**
 * This class should not be used directly, because it realise basic extractor filter creation
 * and any extractor filter MUST have specific representation inside.
 */
public abstract class ExtractorFilter extends qnext.external.services.lib.a.a.h {
	////////////////////////////////////////////////////////////////////
	// CONSTANTS
	////////////////////////////////////////////////////////////////////

	private static final String EXTRACTOR_SAMPLE_PROCESSOR = "Extractor";

	///////////////////////////////////////////////////////////////////
	// PROTECTED MEMBERS
	///////////////////////////////////////////////////////////////////
	// Refers to very beginning of tree branch. All nodes underlined 
	// with this node will be connected with current filter
	protected qnext.external.services.common.data.h subTreeRootDuid;
	// Single sample processor, which must be shared between 
	// all children pins
	protected j sampleProcessor;

	// 0 - not destroyed, 1 - destroying
	private int destroyState = 0;
	
	////////////////////////////////////////////////////////////////////
	// ABSTRACT METHODS
	////////////////////////////////////////////////////////////////////
	public abstract void setOutSelectRepresentation(qnext.external.services.common.data.interf.e outSelectRepresentation);

	public abstract v getInUpdateRepresentation();

	public abstract qnext.external.services.common.data.e.a.b getInExtractable();
	
	////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	////////////////////////////////////////////////////////////////////

	/**
	 * @see qnext.external.services.lib.a.a.f#createFilterCommandControl()
	 */
	protected k createFilterCommandControl() {
		// Gives every extractor a control that shares one sample processor for the lifetime
		// between start and stop.
		return new ExtractorControl(this);
	}
	
	public void destroy() {
		// Only the first caller runs the teardown; later calls return at once.
		if (0 == destroyState) {
			synchronized (this) {
				if (0 == destroyState)
					destroyState = 1;
			}
		} else if (1 == destroyState)
			return;
		
		super.destroy();
		subTreeRootDuid = null;
	}
	
	public class ExtractorControl extends b_2 {
		public ExtractorControl(f filter) {
			super(filter);
		}

		public d doStart() {
			qnext.external.services.lib.a.a.b.a monitor = new qnext.external.services.lib.a.a.b.a();
			// Acquired by name, so every extractor asks for the same "Extractor" processor and the
			// library decides whether it is shared; 1 is passed as given.
			sampleProcessor = j.acquireSampleProcessor(
				monitor, 
				1,
				EXTRACTOR_SAMPLE_PROCESSOR);

			// Started before the superclass start so the processor is already running when
			// subclasses add pins after super.doStart().
			sampleProcessor.start();

			return super.doStart();
		}

		public d doStop() {
			// Released by name rather than through sampleProcessor, which keeps pointing at the
			// released instance after this call.
			j.releaseSampleProcessor(EXTRACTOR_SAMPLE_PROCESSOR);
			
			return super.doStop();
		}

	}	
}
