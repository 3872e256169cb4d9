/*
 * Maps names to BitKeys of the configured bit width. The name's hash is folded or split to fit
 * that width, then probed upward one value at a time until a key is free or already belongs to the
 * same name. Issued keys sit in the inherited keys map with the name as value; null means every
 * probe was taken.
 */
package qnext.external.services.lib.external.util.f;

public class HashKeyMap
    extends BitKeyMap
{
    public HashKeyMap(int bitCnt)
    {
        super(bitCnt);
    }
    
    public Key get(Object hasData)
    {
        return get((String) hasData);
    }

    public BitKey get(String name)
    {
        final long value;
        
        if(true == keys.containsKey(name))
            return (BitKey) keys.get(name);
        
        if(0 < shiftLeftCnt)
        {
            final int nameLen = name.length();
            final int keyLen = nameLen / 2;
            
            final String prefName = name.substring(0, keyLen);
            
            final String suffName;
            
            if(keyLen < nameLen)
                suffName = name.substring(keyLen + 1);
            else
                suffName = "";  

            final long prefKey = prefName.hashCode();
            final long suffKey = suffName.hashCode();
            
            // Over 32 bits, the prefix hash is shifted left by bitCnt - 32 and XORed with the
            // suffix hash; for example, 40 bits shifts by 8.
            value = (prefKey << shiftLeftCnt) ^ suffKey;
        }
        else
        {
            final int prefKey = name.hashCode();
            if(0 > shiftLeftCnt)
            {
                // Under 32 bits, the high bits are folded onto the low ones and masked. For 16
                // bits, maskInt is 0xFFFF and the value is the low 16 bits of h ^ (h >>> 16).
                value = (prefKey ^ (prefKey >>> cnt.getBitCnt())) & (maskInt);
            }
            else
                value = prefKey;
        }

        long retryVal = value;
        BitKey cur;

        for(long retry = 0; retry <= maxKeyCnt; retry++)
        {
            cur = new BitKey(retryVal, cnt);
            if(false == keys.containsKey(cur))
            {
                keys.put(cur /* puts out new key*/, name);
                return cur;
            }
            // The same name gets back the key it was given before.
            if(true == name.equals(keys.get(cur)))
                return cur;
            
            retryVal++;
        }

        return null;
    }

    public BitKey get(BitKey desired)
    {
        return super.get(desired);
    }
}
