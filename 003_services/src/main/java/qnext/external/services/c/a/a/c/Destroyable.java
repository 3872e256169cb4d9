/*
 * Contract for objects that DestroyUtil.destroy finishes by calling destroy on.
 */
package qnext.external.services.c.a.a.c;

      public interface Destroyable
      { 
      public static final int STATE_NOT_DESTROYED = 0;
      public static final int STATE_DESTROYED = 1;
      public abstract void destroy();
      
      }
