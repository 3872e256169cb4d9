/*
 * Maps format IDs to BitMapInfo objects and camera-name keys to ordered arrays of format IDs, then
 * resolves a camera name into an ordered Vector of its formats. Formats come from addFormat or
 * from the Vector constructor, and orders come from addCamera. An ID in an order resolves only if
 * that format is in the table when the lookup runs. getFormatsVector and getDefaultFormatsVector
 * both resolve their key through getFormatsVectorExact.
 */
package com.sun.media.vfw;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// keeps formats and their test order per camera
public class KVFWFormats
{
    private final static String STR_ORDER_DEFAULT = "default";
    // Format ID - BitMapInfo
    private Hashtable formats = new Hashtable();
    // Camera name - Format IDs for test order
    private Hashtable testOrders = new Hashtable();

    public KVFWFormats () {
    }

    public KVFWFormats (Vector formats) {
        // If they are single formats, keeping them under their index as ID
        if (formats.size() >= 1 && formats.get(0) instanceof BitMapInfo) {
            for (int i = 0; i < formats.size(); i++) {
                this.formats.put(""+i, formats.get(i));
            }
        }
    }

    public void addFormat (String strID, BitMapInfo bitMapInfo) {
        if (null != formats.put(strID, bitMapInfo)) {
            System.err.println("Overwritten camera:"+strID);
        }
    }

    public boolean isEmpty () {
        return formats.isEmpty();
    }

    public void addCamera (String strCamName, String[] strFormatIDs) {
        if (null != testOrders.put(strCamName, strFormatIDs)) {
            System.err.println("Overwritten camera:"+strCamName);
        }
    }

    // Get List<BitMapInfo> for given camera name
    public Vector getFormatsVector (String strCamName) {
        if(null == strCamName) {
            return null;
        }
        String strKey = null;
        Enumeration keys = testOrders.keys();
        while (keys.hasMoreElements()) {
            strKey = (String)keys.nextElement();
            // The key is put into the regex unescaped, so "Cam" matches "USB Cam 2". When several
            // keys match, Hashtable enumeration order picks the winner.
            if (strCamName.matches(".*"+strKey+".*")) {
                return getFormatsVectorExact(strKey);
            }
        }
        return null;
    }

    // Get the default formats
    public Vector getDefaultFormatsVector ()
    {
        // STR_ORDER_DEFAULT == "default"
        return getFormatsVectorExact (STR_ORDER_DEFAULT);
    }

    // Get all formats
    public Vector getAllFormatsVector ()
    {
        if (formats.isEmpty()) {
            return null;
        }
        Vector formatsVector = new Vector();
        // The order follows Hashtable enumeration, not insertion.
        Enumeration e = formats.elements();

        while (e.hasMoreElements()) {
            formatsVector.add(e.nextElement());
        }

        return formatsVector;
    }

    // Get List<BitMapInfo> for the exact test order key
    private Vector getFormatsVectorExact (String strKey) {
        String[] strFormatIDs = (String[])testOrders.get(strKey);

        if (null != strFormatIDs) {
            Vector formatsVector = new Vector();
            for (int i = 0; i < strFormatIDs.length; i++) {
                // Unknown IDs are skipped and reported, so the result keeps the order of the known
                // IDs only.
                BitMapInfo bmi = (BitMapInfo)formats.get(strFormatIDs[i]);
                if (null != bmi ) {
                    formatsVector.add(bmi);
                } else {
                    System.err.println("Format not found: "+strFormatIDs[i]);
                }
            }
            // Returns null rather than an empty Vector when no ID resolved.
            if (!formatsVector.isEmpty()) {
                return formatsVector;
            }
        }
        return null;
    }
}
