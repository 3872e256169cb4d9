/*
 * Holds the native-side handle words of one JNI object together with a lifecycle state: 0 on
 * creation, 1 when valid, 2 once released.
 */
package qnext.external.services.lib.image.nipl;

/**
 * Handleの追加情報を保持するクラス。
 */

public class Handle extends Handlable {
	/**
	 * Read from native code when the class is initialized, so the library must be loaded before
	 * the first Handle is created.
	 */
	private static int handleLength = JniClass.getHandleLenNative();
	private int state = 0;
	private int[] handleArr;

	public Handle() {
		handleArr = new int[handleLength];
	}

	//実体Handleとあわせ、外部アクセスを遮蔽。
	protected int[] getHandleArr() {
		return handleArr;
	}

	// 状態を設定する
	protected void setState(int _state) {
		// The state is assigned before the switch, so a rejected value is still stored when the
		// exception is thrown; moving to 2 drops the handle array.
		state = _state;
		switch (state) {
			case 0:
				//インスタンス作成時に設定される。
				throw new IllegalStateException("Do not set the state of a Handle to "+ _state);
			case 1:
				break;
			case 2:
				handleArr = null;
				break;
			default:
				throw new IllegalStateException("The state of a Handle could not be " + _state);
		}
	}

	//ユーザが利用できる状態のHandleか
	public boolean isValid() {
		return 1 == state;
	}

	public boolean isReleased() {
		return 2 == state;
	}

	/**
	 * Lists the state followed by each handle word, or marks the array as null once the handle is
	 * released.
	 */
	public String toString() {
		String ret;
		ret = "state=" + state + "; ";
		if (null != handleArr)
			for (int Ii = 0; Ii < handleArr.length; Ii++) {
				ret += handleArr[Ii] + "; ";
			}
		else
			ret += "handleArr=null";

		return ret;
	}
}
