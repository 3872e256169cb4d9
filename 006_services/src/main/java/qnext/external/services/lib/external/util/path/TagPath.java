package qnext.external.services.lib.external.util.path;

import java.io.Serializable;
import java.util.Arrays;
import java.util.NoSuchElementException;

/**
 * A path of tags from a root: each component is the tag of a node under the previous one.
 */
public class TagPath implements Serializable
{
    /**
     * Never exposed or changed after construction, so derived paths can share nothing mutable.
     */
    private final Object[] components;

    public TagPath(Object rootTag)
    {
        components = new Object[] { rootTag };
    }

    public TagPath(TagPath parent, Object tag)
    {
        // A null parent gives a one-component path, the same as TagPath(rootTag).
        if (null == parent)
        {
            components = new Object[] { tag };
        }
        else
        {
            components = new Object[parent.components.length + 1];
            System.arraycopy(parent.components, 0, components, 0, parent.components.length);
            components[parent.components.length] = tag;
        }
    }

    private TagPath(Object[] components)
    {
        this.components = components;
    }

    public Object getLastPathComponent()
    {
        return components[components.length - 1];
    }

    /** The path without its last component, or null for a one-component path. */
    public TagPath getParentPath()
    {
        // A one-component path is a root and has no parent.
        if (1 >= components.length)
            return null;
        Object[] parent = new Object[components.length - 1];
        System.arraycopy(components, 0, parent, 0, parent.length);
        return new TagPath(parent);
    }

    /** True when the other path starts with all the components of this one. */
    public boolean isDescendant(TagPath other)
    {
        // A path counts as a descendant of itself. The components of this path must be non-null,
        // since equals is called on them.
        if (null == other || other.components.length < components.length)
            return false;
        for (int i = 0; i < components.length; i++)
            if (false == components[i].equals(other.components[i]))
                return false;
        return true;
    }

    /**
     * This path with the leading components of from replaced by to, or null when this path does
     * not start with from.
     */
    public TagPath substitute(TagPath from, TagPath to)
    {
        if (false == from.isDescendant(this))
            return null;
        // Example: this /a/b/c, from /a, to /x/y gives /x/y/b/c, of length 2 + 3 - 1 = 4.
        Object[] result = new Object[to.components.length + components.length - from.components.length];
        System.arraycopy(to.components, 0, result, 0, to.components.length);
        System.arraycopy(components, from.components.length, result, to.components.length, components.length - from.components.length);
        return new TagPath(result);
    }

    /** The components from the root on. */
    public qnext.external.services.lib.b.BidirectionalEnumeration getPathEnum()
    {
        return new PathEnum(components, components.length);
    }

    /** The components from the root on, without the last one. */
    public qnext.external.services.lib.b.BidirectionalEnumeration getPathEnumParent()
    {
        // For a one-component path this enumerates nothing.
        return new PathEnum(components, components.length - 1);
    }

    public boolean equals(Object o)
    {
        return (o instanceof TagPath) && Arrays.equals(components, ((TagPath) o).components);
    }

    public int hashCode()
    {
        // Agrees with equals, since both compare the component arrays element by element.
        return Arrays.hashCode(components);
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < components.length; i++)
            sb.append('/').append(components[i]);
        return sb.toString();
    }

    private static class PathEnum implements qnext.external.services.lib.b.BidirectionalEnumeration
    {
        private final Object[] components;
        private final int count;
        private int index;

        PathEnum(Object[] components, int count)
        {
            this.components = components;
            this.count = count;
        }

        public boolean hasMoreElements(int dir)
        {
            // A new enumeration starts at index 0, so it has no previous element. A next followed
            // by a prev returns the same component.
            return (DIR_BACKWARD == dir) ? 0 < index : index < count;
        }

        public Object nextElement() throws NoSuchElementException
        {
            if (index >= count)
                throw new NoSuchElementException();
            return components[index++];
        }

        public Object prevElement() throws NoSuchElementException
        {
            if (0 >= index)
                throw new NoSuchElementException();
            return components[--index];
        }
    }
}
