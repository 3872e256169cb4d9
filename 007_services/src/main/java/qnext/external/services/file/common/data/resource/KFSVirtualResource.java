/*
 * A virtual folder that maps onto physical locations, carrying a permission, a HashRootPath and an
 * optional system name alongside the file data. Its flags share the base class's bitmask:
 * createType sets bits 0x0100 to 0x0800. The constructor then adds the directory bit through
 * KFSFileResource.createTypeFileDir, so every virtual resource is a directory. isAbstract,
 * isNested and isPhysicalRoot read those flags back. getProperty extends the base lookup with the
 * system-name key.
 */
package qnext.external.services.file.common.data.resource;

import org.w3c.dom.Element;

import qnext.external.services.file.common.data.path.HashRootPath;
import qnext.external.services.file.common.data.permission.KFSPermission;
import qnext.external.services.lib.data.simple.KBitmaskInt;

public final class KFSVirtualResource extends KFSFileResource 
  {   
    /*-----------------------------------------------------------------*
     *    CONSTANTS                                                    *
     * -----------------------------------------------------------------*/
    public static final String TAG_PROPERTY_NAME_SYSTEM = "nsys";
    
    /**
     * These flag values sit above the base class's directory and file bits 0x0001 and 0x0002, so
     * both sets live in one mask without colliding.
     */
    private static final int RES_MASK_IS_NESTED      = 0x0100;
    private static final int RES_MASK_HAS_NESTED     = 0x0200;
    private static final int RES_MASK_IS_MULTIPATH   = 0x0400;
    private static final int RES_MASK_IS_ABSTRACT    = 0x0800;
    
    /**
     * Creates a Bitmask for a Virtual Resource. 
     * 
     * Used to customize VR type settings.
     * 
     * @return KBitmaskInt
     */
    public final static KBitmaskInt createType (boolean isAbstract,
        boolean isNested,
        boolean hasNested,
        boolean isMultipath)
      {        
        // Each true argument ORs in its bit: createType(true, false, false, false) gives 0x0800,
        // and the constructor then makes it 0x0801.
        int mask = 0;
        
        if (true == isAbstract) mask |= RES_MASK_IS_ABSTRACT;
        if (true == isNested)   mask |= RES_MASK_IS_NESTED;
        if (true == hasNested)  mask |= RES_MASK_HAS_NESTED;
        if (true == isMultipath)  mask |= RES_MASK_IS_MULTIPATH;
        
        return new KBitmaskInt (mask);
      }
    
    /*-----------------------------------------------------------------*
     *    VARIABLES                                                    *
     * -----------------------------------------------------------------*/
    private KFSPermission permission;
    private HashRootPath           pathPhysical;
    private String pathSystemName;
    
    /*-----------------------------------------------------------------*/
    KFSVirtualResource (String path,
    					KFSPermission perm,
    					HashRootPath physicalPath, 
                        String systemName,
    					KBitmaskInt type)
      {
        // The name constructor first sets a plain directory type. It is replaced right after by a
        // clone of the given mask with the directory bit added.
        super (path);
        
        /*----*/
        this.type = KFSFileResource.createTypeFileDir(type, true, false);
        
        this.permission     = perm;
        this.pathPhysical   = physicalPath;
        this.pathSystemName = systemName;
        
        // A missing permission or physical path is only reported; construction still completes
        // with the null value.
        if ((null == permission) ||
            (null == pathPhysical))
          {
            qnext.external.services.debug.DebugTrace.traceErr("Invalid parameter", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
          }
        
        if (true == qnext.external.services.file.common.a.DebugFlags.DS_RESOURCE)
          {
            qnext.external.services.debug.DebugTrace.traceln (qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA, "Create VR:" + this);
          }
      }

    /*-----------------------------------------------------------------*/
    public boolean isAbstract()
      {
        return (this.type.isBitSet(RES_MASK_IS_ABSTRACT));
      }

    /*-----------------------------------------------------------------*/
    public boolean isNested()
      {
        return (this.type.isBitSet(RES_MASK_IS_NESTED));
      }
    
    /*-----------------------------------------------------------------*/
    public boolean isPhysicalRoot()
      {
        // A resource counts as a physical root when it is neither abstract nor nested; the
        // has-nested and multipath bits play no part.
        return (!this.type.isBitSet(RES_MASK_IS_ABSTRACT) &&
                !this.type.isBitSet(RES_MASK_IS_NESTED));
      }

    /*-----------------------------------------------------------------*/
    public KFSPermission getPermission()
      {
        return this.permission;
      }

    /*-----------------------------------------------------------------*/
    public HashRootPath getPathPhysical()
      {
        return this.pathPhysical;
      }

    /*-----------------------------------------------------------------*/
    public String toString ()
      {
        // With DS_RESOURCE off, only the path is printed. Otherwise physical path, type and
        // permissions follow, each after a semicolon.
        if (false == qnext.external.services.file.common.a.DebugFlags.DS_RESOURCE)
          return super.toString();
      
        final StringBuffer buf = new StringBuffer(super.toString());
        final String MY_TAB = "; ";

        buf.append (MY_TAB + "physical path=" + this.pathPhysical);
        buf.append (MY_TAB + "type=" + this.type);
        buf.append (MY_TAB + "permissions=" + this.permission);
        
        return buf.toString();
      } // toString()

    /*-----------------------------------------------------------------*/
    public void buildXml (Element element)
      {
        // Writes nothing unless DS_BUILD_XML is on. When it is, it adds the name, the permission
        // as text and a 1 or 0 directory flag.
        if (true == qnext.external.services.file.common.a.DebugFlags.DS_BUILD_XML)
          {
            super.buildXml(element);

        	element.setAttribute ("perm", "" + this.permission);
        	element.setAttribute ("isDir", (super.isDirectory()) ? ("1") : ("0"));
          }
      }
    
    /*-----------------------------------------------------------------*/
    public Object clone()
      {
        // Copies the name, permission, physical path and system name into new objects. The type
        // goes through the constructor, which derives a cloned mask from it with
        // createTypeFileDir.
        return new KFSVirtualResource (
            new String(this.getName()),
            new KFSPermission (this.permission),
            new HashRootPath(this.pathPhysical),
            (null != this.pathSystemName) ? new String (this.pathSystemName) : null,
            this.type);
      }

    /*-----------------------------------------------------------------*/
    public Object getProperty(String key)
    {  
      // Only the nsys key is answered here, possibly with null; every other key goes to the base
      // lookup and its checks.
      if (true == key.equals(TAG_PROPERTY_NAME_SYSTEM))
        return this.pathSystemName;
          
      return super.getProperty(key);
    }
 
  } // class
