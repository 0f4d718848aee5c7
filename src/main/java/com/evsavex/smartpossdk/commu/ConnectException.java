package com.evsavex.smartpossdk.commu;

/**
 * 连接异常. The codes go on from those of InitException, so one OnError code tells which step
 * failed.
 */
public class ConnectException extends Exception {

	private static final long serialVersionUID = 5385042195417321726L;

	/** 连接失败 **/
	public static final int CONNECT_ERROR = 3;

	/** 发送失败 **/
	public static final int SEND_ERROR = 4;

	/** 接收失败 **/
	public static final int RECV_ERROR = 5;

	/** 断开连接失败 **/
	public static final int DISCONNECT_ERROR = 6;

	private int errorCode;

	/**
	 * The text is returned by getMessage(), and the code is kept separately.
	 */
	public ConnectException(int errorCode, String detialMessage) {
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
