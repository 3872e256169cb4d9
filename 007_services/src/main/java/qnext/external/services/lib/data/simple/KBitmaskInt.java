package qnext.external.services.lib.data.simple;

import java.io.Serializable;

/**
 * An int used as a set of flag bits: each mask names one bit (or several) of the value.
 */
public class KBitmaskInt implements Serializable, Cloneable {

    private int value;

    public KBitmaskInt() {
    }

    public KBitmaskInt(int value) {
        this.value = value;
    }

    public KBitmaskInt(KBitmaskInt other) {
        this.value = other.value;
    }

    /** True when every bit of mask is set. */
    public boolean isBitSet(int mask) {
        // With several bits in mask, all must be set: value 5 with mask 3 gives false, with mask 5
        // true; mask 0 always gives true.
        return (value & mask) == mask;
    }

    /** Sets (on) or clears the bits of mask. */
    public void setBit(boolean on, int mask) {
        // Other bits are kept: clearing mask 2 from 7 gives 5.
        value = on ? (value | mask) : (value & ~mask);
    }

    public Object clone() {
        return new KBitmaskInt(this);
    }

    /** The value in decimal, as a resource's XML keeps it and reads it back as an int. */
    public String toString() {
        return String.valueOf(value);
    }
}
