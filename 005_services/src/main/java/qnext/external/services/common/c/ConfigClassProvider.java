package qnext.external.services.common.c;

/**
 * A part of a service that keeps its settings in a configuration class of its own (the class that
 * its configuration store builds and reads).
 */
public interface ConfigClassProvider {

    /**
     * Returns the class whose instances the configuration store builds and reads.
     */
    public Class getConfigClass();
}
