/*
 * Holds one notification's text, its remaining display time in milliseconds and whether it may be
 * interrupted; NotificationMessagesManager counts the time down with decreaseTimeOut while the
 * message is shown.
 */
package qnext.external.services.games.go.a.a.b;

class NotificationMessage
{
    private String message;
    private int timeOut; //the time in milliseconds to display for
    /**
     * When true, NotificationMessagesQueue.push lets this message take the place of messages
     * already queued.
     */
    private boolean canNotBeInterrupt;
    
    
    public NotificationMessage(String message, 
                               int timeOut, 
                               boolean canNotBeInterrupt)
    {
        this.message = message;
        this.timeOut = timeOut;
        this.canNotBeInterrupt = canNotBeInterrupt;
    }
    
    
    public boolean canNotBeInterrupt()
    {
        return this.canNotBeInterrupt;
    }
    
    /**
     * The queue overwrites an already queued message in place through these setters instead of
     * storing the new object.
     */
    public void setCanNotBeInterrupt(boolean canNotBeInterrupt)
    {
        this.canNotBeInterrupt = canNotBeInterrupt; 
    }
    
    
    public String getMessage()
    {
        return this.message;
    }
    
    public void setMessage(String message)
    {
        this.message = message;
    }
    
    public int getTimeOut()
    {
        return this.timeOut;
    }
    
    public void setTimeOut(int timeout)
    {
        this.timeOut = timeout;
    }
    
    /**
     * There is no clamping: 50 minus a 100 ms step gives -50, which still ends the manager's
     * display loop.
     */
    public void decreaseTimeOut(int amount) { 
        this.timeOut = this.timeOut-amount;
    } 
    
    public String toString()
    {
        return "\nMessage:\n" + "Text: " + message + "\nTimeOut: " +
               timeOut + "\nCan not be interrupt: " +
               canNotBeInterrupt;
    }
}
