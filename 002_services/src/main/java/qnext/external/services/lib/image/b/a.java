package qnext.external.services.lib.image.b;

import qnext.external.services.lib.e.a.IntEnum;

/**
 * Resampling method codes; the private constructor keeps the set of instances fixed.
 */
public class a extends IntEnum {

    public static final a UNDEFINED             = new a(0);
    public static final a NEAREST               = new a(1);
    public static final a LINEAR                = new a(2);
    public static final a BILINEAR              = new a(3);
    public static final a FILTER_AND_BILINEAR   = new a(4);

    private a(int i) {
        super(i);
    }

}
