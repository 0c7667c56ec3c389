/*
 * Supplies TLS sockets to Apache HttpClient's https scheme from a per-instance SSLContext. The
 * context is built on first use with DefaultTrustManager. Before a connected socket is returned,
 * its hostname is checked with the platform's default HostnameVerifier. connectSocket opens a new
 * connection, with an optional local bind and the timeouts from HttpParams. The four-argument
 * createSocket instead layers TLS over a socket that is already connected. All instances compare
 * equal.
 */
package cn.dralavo.base.net.http.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TlsSocketFactory implements LayeredSocketFactory, SocketFactory {
    private SSLContext sslContext;

    public TlsSocketFactory() {
        this.sslContext = null;
    }

    /**
     * Builds a "TLS" context with the default key managers and SecureRandom, selected by the null
     * arguments. Any failure becomes an IOException carrying only the original message, so
     * HttpClient treats it as an I/O error.
     */
    private static SSLContext createSslContext() throws IOException {
        try {
            final SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] { new DefaultTrustManager() }, null);
            return context;
        }
        catch (Exception ex) {
            throw new IOException(ex.getMessage());
        }
    }

    private SSLContext getSslContext() throws IOException {
        if (sslContext == null) {
            sslContext = createSslContext();
        }
        return sslContext;
    }

    // the handshake runs on getSession(); the peer certificate must match the requested host
    private static void verifyHostname(final SSLSocket socket, final String host) throws IOException {
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, socket.getSession())) {
            // The socket is closed before throwing, so a rejected connection does not stay open.
            socket.close();
            throw new SSLPeerUnverifiedException("hostname mismatch: " + host);
        }
    }

    @Override
    public Socket connectSocket(final Socket sock, final String host, final int port, final InetAddress localAddress, final int localPort, final HttpParams params) throws IOException {
        // These values come from the client's params, which HttpHelper.createClient sets to 30000
        // and 60000 ms unless overridden.
        final int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        final int soTimeout = HttpConnectionParams.getSoTimeout(params);
        final InetSocketAddress remoteAddr = new InetSocketAddress(host, port);
        final SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : this.createSocket());
        // A bind happens only when a local address or a positive port is asked for; a negative
        // port is mapped to 0, meaning any free port.
        if (localAddress != null || localPort > 0) {
            final int bindPort = (localPort < 0) ? 0 : localPort;
            final InetSocketAddress isa = new InetSocketAddress(localAddress, bindPort);
            sslsock.bind(isa);
        }
        sslsock.connect(remoteAddr, connTimeout);
        sslsock.setSoTimeout(soTimeout);
        // Verification runs after the read timeout is set, so the handshake triggered by
        // getSession is bounded by that timeout.
        verifyHostname(sslsock, host);
        return sslsock;
    }

    @Override
    public Socket createSocket() throws IOException {
        return this.getSslContext().getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose) throws IOException {
        // The existing socket is wrapped rather than reconnected; autoClose decides whether
        // closing the TLS socket also closes the one underneath.
        final SSLSocket sslsock = (SSLSocket) this.getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
        verifyHostname(sslsock, host);
        return sslsock;
    }

    @Override
    public boolean equals(final Object obj) {
        // Equality depends only on the exact class, consistent with hashCode below.
        return obj != null && obj.getClass().equals(TlsSocketFactory.class);
    }

    @Override
    public int hashCode() {
        return TlsSocketFactory.class.hashCode();
    }

    @Override
    public boolean isSecure(final Socket sock) {
        // Every socket this factory produces is an SSLSocket, so true is returned without looking
        // at sock.
        return true;
    }
}
