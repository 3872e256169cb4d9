/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.cache;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The host's asset cache: byte blobs by key, kept as files in one folder, each kept for the time
 * its writer gives (0: for ever).
 */
public class CacheManager
{
    private final File folder;

    public CacheManager(File folder)
    {
        this.folder = folder;
        folder.mkdirs();
    }

    private File file(String key)
    {
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < key.length(); i++)
        {
            char c = key.charAt(i);
            name.append(Character.isLetterOrDigit(c) ? String.valueOf(c) : "_" + Integer.toHexString(c) + "_");
        }
        return new File(folder, name.toString());
    }

    private File expiryFile(String key)
    { return new File(file(key).getPath() + ".expiry"); }

    public synchronized boolean assetExists(String key)
    {
        File f = file(key);
        if (!f.exists())
            return false;
        long expiry = expiry(key);
        if (expiry > 0 && expiry < System.currentTimeMillis())
        {
            removeAsset(key);
            return false;
        }
        return true;
    }

    private long expiry(String key)
    {
        try
        {
            return Long.parseLong(new String(Files.readAllBytes(expiryFile(key).toPath()), "UTF-8").trim());
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    public synchronized byte[] getAsset(String key)
    {
        if (!assetExists(key))
            return null;
        try
        {
            return Files.readAllBytes(file(key).toPath());
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /** The asset of key when it is of the given type (the type is not kept apart here). */
    public byte[] getAsset(String key, String type)
    { return getAsset(key); }

    /** Stores data under key for expiry milliseconds from now (0 or less: for ever). */
    public synchronized boolean putAsset(String key, byte[] data, long expiry)
    {
        try
        {
            Files.write(file(key).toPath(), data);
            setAssetExpiry(key, expiry);
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public boolean putAsset(String key, byte[] data, long expiry, String type)
    { return putAsset(key, data, expiry); }

    public synchronized void setAssetExpiry(String key, long expiry)
    {
        try
        {
            // kept as the time it expires
            long expires = expiry > 0 ? System.currentTimeMillis() + expiry : 0;
            Files.write(expiryFile(key).toPath(), String.valueOf(expires).getBytes("UTF-8"));
        }
        catch (IOException e)
        {
            // The asset stays without an expiry.
        }
    }

    public synchronized void removeAsset(String key)
    {
        file(key).delete();
        expiryFile(key).delete();
    }

    /** The file of a cached asset, or null; create makes an empty one kept for expiry milliseconds. */
    public synchronized File resolveAsset(String key, boolean create, long expiry)
    {
        File f = file(key);
        if (!f.exists() && create)
            putAsset(key, new byte[0], expiry);
        return f.exists() ? f : null;
    }

    public void close()
    {
    }
}
