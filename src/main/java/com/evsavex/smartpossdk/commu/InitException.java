/*
 * Checked exception for initialization failures, carrying one of three integer codes and an
 * optional detail message that callers read back.
 */
package com.evsavex.smartpossdk.commu;

/**
 * 初始化异常
 */
public class InitException extends Exception {

	private static final long serialVersionUID = -1112453318568424595L;

	/** assets XML文件丢失 **/
	public static final int ASSERTXML_MISS = 0;

	/** 参数文件丢失 **/
	public static final int XMLPARAM_MISS = 1;

	/** 初始参数错误 **/
	public static final int PARAMS_ERROR = 2;

	/**
	 * The default 0 matches ASSERTXML_MISS, but both constructors overwrite it.
	 */
	private int errorCode = 0;

	public InitException(int errorCode) {
		super();
		this.errorCode = errorCode;
	}

	public InitException(int errorCode, String detialMessage) {
		super(detialMessage);
		this.errorCode = errorCode;
	}

	/**
	 * 获取错误代码
	 * 
	 * @return 错误代码
	 */
	public int getErrorCode() {
		return errorCode;
	}
}
