package qnext.external.services.lib.external.util.f;

import java.util.HashMap;

import qnext.external.services.lib.external.util.e.MemoryUtils;

/**
* Генератор числовых ключей со "гарантированным" отсутствием коллизий на заданном количестве бит
* 
*/
public abstract class BitKeyMap
    implements KeyMap
{
    public static final int BIT_COUNT_MIN = 1;
    public static final int BIT_COUNT_MAX = 64;
    
    /**
     * Выданные ключи
     */
    protected HashMap keys = new HashMap();
    protected final qnext.external.services.lib.external.util.bitfield.AbstractBitField.SizedDescriptor cnt;
    
    /**
     * Сдвиг относительно 32bit целочисленного значения
     */
    protected final int shiftLeftCnt;
    
    /**
     * Маска для ключей короче 32bit
     */
    protected final int maskInt;
    protected final long maxKeyCnt;
    
    /**
     * Количество bits, необходимое для заданного количества значений
     */
    public static final int valueCntToBitCnt(long valueCnt)
    {
        // This is the ceiling of log2(valueCnt). For example, 1000 gives 10 and 1024 gives 10. A
        // value of 1 gives 0, which is below BIT_COUNT_MIN, and 0 gives a negative result.
        final double bitCntD = Math.log(valueCnt) / Math.log(2);
        final int bitCnt = (int) Math.ceil(bitCntD);
        return bitCnt;
    }
    
    /**
     * @param bitCnt Может быть в диапазоне от BIT_COUNT_MIN до BIT_COUNT_MAX.
     */
    public BitKeyMap(int bitCnt)
    {
        if(BIT_COUNT_MIN <= bitCnt && BIT_COUNT_MAX >= bitCnt)
        {
            this.cnt = new qnext.external.services.lib.external.util.bitfield.AbstractBitField.SizedDescriptor(bitCnt);
            
            //32 bit int
            this.shiftLeftCnt = bitCnt - Integer.SIZE;
            // A mask is only built for widths under 32 bits. For example, bitCnt 12 gives 0xFFF.
            // At 32 bits and above it stays 0.
            if(0 > shiftLeftCnt)
                this.maskInt = (1 << bitCnt) - 1;
            else
                this.maskInt = 0;
            
            // The shift is a long shift, so bitCnt 1 through 63 gives 2^bitCnt - 1. Only bitCnt
            // 64 gets Integer.MAX_VALUE.
            if(Long.SIZE > bitCnt)
                this.maxKeyCnt = (1L << bitCnt) - 1;
            else
                this.maxKeyCnt = Integer.MAX_VALUE;
        }
        else
            throw new IllegalArgumentException("bitCnt = " + bitCnt);
    }
    
    /**
     * Максимально возможное количество ключей.
     */
    public long getMaxKeyCnt()
    {
        return maxKeyCnt;
    }
        
    public BitKey get(BitKey desired)
    {
        // A desired key must not already be issued as a map key. The key is then stored as a map
        // key with a null value.
        if(true == keys.containsKey(desired))
            throw new IllegalArgumentException("desired = " + desired);
        keys.put(desired, null);
        return desired;
    }
    
    public qnext.external.services.lib.external.util.bitfield.AbstractBitField.SizedDescriptor getCnt()
    {
        return cnt;
    }
    
    public void destroy()
    {
        // Afterwards keys is null, and any further get call will throw.
        MemoryUtils.destroy(keys);
        keys = null;        
    }
    
    //=================================================================================================
    
    /**
     * Целочисленное значение, обрамленное в 64бит для взаимодействия с bit-буфером
     */
    public static class BitKey
        extends qnext.external.services.lib.external.util.bitfield.AbstractBitField
        implements Key
    {
        private final qnext.external.services.lib.external.util.bitfield.AbstractBitField.SizedDescriptor cnt;
        
        /**
         * The value is set after cnt is assigned, so setValue in the superclass can see the
         * descriptor.
         */
        public BitKey(long value, qnext.external.services.lib.external.util.bitfield.AbstractBitField.SizedDescriptor cnt)
        {
            super();
            this.cnt = cnt;
            setValue(value);
        }

        public final qnext.external.services.lib.external.util.bitfield.BitField.Descriptor getDescriptor()
        {
            return cnt;
        }
    }
}
