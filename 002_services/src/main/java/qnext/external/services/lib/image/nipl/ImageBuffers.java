/*
 * Carries a vector of byte-array image chunks plus a part size and speed value as one argument for
 * a native process call; it also offers debug dumps to the console or to numbered files.
 */
package qnext.external.services.lib.image.nipl;

import java.awt.Dimension;
import java.io.RandomAccessFile;
import java.util.Vector;

public class ImageBuffers extends NiplBase {
	private volatile Vector imageBuffers;
	private volatile Dimension sizePartProcess;
	private volatile float speedProcess;

	public Vector getBuffers() {
		return imageBuffers;
	}

	public ImageBuffers(Vector imageBuffers, Dimension sizePartProcess, float speedProcess) {
		// The vector is stored by reference, so destroy's clear also empties the caller's vector.
		this.imageBuffers = imageBuffers;
		this.sizePartProcess = sizePartProcess;
		this.speedProcess = speedProcess;
	}

	public void DumpInConsole() {
		for (int i = 0; i < imageBuffers.size(); i++) {
			byte[] tmp = (byte[]) imageBuffers.elementAt(i);
			if (null != tmp)
				for (int Ii = 0; Ii < tmp.length; Ii++) {
					System.out.print(tmp[Ii] + " ");
				}
			System.out.println();
		}
	}

	public void DumpInFile(String name) {
		try {
			if (null != imageBuffers)
				for (int i = 0; i < imageBuffers.size(); i++) {
					String strName = name;
					// Pads the index to two digits: with name "out", i=3 gives "out03.jpg" and
					// i=12 gives "out12.jpg".
					if (i < 9) strName += "0";
					strName += i + ".jpg";
					RandomAccessFile raf = new RandomAccessFile(strName, "rw");
					raf.write((byte[]) imageBuffers.get(i));
					raf.close();
				}
		} catch (Exception e) {
		}
	}

	public void destroy() {
		if (null != imageBuffers) {
			imageBuffers.clear();
			imageBuffers = null;
		}
		sizePartProcess = null;
	}
}
