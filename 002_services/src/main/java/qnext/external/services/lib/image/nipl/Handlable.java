package qnext.external.services.lib.image.nipl;

/**
 * Base of the handles that the native library hands out; a Handle keeps its own state.
 */
public abstract class Handlable {
}
