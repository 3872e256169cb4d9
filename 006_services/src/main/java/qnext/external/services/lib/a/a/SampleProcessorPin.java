package qnext.external.services.lib.a.a;

import java.util.Collection;

/**
 * A pin as its sample processor sees it: a buffer of arrived samples and the processing of each.
 */
public interface SampleProcessorPin
{
    /**
     * The returned collection is raw; callers cast its elements themselves.
     */
    Collection getSampleBuffer();

    void setSampleProcessor(SampleProcessor sampleProcessor);

    boolean isProcessingSample();

    void startProcessingSample();

    void processSample(qnext.external.services.lib.a.a.a.TaskData sample);

    void finishProcessingSample();
}
