package qnext.external.services.jukebox.client.a.a;

import java.util.Collection;

/**
 * Chooses needed chunks.
 *  
 *
 */
public interface ChunkSelector 
{
    /**
     * Select chunks according to 'current'. 
     * @param current
     * @param isRandomAccess
     */
    void selectChunks(Collection current, boolean isRandomAccess);
}
