// Stand-in for the app's IM server: one client connection. It speaks the app's own packet classes:
// a ConnectPacket first (answered by a ReturnCodePacket), then pings, topic requests (each
// answered by a ResponsePacket with the request's message id) and a DisconnectPacket to leave;
// the server pushes PublishPackets ("Notify") and, when another login replaces this one,
// DisconnectPacket(1). The app reads only what a server sends, so the client's CONNECT and PING
// are read here.
package standin.im;

import com.ralrelio.zhizhi.im.connection.error.ImException;
import com.ralrelio.zhizhi.im.connection.packet.message.DisconnectPacket;
import com.ralrelio.zhizhi.im.connection.packet.message.PingAckPacket;
import com.ralrelio.zhizhi.im.connection.packet.message.PublishPacket;
import com.ralrelio.zhizhi.im.connection.packet.message.ResponsePacket;
import com.ralrelio.zhizhi.im.connection.packet.message.ReturnCodePacket;
import com.ralrelio.zhizhi.im.connection.packet.message.base.Packet;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;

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
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            socket.setSoTimeout(30000);
            byte[] first = readFrame(in);
            if (first[0] != Packet.CONNECT) {
                return;
            }
            // CONNECT body: protocol name (2-byte length in front), retry count (1 byte),
            // keep-alive in seconds (2 bytes), then the login payload to the end
            ByteBuffer body = ByteBuffer.wrap(first);
            int offset = 7 + 2 + (body.getShort(7) & 0xffff);
            int keepAlive = body.getShort(offset + 1) & 0xffff;
            int code = server.login(this, Packet.decodeString(Arrays.copyOfRange(first, offset + 3, first.length)));
            send(new ReturnCodePacket(code));
            if (code != 0) {
                return;
            }
            // a client silent for one and a half keep-alive periods is gone
            socket.setSoTimeout(keepAlive * 1500);
            while (!socket.isClosed()) {
                byte[] frame = readFrame(in);
                if (frame[0] == Packet.PING) {
                    send(new PingAckPacket());
                    continue;
                }
                Packet packet = Packet.read(new ByteArrayInputStream(frame));
                if (packet instanceof PublishPacket) {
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

    /** One packet as sent: the 7-byte header (type, message id, body length), then the body. */
    private static byte[] readFrame(DataInputStream in) throws IOException {
        byte[] header = new byte[7];
        in.readFully(header);
        byte[] frame = Arrays.copyOf(header, 7 + ByteBuffer.wrap(header).getInt(3));
        in.readFully(frame, 7, frame.length - 7);
        return frame;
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
