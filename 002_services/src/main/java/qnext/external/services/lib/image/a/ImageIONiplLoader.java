package qnext.external.services.lib.image.a;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.imageio.ImageReadParam;

import qnext.external.services.lib.image.ImageVariant;

/**
 * Decodes the region with imageReader and then crops and compresses it in nipl, using a compressor
 * created fresh on each call.
 */
class ImageIONiplLoader extends ImageIOLoader {

    protected qnext.external.services.lib.image.nipl.NiplProcessor nativeImageCompressor;

    ImageIONiplLoader(String imagePath) {
        super(imagePath);
    }

    protected ImageVariant[] doExtractRoi(qnext.external.services.lib.image.RoiParam[] roi, int[] errorCode) throws Exception {

        int i;
        ImageReadParam prm;
        BufferedImage bfImg;
        ImageVariant[] images;
        // A null roi array throws here, before the compressor is created.
        int rois = roi.length;

        // A new compressor is made for each call and destroyed in finally, so this field holds a
        // live one only during the call.
        nativeImageCompressor = new qnext.external.services.lib.image.nipl.NiplProcessor();
        try {

        prm = prepareReadParam(roi);
        // Reads image 0 with a read param built from all the regions, so only the area they need
        // is decoded.
        bfImg = imageReader.read(0, prm);

        // single bit images are converted before being passed to nipl
        if (bfImg.getColorModel().getPixelSize() == 1) {
            // One-bit images are converted first, because nipl is not handed one-bit input.
            bfImg = convertImage(bfImg);
        }

        nativeImageCompressor.initInput(bfImg);
        images = new ImageVariant[rois];

        // set IO params in nipl
        nativeImageCompressor.initOutputsNumber(rois);
        boolean[] isRoiParamsValid = new boolean[rois];
        // The regions are fractions of the full image's long side, while nipl scales them by the
        // long side of the cropped, subsampled image read above.
        double scale = Math.max(getWidth(), getHeight()) / (double) prm.getSourceXSubsampling()
                / Math.max(bfImg.getWidth(), bfImg.getHeight());
        // For example, a long side of 4000 read with subsampling 2 into a 1000-pixel image gives
        // scale 4000 / 2 / 1000 = 2, so coordinates double and the resolution halves.
        for (i = 0; i < rois; i++) {
            try {
                Rectangle2D.Double r = roi[i].getRoi();
                // The output goes to slot i, matching the region's position in roi, so
                // getOutput(i) below returns this region.
                nativeImageCompressor.initOutput(new qnext.external.services.lib.image.RoiParam(new Rectangle2D.Double(r.x * scale,
                        r.y * scale, r.width * scale, r.height * scale), roi[i].getResolution() / scale),
                        qnext.external.services.lib.image.b.NiplImageFormat.JPEG, 0.5, i);
                isRoiParamsValid[i] = true;
            } catch (Exception e) {
                e.printStackTrace();
                isRoiParamsValid[i] = false;
            }
        }

        // extract roi
        boolean success;

        try {
            nativeImageCompressor.process();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        // retrieve roi results
        for (i = 0; i < rois; i++) {
            ImageVariant currentImage;
            // If process failed, every region is treated as invalid.
            boolean isCurRoiParamsValid = ((true == success) ? isRoiParamsValid[i] : false);
            currentImage = ((true == isCurRoiParamsValid) ?
                nativeImageCompressor.getOutput(i) : EMPTY_BYTE_IMAGE);
            images[i] = currentImage;
        }

        } finally {
            // The compressor and the reader are released on every path, including when read or
            // initInput throws.
            dispose();
            nativeImageCompressor.destroy();
        }

        return images;
    }

}
