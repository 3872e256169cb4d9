/*
 * Loads images through a native NiplProcessor held in niplInterface. doInitialize creates the
 * processor, opens the path with a format guessed by NiplImageFormat.findExpectedMethod, and
 * records the processor's format name as the encoding. doGetImageDimensions and doGetImageType
 * then query that same processor, so doInitialize must run first. doLoadImage decodes one region
 * uncompressed, while doExtractRoi encodes many regions as JPEG; each calls dispose when done, and
 * doDispose destroys the processor.
 */
package qnext.external.services.lib.image.a;

import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;

import qnext.external.services.lib.image.ImageVariant;

class NiplImageLoader extends AbstractImageLoader {

    protected qnext.external.services.lib.image.nipl.NiplProcessor niplInterface;

    NiplImageLoader(String imagePath) {
        super(imagePath);
    }

    /**
     * One region is written to output slot 0 with no compression; a NiplException is traced at
     * INFO level and rethrown, and dispose runs on success and failure alike.
     */
    protected Image doLoadImage(qnext.external.services.lib.image.RoiParam roi) throws Exception {

        ImageVariant imageJavaView = null;

        try {

            int index = 0;

            niplInterface.initOutput(roi, qnext.external.services.lib.image.b.NiplImageFormat.NO, 0.5, index);
            niplInterface.process();
            imageJavaView = niplInterface.getOutput(index);

        } catch (qnext.external.services.lib.image.nipl.NiplException exception) {
            qnext.external.services.debug.DebugTrace.traceErr(exception, qnext.external.services.debug.DebugTrace.TraceLevel.INFO);
            throw exception;
        } finally {
            dispose();
        }

        return imageJavaView.getImage();
    }

    /**
     * Failures are kept per region rather than thrown: a region whose initOutput throws gets
     * EMPTY_BYTE_IMAGE, and if process throws every region does. With three regions where only
     * index 1 fails setup, the result is output 0, EMPTY_BYTE_IMAGE, output 2.
     */
    protected ImageVariant[] doExtractRoi(qnext.external.services.lib.image.RoiParam[] roi, int[] errorCode) {

        int i;
        ImageVariant[] images;
        int rois = roi.length;

        images = new ImageVariant[rois];

        // set IO params in nipl
        niplInterface.initOutputsNumber(rois);
        boolean[] isRoiParamsValid = new boolean[rois];
        for (i = 0; i < rois; i++) {
            try {
                niplInterface.initOutput(roi[i], qnext.external.services.lib.image.b.NiplImageFormat.JPEG, 0.5, i);
                isRoiParamsValid[i] = true;
            } catch (Exception e) {
                e.printStackTrace();
                isRoiParamsValid[i] = false;
            }
        }

        // extract roi
        boolean success;

        // A process failure overrides every per-region flag, so no getOutput call is made
        // afterwards.
        try {
            niplInterface.process();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        // retrieve roi results
        for (i = 0; i < rois; i++) {
            ImageVariant currentImage;
            boolean isCurRoiParamsValid = ((true == success) ? isRoiParamsValid[i] : false);
            currentImage = ((true == isCurRoiParamsValid) ?
                niplInterface.getOutput(i) : EMPTY_BYTE_IMAGE);
            images[i] = currentImage;
        }

        // Every getOutput call happens before dispose.
        dispose();

        return images;
    }

    /**
     * The format is guessed from the path text alone, and UNKNOWN is passed when nothing matches;
     * the processor's own format name, upper-cased, becomes the encoding.
     */
    protected void doInitialize() throws qnext.external.services.lib.image.nipl.NiplException {
        niplInterface = new qnext.external.services.lib.image.nipl.NiplProcessor();
        qnext.external.services.lib.image.b.NiplImageFormat expectedMethod = qnext.external.services.lib.image.b.NiplImageFormat.findExpectedMethod(imagePath);
        niplInterface.initInput(imagePath, expectedMethod);

        setEncoding(niplInterface.getFormatName().toUpperCase());
        setType(TYPE_IMAGE);
    }

    protected void doDispose() {
        niplInterface.destroy();
    }

    protected Dimension doGetImageDimensions() throws Exception {
        return niplInterface.getImageInfo().getSize();
    }

    protected int doGetImageType() throws Exception {
        return niplInterface.getInBufferedImageType();
    }

    private byte[] loadFile(File fl) {

        byte[] content = null;

        try {
            FileInputStream fIn = new FileInputStream(fl);
            int length = (int) fl.length();
            int readBytes = 0;
            int count = 0;

            content = new byte[length];

            while ((-1 != readBytes) && (length > count)) {
                readBytes = fIn.read(content, count, fIn.available());
                count += readBytes;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }


}
