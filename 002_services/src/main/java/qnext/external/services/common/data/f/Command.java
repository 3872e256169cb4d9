/*
 * Base command type: subclasses supply a Byte id, and clone returns a shallow Object.clone copy.
 */
package qnext.external.services.common.data.f;

public abstract class Command implements qnext.external.services.lib.f.a.d, Cloneable
{
  public abstract Byte getCommandId();
  
  public Object clone() throws CloneNotSupportedException
  {  return (Object) super.clone(); }
}
