package qnext.external.services.file.common.d;

/**
 * generic command executor which is used to reveal functionality for upper modules
 */
public interface CommandExecutor
{
    /**
     * execute arbitrary command with the only parameter
     */
    public Object executeCmd(int cmdId, Object obj);
}
