/*
 * Holds integer constants in lettered groups. The same values repeat across groups, so a constant
 * means something only together with its group name.
 */
package qnext.external.services.checkers;

/**
 *  Class calls to hold constants used within program
 */
public class GroupConstants
{
    public final static int GROUP_A_ZERO = 0x0;
    public final static int GROUP_A_ONE = 0x1;
    public final static int GROUP_A_TWO = 0x2;
    
    public final static int GROUP_B_ZERO = 0x0;
    public final static int GROUP_B_ONE = 0x1;
    
    public final static int GROUP_C_ZERO = 0x0;
    public final static int GROUP_C_ONE = 0x1;
    
    public final static int GROUP_D_ZERO = 0x0;
    public final static int GROUP_D_ONE = 0x1;
    
    public final static int GROUP_E_ZERO = 0x0;
    public final static int GROUP_E_ONE = 0x1;
    
    public final static int GROUP_F_ZERO = 0x0;
    public final static int GROUP_F_ONE = 0x1;
    
    public final static int GROUP_G_TWO = 0x2;
    
    public final static int GROUP_H_TWO = 0x2;
    
    public final static int GROUP_I_ZERO = 0x0;
    public final static int GROUP_I_ONE = 0x1;
    public final static int GROUP_I_TWO = 0x2;
    public final static int GROUP_I_THREE = 0x3;
    public final static int GROUP_I_FOUR = 0x4;
}
// -- Eof GroupConstants class ----------------------------------
