package qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.keys;

/** Interface for marking of all proprietary keys.
 */
public interface KeyMarker
{
}
