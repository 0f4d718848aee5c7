/*
 * Sends the form parameters from CommuParams as a POST request and reports the outcome through a
 * CommuListener callback rather than a return value. A 200 response body is read as text and
 * handed to OnStatus with code 4, while a failure reaches OnError with -1. The request, response
 * and received text stay in instance fields after each call.
 */
package com.evsavex.smartpossdk.commu;

import com.evsavex.smartpossdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpPostCommu {
	private HttpPost httpPost = null;
	private HttpResponse httpResponse = null;
	private String receiveMsg = null;

	/*
	 * 功能:数据通讯 参数:通讯参数 params, 回调 _listener
	 */
	public void dataCommu(CommuParams params, CommuListener _listener) {
		try {
			String url = params.getURL();
			httpPost = new HttpPost(url);
			// The parameters are sent as a URL-encoded form body in UTF-8.
			httpPost.setEntity(new UrlEncodedFormEntity(params.getHttpCommuParams(), "UTF-8"));

			// A fresh client per call means no connection or cookie state carries over between
			// calls.
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			// 开始通讯
			httpResponse = defaultHttpClient.execute(httpPost);
			LogUtil.si(HttpPostCommu.class, httpResponse.getStatusLine().getStatusCode() + "");
			// A 200 response reaches OnStatus; any other status is reported to OnError as -1.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 回收内存
				System.gc();

				InputStreamReader ir = new InputStreamReader(httpResponse.getEntity().getContent());
				BufferedReader br = new BufferedReader(ir);
				String line = "";
				receiveMsg = "";
				// readLine drops line terminators, so a body of "a\nb" is delivered as "ab".
				while ((line = br.readLine()) != null) {
					receiveMsg += line;
					LogUtil.si(HttpPostCommu.class, "The length of the string = " + line.length());
				}
				br.close();
				ir.close();
				httpResponse.setEntity(null);
				System.gc();
				LogUtil.si(HttpPostCommu.class, "result:" + receiveMsg);
				// getBytes uses the platform default charset.
				_listener.OnStatus(4, receiveMsg.getBytes());
			} else {
				_listener.OnError(-1, httpResponse.getStatusLine().toString());
			}
		} catch (Exception e) {
			// Catches encoding, network and read failures alike; getMessage may be null.
			_listener.OnError(-1, e.getMessage());
		}
	}
}
