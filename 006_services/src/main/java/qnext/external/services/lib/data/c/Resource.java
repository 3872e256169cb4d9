/*
 * Models a stored resource as a property map tied to a non-null ResourceUid. Identity comes only
 * from the uid: equals and hashCode ignore properties, so two resources with the same uid but
 * different properties are equal. In XML, buildXml writes the uid attributes and then the
 * properties into one element. initFromXml here reads only the uid into the existing uid object,
 * so subclasses must load their own property attributes.
 */
package qnext.external.services.lib.data.c;

import org.w3c.dom.Element;

import qnext.external.services.lib.b.ResourceUid;

public abstract class Resource extends PropertyMap
{
    private ResourceUid uid;

    /**
     ** @param uid
     */
    protected Resource( ResourceUid uid )
    {
        // equals and hashCode dereference uid without a check, so a null uid is rejected here,
        // before any resource exists.
        if ( null == uid )
        {
            throw new java.lang.NullPointerException( "UID cannot be null!" );
        }
        this.uid = uid;
    }


    /**
     ** @return the uid of the resource
     */
    public ResourceUid getUid()
    {
        return uid;
    }


    public String toString()
    {
        return "uid=" + uid + " properties: " + super.toString();
    }


    //============================================================================================================
    //  -- XML convertions
    //
    //============================================================================================================

    public void initFromXml( Element root ) throws java.lang.IllegalArgumentException
    {
        //-- First initialize uid.
        uid.initFromXml( root );

    }


    public void buildXml( Element root )
    {
        if ( null != uid )
        {
            uid.buildXml( root );
        }

        super.buildXml( root );
    }


    public boolean equals( Object o )
    {
        if ( o instanceof Resource )
        {
            // Only the uid is compared, so the result is symmetric only if the other resource's
            // equals also compares by uid.
            return uid.equals( ( ( Resource ) o ).getUid() );
        }

        return false;
    }

    public int hashCode()
    {
        return uid.hashCode();
    }

}
