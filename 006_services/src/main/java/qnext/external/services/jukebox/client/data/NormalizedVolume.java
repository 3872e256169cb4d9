package qnext.external.services.jukebox.client.data;

/**
 * Volume normalized into [0..1] range.
 */
public class NormalizedVolume {
    
    private double  normVolume;

    public NormalizedVolume(double normVolume)
    {
        // The value is stored as given; the [0..1] range is not checked.
        this.normVolume = normVolume;
    }
    
    /** Returns volume in [0..1] range */
    public double getNormVolume()
    {
        return normVolume;
    }

}
