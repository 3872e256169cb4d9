/*
 * Serves one image file found under a root album. Connecting searches the tree for the image whose
 * Duid matches the sub tree root and remembers its path; the image is then loaded lazily through a
 * loader from ImageLoaderManager. List requests answer with one tile child per tile of the image
 * pyramid, and property requests answer from the file and the loader. The SelectRoiPin answers
 * region requests with pixel data extracted by the loader and sends it to the RoiUpdater.
 * loadImage must follow a successful connect, since it throws while no path is known.
 */
package qnext.external.services.sphoto.sharer.data;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.common.data.e.SubTreeSelector;
import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.interf.UpdateRepresentation;
import qnext.external.services.develop.measure.NativeCpuMeasure;
import qnext.external.services.lib.image.ImageVariant;
import qnext.external.services.sphoto.common.c.ImageProperties;

public class ImageFilter extends AlbumFilter {

    /**
     * Set together with imageFile by connectRec when the matching image is found; null until then.
     */
    private String imagePath;
    private File imageFile;
    private qnext.external.services.sphoto.common.b.RoiUpdater outUpdateView;
    private SelectRoiPin inSelectRepresentationPin;
    /**
     * Null until loadImage succeeds, and it stays null after a failed load.
     */
    private qnext.external.services.lib.image.a.AbstractImageLoader imageLoader;

    private class SelectRoiPin extends SubTreeSelector.SelectRepresentationPin implements qnext.external.services.sphoto.common.b.RoiSelector {
        // Status buffer reused for every extraction of regions of interest.
        /////////////////////////////////////////////////////////
        private int[] status = new int[1];

        private SelectRoiPin() {
        }

        /**
         * A RoiUpdater must already be set through setOutUpdateView or setOutUpdateRepresentation,
         * since the answer goes to outUpdateView.
         */
        public void selectRoi(qnext.external.services.lib.a.a.a.TaskData response) {
            if (null == response) {
                // Nothing to select.
                ///////////////////////////////////////////////
                return;
            }

            // Throws IllegalStateException when the filter has not been connected.
            loadImage();

            // Rois are assumed to be a RoiParam array. Each answer pairs rois[ix] with variant ix.
            qnext.external.services.lib.image.RoiParam[] rois = (qnext.external.services.lib.image.RoiParam[]) response.getData();
            ImageVariant[] roiImageVariant = null;
            Throwable thrown = null;
            if (null != imageLoader) {
                // The loader fills status on each call; its value is not examined here.
                roiImageVariant = imageLoader.extractRoi(rois, status);
            }
            if (null == roiImageVariant) {
                // No image available, answer every roi with empty image data.
                roiImageVariant = new ImageVariant[rois.length];
                for (int ix = 0; ix < roiImageVariant.length; ++ix) {
                    ImageVariant busyImage = new ImageVariant();
                    byte[] binary = new byte[0];
                    busyImage.setImageData(binary);
                    roiImageVariant[ix] = busyImage;
                }
            }

            // One RoiImage is built per variant, so the answer has as many entries as there are
            // variants; without a loader this equals rois.length.
            qnext.external.services.lib.image.RoiImage[] roi = new qnext.external.services.lib.image.RoiImage[roiImageVariant.length];
            for (int ix = 0; ix < roiImageVariant.length; ++ix) {
                // Put together region params and image
                //////////////////////////////////////////////////
                qnext.external.services.lib.image.RoiImage roiResponse = new qnext.external.services.lib.image.RoiImage();
                roiResponse.setRoiParam(rois[ix]);
                roiResponse.setImageVariant(roiImageVariant[ix]);
                roi[ix] = roiResponse;
            }
            qnext.external.services.lib.a.a.a.TaskData roiResponse = new qnext.external.services.lib.a.a.a.TaskData(roi);
            outUpdateView.updateRoi(roiResponse);
        }
    }

    public ImageFilter(qnext.external.services.sphoto.sharer.data.a.Album aRootAlbum) {
        super(aRootAlbum);
    }

    protected void doSelectList(qnext.external.services.lib.a.a.a.TaskData aList) {
        // loadImage can leave imageLoader null, and then the list has no children.
        loadImage();
        int numImages = (null != imageLoader) ? qnext.external.services.lib.image.PyramidParamSize.calcTileSize(imageLoader.getWidth(), imageLoader.getHeight())
                .getAllTileIds().size() : 0;
        qnext.external.services.common.data.c.PropertyPosition[] imageChildren = new qnext.external.services.common.data.c.PropertyPosition[numImages];

        // Every child carries the TileNode type and its index out of numImages. For a pyramid with
        // 5 tiles, positions run 0 to 4, each with size 5.
        for (int ix = 0; ix < numImages; ++ix) {
            TypeDataPair imageTuid = new TypeDataPair(qnext.external.services.sphoto.common.c.a.TileNode.TUID);
            imageChildren[ix] = new qnext.external.services.common.data.c.PropertyPosition(null, imageTuid, ix, numImages);
        }
        // Requires the connected item to be an Image, which is the only kind of item this class's
        // connectRec selects.
        qnext.external.services.sphoto.sharer.data.a.Image sharerImage = (qnext.external.services.sphoto.sharer.data.a.Image) getAlbumItem();
        qnext.external.services.common.data.Duid imageTuid = sharerImage.getDuid();
        qnext.external.services.lib.a.a.a.TaskData response = new qnext.external.services.lib.a.a.a.TaskData(
                new qnext.external.services.common.data.SubTreeInfo(imageTuid, imageChildren));

        getOutUpdateList().updateList(response);
    }

    protected void doSelectProperty(qnext.external.services.lib.a.a.a.TaskData aList) {
        // The request data must be a String array of property names. Unknown names are skipped,
        // and each known name adds at most one entry.
        String[] requestedProperties = (String[]) aList.getData();
        long beginLoad = 0;

        if (true == qnext.external.services.sphoto.sharer.SubTreeSharer.DBG_MEASURE_PHOTO_IMAGE_LOAD) {
            beginLoad = NativeCpuMeasure.currentTicksMillis();
        }

        // Called before the loop so that imageFile is set: loadImage throws when no path is known,
        // and connectRec assigns the path and the file together.
        loadImage();

        Property imageProperty = new Property();

        for (int ix = 0; ix < requestedProperties.length; ++ix) {
            String sfPrope = requestedProperties[ix];
            if (sfPrope.equals(ImageProperties.NAME)) {
                imageProperty.update(ImageProperties.NAME, imageFile.getName());
            } else if (sfPrope.equals(ImageProperties.WIDTH_PIXELS)) {
                // Without a loader, width and height fall back to the defaults from
                // ImageProperties, and bit depth below falls back to zero.
                imageProperty.update(ImageProperties.WIDTH_PIXELS, (null != imageLoader) ? imageLoader.getWidth() : Integer.parseInt(ImageProperties.WIDTH_PIXELS_DEFAULT));
            } else if (sfPrope.equals(ImageProperties.HEIGHT_PIXELS)) {
                imageProperty.update(ImageProperties.HEIGHT_PIXELS, (null != imageLoader) ? imageLoader.getHeight() : Integer.parseInt(ImageProperties.HEIGHT_PIXELS_DEFAULT));
            } else if (sfPrope.equals(ImageProperties.SIZE_BYTES)) {
                imageProperty.update(ImageProperties.SIZE_BYTES, imageFile.length());
            } else if (sfPrope.equals(ImageProperties.DATE_MODIFIED)) {
                imageProperty.update(ImageProperties.DATE_MODIFIED, imageFile.lastModified());
            } else if (sfPrope.equals(ImageProperties.SOURCE_URL)) {
                imageProperty.update(ImageProperties.SOURCE_URL, imagePath);
            } else if (sfPrope.equals(ImageProperties.BIT_DEPTH)) {
                int bitDepth = (null != imageLoader) ? imageLoader.getBitDepth() : Integer.parseInt("0");
                imageProperty.update(ImageProperties.BIT_DEPTH, bitDepth);
            } else if (sfPrope.equals(ImageProperties.ROTATION_DEGREE)) {
                // Rotation comes from the album item's stored properties rather than from the
                // file, and defaults to zero.
                int value = getAlbumItem().getAsInteger(ImageProperties.ROTATION_DEGREE, Integer.parseInt("0"));
                imageProperty.update(ImageProperties.ROTATION_DEGREE, value);
            } else if (sfPrope.equals(ImageProperties.TYPE)) {
                // Type and encoding are left out of the answer when there is no loader or when it
                // reports null.
                String type = (null != imageLoader) ? imageLoader.getType() : null;
                if (null != type) {
                    imageProperty.update(ImageProperties.TYPE, type);
                }
            } else if (sfPrope.equals(ImageProperties.ENCODING)) {
                String encoding = (null != imageLoader) ? imageLoader.getEncoding() : null;
                if (null != encoding) {
                    imageProperty.update(ImageProperties.ENCODING, encoding);
                }
            } else if (sfPrope.equals(ImageProperties.FRAME_RATE)) {
                float framerate = 0;
                // Only a video loader has a frame rate; a zero rate, as for every non-video
                // loader, leaves the property out.
                if (null != imageLoader && imageLoader instanceof qnext.external.services.lib.image.a.VideoImageLoader) {
                    framerate =  ((qnext.external.services.lib.image.a.VideoImageLoader)imageLoader).getFrameRate();
                }
                if (0 != framerate) {
                    imageProperty.update(ImageProperties.FRAME_RATE, framerate);
                }
            }
        }

        // When load measuring is on, the item Duid and the start and end tick times are traced;
        // the span covers the load and the property collection.
        if (true == qnext.external.services.sphoto.sharer.SubTreeSharer.DBG_MEASURE_PHOTO_IMAGE_LOAD) {
            qnext.external.services.common.data.Duid muid = ((qnext.external.services.sphoto.sharer.data.a.Image) getAlbumItem()).getDuid();
            long endLoad = NativeCpuMeasure.currentTicksMillis();
            qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.sphoto.sharer.SubTreeSharer.DBG_MEASURE_PHOTO_IMAGE_LOAD_STREAM,
                    muid + ", " +
                            beginLoad + ", " +
                            endLoad);
        }


        qnext.external.services.lib.a.a.a.TaskData response = new qnext.external.services.lib.a.a.a.TaskData(imageProperty);
        getOutUpdateProperty().updateProperty(response);

    }

    /**
     * Synchronized so that concurrent requests create at most one loader. A failed load leaves
     * imageLoader null, so the next call tries to load again.
     */
    protected synchronized void loadImage() {
        if (null == imageLoader) {
            if (null == imagePath) {
                // Image has not yet been connected ...
                ///////////////////////////////////////////
                throw new IllegalStateException("SharerPhotoImage has not been connected.");
            }
            try {
                imageLoader = qnext.external.services.lib.image.a.ImageLoaderManager.getInstance().createImageLoader(imagePath);
            } catch (qnext.external.services.lib.image.ImageLoadException exc) {
                exc.printStackTrace();
                imageLoader = null;
            }
        }
    }

    public void setOutUpdateRepresentation(UpdateRepresentation aUpdateRepresentation) {
        super.setOutUpdateRepresentation(aUpdateRepresentation);
        // Only a RoiUpdater also becomes the target of region answers; other representations leave
        // outUpdateView unchanged.
        if (aUpdateRepresentation instanceof qnext.external.services.sphoto.common.b.RoiUpdater) {
            setOutUpdateView((qnext.external.services.sphoto.common.b.RoiUpdater) aUpdateRepresentation);
        }
    }

    public void setOutUpdateView(qnext.external.services.sphoto.common.b.RoiUpdater aUpdateView) {
        outUpdateView = aUpdateView;
    }

    public qnext.external.services.common.data.interf.SubTreeRootSelector getInSelectRepresentation() {
        // Created on first use and returned again on later calls.
        if (null == inSelectRepresentationPin) {
            inSelectRepresentationPin = new SelectRoiPin();
        }
        return inSelectRepresentationPin;
    }

    /**
     * Unlike the album search, matches are only tried against images. Child albums are searched
     * depth-first before this album's own images, and the first image with a matching Duid wins.
     * For a root holding album A and image x, the images inside A are tried before x.
     */
    protected boolean connectRec(qnext.external.services.sphoto.common.c.b.AlbumTreeItem root) {
        qnext.external.services.sphoto.sharer.data.a.Album rootAlbum = (qnext.external.services.sphoto.sharer.data.a.Album) root;
        List albums = rootAlbum.getAlbums();
        Iterator iter = albums.iterator();
        while (iter.hasNext()) {
            qnext.external.services.sphoto.sharer.data.a.Album childAlbum = (qnext.external.services.sphoto.sharer.data.a.Album) iter.next();
            boolean success = connectRec(childAlbum);
            if (true == success) {
                return true;
            }
        }
        List images = rootAlbum.getImages();
        iter = images.iterator();
        while (iter.hasNext()) {
            qnext.external.services.sphoto.sharer.data.a.Image sharerImage = (qnext.external.services.sphoto.sharer.data.a.Image) iter.next();
            boolean success = setAlbumItem(sharerImage);
            if (true == success) {
                // The path and file are kept so that loadImage and the file-based properties can
                // use them after connecting.
                imagePath = sharerImage.getPath();
                imageFile = new File(imagePath);
                return true;
            }
        }
        return false;
    }
}
