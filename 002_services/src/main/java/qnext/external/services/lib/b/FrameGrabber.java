/*
 * Opens a video source through JmfMediaPlayer with audio off and picks one frame whose brightness
 * range is wide enough, passing over frames whose range is too narrow. Frames are grabbed, turned
 * into BufferedImages and sampled on a coarse grid. A failing frame is skipped forward in steps
 * until one passes, a frame or time limit is hit, or the source can skip no further. The chosen
 * frame is cached, and every limit comes from GrabSettings.
 */
package qnext.external.services.lib.b;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

import javax.media.Buffer;
import javax.media.control.FrameGrabbingControl;
import javax.media.control.FramePositioningControl;
import javax.media.format.VideoFormat;
import javax.media.util.BufferToImage;
import javax.swing.ImageIcon;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.lib.GrabSettings;

/**
*
* Захватывает из видеоисточника кадр с достаточным динамическим диапазоном яркости.
* Параметры анализа берутся из GrabSettings.
*
**/
public class FrameGrabber
{
	/**
	 * Static initializers run in textual order, so this block runs before the constants below and
	 * GrabSettings is initialised before its values are copied.
	 */
	static
	{
		GrabSettings.init();
	}

	private static final boolean toTRACE = GrabSettings.TRACE_VIDEO_GRAB;

	private static final int FRAMES_TO_ANALYSE_MAX = GrabSettings.JMF_FRAMES_TO_ANALYSE_MAX;
	private static final int FRAMES_TO_SKIP_STEP = GrabSettings.JMF_FRAMES_TO_SKIP_STEP;
	private static final int ANALYSE_PIXEL_PERCENT_X = GrabSettings.JMF_ANALYSE_PIXEL_PERCENT;
	private static final int ANALYSE_PIXEL_PERCENT_Y = GrabSettings.JMF_ANALYSE_PIXEL_PERCENT;
	private static final int RANGE_VALUE_DYNAMIC_RATIO = GrabSettings.JMF_RANGE_VALUE_DYNAMIC_RATIO;
	private static final long TIME_ANALYSE_MAX = GrabSettings.JMF_TIME_ANALYSE_MAX;

	protected Object waitSync = new Object();
	protected boolean stateTransitionOK = true;

	private JmfMediaPlayer jmfMediaPlayer;
	private BufferedImage bufferedImage;

	public FrameGrabber(String sourceName)
	{
		if(true == toTRACE)
		{
			DebugTrace.traceln(GrabSettings.DBG_STREAM_VIDEO, "Start grab for: " + sourceName);
		}

		jmfMediaPlayer = new JmfMediaPlayer(sourceName);
		jmfMediaPlayer.setAllowAudio(false);
		try
		{
			// The player goes through create, configure and prefetch in this order; an
			// IllegalStateException from any step closes the player and is rethrown, while other
			// exceptions propagate without closing.
			jmfMediaPlayer.create();
			jmfMediaPlayer.configure();
			jmfMediaPlayer.prefetch();
		}
		catch(IllegalStateException illegalStateEx)
		{
			close();
			throw illegalStateEx;
		}
	}

	public JmfMediaPlayer getMediaPlayer()
	{
		return this.jmfMediaPlayer;
	}

	private BufferedImage doSelectFrame()
	{
		long timeGrab = 0;
		long timeGetBuf = 0;
		long timeGetImage = 0;
		long timeAnalyse = 0;
		long timeSee = 0;

		long timeAll = System.currentTimeMillis();

		FramePositioningControl framePositioningControl;
		FrameGrabbingControl frameGrabbingControl;
		Buffer frameBuffer;
		Image frameImage;
		BufferedImage frameBufferedImage;
		boolean isAvailableFrame;

		framePositioningControl = jmfMediaPlayer.getFramePositioningControl();

		frameGrabbingControl = jmfMediaPlayer.getFrameGrabbingControl();
		frameBuffer = null;
		frameBufferedImage = null;
		isAvailableFrame = false;
		int framesForAnalizeCount = 0; //Сколько кадров уже пропущено
		do
		{
			long timeA = System.currentTimeMillis();
			frameBuffer = frameGrabbingControl.grabFrame();
			timeGrab += System.currentTimeMillis() - timeA;

			timeA = System.currentTimeMillis();
			BufferToImage bufferToImage = new BufferToImage((VideoFormat)frameBuffer.getFormat());
			frameImage = bufferToImage.createImage(frameBuffer);
			// A buffer that cannot be converted ends the search with null, which leaves the cache
			// in getGrabbedFrameImage empty, so a later call tries again.
			if(null == frameImage)
			{
				return null;
			}
			timeGetBuf += System.currentTimeMillis() - timeA;

			timeA = System.currentTimeMillis();
			frameBufferedImage = toBufferedImage(frameImage);
			timeGetImage += System.currentTimeMillis() - timeA;

			// Without a positioning control no skipping is possible, so the first frame grabbed is
			// taken as it is.
			if((null != framePositioningControl) && (null != frameGrabbingControl))
			{
				timeA = System.currentTimeMillis();
				if(true == toTRACE)
				{
					DebugTrace.traceln(GrabSettings.DBG_STREAM_VIDEO, "\tAnalise frame: " + framesForAnalizeCount);
				}

				isAvailableFrame = isAppropriateFrameImage(frameBufferedImage);
				long timeB = System.currentTimeMillis();
				timeAnalyse += timeB - timeA;

				//Защита от слишком долгого перебора: по числу кадров или по времени берём текущий кадр.
				if(false == isAvailableFrame)
				{
					// The count grows by the skip step for each rejected frame, so with a maximum
					// of 3 and a step of 5 the counts 0, 5, 10 and 15 are skipped and the frame at
					// 20 is taken because 20 > 15, five frames in all.
					if(framesForAnalizeCount > (FRAMES_TO_ANALYSE_MAX*FRAMES_TO_SKIP_STEP))
					{
						isAvailableFrame = true;
					}
					else if((timeB - timeAll) > TIME_ANALYSE_MAX)
					{
						// Elapsed time is measured from the start of doSelectFrame, so grabbing
						// and converting also count towards TIME_ANALYSE_MAX.
						isAvailableFrame = true;
					}
				}

				if(false == isAvailableFrame)
				{
					timeA = System.currentTimeMillis();
					framesForAnalizeCount += FRAMES_TO_SKIP_STEP;
					int frameSkipped = framePositioningControl.skip(FRAMES_TO_SKIP_STEP);
					timeSee += System.currentTimeMillis() - timeA;
					// A rejected frame's images are flushed only when the player actually moved
					// on; if skip returns 0 or less, the current frame is kept and returned.
					if(frameSkipped > 0)
					{
						frameImage.flush();
						frameBufferedImage.flush();
					}
					else
					{
						//Дальше перемотать нельзя - берём текущий кадр.
						isAvailableFrame = true;
					}
				}
			}
			else
			{
				isAvailableFrame = true;
			}
		}
		while(false == isAvailableFrame);

		timeAll = System.currentTimeMillis() - timeAll;
		if(true == toTRACE)
		{
			DebugTrace.traceln(GrabSettings.DBG_STREAM_VIDEO, "Select frame: " + framesForAnalizeCount + " times: total=" + timeAll + " grab=" + timeGrab + " getBuf=" + timeGetBuf + " getImage=" + timeGetImage + " analyse=" + timeAnalyse + " see=" + timeSee);
		}

		return frameBufferedImage;
	}

	public static boolean isAppropriateFrameImage(BufferedImage frameBufferedImage)
	{
		int width = frameBufferedImage.getWidth();
		int height = frameBufferedImage.getHeight();

		int analisePixelsStepX = 1;
		int analisePixelsStepY = 1;

		// A width of 640 with a setting of 20 gives a step of 32, and sampling starts at half a
		// step, so columns 16, 48 and so on up to 624 are read, 20 in all.
		analisePixelsStepX = (width <= ANALYSE_PIXEL_PERCENT_X) ? 1 : (width/ANALYSE_PIXEL_PERCENT_X);
		analisePixelsStepY = (height <= ANALYSE_PIXEL_PERCENT_Y) ? 1 : (height/ANALYSE_PIXEL_PERCENT_Y);

		ColorModel colorModel = frameBufferedImage.getColorModel();
		int cur = 0;
		int minValue = 0;
		int maxValue = 0;
		int analizedPixelsNumber = (width/analisePixelsStepX) * height / analisePixelsStepY;

		//Оценка динамического диапазона как разница между крайними значениями
		minValue = 2 << colorModel.getComponentSize(0)-1;
		maxValue = 0;

		cur = 0;

		int rgb = 0;

		for(cur = analisePixelsStepY/2; cur < height; cur += analisePixelsStepY)
		{
			for(int i = analisePixelsStepX/2; i < width; i += analisePixelsStepX)
			{
				//Get a pixel and convert to a greyscale
				rgb = frameBufferedImage.getRGB(i, cur);
				// The weights 77, 151 and 28 add up to 256, so dividing by 256 keeps gray inside
				// the component range; pure white at 8 bits gives 255.
				int gray = (77 * colorModel.getRed(rgb) + 151 * colorModel.getGreen(rgb) + 28 * colorModel.getBlue(rgb)) / 256;

				if(gray < minValue)
				{
					minValue = gray;
				}
				if (gray > maxValue)
				{
					maxValue = gray;
				}
			}
		}
		// Shift binds more loosely than minus, so for 8-bit components the limit is 2 << 7 = 256,
		// the same value minValue started from; with a ratio of 4, the lightest and darkest
		// samples must differ by more than 64.
		boolean result =((Math.abs(maxValue - minValue)) > ((2 << colorModel.getComponentSize(0)-1)/RANGE_VALUE_DYNAMIC_RATIO));
		if(true == toTRACE)
		{
			DebugTrace.traceln(GrabSettings.DBG_STREAM_VIDEO, "\t\tresult: min=" + minValue + " max=" + maxValue + " analized=" + analizedPixelsNumber + " result=" + result);
		}
		return result;
	}

	public static BufferedImage toBufferedImage(Image image)
	{
		if (image instanceof BufferedImage)
		{
			return (BufferedImage)image;
		}

		// This code ensures that all the pixels in the image are loaded
		image = new ImageIcon(image).getImage();

		// Create a buffered image with a format that's compatible with the screen
		BufferedImage bimage = null;
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		try
		{
			int transparency = Transparency.OPAQUE;

			// Create the buffered image
			GraphicsDevice gs = ge.getDefaultScreenDevice();
			GraphicsConfiguration gc = gs.getDefaultConfiguration();
			bimage = gc.createCompatibleImage(image.getWidth(null), image.getHeight(null), transparency);
		}
		catch (HeadlessException e)
		{
		} // No screen

		int width = image.getWidth(null);
		int height = image.getHeight(null);

		// With no screen the HeadlessException leaves bimage null, and a plain TYPE_INT_RGB image
		// of the same size is made instead.
		if(bimage == null)
		{
			// Create a buffered image using the default color model
			int type = BufferedImage.TYPE_INT_RGB;
			bimage = new BufferedImage(width, height, type);
		}

		// Paint the image onto the buffered image
		Graphics g = bimage.createGraphics();
		g.drawImage(image, 0, 0, width, height,  null);
		g.dispose();
		return bimage;
	}

	public BufferedImage getGrabbedFrameImage()
	{
		// The frame is selected once and then cached; without a grabbing control the method only
		// returns what is cached, which is null unless a frame was chosen earlier.
		if((null != jmfMediaPlayer.getFrameGrabbingControl()) && (null == this.bufferedImage))
		{
			this.bufferedImage = doSelectFrame();
		}
		return this.bufferedImage;
	}

	public void close()
	{
		jmfMediaPlayer.close();
	}
}
