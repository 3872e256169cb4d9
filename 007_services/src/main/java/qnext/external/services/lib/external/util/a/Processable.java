/*
 * Defines the work that ControlledThread's runner calls repeatedly until it is stopped.
 */
package qnext.external.services.lib.external.util.a;

public interface Processable {
    void  process();

}
