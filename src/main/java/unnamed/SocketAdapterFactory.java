/*
 * Provider whose matchesSocket reports no match for any SSLSocket, while create still returns a
 * new PlatformSocketAdapter on every call.
 */
package unnamed;

import javax.net.ssl.SSLSocket;

public final class SocketAdapterFactory implements SocketAdapterProvider {
    @Override // unnamed.SocketAdapterProvider
    public final boolean matchesSocket(SSLSocket sSLSocket) {
        boolean supported = PlatformSocketAdapter.supported;
        return false;
    }

    @Override // unnamed.SocketAdapterProvider
    public final SocketAdapter create(SSLSocket sSLSocket) {
        return new PlatformSocketAdapter();
    }
}
