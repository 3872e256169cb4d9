/*
 * Base for all resources: it owns one KPath whose last item serves as the resource's name for
 * display, XML output and property lookup. Subclasses either pass a KPath directly or build one
 * from a plain name through init. Each subclass must also say, through isTraversable, whether the
 * resource can be walked into.
 */
package qnext.external.services.file.common.data.resource;

import java.io.Serializable;

import org.w3c.dom.Element;

import qnext.external.services.lib.external.util.path.KPath;

/**
 * Base class for resources.
 */
public abstract class KFSResource implements allero.util.IXmlBuild, Serializable,
        qnext.external.services.lib.a.NamedItem
  {
    /*-----------------------------------------------------------------*
     *    CONSTANTS                                                    *
     * -----------------------------------------------------------------*/ 
    private static final transient boolean toTRACE_CREATION = false;
    
    /**
     * Only property key accepted when full data checks are on.
     */
    public static final String TAG_PROPERTY_NAME = "name";
    
    /*-----------------------------------------------------------------*
     *    VARIABLES                                                    *
     * -----------------------------------------------------------------*/
    private KPath path;
    
    /*-----------------------------------------------------------------*
     *    METHODS                                                      *
     * -----------------------------------------------------------------*/   
    protected KFSResource (final KPath path)
      {
        this.path = path;
      }
    
    /**
     * Leaves path null; getName, buildXml and isEqualName dereference it, so it has to be set
     * through init first.
     */
    protected KFSResource ()
    {
    }

    
    protected KFSResource (final String name)
    {
      this.init(name);
      
    } //KFSResource() <init>
    
    /*-----------------------------------------------------------------*/  
    protected void init (final String name)
      {
        // The whole name string becomes the KPath; getName later returns only its item part.
        this.path = new KPath(name);
        
        // Tracing needs both the DS_RESOURCE flag and toTRACE_CREATION, which is fixed at false
        // here.
        if (true == qnext.external.services.file.common.a.DebugFlags.DS_RESOURCE)
          {
            if (true == toTRACE_CREATION)
              System.out.println(this);
          }
      }
    
    /*-----------------------------------------------------------------*/
    public Object getProperty(final String key)
    {
      // With full checks on, any key other than name throws IllegalArgumentException; without
      // them, every key returns the name.
      if (true == qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL)
        {
          if (false == key.equals(TAG_PROPERTY_NAME))
            throw new IllegalArgumentException("Invalid property tag");
        }
     
      return this.getName();
      
    } // getProperty() 

    /*-----------------------------------------------------------------*/
    public KPath getPath()
      {
        return this.path;
      }

    /*-----------------------------------------------------------------*/
    public String toString ()
      {
        // Concatenation with an empty string turns a null path into the text null instead of
        // throwing.
        return (""+this.path);
      }

    /*-----------------------------------------------------------------*/
    protected Object clone() throws CloneNotSupportedException
      {
        return super.clone();
      }
    
	/*--- FOR XML OUTPUT -----------------------------------------------*/
	public void buildXml (Element element)
	  {
		if (true == qnext.external.services.file.common.a.DebugFlags.DS_BUILD_XML)
		  {
	    	element.setAttribute("name", "" + this.path.getItemName());
		  }
      }
	
    /*-----------------------------------------------------------------*/
    public String getName()
    {
      return this.path.getItemName();
    }

    /*-----------------------------------------------------------------*/
    public boolean isEqualName (final Object o)
    {
      // Comparison delegates to KPath, treating path separators as equal.
      return (this.path.equalIgnoreSeparator(o));
    }

    /*-----------------------------------------------------------------*
     *    TO BE IMPLEMENTED                                            *
     * -----------------------------------------------------------------*/  

    /*-----------------------------------------------------------------*/
    public abstract boolean isTraversable();

  } // class
