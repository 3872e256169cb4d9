/*
 * Describes a single file or directory as a name plus a type bitmask, a byte length and a
 * last-modified time. Each constructor fills these from a different source. A bare name or KPath
 * gives a directory; a java.io.File has its flags read from the disk; a File can also be scaled by
 * a percentage; or explicit values are passed in. The static helpers build and test the bitmask,
 * where bit 0x0001 marks a directory and 0x0002 a file. isDirectory, isFile and isTraversable read
 * the stored mask through those helpers. Subclasses keep extra flags in higher bits of the same
 * mask.
 */
package qnext.external.services.file.common.data.resource;

import java.io.File;

import qnext.external.services.lib.data.simple.KBitmaskInt;
import qnext.external.services.lib.external.util.path.KPath;

/**
 * Basic resource for files and directories.
 */
public class KFSFileResource extends KFSResource
  {
    /*-----------------------------------------------------------------*
     *    VARIABLES                                                    *
     * -----------------------------------------------------------------*/
    private static final int RES_MASK_DIRECTORY = 0x0001; 
    private static final int RES_MASK_FILE      = 0x0002; 
        
    /**
     * Shared with subclasses, which may replace it after calling a constructor here; every
     * instance method in this class reads its flags from this field.
     */
    protected KBitmaskInt type;
    private long length;
    private long lastModified;
    
    /*-----------------------------------------------------------------*
     *    METHODS                                                      *
     * -----------------------------------------------------------------*/   
    private KFSFileResource (final KFSFileResource res)
      {
        // The copy keeps only the source's item name and rebuilds the path from it. It clones the
        // type mask rather than sharing the source's reference.
        super(res.getName());
        
        this.type           = (KBitmaskInt) res.type.clone();
        this.lastModified   = res.lastModified;
        this.length         = res.length;
      }
    
   /**
     * Creates a directory resource with the given name.
     */
    protected KFSFileResource (final String name)
    {
      // Length and lastModified stay 0 here; only the directory bit is set.
      super(name);
      this.type = createTypeFileDir(true, false);
    }

    /*-----------------------------------------------------------------*/
    protected KFSFileResource (final File file)
      {
        super (qnext.external.services.lib.external.util.path.FilePath.getDisplayName(file));
        
        // Length and date are read only for a real file-system entry that is not a floppy drive;
        // otherwise both stay 0.
        if (true == qnext.external.services.lib.external.util.path.FilePath.isFileSystem(file))
          {
            if (false == qnext.external.services.lib.external.util.path.FilePath.isFloppyDrive(file))
              {
                this.lastModified = file.lastModified();
                this.length = file.length();
              }
          }
        
        // The type comes from the File itself, so a path that does not exist gets neither flag,
        // because File.isDirectory and File.isFile both return false for it.
        this.type = createTypeFromFile (file);
      }
    
    /*-----------------------------------------------------------------*/
    protected KFSFileResource (final KPath path)
    {
      super(path.getItemName());
      this.type = createTypeFileDir(true, false);
      
      // Unlike the name constructor, this one stamps the current time as the modification date.
      this.lastModified = System.currentTimeMillis();
    }

    /*-----------------------------------------------------------------*/
    protected KFSFileResource(final File file, int percent)
      {
        this(file);
        
        // Scales the length read from the file by percent using float division: a 1000-byte file
        // at 25 gives 1000 * 0.25 = 250, percent 0 gives 0, and values above 100 give more than
        // the real size. The date is then overwritten with the current time.
        this.setLength((long)(this.length() * (percent / (float) 100)));

        this.lastModified = System.currentTimeMillis();
      }
    
    /*-----------------------------------------------------------------*/
    protected KFSFileResource (final KPath path, 
                                KBitmaskInt type,
                                long length,
                                long lastModified)
      {
        super(path);
        
        // The given mask is cloned, so this resource does not keep the caller's instance.
        this.type           = (KBitmaskInt) type.clone();
        this.length         = length;
        this.lastModified   = lastModified;
      }
    
    /*-----------------------------------------------------------------*
     *    STATIC FUNCTIONS                                             *
     * -----------------------------------------------------------------*/   
    public static KBitmaskInt createTypeFileDir (final boolean isDirectory, final boolean isFile)
    {
      final KBitmaskInt type = new KBitmaskInt();
      
      setFileDirFlags (type, isDirectory, isFile);
      
      return type;
    }
    
    /*-----------------------------------------------------------------*/
    public static KBitmaskInt createTypeFileDir (final KBitmaskInt origType, boolean isDirectory, boolean isFile)
    {
     // Working on a clone keeps every other bit of origType, which is how subclass flags survive
     // while the directory and file bits are rewritten.
     final KBitmaskInt newType = (KBitmaskInt) origType.clone();
      
      setFileDirFlags (newType, isDirectory, isFile);
      
      return newType;
    }
    
    /*-----------------------------------------------------------------*/
    private static void setFileDirFlags (final KBitmaskInt type, final boolean isDirectory, final boolean isFile)
      {
        // Conflicting flags are only reported through the trace; both bits are still set below.
        if ((true == isDirectory) && (true == isFile))
          {
            qnext.external.services.debug.DebugTrace.traceErr("Resource Data is set to be both Directory and File!",
                qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
          }
        type.setBit(isDirectory, RES_MASK_DIRECTORY);
        type.setBit(isFile,      RES_MASK_FILE);
      }
    
    /*-----------------------------------------------------------------*/
    public static KBitmaskInt createTypeFromFile (final File file) 
    {
      KBitmaskInt type = new KBitmaskInt();
      
      type.setBit(file.isDirectory(), KFSFileResource.RES_MASK_DIRECTORY);
      type.setBit(file.isFile(), KFSFileResource.RES_MASK_FILE);
      
      return type;
    }
    
    /*-----------------------------------------------------------------*/
    public static boolean isDirectory (final KBitmaskInt type)
    {
      return (type.isBitSet(RES_MASK_DIRECTORY));
    }
    
    /*-----------------------------------------------------------------*/
    public static boolean isFile (final KBitmaskInt type)
    {
      return (type.isBitSet(RES_MASK_FILE));
    }
    
    /*-----------------------------------------------------------------*
     *    METHODS                                                      *
     * -----------------------------------------------------------------*/   
    
    /*-----------------------------------------------------------------*/
    public boolean isDirectory()
      {
        return KFSFileResource.isDirectory(this.type);
      }
    
    /*-----------------------------------------------------------------*/
    public boolean isFile()
    {
      return KFSFileResource.isFile(this.type);
    }
    
    /*-----------------------------------------------------------------*/
    public long length() 
      {
        return this.length;
      }


    /*-----------------------------------------------------------------*/
    public void setLength(long length) 
      {
        this.length = length;
      }

    /*-----------------------------------------------------------------*/
    public long lastModified()
      {
        return this.lastModified;
      }
    
    /*-----------------------------------------------------------------*/
    public KBitmaskInt cloneType()
      {
        // Returns a new KBitmaskInt built from the stored mask, so callers such as the search-item
        // factory can pass it on instead of this resource's own field.
        return new KBitmaskInt(this.type);
      }

    /*-----------------------------------------------------------------*/
    public Object clone()
      {
        // The result is always a plain KFSFileResource built by the private copy constructor.
        return new KFSFileResource (this);
      }
    
    /**
     * Only directories can be walked into; a file, or an entry with neither bit set, returns
     * false.
     */
    public boolean isTraversable()
      {
        return this.isDirectory();
      }
         
  } // class
