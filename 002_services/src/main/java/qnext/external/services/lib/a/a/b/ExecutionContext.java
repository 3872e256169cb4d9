package qnext.external.services.lib.a.a.b;

/**
 * How the samples of a pin or a sample processor are executed; the default context is the only
 * one.
 */
public class ExecutionContext
{
}
