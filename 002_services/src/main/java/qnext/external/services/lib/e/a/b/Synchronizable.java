package qnext.external.services.lib.e.a.b;

/**
 * An item of a saved configuration that is brought in step with a newer copy of itself.
 */
public interface Synchronizable
{
}
