package qnext.external.services.common.data.interf;

/**
 * Reports an inheritor count, where -1 marks a count not yet initialized.
 */
public interface v {
	public static final int NOT_INITIALIZED_INHERITORS_COUNT = -1;
	public int getInheritorsCount();
}
