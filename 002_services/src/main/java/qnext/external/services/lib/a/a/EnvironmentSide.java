package qnext.external.services.lib.a.a;

/**
 * One side of an Environment: what one side sets, the other side gets by class.
 */
public interface EnvironmentSide
{
	Object getEnvironmentVariableOfClass (Class variableClass);

	/**
	 * The other side finds it by passing its class to getEnvironmentVariableOfClass.
	 */
	void setEnvironmentVariable (Object variable);
}
