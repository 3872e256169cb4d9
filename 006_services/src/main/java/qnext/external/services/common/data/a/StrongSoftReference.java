package qnext.external.services.common.data.a;

import java.lang.ref.SoftReference;

/**
 * Soft reference that can hold a strong reference.
 *
 */
public class StrongSoftReference extends SoftReference
{
  protected Object strongReference;
  
  public StrongSoftReference( Object referent )
  {
    // Only the soft reference is set here, so the referent stays collectable until
    // setStrongReference(true) is called.
    super( referent );
  }
  
  /**
   * Sets or clears the strong reference to the referent.
   * @param state - true to hold the referent strongly, false to release it.
   */
  public void setStrongReference( boolean state )
  {
   // Copying get() into a field pins the referent against collection; if it was already cleared,
   // get() returns null and nothing is pinned.
   if( true == state )
    strongReference = get();   
   else
    strongReference = null;
  }

}
