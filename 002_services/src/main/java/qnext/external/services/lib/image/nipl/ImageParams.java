/*
 * Describes one pin of a native image operation. A pin reads from or writes to a file, a byte
 * array or an int array. It is either compressed, in a format such as JPEG, or uncompressed, with
 * an explicit size and color space. JniGraphImage picks the native setup function from two values:
 * dataBufferType selects the file path. For a memory buffer, a null size selects compressed and a
 * set size selects uncompressed. An optional int palette can be attached afterwards.
 */
package qnext.external.services.lib.image.nipl;

import java.awt.Dimension;

import qnext.external.services.lib.e.a.IntEnum;
import qnext.external.services.lib.image.b.NiplColorFormat;
import qnext.external.services.lib.image.b.NiplImageFormat;

/**
 * 処理に必要な入出力ファイル、バッファ、パレットの情報を格納するクラス。
 *
 */
public class ImageParams extends NiplBase {

	/**
	 * Pin kinds mirrored by PinType: uncompressed memory, compressed memory and compressed file.
	 */
	static final int PIN_TYPE_MEM_UNCOMP = 0;
	static final int PIN_TYPE_MEM_COMP = 1;
	static final int PIN_TYPE_FILE_COMP = 2;
	static final int PIN_DIRECTION_INPUT = 0;
	static final int PIN_DIRECTION_OUTPUT = 1;

	/**
	 * Set by each constructor to record which of the file name, imageBufferB or imageBufferI holds
	 * the data; the other two stay null.
	 */
	protected static final int DATA_BUFFER_BYTE_ARRAY = 0;
	protected static final int DATA_BUFFER_INT_ARRAY = 1;
	protected static final int DATA_BUFFER_FILE = 2;

	// inputID　=＞　0：イメージ０、1:イメージ１
	private volatile int inputID = 0;
	private volatile String fileName;
	private volatile byte[] imageBufferB;
	private volatile int[] imageBufferI;
	private volatile int[] paletteI;
	private volatile int dataBufferType;
	private volatile Dimension size;
	private volatile int eColorSpace;
	/**
	 * These defaults are overwritten by every constructor, so only the constructor arguments take
	 * effect.
	 */
	private volatile int eTypeCompress = NiplImageFormat.JPEG.getValue();
	private volatile int inOutPlace = PinDirection.INPUT.getValue();

	/**
	 * File pin: size stays null and the color space stays UNKNOWN, leaving both to the native
	 * side.
	 */
	public ImageParams(int inputID, String fileName, NiplImageFormat notc, PinDirection notInput) {
		this.inputID = inputID;
		this.fileName = fileName;
		imageBufferB = null;
		size = null;
		eColorSpace = NiplColorFormat.UNKNOWN.getValue();
		eTypeCompress = notc.getValue();
		inOutPlace = notInput.getValue();
		dataBufferType = DATA_BUFFER_FILE;
	}

	/**
	 * Compressed byte-array pin; the null size is what marks it as compressed memory.
	 */
	public ImageParams(int inputID, byte[] imageBufferB, NiplImageFormat notc, PinDirection notInput) {
		this.inputID = inputID;
		fileName = null;
		this.imageBufferB = imageBufferB;
		size = null;
		eColorSpace = NiplColorFormat.UNKNOWN.getValue();
		eTypeCompress = notc.getValue();
		inOutPlace = notInput.getValue();
		dataBufferType = DATA_BUFFER_BYTE_ARRAY;
	}

	/**
	 * Uncompressed byte-array pin: a non-null size plus an explicit color space, with compression
	 * forced to NO.
	 */
	public ImageParams(int inputID, byte[] imageBufferB, Dimension size, NiplColorFormat colorSpace, PinDirection notInput) {
		this.inputID = inputID;
		fileName = null;
		this.imageBufferB = imageBufferB;
		this.size = size;
		eColorSpace = colorSpace.getValue();
		eTypeCompress = NiplImageFormat.NO.getValue();
		inOutPlace = notInput.getValue();
		dataBufferType = DATA_BUFFER_BYTE_ARRAY;
	}

	/**
	 * Compressed int-array pin; like the byte-array form, it is told apart from the uncompressed
	 * one only by its null size.
	 */
	public ImageParams(int inputID, int[] imageBufferI, NiplImageFormat notc, PinDirection notInput) {
		this.inputID = inputID;
		fileName = null;
		this.imageBufferI = imageBufferI;
		size = null;
		eColorSpace = NiplColorFormat.UNKNOWN.getValue();
		eTypeCompress = notc.getValue();
		inOutPlace = notInput.getValue();
		dataBufferType = DATA_BUFFER_INT_ARRAY;
	}

	/**
	 * Uncompressed int-array pin with an explicit size and color space, and compression forced to
	 * NO.
	 */
	public ImageParams(int inputID, int[] imageBufferI, Dimension size, NiplColorFormat colorSpace, PinDirection notInput) {
		this.inputID = inputID;
		fileName = null;
		this.imageBufferI = imageBufferI;
		this.size = size;
		eColorSpace = colorSpace.getValue();
		eTypeCompress = NiplImageFormat.NO.getValue();
		inOutPlace = notInput.getValue();
		dataBufferType = DATA_BUFFER_INT_ARRAY;
	}

	/**
	 * The only way to set the palette, which is otherwise null.
	 */
	public void setPalette(int[] paletteI) {
		this.paletteI = paletteI;
	}

	public int getDataBufferType() {
		return dataBufferType;
	}

	public Dimension getSize() {
		return size;
	}

//アクセサはpackage protected

	int getInputID() {
		// Package-private getters expose the raw int codes and buffers to the JNI layer.
		return inputID;
	}
	String getFileName() {
		return fileName;
	}
	byte[] getImageBufferB() {
		return imageBufferB;
	}
	int[] getImageBufferI() {
		return imageBufferI;
	}
	int geteColorSpace() {
		return eColorSpace;
	}
	int geteTypeCompress() {
		return eTypeCompress;
	}
	int getInOutPlace() {
		return inOutPlace;
	}
	int[] getPaletteI() {
		return paletteI;
	}

	/**
	 * Drops the buffer, name and palette references; the int codes and dataBufferType remain as
	 * they were.
	 */
	public void destroy() {
		size = null;
		fileName = null;
		imageBufferB = null;
		imageBufferI = null;
		paletteI = null;
	}

	/**
	 * Typed wrappers whose int values equal the PIN_TYPE_* and PIN_DIRECTION_* constants above.
	 */
	public static class PinType extends IntEnum {
		public static final PinType MEM_UNCOMP = new PinType(PIN_TYPE_MEM_UNCOMP);
		public static final PinType MEM_COMP = new PinType(PIN_TYPE_MEM_COMP);
		public static final PinType FILE_COMP = new PinType(PIN_TYPE_FILE_COMP);

		private PinType(int value) {
			super(value);
		}
	};

	public static class PinDirection extends IntEnum {
		public static final PinDirection INPUT = new PinDirection(PIN_DIRECTION_INPUT);
		public static final PinDirection OUTPUT = new PinDirection(PIN_DIRECTION_OUTPUT);

		private PinDirection(int value) {
			super(value);
		}
	}
}
