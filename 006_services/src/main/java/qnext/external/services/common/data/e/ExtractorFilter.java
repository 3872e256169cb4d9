package qnext.external.services.common.data.e;

import qnext.external.services.common.data.interf.UpdateRepresentation;
import qnext.external.services.lib.a.a.FilterStateControl;
import qnext.external.services.lib.a.a.FilterState;
import qnext.external.services.lib.a.a.Filter;
import qnext.external.services.lib.a.a.SampleProcessor;
import qnext.external.services.lib.a.a.FilterCommandControl;

/**
 * This class should not be used directly, because it realise basic extractor filter creation
 * and any extractor filter MUST have specific representation inside.
 */
public abstract class ExtractorFilter extends qnext.external.services.lib.a.a.FilterBase {
	////////////////////////////////////////////////////////////////////
	// CONSTANTS
	////////////////////////////////////////////////////////////////////

	private static final String EXTRACTOR_SAMPLE_PROCESSOR = "Extractor";

	///////////////////////////////////////////////////////////////////
	// PROTECTED MEMBERS
	///////////////////////////////////////////////////////////////////
	// Refers to very beginning of tree branch. All nodes underlined 
	// with this node will be connected with current filter
	protected qnext.external.services.common.data.Duid subTreeRootDuid;
	// Single sample processor, which must be shared between 
	// all children pins
	protected SampleProcessor sampleProcessor;

	// 0 - not destroyed, 1 - destroying
	private int destroyState = STATE_NOT_DESTROYED;
	
	////////////////////////////////////////////////////////////////////
	// ABSTRACT METHODS
	////////////////////////////////////////////////////////////////////
	public abstract void setOutSelectRepresentation(qnext.external.services.common.data.interf.SubTreeRootSelector outSelectRepresentation);

	public abstract UpdateRepresentation getInUpdateRepresentation();

	public abstract qnext.external.services.common.data.e.a.SubTreeSelectable getInExtractable();
	
	////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	////////////////////////////////////////////////////////////////////

	/**
	 * @see qnext.external.services.lib.a.a.Filter#createFilterCommandControl()
	 */
	protected FilterCommandControl createFilterCommandControl() {
		// Gives every extractor a control that shares one sample processor for the lifetime
		// between start and stop.
		return new ExtractorControl(this);
	}
	
	public void destroy() {
		// Only the first caller runs the teardown; later calls return at once.
		if (STATE_NOT_DESTROYED == destroyState) {
			synchronized (this) {
				if (STATE_NOT_DESTROYED == destroyState)
					destroyState = STATE_DESTROYED;
			}
		} else if (STATE_DESTROYED == destroyState)
			return;
		
		super.destroy();
		subTreeRootDuid = null;
	}
	
	public class ExtractorControl extends FilterStateControl {
		public ExtractorControl(Filter filter) {
			super(filter);
		}

		public FilterState doStart() {
			qnext.external.services.lib.a.a.b.ExecutionContext monitor = new qnext.external.services.lib.a.a.b.ExecutionContext();
			// Acquired by name, so every extractor asks for the same "Extractor" processor and the
			// library decides whether it is shared; 1 is passed as given.
			sampleProcessor = SampleProcessor.acquireSampleProcessor(
				monitor, 
				1,
				EXTRACTOR_SAMPLE_PROCESSOR);

			// Started before the superclass start so the processor is already running when
			// subclasses add pins after super.doStart().
			sampleProcessor.start();

			return super.doStart();
		}

		public FilterState doStop() {
			// Released by name rather than through sampleProcessor, which keeps pointing at the
			// released instance after this call.
			SampleProcessor.releaseSampleProcessor(EXTRACTOR_SAMPLE_PROCESSOR);
			
			return super.doStop();
		}

	}	
}
