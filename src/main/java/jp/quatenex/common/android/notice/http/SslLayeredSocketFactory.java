package jp.quatenex.common.android.notice.http;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

/**
 * 기본 ssl socket factory에 위임하고, 소켓 생성시 주소의 호스트명을 설정한다.
 *
 *
 */
public final class SslLayeredSocketFactory implements LayeredSocketFactory {

    /**
     * Every call is delegated to this default factory; the class changes only the layered
     * createSocket behaviour.
     */
    protected final SSLSocketFactory sslFactory;

    public SslLayeredSocketFactory() {
        // Uses the shared default SSLSocketFactory instance, not a new one.
        sslFactory = SSLSocketFactory.getSocketFactory();
    }

    /* (non-Javadoc)
     * @see org.apache.http.conn.scheme.SocketFactory#connectSocket(java.net.Socket, java.lang.String, int, java.net.InetAddress, int, org.apache.http.params.HttpParams)
     */
    public Socket connectSocket(
            Socket sock, String host, int port,
            InetAddress localAddress, int localPort,
            HttpParams params)
            throws IOException {

        return sslFactory.connectSocket
            (sock, host, port, localAddress, localPort, params);
    }

    /* (non-Javadoc)
     * @see org.apache.http.conn.scheme.SocketFactory#createSocket()
     */
    public Socket createSocket() throws IOException {
        return sslFactory.createSocket();
    }

    /* (non-Javadoc)
     * @see org.apache.http.conn.scheme.LayeredSocketFactory#createSocket(java.net.Socket, java.lang.String, int, boolean)
     */
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {

        // 리플렉션으로 소켓 주소의 hostName을 요청 호스트로 덮어쓴다. 실패하면 무시한다.
        try {
            // Writes the requested host into the socket's InetAddress hostName field before the
            // SSL layer is created. This is done by reflection on a private field.
            Field f = InetAddress.class.getDeclaredField("hostName");
            f.setAccessible(true);
            f.set(socket.getInetAddress(), host);
        } catch (Exception e) {
        }

        // Host and port are passed on unchanged, whether or not the field write succeeded.
        return sslFactory.createSocket(socket, host, port, autoClose);
    }

    /* (non-Javadoc)
     * @see org.apache.http.conn.scheme.SocketFactory#isSecure(java.net.Socket)
     */
    public boolean isSecure(Socket socket) {
        return sslFactory.isSecure(socket);
    }
}
