/*
 * Binds a Java object to a native object through JNI. The constructor creates a Handle and asks
 * native code to build the object for the subclass's class id, and destroy tears it down once. The
 * static load must succeed first, since Handle reads its length from native code.
 */
package qnext.external.services.lib.image.nipl;

/**
 * JNIアクセスのための基底クラス。
 * ネイティブな処理、jni経由のネイティブ関数の呼び出しを抽象化する。
 *
 */
public abstract class JniClass {

	/**
	 * native側へ処理を要求するendpointの生成
	 *
	 */
	protected native int createNative(NiplBase entity);
	/**
	 * native側へ処理を要求するendpoint
	 *
	 */
	protected native int callNative(int id, NiplBase entity);
	/**
	 * native側へ処理を要求するendpoint
	 *
	 */
	protected native int destroyNative();
	/**
	 * native側処理へ要求するHandleの基本情報の受信
	 *
	 */
	static native int getHandleLenNative();


	//jniのハンドルidを保持
	protected Handle handle;
	//native側の分岐識別情報、継承クラスで実装
	private volatile int classId;
	/**
	 * Set only after System.load returns; if loading throws, the flag stays false.
	 */
	private static boolean libLoaded = false;

	/**
	 * The native object is created here; any code other than KERR_NO aborts construction with NiplException.
	 */
	protected JniClass() throws NiplException {
		handle = new Handle();
		// Called from the constructor, before the subclass's own fields are initialized, so
		// implementations should return a constant.
		classId = getClassId();
		int ret;
		synchronized (handle) {//パラレル実行でも排他してます。対象のこいつに対してのみだけど。
			ret = createNative(null);
		}
		// Any code other than KERR_NO aborts construction, so no half-built object escapes.
		if (NiplErrorCodes.KERR_NO != ret)
			throw new NiplException(ret);
	}

	public static boolean isLibLoaded() {
		return libLoaded;
	}

	/**
	 * native側の処理をダイナミックリンクライブラリで定義しているため。
	 * パラメータにリンク先を渡す。
	 *
	 */
	public static void load(String impl) throws SecurityException, UnsatisfiedLinkError {
		System.load(impl);
		// Runs only after System.load succeeds, because a failing load throws first.
		libLoaded = true;
	}

	public void destroy() {
		if (null != handle) {
			synchronized (handle) {	//パラレル実行でも排他してます。今はこいつに対してのみだけど。
				destroyNative();
				// Clearing the handle makes a second destroy a no-op.
				handle = null;
			}
		}
	}

	//dllの分岐識別情報を返す
	protected abstract int getClassId();

	static {
		qnext.external.services.debug.DebugTrace.addStream(qnext.external.services.lib.DebugFlags.DBG_STREAM_NIPL, System.out, 0);
	}
}
