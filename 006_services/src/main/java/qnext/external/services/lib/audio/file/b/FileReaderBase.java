/*
 * Adapts a RandomAccessFile to the ReadableSource interface and turns I/O exceptions into plain
 * results: read yields -1 and seek yields false. The file must be set, either by constructor or by
 * setFile, before read or seek is called.
 */
package qnext.external.services.lib.audio.file.b;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class FileReaderBase implements ReadableSource {
    RandomAccessFile file;

    FileReaderBase() {
        ;
    }

    FileReaderBase(RandomAccessFile pVorbisFile) {
        file = pVorbisFile;
    }

    void setFile(RandomAccessFile pFile) {
        file = pFile;
    }

    /**
     * Returns the count from RandomAccessFile.read, which is itself -1 at end of file; any other
     * exception is printed and -1 is returned.
     */
    public int read(byte pBuffer[], int pOffset, int pMax) {
        int retVal = -1;
        try {
            retVal = file.read(pBuffer, pOffset, pMax);
        } catch (Exception pE) {
            if (pE instanceof EOFException) {
                return -1;
            } else {
                pE.printStackTrace();
            }
        }
        return retVal;
    }

    protected boolean seek(int pPos) {
        try {
            file.seek(pPos);
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
