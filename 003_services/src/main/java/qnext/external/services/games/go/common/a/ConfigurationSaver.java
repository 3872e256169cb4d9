/*
 * Single-method callback through which a Profile is handed off to be saved.
 */
package qnext.external.services.games.go.common.a;

import qnext.external.services.games.go.common.config.Profile;

public interface ConfigurationSaver {
    public void saveConfiguration(Profile profile);
}
