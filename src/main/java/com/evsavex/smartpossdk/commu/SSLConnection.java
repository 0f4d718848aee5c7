package com.evsavex.smartpossdk.commu;

import android.content.Context;

/**
 * Calls are expected in the order init, connect, send and receive, then disconnect. Each step
 * reports failure by throwing.
 */
public interface SSLConnection {
	/*
	 * 功能:初始化SSL连接参数 入参：context：Android应用上下文 _params：参考 {@link
	 * CommuParams CommuParams}
	 * 出参：无 返回值：无
	 */
	void init(Context context, CommuParams _params) throws InitException;

	/*
	 * 功能:与服务器进行TCP/SSL连接 入参：无
	 * 若连接异常，抛出ConnectException异常
	 */
	void connect() throws ConnectException;

	/*
	 * 功能:向服务器发送信息 入参：sendData：发送的数据
	 * 若发送异常，抛出 ConnectException异常
	 */
	void send(byte[] sendData) throws ConnectException;

	/*
	 * 功能:接收返回消息 入参：无 返回：返回接收到的数据。
	 */
	byte[] receive() throws ConnectException;

	/*
	 * 功能:断开连接 若出现异常，抛出ConnectException异常
	 */
	void disconnect() throws ConnectException;
}
