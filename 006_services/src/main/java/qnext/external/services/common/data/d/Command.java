/*
 * Base for byte-streamable commands keyed by a byte id; clone lets the factory copy registered
 * prototypes.
 */
package qnext.external.services.common.data.d;

public abstract class Command
        implements qnext.external.services.lib.e.a.ByteStreamable, Cloneable {

    public abstract Byte getCommandId();

    public Object clone()
            throws CloneNotSupportedException {
        return super.clone();
    }
}
