package qnext.external.services.games.go.a.a.b;

import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstanceTextField;

import java.util.NoSuchElementException;

/**
 * The responsibility of this class is to act as a notifications messages
 * manager to the skin application. It shows the queued messages to the
 * user through the given text field and status label.
 * At the finish of the displaying of a message this class increases
 * the top pointer of the queue (NotificationMessagesQueue) and 
 * sets the text field component to the empty string. 
 * 
 * The thread starts itself in the constructor.
 * 
 * How to use the Queue:
 * Call queue.push(itemYouWishToPush) on the NotificationView's queue to save
 * a value to be displayed to the user. 
 */
class NotificationMessagesManager extends Thread
{
    private static final boolean isDebug = false;
    
    //Inner Fields
    private InstanceTextField textField; 
    private InstanceLabel statusLabel; 
    private NotificationMessagesQueue queue;
    private static final int delay = 100;
    
    public NotificationMessagesManager(NotificationMessagesQueue queue,
                                       InstanceTextField textField,
                                       InstanceLabel label)
    {
        this.queue = queue;
        this.textField = textField;
        this.statusLabel = label; 
        setName("NotificationMessagesManager");
        // The thread starts as soon as it is built, so the queue only shows messages pushed before
        // it runs out of work.
        start();
    }
    
    public void run() 
    {
        try
        {
            String message;
            NotificationMessage item = null;
                 
            // If the queue is empty at start, item stays null, and the loop spins forever doing
            // nothing.
            if(!queue.isEmpty())
                item = queue.pop();
            
            while(true){ //infinite loop 
                if(null != item)
                { 
                    //Show the message until its time out runs down,
                    //then move on to the next queued message or stop
                    //once the queue is empty.
                		while(item.getTimeOut() > 0) { 
                		    	message = item.getMessage();
                		    	textField.setText(message);
                        
                		    	// The label is only set when its text differs, to avoid needless
                		    	// repaints.
                		    	if(!statusLabel.getText().equals(message)) {
                		    		statusLabel.setText(message);
                		    	} 
           
                		    	try { sleep(delay);} catch(InterruptedException ie) {}
                		    	// Timeout is counted in steps of 100 ms, so 500 means five ticks
                		    	// and a value not a multiple of 100 rounds up.
                		    	item.decreaseTimeOut(delay);
                		} 
                
                		queue.increaseQueueTopPointer();
                		
                		textField.setText("");
                
                		// The thread ends once the queue drains; later pushes are not shown by it.
                		if (queue.isEmpty()) {
                		    	break;
                		} else { //get the next item on the queue into inner buffer. 
                			item = queue.pop();
                		}
                    
                	}
            }
        }
        catch(NoSuchElementException nsee) {}    
        
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
