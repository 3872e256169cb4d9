package qnext.external.services.file.common.data.resource;

import java.io.File;

import org.w3c.dom.Element;

import qnext.external.services.lib.external.util.path.KPath;

/**
 * Represents a file or directory backed by the real file system, adding a comparison rule and XML
 * attributes to KFSFileResource. Its package-private constructors are reached through
 * KFSResourceFactory; the percent constructor is public.
 */
public final class KFSPhysicalResource extends KFSFileResource 
  {
	  KFSPhysicalResource (File file)
	    {
	      super (file);
	    }

	  KFSPhysicalResource (String path)
	    {
	      super (path);
	    }

	  KFSPhysicalResource (KPath path)
	    {
	      super (path);
	    }
	
  	/*-----------------------------------------------------------------*/
	public KFSPhysicalResource(File file, int percent)
      {
        super(file, percent);
      }
    
	/*-----------------------------------------------------------------*/
	public Object  	clone()
      {
        return super.clone();
      }

	/*-----------------------------------------------------------------*/
	public boolean equals(Object obj)
      {
        if (this == obj) 
      	  return true;

        if (obj instanceof KFSPhysicalResource)
      	{
      	  KFSPhysicalResource res = (KFSPhysicalResource) obj;

      	  /*-- validate path --*/
      	  if (this.getPath().equalIgnoreSeparator(res.getPath()))
      	  {
          	  // Two entries with equal paths match if both are directories. If this one is not a
          	  // directory, the other must also be a non-directory with the same date and length,
          	  // so a 10-byte and a 12-byte file at one path differ.
          	  if (super.isDirectory())
          	    {
          		  /*-- both dirs --*/
          		  if (res.isDirectory())
          		    {
          			  return true;
          		    }
          	    }
          	  else
          	    {
          	      if ((false == res.isDirectory()) && 
          		      (super.lastModified() == res.lastModified()) && 
          		      (super.length() == res.length()))
          		    {
          		      return true;
          		    } 
          	    }
      	  }

      	  return false;
        } // File

        // Any other type reaches Object.equals, an identity check that already failed above, so
        // the result is false.
        return super.equals(obj);
      } // equals()

	
	/*-----------------------------------------------------------------*/
	public void buildXml (Element element)
    {
      // Nothing is written unless DS_BUILD_XML is on. When it is, the name comes from the base
      // class, and date, size and a 1 or 0 directory flag are added as text.
      if (true == qnext.external.services.file.common.a.DebugFlags.DS_BUILD_XML)
        {
          super.buildXml(element);
       
          element.setAttribute("date", "" + super.lastModified());
          element.setAttribute("size", "" + super.length());
          element.setAttribute("isDir", (super.isDirectory()) ? ("1") : ("0"));
        }
    }
	
  }
