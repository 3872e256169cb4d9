package qnext.external.services.lib.audio;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javazoom.jlgui.basicplayer.BasicPlayerException;

/**
 *	Audio player.
 *	An AudioPlayer is a media player for audio files.
 */

public interface AudioPlayer 
{
	/**
	 *	Set audio source from an InputStream.
	 *  @param inputStream 	the input stream
	 */
	public void open(InputStream inputStream) throws BasicPlayerException;

	/**
	 *	Set audio source from a File.
	 *  @param file 		the file
	 */
	public void open(File file) throws BasicPlayerException;
	
	/**
	 *	Set audio source from an URL.
	 *  @param url 			an URL pointing to the file
	 */
	public void open(URL url) throws BasicPlayerException;
	
	/**
	 *	Seek to a certain position in the stream.
	 *  @param nTimeMillis  desired position in the stream
	 *	@return				the actual position in the stream seeked to
	 */
	public long seek(long nTimeMillis) throws BasicPlayerException;
	
	/**
	 *	Start the audio source playing.
	 */
	public void play() throws BasicPlayerException;
	
	/**
	 *	Stop the audio player.
	 */
	public void stop() throws BasicPlayerException;
	
	/**
	 *	Pause the audio player.
	 */
	public void pause() throws BasicPlayerException;
	
	/**
	 *	Resume playing after the audio player has been stopped or paused.
	 */
	public void resume() throws BasicPlayerException;
	
	/**
	 *	Set panorama (left-right-balance).
	 */
	public void setPan(double dPan) throws BasicPlayerException;
	
	/**
	 *	Set gain (volume).
	 */
	public void setGain(double dGain) throws BasicPlayerException;

}
