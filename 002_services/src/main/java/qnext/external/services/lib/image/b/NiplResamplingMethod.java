/*
 * Five fixed resampling-method constants, each carrying the integer code 0 to 4 through IntEnum.
 */
package qnext.external.services.lib.image.b;

import qnext.external.services.lib.e.a.IntEnum;

public class NiplResamplingMethod extends IntEnum {

    public static final NiplResamplingMethod UNDEFINED             = new NiplResamplingMethod(0);
    public static final NiplResamplingMethod NEAREST               = new NiplResamplingMethod(1);
    public static final NiplResamplingMethod LINEAR                = new NiplResamplingMethod(2);
    public static final NiplResamplingMethod BILINEAR              = new NiplResamplingMethod(3);
    public static final NiplResamplingMethod FILTER_AND_BILINEAR   = new NiplResamplingMethod(4);

    /**
     * Private, so the five constants above are the only instances.
     */
    private NiplResamplingMethod(int i) {
        super(i);
    }

}
