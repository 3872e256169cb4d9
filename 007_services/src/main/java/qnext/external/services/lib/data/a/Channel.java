package qnext.external.services.lib.data.a;

/**
 * Full queue contract combining the producer side Puttable and the consumer side Takable, plus peek, which does
 * not remove.
 */
public interface Channel extends Puttable, Takable {
    /**
     * These redeclare the Puttable and Takable methods with the same signatures and add no rule.
     */
    public void put(Object item) throws InterruptedException;
    public boolean offer(Object item, long timeout) throws InterruptedException;
    
    public Object take() throws InterruptedException;
    public Object poll(long timeout) throws InterruptedException;
    public Object peek();
}
