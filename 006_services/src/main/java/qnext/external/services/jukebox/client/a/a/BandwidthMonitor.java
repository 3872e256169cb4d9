/*
 * Estimates connection throughput from request/reply timing. onOutcommingData stamps each command
 * with its send time; onIncommingData takes that stamp back, treats half the round trip as
 * transfer time and records bytes per second; getBandwidth averages the recorded rates. The rates
 * live in a window of at most 100 samples with a running total, so averaging needs no loop.
 */
package qnext.external.services.jukebox.client.a.a;

import java.util.ArrayList;
import java.util.Hashtable;

import qnext.external.services.lib.audio.UnitConverter;

/**
 *  Class evaluates Bandwidth of Internet connection
 *
 */
public class BandwidthMonitor 
{
    /**
     * Keyed by the command object. Sending the same command again overwrites its earlier time, a
     * reply removes it, and a reply with no stored time is ignored.
     */
    Hashtable sendTimes = new Hashtable(100);
    ArrayList bandwidthSamples = new ArrayList(100);
    private float totalBandwidth;
    private static final int MAX_BANDWIDTH = 100000000;
    
    public void onOutcommingData( qnext.external.services.common.data.Duid command )
    {
        Long iSentTime = new Long( System.currentTimeMillis() );
        sendTimes.put( command, iSentTime );
    }
    
    public void onIncommingData( qnext.external.services.common.data.Duid command, int dataLength)
    {
        long receiveTime = System.currentTimeMillis();
        Object sendTime = sendTimes.remove(command);
        if(sendTime != null)
        {
            long trancLength = receiveTime - ((Long)sendTime).longValue();
            // The integer halving comes first. A 400 ms round trip gives 0.2 s, so 1000 bytes make
            // 5000 bytes/sec; round trips under 2 ms halve to 0 and are skipped.
            float trancLengthSec = trancLength/2L/1000F;
            if(trancLengthSec > 0)
            {
                float bytesInSec = dataLength/trancLengthSec;
                // The oldest sample is removed and subtracted from the total so the window never
                // exceeds 100.
                if( bandwidthSamples.size() == 100 )
                    totalBandwidth -= ((Float)bandwidthSamples.remove(0)).floatValue();
                
                if( bytesInSec == Float.POSITIVE_INFINITY )
                    bytesInSec = MAX_BANDWIDTH;
                
                bandwidthSamples.add( new Float(bytesInSec) );
                totalBandwidth += bytesInSec;
            }
        }
    }
    
    //average bandwidth, passed on in bits per sec for conversion to the requested unit
    public float getBandwidth( int toMeasure )
    {
        // With no samples yet, the maximum is reported.
        float bandwidth = MAX_BANDWIDTH;

        if( bandwidthSamples.size() > 0 )
            bandwidth = totalBandwidth/((float)bandwidthSamples.size());
        return UnitConverter.convertBitRate( toMeasure , (int)bandwidth * 8 );
    }

}
