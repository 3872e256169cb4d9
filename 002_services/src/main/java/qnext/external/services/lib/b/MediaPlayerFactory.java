/*
 * Builds a JMF MediaPlayer bean for a locator string and also reports the source's frame rate
 * through the first slot of outFrameRate. A Processor is opened only to read the track formats,
 * and it is closed again before the bean is set up. null is returned for an empty locator or when
 * the bean ends up with no Player.
 */
package qnext.external.services.lib.b;

import java.io.IOException;

import javax.media.Format;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoProcessorException;
import javax.media.Player;
import javax.media.Processor;
import javax.media.bean.playerbean.MediaPlayer;
import javax.media.control.TrackControl;
import javax.media.format.AudioFormat;
import javax.media.format.VideoFormat;

public class MediaPlayerFactory
{
	public static MediaPlayer createMediaPlayer(String sourceLocator, float[] outFrameRate)
	{
		MediaLocator mediaLocator = null;
		Processor processor = null;
		Player player = null;
		MediaPlayer mediaPlayer = null;
		mediaLocator = new MediaLocator(sourceLocator);
		if((null == mediaLocator) || (true == sourceLocator.equals("")))
		{
			return null;
		}
		try
		{
			processor = javax.media.Manager.createProcessor(mediaLocator);
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
		catch(NoProcessorException noProcEx)
		{
			noProcEx.printStackTrace();
		}
		ProcessorConfigurer processorConfigurer = new ProcessorConfigurer(processor);

		if(true == processorConfigurer.configure())
		{
			float frameRate = 0;
			// Get the frame rate.
			TrackControl track[] = processor.getTrackControls();

			if(track != null)
			{
				for (int i = 0; i < track.length; i++)
				{

					Format format = track[i].getFormat();
					// Each video track overwrites frameRate, so the rate of the last video track
					// is reported; with no video track the reported rate is 0.
					if (format instanceof VideoFormat)
					{
						VideoFormat videoFormat = (VideoFormat) format;
						frameRate = videoFormat.getFrameRate();
					} else if (format instanceof AudioFormat)
					{
					}
				}
			}

			// outFrameRate is left untouched when configuring fails.
			if(null != outFrameRate)
			{
				outFrameRate[0] = frameRate;
			}
		}

		if(null != processor)
		{
			processor.close();
		}

		mediaPlayer = new MediaPlayer();
		if(player == null)
		{
			mediaPlayer.setMediaLocator(mediaLocator);
		}
		else
		{
			mediaPlayer.setControlPanelVisible(false);
			mediaPlayer.setPlayer(player);
		}

		if(null == mediaPlayer.getPlayer())
		{
			return null;
		}
		return mediaPlayer;
	}
}
