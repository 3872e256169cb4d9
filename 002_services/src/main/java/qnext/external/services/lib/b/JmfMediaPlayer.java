package qnext.external.services.lib.b;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.media.Buffer;
import javax.media.Codec;
import javax.media.Format;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.Processor;
import javax.media.Time;
import javax.media.control.FrameGrabbingControl;
import javax.media.control.FramePositioningControl;
import javax.media.control.TrackControl;
import javax.media.format.AudioFormat;
import javax.media.format.VideoFormat;
import javax.media.util.BufferToImage;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.lib.GrabSettings;

/**
 * Wraps a JMF Processor for a media file and prepares it for frame grabbing.
 * The first video track is always used, the first audio track optionally.
 */
public class JmfMediaPlayer {
            private String mediaPath; // location of movie to load
            private Processor processor; // the video Processor object
            private TrackControl[] trackControls; // Track controls
            private ProcessorConfigurer stateHelper; // simple utilities
            private String encoding; // the initial encoding of the video track
            private Time duration;  // the video's duration
            private float frameRate; // the video's frame rate
            private Dimension videoSize; // the video's size
            private FrameGrabbingControl frameGrabbingControl;

            /**
             * Read only in prefetch(), so setAllowAudio has effect only when called before it.
             */
            private boolean isAllowAudio= true;
            /**
             * Both copies are taken once when this class loads; later changes to GrabSettings,
             * including init(), do not reach them.
             */
            private static final int TIME_WAIT_STATE_CHANGE= GrabSettings.JMF_STATE_CHANGE;
            private static final boolean toTRACE= GrabSettings.TRACE_VIDEO_GRAB; // debugging data
            

            /**
             * @param mediaPath name of movie file to process
             */
            public JmfMediaPlayer( String mediaPath) {
                // Call create(), configure() and prefetch() in that order; each later step relies
                // on fields the earlier one sets.
                super();

                // Nothing is opened here. The path is used only by create(), which puts "file:" in
                // front of it.
                this.mediaPath= mediaPath;
          }

            public void setAllowAudio(boolean isAllowAudio) {
                this.isAllowAudio= isAllowAudio;
            }
            
            public boolean isAllowAudio() {
                return isAllowAudio;
            }
            
            /**
             * Creates a Processor object for
             *   the video file.
             */
            public void create()
            {
                // Locator for file to load
                MediaLocator locator = new MediaLocator( "file:" + mediaPath);
                try {
                    // The cause goes only to DebugTrace.traceErr; the thrown exception carries just the
                    // message. If this throws, stateHelper stays unset.
                    processor= Manager.createProcessor(locator); 
                }catch( Exception e) {                    
                    DebugTrace.traceErr( e, DebugTrace.TraceLevel.WARNING);
                    throw new IllegalStateException( "Failed to create a processor.");
                }
                stateHelper= new ProcessorConfigurer(processor);

            }


            /**
             * configure the Processor to the video format and extract the
             *   track controls
             */
            public void configure()
            {
                // Needs create() first, because stateHelper is set there. close() runs before
                // every throw in this class, so callers need not close after such an exception.
                if (false == stateHelper.configure( TIME_WAIT_STATE_CHANGE)) {
                    close();
                    throw new IllegalStateException( "Failed to configure MPP for given timeout");
                }

                // The content type can set to null - we don't want to save the video to another file format

                 processor.setContentDescriptor(null);

                // extract tracks
                trackControls= processor.getTrackControls();
                // setContentDescriptor and getTrackControls are only valid once the processor is
                // Configured, so they must follow the state change above.
                if( null == trackControls) {
                    close();
                    throw new IllegalStateException( "Failed to obtain track controls from the processor.");                    
                }
            }

            /**
             * disable all but the first video track and the first audio track (the latter only
             *   enabled if audio is allowed). Obtain the video frame rate, size, duration and encoding,
             *   then prefetch the processor
             */
            public void prefetch() {
                TrackControl videoTrack_aa= null;
                TrackControl audioTrack_aa= null;

                // Only the first video track and the first audio track keep a role. Every later
                // track of either type, and any other format, is disabled. The audio track is
                // disabled as well when isAllowAudio is false. This needs configure() first, since
                // trackControls is set there.
                for (int i= 0; i < trackControls.length; i++) {
                    // Tracks are taken in the processor's order, so "first" means the lowest index
                    // of each type.
                    TrackControl trackControl= trackControls[i];
                    
                    // keep the first video
                    if( null == videoTrack_aa 
                            && trackControl.getFormat() instanceof VideoFormat) {
                        videoTrack_aa= trackControl;                     
                        videoTrack_aa.setEnabled( true);
                    }
                    // keep the first audio, enabled only if audio is allowed
                    else if( null == audioTrack_aa 
                            && trackControl.getFormat() instanceof AudioFormat) {
                        audioTrack_aa= trackControl;                        
                        audioTrack_aa.setEnabled( isAllowAudio);
                    }                    
                    else {
                        trackControl.setEnabled( false);
                    }
                }


               // A file with audio only is rejected here, even when audio is allowed.
               if( null == videoTrack_aa) {                     
                   // The loop above has already changed which tracks are enabled before this
                   // rejection.
                   close();
                    throw new IllegalStateException( "The input media does not contain a video track.");
               }


                // get the initial encoding
                 encoding= videoTrack_aa.getFormat().getEncoding().toUpperCase();

                // determine source video paramaters
                VideoFormat videoFormat= (VideoFormat)videoTrack_aa.getFormat();
                // These values are read from the track format before prefetch. frameRate can be
                // Format.NOT_SPECIFIED (-1) and videoSize null when the format leaves them out.
                // duration can be Duration.DURATION_UNKNOWN.
                frameRate= videoFormat.getFrameRate();
                videoSize= videoFormat.getSize();
                // Taken from the processor, not the track, so it covers the whole media.
                duration= processor.getDuration();

                // Traces only if tracing was on when this class loaded.
                if( toTRACE) DebugTrace.traceln( GrabSettings.DBG_STREAM_VIDEO, "Video format: " + videoFormat.toString());   

                // prefetch the Processor                
                boolean isPrafetchOK= false;
                try {
                    // Prefetch can throw as well as time out. Both paths close the processor and
                    // end in IllegalStateException, and the original exception is not kept.
                    isPrafetchOK= stateHelper.prefetch( TIME_WAIT_STATE_CHANGE);
                }
                catch( Exception ea) {
                    close();
                    throw new IllegalStateException( "Exception during pre-fetching");                                        
                }

                if( false == isPrafetchOK) {
                    close();
                    throw new IllegalStateException( "Failed to prefetch MPP for given timeout");                    
                }
                // The control is looked up only after a successful prefetch. Without it frames
                // cannot be grabbed, so the processor is closed.
                frameGrabbingControl= (FrameGrabbingControl)processor.getControl("javax.media.control.FrameGrabbingControl");
                if( null == frameGrabbingControl) {                     
                   close();
                   throw new IllegalStateException( "Failed to get Frame Grabbing Control");                    
                }
            }

            /**
             * close the Processor
             */
            public void close() {
                // close() leaves every field set, so the getters keep returning the closed
                // processor and its values.
                if( toTRACE) DebugTrace.traceln( GrabSettings.DBG_STREAM_VIDEO, "Close MPP");
                try {
                    // Any Throwable is passed to DebugTrace.traceErr and swallowed, so close() can run on
                    // every failure path. This includes a failed create(), where stateHelper is
                    // still null.
                    stateHelper.close();
                }
                catch( Throwable ea) {
                    DebugTrace.traceErr( ea, DebugTrace.TraceLevel.ERROR);
                }
            }

            /**
             *
             * @return FramePositioningControl from the Processor
             */
            public FramePositioningControl getFramePositioningControl() {
                // This is looked up on each call and can be null when the processor offers no such
                // control.
                FramePositioningControl controlRet= (FramePositioningControl)processor.getControl("javax.media.control.FramePositioningControl");
                return controlRet;
            }

            /**
             * Null until prefetch() succeeds; every failing path leaves it null.
             */
            public FrameGrabbingControl getFrameGrabbingControl() {
                return frameGrabbingControl;
            }

            /**
             * @return the underlying Processor
             */
            public Player getPlayer() {
                // Null before create(); the Processor is returned typed as a Player.
                return processor;
            }

            /**
             * These four values are set by prefetch(); before it the getters return null or 0.
             */
            public Dimension getVideoSize() {
                return videoSize;
            }

            public Time getDuration() {
                return duration;
            }

            public float getFrameRate() {
                return frameRate;
            }

            public String getEncoding() {
                return encoding;
            }

            /**
             * pass-through codec that inspects each frame while no frame grabbing control is available
             */
            public class AccessCodec  implements Codec {
                // The formats this Codec can support.
                protected Format[] supportedIns = new Format[] { new VideoFormat( null)  };

                /**
                 * Both sides accept any video format (null encoding), since process() passes the
                 * frame through unchanged.
                 */
                protected Format[] supportedOuts = new Format[] { new VideoFormat( null) };

                Format input = null, output = null;

                /**
                 * Reads the outer player's field, so each codec follows the JmfMediaPlayer that
                 * created it.
                 */
                void accessFrame( Buffer bufIn) {
                    // This does nothing once prefetch() has found a frame grabbing control. Only
                    // without one is each frame turned into an Image and handed to FrameGrabber.
                    if( null != frameGrabbingControl)
                        return;

                    // BufferToImage can return null for an encoding it cannot render; that case is
                    // only printed.
                    Image imageSrc= new BufferToImage( (VideoFormat)bufIn.getFormat()).createImage(bufIn);                    
                    if( null != imageSrc) {
                        BufferedImage bufferedImage= FrameGrabber.toBufferedImage( imageSrc);
                        boolean isImageAppropriate= FrameGrabber.isAppropriateFrameImage( bufferedImage);
                        // The result is only printed, and the frame is passed on whether or not it
                        // is appropriate.
                        System.out.println( "isImageAppropriate: " +isImageAppropriate);
                    }
                    else {
                        System.out.println( "image: null");
                    }
                }


                public String getName() {
                    return "Access Codec";
                }
                /**
                 * The codec holds no resources, so open, close and reset have nothing to do.
                 */
                public void open() {
                }

                public void close() {
                }

                public void reset() {
                }

                public Format[] getSupportedInputFormats() {
                    return supportedIns;
                }

                public Format[] getSupportedOutputFormats(Format in) {
                    // Without an input, the generic video format is offered.
                    if (in == null)
                return supportedOuts;

                    // Otherwise, we are only reporting the matching output formats
                    // that we can convert to from the given input format.
                    Format[] matching = new Format[1];
                    // The output mirrors the given input, so every accepted input format is its
                    // own single output.
                    matching[0] = in;
                    return matching;
                }

                /**
                 * Every format is accepted and returned unchanged, so negotiation never fails in
                 * this codec.
                 */
                public Format setInputFormat(Format format) {
                    input = format;
                    return input;
                }
                public Format setOutputFormat(Format format) {
                    output = format;
                    return output;

                }

                /**
                 * @param inBuffer input buffer of current frame
                 * @param outBuffer output buffer of current frame
                 * @return BUFFER_PROCESSED_OK
                 */
                public int process(Buffer inBuffer, Buffer outBuffer) {
                    // Runs before the swap, while inBuffer still holds this frame's data.
                    accessFrame( inBuffer);

                    // We will swap input/output buffer for better performance or less delay
                    Object  nullBuf= inBuffer.getData();
                    // The data arrays are swapped instead of copying the frame, so inBuffer gets
                    // outBuffer's previous array in exchange.
                    inBuffer.setData( outBuffer.getData());
                    outBuffer.setData( nullBuf);
                    // Format, length and offset come from the input so that the output describes
                    // the swapped-in data.
                    outBuffer.setFormat( inBuffer.getFormat());
                    outBuffer.setLength( inBuffer.getLength());
                    outBuffer.setOffset( inBuffer.getOffset());
                    // Always reports success, so no frame is ever dropped or held back here.
                    return BUFFER_PROCESSED_OK;
                }


                /**
                 * There are no controls: the list is empty and every lookup gives null.
                 */
                public Object[] getControls() {
                    return new Object[0];
                }
                public Object getControl(String type) {
                    return null;
                }
              }
}
