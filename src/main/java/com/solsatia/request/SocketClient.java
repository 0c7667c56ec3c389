package com.solsatia.request;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * 用于传统的基于TCP链接的socket交换数据
 */
public class SocketClient 
{
	private TunedSocket socket;

	public SocketClient(String host, int port)
	{
		try {
			socket = new TunedSocket(host, port);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public byte[] exchange(byte[] payload) 
	{
		if (socket == null) {
			return null;
		}
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					socket.getOutputStream(), 4096);
			bos.write(payload);
			bos.flush();

			BufferedInputStream input = new BufferedInputStream(
					socket.getInputStream(), 4096);
			byte[] buf = new byte[2048];

			byte[] head = new byte[4];
			int count = input.read(head);
			int len = ByteUtil.toInt(head);

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bytes.write(head);
			while (count > 0 && len > bytes.size()) {
				count = input.read(buf);
				bytes.write(buf, 0, Math.max(count, 0));
			}

			bytes.flush();
			return bytes.toByteArray();

		} catch (IOException e) {
			e.printStackTrace();
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return null;
		} finally {
			try {
				if (socket != null) {
					socket.shutdownInput();
					socket.shutdownOutput();
					socket.close();
				}
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
