/*
 * Holds a host, port and integer type that the constructor fixes and the getters only read back,
 * since no setter exists.
 */
package com.torvevo.zhuzhou.ui.baoliao.bean;

/**
 * 文件上传服务器地址
 */
public class SocketConfig {

	public SocketConfig(String host, int port, int type) {
		this.host = host;
		this.port = port;
		this.type = type;
	}

	private String host;
	private int port;
	private int type;

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public int getType() {
		return type;
	}
}
