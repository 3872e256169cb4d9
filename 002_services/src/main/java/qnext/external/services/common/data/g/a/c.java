/*
 * Callbacks around an update: a start call that returns a boolean, and a finish call that reports
 * success.
 */
package qnext.external.services.common.data.g.a;

public interface c {
	public boolean updateStarted(
			Object sourceImageInitializer
  );

	public void updateFinished(
			Object sourceImageInitializer
		, boolean success);
}
