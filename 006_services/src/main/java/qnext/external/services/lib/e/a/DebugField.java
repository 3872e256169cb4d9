package qnext.external.services.lib.e.a;

/**
 * Debug-field descriptor of a serialisable class; the classes keep theirs in DBG_FIELD, set to null
 * while field debugging is off.
 */
public class DebugField
{
}
