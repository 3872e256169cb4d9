package qnext.external.services.lib.external.util.path;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PathRelations
{
    private static final boolean toTRACE_PATH_ADD_REMOVE = // 
        false;
    
    private static final boolean toTRACE_PATH_TRANSLATE = // 
        false;
    
    private static final String DBG_STREAM_TRACE = // 
        "D";
    
    private List container = new LinkedList();

    private static class Relation
    {
        protected TagPath path1;
        protected TagPath path2;

        public Relation(TagPath path1, TagPath path2)
        {
            super();
            
            if(path1 != null && path2 != null)
            {
                this.path1 = path1;
                this.path2 = path2;
            }
            else
                throw new NullPointerException("Invalid input object(s): " 
                    + path1 + "/" + path2);
        }

        public boolean equals(Object arg0)
        {
            if(arg0 instanceof Relation)
            {
                Relation toCompare = (Relation) arg0;
                // Two relations are equal if either the source or the target matches, not both.
                return (toCompare.path1.equals(path1)
                    || toCompare.path2.equals(path2));
            }
            else
                return false;
        }

        public String toString()
        {
            return "" + path1 + "/" + path2;
        }
    }
    
    //-------------------------------------------------------------------------------------------
    
    public PathRelations()
    {
        super();
    }
    
    /**
     * @param hasRelative - source/destination path
     * @param bySource - where to find
     * @return true if such element exists
     */
    public boolean contains(TagPath hasRelative, boolean bySource)
    {
        return null != findRelation(hasRelative, bySource);
    }
    
    /**
     * @param src - source path
     * @param dst - destination path
     * @return true 
     * if such elements were added new/
     * false if such elements already exsist
     */
    protected boolean addRelation(TagPath src, TagPath dst)
    {
        return addRelation(new Relation(src, dst));
    }
    
    /**
     * @param byDst -- 
     * if true, then dst is search field
     * if false, then src is search field
     * @param relative - source/dest path
     * @return not mull if such element exsist
     */
    protected synchronized Relation findRelation(TagPath relative, boolean byDst)
    {
        TagPath relCur = null;
        
        // This is index access on a LinkedList, which is quadratic in the number of relations.
        for(int i = 0; i < container.size(); i++)
        {
            Relation relTuple = (Relation) container.get(i);

            if(false == byDst)//isSource
                relCur = relTuple.path1;   
            else
                relCur = relTuple.path2;
            
            if(relCur.equals(relative))
            {
                return relTuple;
            }
        }
        return null;
    }
        
    /**
     * @param rel
     * @return true 
     * if such element was added new/
     * false if such element already exsist
     */
    private synchronized boolean addRelation(Relation rel)
    {
        TagPath curPath = null;

        boolean toSave = true;

        Iterator curIt = container.iterator();

        while(curIt.hasNext())
        {
            Relation curRel = (Relation) curIt.next();

            curPath = curRel.path1;

            /**
             * Такой путь или его часть уже существует в контейнере
             */
            if(curPath.isDescendant(rel.path1))
            {
                toSave = false;
                break;
            }
            else if(rel.path1.isDescendant(curPath))
            {
                curIt.remove();
            }
        }
        
        if(true == toSave)
            return container.add(rel);
        else
            return false;
    }

    /**
     * For relation: 
     *      1. Find relation
     *      2. Delete relation before return
     * @param src - source path
     * @return true if such element exist/
     * false if such element does not exsist
     */
    protected synchronized boolean removeRelation(TagPath src, boolean isSrcSearch)
    {
        Relation curRel = null;
        boolean ret = false;
         
        Iterator curIt = container.iterator();
        
        TagPath forSearch = null;
        
        while(curIt.hasNext())
        {
            curRel = (Relation) curIt.next();
            
            // The flag is named isSrcSearch, but false selects path1 (the source) and true selects
            // path2, the same as findRelation.
            if(false == isSrcSearch)//isSource
                forSearch = curRel.path1;   
            else
                forSearch = curRel.path2;
            
            if(true == forSearch.equals(src))
            {
                curIt.remove();
                ret = true;
                break;
            }
        }
        return ret;
    }
    
    public synchronized void removeAll()
    {
        container.clear();
    }
    
   //------------------------------------------------------------------------------------------------ 
    
    /**
     * Translates the path by the first matching relation.
     * @param src
     * @return translated path or null
     */
    protected synchronized TagPath translate(TagPath src, boolean bySource)
    {
        TagPath dst = null, aRel;
        Relation curRel = null;
        
        Iterator<Relation> it = container.iterator();
        
        // The first relation whose side matches or contains src wins, so the order of insertion
        // decides overlaps.
        while(it.hasNext())
        {
            curRel = it.next();

            if(true == bySource)
            {            
                aRel = curRel.path1;
                
                dst = replace(src, aRel, curRel.path2);
            }
            else
            {   
                aRel = curRel.path2;

                dst = replace(src, aRel, curRel.path1);
            }
            
          
            if(null != dst)
            {
                break;
            }            
        }

        	//will return null if input not found
        return dst;
    }
   
    	private final static TagPath replace(TagPath src, 
    		TagPath aRel,
    		TagPath curRel)
    	{
    		final TagPath dst;
    		
    		// An exact match maps straight to the other side. Otherwise substitute gives the
    		// rewritten path, or null when there is no match.
    		if(src.equals(aRel))
    		{
    			dst = curRel;                		
    		}
    		else
                dst = src.substitute(aRel, curRel);
    		
    		return dst;
    	}
    
    public String toString()
    {
        return(qnext.external.services.debug.DebugTrace.toString(null, container, 3));
    }
}
