/*
 * Holds an ordered collection of resources under one virtual root path, with a running total of
 * their lengths. put appends each resource and keeps the total current once counting has started
 * from the first element. removeAllElements resets the total to the unset marker -1.
 * getLengthTotal rebuilds the total by walking the list whenever it is not positive. The
 * package-private copy constructor shares the other list's Vector rather than copying it, so both
 * objects see the same entries.
 */
package qnext.external.services.file.common.data.resource;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.path.KPath;

public class KFSListResource implements Serializable
  {
    /**
     * Marker meaning the total has not been computed; any value at or below zero makes
     * getLengthTotal recount.
     */
    private static final long NO_SET_LENGTH = -1L;
    protected qnext.external.services.file.common.data.path.SplitPath pathVirtualRoot;
    private Vector list;
    private long lengthTotal = NO_SET_LENGTH;
    
    /*-----------------------------------------------------------------*/
    public KFSListResource(qnext.external.services.file.common.data.path.SplitPath pathVirtual, int size)
      {
        pathVirtualRoot = pathVirtual;
        // size is only the Vector's starting capacity; the list begins empty.
        list = new Vector(size);
      }
    
    /*-----------------------------------------------------------------*/
    public KFSListResource(qnext.external.services.file.common.data.path.SplitPath pathVirtual)
      {
        this(pathVirtual, 0);
      }
     
    /*-----------------------------------------------------------------*/
    KFSListResource(KFSListResource list)
      {
        this.pathVirtualRoot = list.getPathVirtual();
        // getList returns the live Vector, so this list and the source share entries. lengthTotal
        // starts at the unset marker and is recounted on first request.
        this.list = list.getList();
      }
    
    /*-----------------------------------------------------------------*/
    public java.util.Enumeration getEnumResValues()
      {
        return this.list.elements();
      }

    /*-----------------------------------------------------------------*/
    public void put (KFSResource resource)
    {
      // A null resource is reported and dropped, leaving size and total unchanged.
      if (null == resource)
      {
        qnext.external.services.debug.DebugTrace.traceErr("Resource is null!", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
        return;
      }

      this.list.add(resource);

      // Every resource put here must be a KFSFileResource for this cast to succeed.
      KFSFileResource res_file = (KFSFileResource) resource;

      // start counting from zero instead of the "not set" marker when the list was empty;
      // otherwise leave it unset so getLengthTotal recomputes it from the whole list
      if (NO_SET_LENGTH == this.lengthTotal && 1 == this.list.size())
        this.lengthTotal = 0;

      // Example: on an empty list, adding lengths 100 then 50 moves the total from -1 to 0, then
      // 100, then 150.
      if (NO_SET_LENGTH != this.lengthTotal)
        this.lengthTotal += res_file.length();
    }

    /*-----------------------------------------------------------------*/
    public int size()
    {
      return this.list.size();
    }
    
    /*-----------------------------------------------------------------*/
    public long getLengthTotal()
      {
        // A stored 0 also triggers a recount, so a list of empty files is summed again on every
        // call.
        if (this.lengthTotal <= 0)
          {
            lengthTotal = 0;
            
            for (int i = 0; i < list.size(); ++i)
              {
                PersistentFile pf = (PersistentFile) this.list.elementAt(i);
                lengthTotal += pf.length();
              }
          }
        
        return this.lengthTotal;
      }

    /*-----------------------------------------------------------------*/
    public String toString ()
      {
        if (null == qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA)
          return super.toString();

        // The size falls back to 0 when the list field is null.
        String ret = (" on path: " + this.pathVirtualRoot + "; size=" + ((null != this.list) ? (size()) : (0)));

        if (true == qnext.external.services.file.common.a.DebugFlags.DS_RESOURCE)
          {
            ret += qnext.external.services.debug.DebugTrace.toString("", this.list, 1);
          }

        return ret;

      } // toString()

    /*-----------------------------------------------------------------*/
    public KFSResource get (int pos)
    {
      return ((KFSResource)this.list.get(pos));
    }

    /*-----------------------------------------------------------------*/
    public Vector getList ()
    {
      return this.list;
    }
    
    /*-----------------------------------------------------------------*/
    public boolean isExist (String strName)
    {
      Enumeration e = this.list.elements();

      // Linear scan that stops at the first resource whose path matches the name with separators
      // ignored; an empty list gives false.
      for (; e.hasMoreElements();)
      {
        KFSResource res = (KFSResource) e.nextElement();

        KPath resName = res.getPath();

        if (resName.equalIgnoreSeparator(strName))
        {
          return true;
        }

      } // for

      return false;
    }

    /*-----------------------------------------------------------------*/
    public void removeAllElements ()
    {
      this.list.clear();
      // Resetting to the marker lets put start a fresh count from the next element.
      this.lengthTotal = NO_SET_LENGTH;
    }

    public qnext.external.services.file.common.data.path.VirtualPath getPathVirtual ()
    {
      return (qnext.external.services.file.common.data.path.VirtualPath) this.pathVirtualRoot;
    }

  }// class
