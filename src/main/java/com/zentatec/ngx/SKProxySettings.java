package com.zentatec.ngx;

/**
 * Settings of the proxy that the library uses for its internet connections.
 */
public class SKProxySettings {

	private int proxyType = 0;

	private String mask = "";

	private String ip;

	private int port = 8080;

	private String user = "";

	private String password = "";

	public int getProxyType() {
		return proxyType;
	}

	public void setProxyType(int proxyType) {
		this.proxyType = proxyType;
	}

	public String getMask() {
		return mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Sets the user and password of the proxy; a null value is kept as "".
	 */
	public void setAuthentication(String user, String password) {
		this.user = (user == null) ? "" : user;
		this.password = (password == null) ? "" : password;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
