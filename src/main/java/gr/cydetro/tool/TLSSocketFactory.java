/*
 * Wraps an SSLSocketFactory taken from a new TLS SSLContext. Cipher-suite queries pass straight
 * through to it. Every createSocket overload builds the socket with the inner factory and runs it
 * through enableTLSOnSocket before returning it, so the protocol list is set on each socket when
 * it is made.
 */
package gr.cydetro.tool;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Delegates socket creation to a TLS context, then turns on every TLS protocol the created socket
 * supports.
 */
public class TLSSocketFactory extends SSLSocketFactory {
    /*******************************************************************************************************************
     * Attributes
     ******************************************************************************************************************/
    private final SSLSocketFactory internalSSLSocketFactory;

    /*******************************************************************************************************************
     * Instantiations
     ******************************************************************************************************************/
    public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        // getInstance throws NoSuchAlgorithmException when no provider offers TLS, and init can
        // throw KeyManagementException. Both leave the constructor to the caller.
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers, trust managers and random source make the context use the platform
        // defaults for each.
        context.init(null, null, null);
        internalSSLSocketFactory = context.getSocketFactory();
    }

    /*******************************************************************************************************************
     * Privates
     ******************************************************************************************************************/
    private Socket enableTLSOnSocket(Socket socket) {
        // A socket that is not an SSLSocket is returned untouched.
        if (socket instanceof SSLSocket) {
            // The list built here replaces the enabled protocols outright rather than adding to
            // them, so a protocol that was on by default but is filtered out gets switched off. If
            // every supported name starts with "SSL", the array is empty.
            List<String> protocols = new ArrayList<String>();
            for (String protocol : ((SSLSocket) socket).getSupportedProtocols()) {
                // Keeps each supported protocol whose name does not begin with "SSL". Example:
                // supported SSLv3, TLSv1 and TLSv1.2 leave TLSv1 and TLSv1.2 enabled.
                if (!protocol.startsWith("SSL")) {
                    protocols.add(protocol);
                }
            }
            ((SSLSocket) socket).setEnabledProtocols(protocols.toArray(new String[0]));
        }
        return socket;
    }

    /*******************************************************************************************************************
     * Overriding SSLSocketFactory Methods
     ******************************************************************************************************************/
    @Override
    public String[] getDefaultCipherSuites() {
        return internalSSLSocketFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return internalSSLSocketFactory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // The layered overload wraps the existing socket s and passes autoClose to the inner
        // factory unchanged.
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(s, host, port, autoClose));
    }
    
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
    }
    
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(address, port));
    }
    
    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(address, port, localAddress, localPort));
    }
}
