/*
 * Wraps an SSLSocketFactory so that every socket made by any createSocket overload is limited to
 * TLS 1.1 and 1.2. Cipher suites and socket creation come unchanged from delegate; only patch
 * changes the result.
 */
package net.caldetra.mea.network.core

import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.net.UnknownHostException
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

class SecureSocketFactory(internal val delegate: SSLSocketFactory) : SSLSocketFactory() {

    override fun getDefaultCipherSuites(): Array<String> {
        return delegate.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return delegate.supportedCipherSuites
    }

    @Throws(IOException::class)
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket {
        return patch(delegate.createSocket(s, host, port, autoClose))
    }

    @Throws(IOException::class, UnknownHostException::class)
    override fun createSocket(host: String, port: Int): Socket {
        return patch(delegate.createSocket(host, port))
    }

    @Throws(IOException::class, UnknownHostException::class)
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket {
        return patch(delegate.createSocket(host, port, localHost, localPort))
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int): Socket {
        return patch(delegate.createSocket(host, port))
    }

    @Throws(IOException::class)
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket {
        return patch(delegate.createSocket(address, port, localAddress, localPort))
    }

    /**
     * Plain sockets pass through unchanged. SSLSocket.setEnabledProtocols throws
     * IllegalArgumentException if the platform lacks a listed protocol.
     */
    private fun patch(s: Socket): Socket {
        if (s is SSLSocket) {
            s.enabledProtocols = TLS_ONLY
        }
        return s
    }

    companion object {
        /**
         * Protocol names as SSLSocket accepts them; TLS 1.0, SSLv3 and TLS 1.3 are all left out.
         */
        private val TLS_ONLY = arrayOf("TLSv1.1", "TLSv1.2")
    }
}
