/*
 * A plain TCP client used in two ways. checkConnectioOnline opens a fresh socket to test that an
 * address accepts connections. The messaging methods exchange length-prefixed text over the socket
 * field, built from host and port. checkConnectIsOpen opens that socket lazily, and a keepAlive
 * flag decides whether send and receive close it afterwards. Failures become the inner runtime
 * exceptions.
 */
package br.com.miletix.motordeoferta.domain.framework.rest;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class SocketClient {

	private String host;
	private Integer port;
	/**
	 * Opened on demand, and replaced whenever it is null or closed.
	 */
	private Socket socket;

	public SocketClient() {
	}

	public SocketClient(String host, Integer port) {
		this.host = host;
		this.port = port;
	}

	public void connect() {
		try {
			// Any failure here, including a refused connection on a known host, is reported as
			// UnknownHostException.
			socket = new Socket(host, port);
		} catch (Exception e) {
			throw new UnknownHostException();
		}
	}

	public void checkConnectIsOpen() {
		if (socket == null || socket.isClosed()) {
			connect();
		}
	}

	public void disconnect() {
		// Expects the socket to have been opened already.
		if (socket.isConnected()) {
			try {
				socket.close();
			} catch (Exception e) {
				throw new HostDisconnectException();
			}
		}
	}

	public String sendAndGetReplyMessageSynchronizedWithHeaderGivesSizeMessage(String message,
			Integer sizeFieldGivesSizeMessage) {
		sendMessage(message, true);
		try {
			return receiveMessageWithHeaderGivesSizeMessage(true, sizeFieldGivesSizeMessage);
		} finally {
			// Runs even when reading fails, so the socket kept open for the reply is always
			// released.
			disconnect();
		}
	}

	public void sendMessage(String message) {
		sendMessage(message, false);
	}

	/**
	 * Without keepAlive, the stream and socket are closed right after writing, so no reply can be
	 * read on this connection. The text is encoded with the platform default charset.
	 */
	private void sendMessage(String message, Boolean keepAliveSocket) {
		try {
			checkConnectIsOpen();
			DataOutputStream send = new DataOutputStream(socket.getOutputStream());
			send.write(message.getBytes());
			if (!keepAliveSocket) {
				send.close();
				socket.close();
			}
		} catch (Exception e) {
			// The socket is closed quietly on failure, so a close error cannot replace the
			// SendMessageException.
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (Exception ignored) {
			}
			throw new SendMessageException();
		}
	}

	private String receiveMessageWithHeaderGivesSizeMessage(Boolean keepAliveSocket, Integer sizeFieldGivesSizeMessage) {
		checkConnectIsOpen();
		
		StringBuilder messageResponse = new StringBuilder("");
		
		try {
			InputStreamReader isr = new InputStreamReader(socket.getInputStream());
			BufferedReader br1 = new BufferedReader(isr);
			
			int sizeMessage = 0;
			char c;
			
			// The header is read one character at a time and kept in the result, so the returned
			// text starts with it.
			for (int i = 0; i < sizeFieldGivesSizeMessage; i++) {
				c = (char) br1.read();
				messageResponse.append(c);
			}

			// Example: header "0012" of width 4 gives 12 + 4 = 16. The loop runs while the length
			// is below 16, so it ends at 16 characters. A non-numeric header ends up as
			// RecieveMessageException.
			sizeMessage = Integer.valueOf(messageResponse.toString()) + messageResponse.length();

			while (messageResponse.length() < sizeMessage) {
				c = (char) br1.read();
				messageResponse.append(c);
			}

			// With keepAlive true, the caller is responsible for disconnecting, as sendAndGetReply
			// does in its finally block.
			if (!keepAliveSocket) {
				isr.close();
				disconnect();
			}
		} catch (Exception e) {
			// Any failure, including a header that does not parse, surfaces only as
			// RecieveMessageException.
			throw new RecieveMessageException();
		}

		return messageResponse.toString();
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	/**
	 * These are non-static inner classes, so creating one needs a SocketClient instance. Catching
	 * them by type, as RestClient does, does not.
	 */
	public class SocketClientException extends RuntimeException {
		public SocketClientException(String msg) {
			super(msg);
		}
	}

	public class HostDisconnectException extends SocketClientException {
		public HostDisconnectException() {
			super("Erro ao encerrar a conexão com o servidor!");
		}
	}

	public class UnknownHostException extends SocketClientException {
		public UnknownHostException() {
			super("Não foi possível abrir uma conexão socket no servidor!");
		}
	}

	public class RecieveMessageException extends SocketClientException {
		public RecieveMessageException() {
			super("Não foi possível receber a menssagem via socket no servidor!");
		}
	}

	public class SendMessageException extends SocketClientException {
		public SendMessageException() {
			super("Não foi possível enviar uma menssagem via socket no servidor!");
		}
	}

	public boolean checkConnectioOnline(String ipAddress, int portAddress) {
		// A null address or port 0 is rejected before any socket is made. RestClient's generic
		// catch turns that rejection into a PCFException.
		if (ipAddress == null || portAddress == 0) {
			throw new IllegalArgumentException("IP e Porta são obrigatórios para verificar conexão");
		}

		boolean online = true;

		try (Socket socketTest = new Socket()) {
			SocketAddress sockaddr = new InetSocketAddress(ipAddress, portAddress);
			// Waits at most 500 ms. try-with-resources closes the probe socket either way.
			socketTest.connect(sockaddr, 500);
			online = socketTest.isConnected();
		} catch (Exception e1) {
			online = false;
		}

		if (!online) {
			// The method never returns false. It returns true or throws.
			throw new UnknownHostException();
		}

		return online;
	}
}
