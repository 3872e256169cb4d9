/*
 * Writes an object to a string list and reads it from a string array at an index.
 */
package qnext.external.services.common.data.g.b;

public interface StrSequenceSerializable {
	abstract public void addToStrSequence(java.util.ArrayList arrayList);
	abstract public int getFromStrSequence(java.lang.String[] str, int idx);
}
