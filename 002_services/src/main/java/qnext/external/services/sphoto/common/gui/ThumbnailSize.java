package qnext.external.services.sphoto.common.gui;

/**
 * The size of the thumbnails of a photo view, one of a few steps; the views grow and shrink it.
 */
public class ThumbnailSize implements Cloneable
{
	/** The thumbnail edge in pixels at each step. */
	private static final int[] SIZES = new int[] { 48, 64, 96, 128, 160, 200 };
	/**
	 * Index of 96 in SIZES.
	 */
	private static final int DEFAULT_INDEX = 2;

	private int thumbnailSizeIndex = DEFAULT_INDEX;

	public int getThumbnailSizeIndex()
	{
		return thumbnailSizeIndex;
	}

	/** Sets the step; an index outside the steps keeps the nearest one. */
	public void setThumbnailSizeIndex(int index)
	{
		// E.g. -1 gives 0 and 9 gives 5, so the index always addresses SIZES.
		thumbnailSizeIndex = Math.max(0, Math.min(SIZES.length - 1, index));
	}

	public boolean canIncreaseThumbnailSize()
	{
		return thumbnailSizeIndex < SIZES.length - 1;
	}

	public boolean canDecreaseThumbnailSize()
	{
		return 0 < thumbnailSizeIndex;
	}

	public void increaseThumbnailSize()
	{
		setThumbnailSizeIndex(thumbnailSizeIndex + 1);
	}

	public void decreaseThumbnailSize()
	{
		setThumbnailSizeIndex(thumbnailSizeIndex - 1);
	}

	public int getWidth()
	{
		return SIZES[thumbnailSizeIndex];
	}

	/**
	 * Thumbnails are square, so height and width are always equal.
	 */
	public int getHeight()
	{
		return SIZES[thumbnailSizeIndex];
	}

	/**
	 * Builds a new object instead of calling super.clone(), so no CloneNotSupportedException
	 * arises.
	 */
	public Object clone()
	{
		ThumbnailSize copy = new ThumbnailSize();
		copy.thumbnailSizeIndex = thumbnailSizeIndex;
		return copy;
	}
}
