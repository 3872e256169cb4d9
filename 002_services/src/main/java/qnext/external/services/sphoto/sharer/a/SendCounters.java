/*
 * Holds six counters under the object's monitor: expected albums, images and image sub-nodes, and
 * how many of each have been answered. Each increment with a nonzero delta updates its counter and
 * calls the matching StateListener method with the new total. Because listeners run while the
 * monitor is held, a listener can call the getters from the same thread, since Java monitors are
 * reentrant.
 */
package qnext.external.services.sphoto.sharer.a;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

@SuppressWarnings("unchecked")
class SendCounters implements qnext.external.services.lib.e.a.f.Destroyable {
  /**
   * Created by the first addStateListener and set back to null when it empties, so every use
   * checks for null.
   */
  private LinkedList listeners;

  public synchronized void addStateListener(StateListener listener){
    if(null == listeners)
      listeners = new LinkedList();
    listeners.add(listener);
  }
  
  /**
   * When the last listener is removed, the list is disposed and set to null.
   */
  public synchronized void removeStateListener(StateListener listener) throws NoSuchElementException{
    boolean removed = (null == listeners)? false : listeners.remove(listener);
    if(null != listeners && 0 == listeners.size()){
      qnext.external.services.lib.e.a.f.Disposer.destroy(listeners);
      listeners = null;
    }
    
    // The exception is thrown and caught right here, so the caller sees only a printed stack trace
    // for an unknown listener.
    if( false == removed )
      try {
        throw new NoSuchElementException();
      }catch (NoSuchElementException e) {
        e.printStackTrace();
      }
  }

  /**
   * Expected totals, grown as album and image responses report their contents.
   */
  private int album = 0;
  private int image = 0;
  private int imageSubNode = 0;
  
  /**
   * Received counts, grown by one for each response handled.
   */
  private int respAlbum = 0;
  private int respImage = 0;
  private int respImageSubNode = 0;
  
  /**
   * Resets all six counters to zero without notifying listeners.
   */
  public synchronized void clear(){
    album = 0;
    image = 0;
    imageSubNode = 0;
    
    respAlbum = 0;
    respImage = 0;
    respImageSubNode = 0;
  }

  /**
   * Drops the listeners but keeps the counter values.
   */
  public synchronized void destroy(){
    qnext.external.services.lib.e.a.f.Disposer.destroy(listeners);
    listeners = null;
  }
  
  /**
   * A zero delta is ignored and notifies no one. Example: album 3, incAlbum(2) gives 5, and each
   * listener gets albumCntChng(5).
   */
  public synchronized void incAlbum(int deltaCount){
    if( 0 != deltaCount ){
      album+= deltaCount;
      if(null != listeners)
        for( Iterator i=listeners.iterator(); true == i.hasNext(); )
          ((StateListener) i.next()).albumCntChng(album);
    }
  }
  public synchronized void incImage(int deltaCount){
    if( 0 != deltaCount ){
      image+= deltaCount;
      if(null != listeners)
        for( Iterator i=listeners.iterator(); true == i.hasNext(); )
          ((StateListener) i.next()).imageCntChng(image);
    }
  }
  public synchronized void incImageSubNode(int deltaCount){
    if( 0 != deltaCount ){
      imageSubNode+= deltaCount;
      if(null != listeners)
        for( Iterator i=listeners.iterator(); true == i.hasNext(); )
          ((StateListener) i.next()).imageSubNodeCntChng(imageSubNode);
    }
  }
  
  public synchronized void incRespAlbum(int deltaCount){
    if( 0 != deltaCount ){
      respAlbum+= deltaCount;
      if(null != listeners)
        for( Iterator i=listeners.iterator(); true == i.hasNext(); )
          ((StateListener) i.next()).respAlbumCntChng(respAlbum);
    }
  }
  public synchronized void incRespImage(int deltaCount){
    if( 0 != deltaCount ){
      respImage+= deltaCount;
      if(null != listeners)
        for( Iterator i=listeners.iterator(); true == i.hasNext(); )
          ((StateListener) i.next()).respImageCntChng(respImage);
    }
  }
  public synchronized void incRespImageSubNode(int deltaCount){
    if( 0 != deltaCount ){
      respImageSubNode+= deltaCount;
      if(null != listeners)
        for( Iterator i=listeners.iterator(); true == i.hasNext(); )
          ((StateListener) i.next()).respImageSubNodeCntChng(respImageSubNode);
    }
  }
  
  public synchronized int getAlbum() {
    return album;
  }

  public synchronized int getImage() {
    return image;
  }

  public synchronized int getImageSubNode() {
    return imageSubNode;
  }

  public synchronized int getRespAlbum() {
    return respAlbum;
  }

  public synchronized int getRespImage() {
    return respImage;
  }

  public synchronized int getRespImageSubNode() {
    return respImageSubNode;
  }

  /**
   * Each method receives the new total of one counter after it changes.
   */
  public interface StateListener {
    public void albumCntChng(int newVal);
    public void imageCntChng(int newVal);
    public void imageSubNodeCntChng(int newVal);
    public void respAlbumCntChng(int newVal);
    public void respImageCntChng(int newVal);
    public void respImageSubNodeCntChng(int newVal);
  }
}
