package qnext.external.services.games.go.a.a.b;

import java.util.NoSuchElementException;

/** Fixed-size queue of the notification messages to display. */
class NotificationMessagesQueue
{
    /**
     * Array-backed queue: top is the next message to show, bottom the next free slot; both return
     * to 0 once every queued message has been shown.
     */
    private static final boolean isDebug = false;
    private static int defaultSize = 20;
    private NotificationMessage[] queue;
    private int top, bottom;
    
    public NotificationMessagesQueue() 
    {
        queue = new NotificationMessage[defaultSize];
        top = 0;
        bottom = 0;
    }
    
    /**
     * Adds a message to the queue. A message that can not be interrupted
     * takes the place of the first queued message and drops the ones after it.
     * @param info - the information to be displayed to the user. 
     */
    public synchronized void push(NotificationMessage info)
    {
        // No bounds check: more than defaultSize (20) pushes without the queue draining overflows
        // the array.
        queue[bottom] = info; //we have to use this info object and not making deep copies.
        
        // An uninterruptible message walks back to the first non-null slot at or after top and
        // overwrites that message in place, so the message being shown takes the new text, timeout
        // and flag at once.
        if(info.canNotBeInterrupt() && bottom != 0)
        {
            int i = bottom - 1;
            for( ; i >= top && queue[i] != null; i--) //walk back over the queued messages
            {
            }
            queue[bottom] = null;
            // Example: top 0, bottom 2 with both slots filled, the loop stops at i = -1, so bottom
            // becomes 0 and, after the increment below, 1.
            bottom = i + 1;
            
            if(null != queue[bottom])
            {
                queue[bottom].setCanNotBeInterrupt(info.canNotBeInterrupt());
                queue[bottom].setMessage(info.getMessage());
                queue[bottom].setTimeOut(info.getTimeOut());
            }
            else queue[bottom] = info;
        }
        
        bottom++; 
    }
    
    /**
     * There has to be a direct increase to the top pointer after 
     * we make use of the top pointer's current information. 
     * @return the data in the top pointer's data obj (NotificationMsg)
     * @throws NoSuchElementException - in case the data is null 
     */
    public synchronized NotificationMessage pop() throws NoSuchElementException
    {
        // Does not advance top; the caller calls increaseQueueTopPointer once it is done with the
        // message.
        if(null != queue[top])
            return queue[top]; 
         
        throw new NoSuchElementException("The top pointer of the NotificationMessagesQueue points null");
    }
    
    /**
     * Only this method change the top value. 
     */
    public synchronized void increaseQueueTopPointer()
    {
        top++;
        
        // Resetting both pointers when they meet lets the fixed array be reused from slot 0.
        if(top == bottom) //reset the queue
        {
            bottom = 0;
            top = 0;
        }
    }
    
    /**
     * @returns true if the top pointer == bottom pointer else false. 
     */
    public boolean isEmpty()
    {
        // Not synchronized, so the answer can be stale while another thread pushes or advances
        // top.
        return (top == bottom);
    }
    
    /**
     *   Removes all elements from the queue. 
     */
    public synchronized boolean removeAll()
    {
        queue = new NotificationMessage[defaultSize];
        bottom = 0;
        top = 0;
        return true;
    }
    
    /**
     * Demonstrates the queue
     */
    public static void main(String[] args)
    {
        NotificationMessagesQueue myQueue = new NotificationMessagesQueue();
        
        myQueue.push(new NotificationMessage("First", 500, false));
        myQueue.print();
        
        myQueue.push(new NotificationMessage("Last", 500, true));
        myQueue.print();
        
        while(!myQueue.isEmpty())
        {
            myQueue.pop();
            myQueue.increaseQueueTopPointer();
        }   
    }
    
    public void print()
    {
        System.out.println("Print the Queue!");
        for(int i = 0; i < queue.length; i++)
        {
            if(null != queue[i])
                System.out.println(queue[i].toString());
        }
        
        System.out.println("Top is " + top);
        System.out.println("Bottom is " + bottom);
    }
}
