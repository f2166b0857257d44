// Stand-in for the app's IM server: one client connection. It speaks the app's own packet classes:
// a ConnectPacket first (answered by a ReturnCodePacket), then pings, topic requests (each
// answered by a ResponsePacket with the request's message id) and a DisconnectPacket to leave;
// the server pushes PublishPackets ("Notify") and, when another login replaces this one,
// DisconnectPacket(1).
package standin.im;

import com.ralrelio.zhizhi.im.connection.error.ImException;
import com.ralrelio.zhizhi.im.connection.packet.message.ConnectPacket;
import com.ralrelio.zhizhi.im.connection.packet.message.DisconnectPacket;
import com.ralrelio.zhizhi.im.connection.packet.message.PingAckPacket;
import com.ralrelio.zhizhi.im.connection.packet.message.PingPacket;
import com.ralrelio.zhizhi.im.connection.packet.message.PublishPacket;
import com.ralrelio.zhizhi.im.connection.packet.message.ResponsePacket;
import com.ralrelio.zhizhi.im.connection.packet.message.ReturnCodePacket;
import com.ralrelio.zhizhi.im.connection.packet.message.base.Packet;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class ImSession implements Runnable {
    private final ImStandIn server;
    private final Socket socket;
    private OutputStream out;
    /** Set once the login is accepted. */
    volatile long uid;
    String deviceId = "";

    ImSession(ImStandIn server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            out = socket.getOutputStream();
            InputStream in = new BufferedInputStream(socket.getInputStream());
            socket.setSoTimeout(30000);
            Packet first = Packet.read(in);
            if (!(first instanceof ConnectPacket)) {
                return;
            }
            ConnectPacket connect = (ConnectPacket) first;
            int code = server.login(this, connect.getPayload());
            send(new ReturnCodePacket(code));
            if (code != 0) {
                return;
            }
            // a client silent for one and a half keep-alive periods is gone
            socket.setSoTimeout(connect.getKeepAlive() * 1500);
            while (!socket.isClosed()) {
                Packet packet = Packet.read(in);
                if (packet instanceof PingPacket) {
                    send(new PingAckPacket());
                } else if (packet instanceof PublishPacket) {
                    PublishPacket request = (PublishPacket) packet;
                    String response = server.state.request(this, request.topic, Packet.decodeString(request.getPayload().getData()));
                    send(new ResponsePacket(request.getMessageId(), response));
                } else if (packet instanceof DisconnectPacket) {
                    break;
                }
            }
        } catch (ImException | IOException e) {
            // closed, timed out or garbled: the session ends
        } finally {
            close();
        }
    }

    synchronized void send(Packet packet) throws IOException {
        out.write(packet.getHeader());
        out.write(packet.getBody());
        out.flush();
    }

    /** A push; a session that can't take it is closed. */
    void push(Packet packet) {
        try {
            send(packet);
        } catch (IOException e) {
            close();
        }
    }

    /** Another login of the same user replaced this one. */
    void kick() {
        push(new DisconnectPacket(1));
        close();
    }

    void close() {
        server.remove(this);
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
