/*
 * Native image-operation object for class id 2. Each call forwards one argument object to the
 * native side under a fixed function id and keeps the returned code in result for errorCheck.
 * Setting up pins, setting parameters and processing all mark the object as needing a close.
 * destroy then closes it before the base class releases the native object.
 */
package qnext.external.services.lib.image.nipl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

public class JniGraphImage extends JniClass implements GraphImageApi {
	private boolean hasToBeClosed = false;
	private ImageParams params;
	/**
	 * Holds the code of the most recent call; errorCheck inspects it.
	 */
	private int result = NiplErrorCodes.KERR_NO;

	public JniGraphImage() throws NiplException {	}

	protected int getClassId() {
		return CLASS_ID;
	}

	/**
	 * The pin's file, compressed-memory or uncompressed-memory form picks the native function; the
	 * flag is set even when the call fails.
	 */
	public int setInOut(ImageParams params) {
		this.params = params;
		result = callNative(determineNativeFuncID(params), params);
		hasToBeClosed = true;
		return result;
	}

	public int getImageInfoIn(ImageInfo info) {
		result = callNative(FUNC_ID_GETIMAGEINFOIN, info);
		info.dump();
		return result;
	}

	/**
	 * Reads the last pin passed to setInOut, so setInOut must be called first.
	 */
	public int getImageCommpressType() {
		return params.geteTypeCompress();
	}

	public int setParams(int pinId, Dimension paraOutSize, qnext.external.services.lib.image.b.NiplColorFormat outColorSpace,
											Rectangle inRect, Rectangle outRect, double compFactor,
											qnext.external.services.lib.image.b.NiplResamplingMethod target, Color fill) {
		// The null-fill substitution happens before the enums are converted to their int values
		// and sent in one call.
		if (null == fill) fill = DEFAULT_FILL_COLOR;

		result = callNative(FUNC_ID_SETPARAMS,
					new b(pinId, paraOutSize, outColorSpace.getValue(), inRect, outRect, compFactor, target.getValue(), fill));
		hasToBeClosed = true;
		return result;
	}

	public int process(ImageBuffers params) {
		result = callNative(FUNC_ID_PROCESS, params);
		hasToBeClosed = true;
		return result;
	}

	public int close() {
		result = callNative(FUNC_ID_CLOSE, null);
		// The close flag is cleared only on success, so a failed close is retried by destroy.
		if (NiplErrorCodes.KERR_NO == result)
			hasToBeClosed = false;
		return result;
	}

	/**
	 * A file pin gives 1, a memory pin without a size gives 2, a memory pin with a size gives 3;
	 * any other argument yields -1.
	 */
	private static int determineNativeFuncID(NiplBase params) {
		int ret = -1;
		if (params instanceof ImageParams) {
			ImageParams tmpParams = (ImageParams)params;
			if (tmpParams.getDataBufferType() == ImageParams.DATA_BUFFER_FILE) ret = FUNC_ID_SETINOUTFILE;
			else {
				if (null == tmpParams.getSize()) ret = FUNC_ID_SETINOUTMEMCOMP;
				else ret = FUNC_ID_SETINOUTMEMUNCOMP;
			}
		}
		else if (params instanceof b) {
		}
		else if (params instanceof ImageBuffers) {
		}
		else if (params instanceof ImageInfo) {
		}
		return ret;
	}

	public void errorCheck() throws NiplException {
		if (!(NiplErrorCodes.KERR_NO == result)) {
			// Destroys before throwing, so the native object is already released when the
			// exception reaches the caller.
			destroy();
			throw new NiplException(result);
		}
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void destroy() {
		// Closes first only when setup, parameter or process calls have run since the last
		// successful close.
		if (true == hasToBeClosed) {
			close();
		}
		super.destroy();
	}

	private static final int CLASS_ID = 2;
	//Function ID
	private static final int FUNC_ID_SETINOUTFILE = 1;
	private static final int FUNC_ID_SETINOUTMEMCOMP = 2;
	private static final int FUNC_ID_SETINOUTMEMUNCOMP = 3;
	private static final int FUNC_ID_GETIMAGEINFOIN = 4;
	private static final int FUNC_ID_SETPARAMS = 5;
	private static final int FUNC_ID_PROCESS = 6;
	private static final int FUNC_ID_CLOSE = 7;
}
