package qnext.external.services.sphoto.common.c.b;

import org.w3c.dom.Element;

import qnext.external.services.common.data.Duid;
import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.Tuid;
import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.sphoto.common.PhotoDebugFlags;
import qnext.external.services.common.data.interf.BasicProperties;

/**
 * An item of the sharer's album tree (an album or a photo): its name, its node identity (type,
 * duid and version) and, as a property set, its properties. It saves itself to XML under its serialization tag: an
 * item that keeps its fields as a member string stores that string, the subclass adds the rest.
 */
public abstract class AlbumTreeItem extends Property implements allero.util.IXmlSerializable, Cloneable
{
    protected final static String MEMBER_ATTR_NAME = "member";
    protected final static String NAME_ATTR_NAME = "name";

    protected TypeDataPair typeDataPair;
    private boolean toBeUpdatedVersion = false;

    public AlbumTreeItem(String name, TypeDataPair typeDataPair)
    {
        this.typeDataPair = typeDataPair;
        // The name is kept as the NAME property of this property set.
        update(BasicProperties.NAME, name);
    }

    public String getName()
    {
        return get(BasicProperties.NAME);
    }

    public void updateName(String name)
    {
        update(BasicProperties.NAME, name);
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
        return this;
    }

    /**
     * Marks that this item changed, so that synchronize gives it a new version.
     */
    protected void setToBeUpdatedVersion(boolean toBeUpdated)
    {
        // OR: once set, the mark stays until synchronize; passing false does not clear it.
        toBeUpdatedVersion |= toBeUpdated;
    }

    /**
     * Compares this item with its counterpart in a newer tree (the subclasses add what they
     * compare) and returns whether it changed; a changed item takes the next version.
     */
    public boolean synchronize(AlbumTreeItem newNode, AlbumTreeItemList toBeInserted, AlbumTreeItemList toBeDeleted)
    {
        boolean changed = toBeUpdatedVersion;
        // Cleared on every call, so one change raises the version once.
        toBeUpdatedVersion = false;
        // With the debug flag set, the change is still reported but the version stays.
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
        // A member holder writes its member string in place of the name.
        if (this instanceof qnext.external.services.common.data.g.b.MemberHolder)
        {
            element.setAttribute(MEMBER_ATTR_NAME, ((qnext.external.services.common.data.g.b.MemberHolder) this).getMember());
        }
        else
        {
            element.setAttribute(NAME_ATTR_NAME, getName());
        }
        doBuildXml(element);
    }

    public void initFromXml(Element element)
    {
        // A member holder without a member attribute in the XML falls back to the name attribute.
        if (this instanceof qnext.external.services.common.data.g.b.MemberHolder && element.hasAttribute(MEMBER_ATTR_NAME))
        {
            ((qnext.external.services.common.data.g.b.MemberHolder) this).setMember(element.getAttribute(MEMBER_ATTR_NAME));
        }
        else if (element.hasAttribute(NAME_ATTR_NAME))
        {
            updateName(element.getAttribute(NAME_ATTR_NAME));
        }
        // The subclass reads its part after the common attributes.
        doInitFromXml(element);
    }

    public String toString()
    {
        return getName();
    }
}
