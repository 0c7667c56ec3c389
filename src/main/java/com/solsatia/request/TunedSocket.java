package com.solsatia.request;

import java.io.IOException;
import java.net.Socket;

public class TunedSocket extends Socket {

	public TunedSocket() {
		super();
	}

	public TunedSocket(String host, int port) throws IOException {
		super(host, port);
		setSoTimeout(10000);// 10s
		setSendBufferSize(4096);
		setReceiveBufferSize(4096);
		setTcpNoDelay(true);

	}

}
