/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.services.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;

/** Loads the resources that a service ships next to its classes. */
public class ResourceAPI
{
    /** The bytes of the resource name in owner's package, or null. */
    public static byte[] findServiceResource(Class owner, String name)
    {
        InputStream in = owner.getResourceAsStream(name);
        if (in == null)
            return null;
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            in.close();
            return out.toByteArray();
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public static byte[] getServiceResource(Class owner, String name)
    {
        return findServiceResource(owner, name);
    }

    /** The image name in owner's package, or null. */
    public static ImageIcon getImageIcon(Class owner, String name)
    {
        URL url = owner.getResource(name);
        return url == null ? null : new ImageIcon(url);
    }
}
