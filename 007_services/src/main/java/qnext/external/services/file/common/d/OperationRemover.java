/*
 * Single-method contract for removing an operation by its Long id.
 */
package qnext.external.services.file.common.d;

public interface OperationRemover
{
    public void removeOperation(Long id);
}
