// Stand-in for the device's local sockets (Robolectric cannot open a LocalSocket): connect reaches the stand-in host
// listening on that name (CloudPhone), or is refused as Android refuses a name nobody listens on.
package standin;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    private Socket socket;

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        CloudPhone host = CloudPhone.listening.get(endpoint.getName());
        if (host == null) {
            throw new IOException("Connection refused");
        }
        socket = host.accept();
    }

    @Implementation
    protected boolean isConnected() {
        return socket != null;
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }
}
