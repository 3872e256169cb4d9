package com.sun.media.util;

public abstract class RegistryLib {

    // Each byte is stored in the string as its value plus one.
    public static byte[] getData() {
	byte [] data;
	data = new byte[31137];
	for (int i = 0; i < data.length; i++)
	    data[i] = (byte)(encodedData.charAt(i) - 1);
	return data;
    }

    private static String encodedData =
"";
}
