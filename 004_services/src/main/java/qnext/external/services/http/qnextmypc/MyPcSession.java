/*
 * Holds the state of one session: a numeric identifier, the HTTPConnect it belongs to, a start
 * time in epoch milliseconds, a timeout in seconds and an authorization flag. IsExpired compares
 * the current wall-clock time against the start time and timeout. Callers can push expiry back by
 * moving the start time with setSessionTime. isHttpEqual matches a session to a connection.
 */
package qnext.external.services.http.qnextmypc;

import java.util.Date;

import qnext.client.http.HTTPConnect;

public class MyPcSession
{
	//--------------------------------------------
	// defaults
	//--------------------------------------------
	public static int TIME_PRECISION = 5;
	/**
	 * The timeout in seconds that every new session starts with. Because this field is mutable,
	 * each constructor copies whatever value it holds at that moment.
	 */
	public static int DEFAULT_SESSION_TIMEOUT = 240;

	//--------------------------------------------
	// fields
	//--------------------------------------------
	protected int SSID;
	protected HTTPConnect httpConnect;
	/**
	 * Milliseconds since the epoch, the same unit as Date.getTime, which IsExpired subtracts from.
	 */
	protected long time;
	/**
	 * Measured in seconds, while time is in milliseconds, so IsExpired divides the elapsed time by
	 * 1000 before comparing.
	 */
	protected long timeout;
	protected boolean autorized;

	//--------------------------------------------
	// constructor
	//--------------------------------------------
	private MyPcSession()
	{
		// The private constructor fills in defaults: a zero ID, the current time, the default
		// timeout, not authorized and no connection.
		SSID = 0;
		time = new Date().getTime();
		timeout = DEFAULT_SESSION_TIMEOUT;
		autorized = false;
		httpConnect = null;
	}

	public MyPcSession(int id, HTTPConnect httpConnect, long time, boolean autorized)
	{
		this.SSID = id;
		this.httpConnect = httpConnect;
		this.time = time;
		this.timeout = DEFAULT_SESSION_TIMEOUT;
		this.autorized = autorized;
	}

	//---------------------------------------------------
	// IsExpired -- timeout is in seconds
	//---------------------------------------------------
	public boolean IsExpired()
	{
		long dTime = new Date().getTime() - time;
		// Integer division truncates, and the test is strictly greater-than. With timeout 240, an
		// elapsed 240999 ms gives 240 and is not expired, while 241000 ms gives 241 and is
		// expired.
		if (dTime / 1000L > timeout)
			return true;
		else
			return false;
	}

	//---------------------------------------------------
	// getAuthorized --
	//---------------------------------------------------
	public boolean getAuthorized()
	{
		return autorized;
	}

	//---------------------------------------------------
	// setAuthorized --
	//---------------------------------------------------
	public void setAuthorized(boolean value)
	{
		autorized = value;
	}

	//---------------------------------------------------
	// getSessionIdentifier --
	//---------------------------------------------------
	public int getSessionIdentifier()
	{
		return SSID;
	}

	//---------------------------------------------------
	// getSessionIdentifier --
	//---------------------------------------------------
		public void getSessionIdentifier(int value)
	{
		// Overwrites SSID with the given value.
		SSID = value;
	}

	//---------------------------------------------------
	// getSessionTime --
	//---------------------------------------------------
	public long getSessionTime()
	{
		return time;
	}

	//---------------------------------------------------
	// setSessionTime --
	//---------------------------------------------------
	public void setSessionTime(long value)
	{
		// Setting this to the current time restarts the full timeout window for IsExpired.
		time = value;
	}

	//---------------------------------------------------
	// getSessionTimeout --
	//---------------------------------------------------
	public long getSessionTimeout()
	{
		return timeout;
	}

	//---------------------------------------------------
	// setSessionTimeout --
	//---------------------------------------------------
	public void setSessionTimeout(long value)
	{
		// The value is read as seconds by IsExpired.
		timeout = value;
	}

	//---------------------------------------------------
	// isHttpEqual --
	//---------------------------------------------------
	public boolean isHttpEqual(HTTPConnect HTTPvalue)
	{
		// Uses the stored connection's equals method, so it needs a non-null httpConnect. A
		// session built with a null connection throws NullPointerException here.
		return ((Object) httpConnect).equals(HTTPvalue);
	}
}
