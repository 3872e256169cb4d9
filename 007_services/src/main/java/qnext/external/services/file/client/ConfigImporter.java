/*
 * A single callback that applies already loaded configuration; FileClient implements it.
 */
package qnext.external.services.file.client;

public interface ConfigImporter {
    void importConfiguration();
}
