package qnext.external.services.sphoto.common.c.b;

import org.w3c.dom.Element;

import qnext.external.services.common.data.Duid;
import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.Tuid;
import qnext.external.services.common.data.interf.PropertyUpdater;
import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.sphoto.common.PhotoDebugFlags;

/**
 * An item of the sharer's album tree (an album or a photo): its name, its node identity (type,
 * duid and version) and its properties. It saves itself to XML under its serialization tag: an
 * item that keeps its fields as a member string stores that string, the subclass adds the rest.
 */
public abstract class d implements allero.util.IXmlSerializable, Cloneable
{
    protected final static String MEMBER_ATTR_NAME = "member";
    protected final static String NAME_ATTR_NAME = "name";

    protected TypeDataPair typeDataPair;
    private String name;
    private final Property property = new Property();
    private boolean toBeUpdatedVersion = false;

    public d(String name, TypeDataPair typeDataPair)
    {
        this.name = name;
        this.typeDataPair = typeDataPair;
    }

    public String getName()
    {
        return name;
    }

    public void updateName(String name)
    {
        this.name = name;
    }

    public TypeDataPair getTypeDataPair()
    {
        return typeDataPair;
    }

    public Duid getDuid()
    {
        return typeDataPair.getDuid();
    }

    public Tuid getTuid()
    {
        return typeDataPair.getTuid();
    }

    public Property getProperty()
    {
        return property;
    }

    public String get(String name)
    {
        return property.get(name);
    }

    public int getAsInteger(String name)
    {
        return property.getAsInteger(name);
    }

    public int getAsInteger(String name, int defaultValue)
    {
        return property.getAsInteger(name, defaultValue);
    }

    public long getAsLong(String name)
    {
        return property.getAsLong(name);
    }

    public float getAsFloat(String name)
    {
        return property.getAsFloat(name);
    }

    public void update(String name, String value)
    {
        property.update(name, value);
    }

    public void update(String name, int value)
    {
        property.update(name, value);
    }

    public void update(String name, long value)
    {
        property.update(name, value);
    }

    public void update(String name, float value)
    {
        property.update(name, value);
    }

    public void addUpdatePropertyListener(PropertyUpdater listener)
    {
        property.addUpdatePropertyListener(listener);
    }

    public void removeUpdatePropertyListener(PropertyUpdater listener)
    {
        property.removeUpdatePropertyListener(listener);
    }

    /**
     * Marks that this item changed, so that synchronize gives it a new version.
     */
    protected void setToBeUpdatedVersion(boolean toBeUpdated)
    {
        toBeUpdatedVersion |= toBeUpdated;
    }

    /**
     * Compares this item with its counterpart in a newer tree (the subclasses add what they
     * compare) and returns whether it changed; a changed item takes the next version.
     */
    public boolean synchronize(d newNode, c toBeInserted, c toBeDeleted)
    {
        boolean changed = toBeUpdatedVersion;
        toBeUpdatedVersion = false;
        if (changed && false == PhotoDebugFlags.DBG_UPDATE_ALBUM_ITEM_VERSION)
        {
            typeDataPair.setVersion(typeDataPair.getVersion().getIncreasedVersion(1));
        }
        return changed;
    }

    public abstract String getSerializationTagName();

    protected abstract void doBuildXml(Element element);

    protected abstract void doInitFromXml(Element element);

    public void buildXml(Element element)
    {
        if (this instanceof qnext.external.services.common.data.g.b.b)
        {
            element.setAttribute(MEMBER_ATTR_NAME, ((qnext.external.services.common.data.g.b.b) this).getMember());
        }
        else
        {
            element.setAttribute(NAME_ATTR_NAME, name);
        }
        doBuildXml(element);
    }

    public void initFromXml(Element element)
    {
        if (this instanceof qnext.external.services.common.data.g.b.b && element.hasAttribute(MEMBER_ATTR_NAME))
        {
            ((qnext.external.services.common.data.g.b.b) this).setMember(element.getAttribute(MEMBER_ATTR_NAME));
        }
        else if (element.hasAttribute(NAME_ATTR_NAME))
        {
            name = element.getAttribute(NAME_ATTR_NAME);
        }
        doInitFromXml(element);
    }

    public String toString()
    {
        return name;
    }
}
