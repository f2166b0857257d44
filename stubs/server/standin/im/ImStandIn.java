// Stand-in for the app's IM server (the long-lived TCP link of im/connection). It listens on
// 127.0.0.1 (port 8080, the port of environment 1's tcp://api.app.example:8080; tests map that
// name to 127.0.0.1), logs clients in as the user the HTTP stand-in logged in on their device,
// lets one login per user live (a second one kicks the first), answers pings and topic requests
// on ImState, and pushes "Notify" with the new sync keys to the users concerned.
package standin.im;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrelio.zhizhi.im.connection.packet.message.PublishPacket;
import com.ralrelio.zhizhi.im.model.api.Notify;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.http.StandInState;

public class ImStandIn {
    public static final int DEFAULT_PORT = 8080;

    private static ImStandIn running;

    public final int port;
    final ImState state = new ImState(this);
    private final ServerSocket serverSocket;
    private final List<ImSession> sessions = new CopyOnWriteArrayList<>();
    /** Devices whose login another login replaced: until they log in again, their reconnects are refused as kicked. */
    private final Set<String> kickedDevices = new HashSet<>();
    /** Parallel choices arrive from HTTP threads holding the HTTP state; they are filed here. */
    private final ExecutorService deliveries = Executors.newSingleThreadExecutor(runnable -> daemon(runnable, "im-standin-parallel"));
    private final StandInState.ParallelListener parallelListener = new StandInState.ParallelListener() {
        @Override
        public void chosen(StandInState.Parallel parallel) {
            final long id = parallel.id;
            final long from = parallel.fromUid;
            final long to = parallel.toUid;
            // the HTTP stand-in keeps the index into the texts; the app counts from 1 (0 = not chosen)
            final int index = parallel.chosenIndex + 1;
            final String text = parallel.chosenIndex < parallel.contents.length ? parallel.contents[parallel.chosenIndex] : "";
            final String messageId = parallel.messageId;
            deliveries.execute(() -> parallelChosen(id, from, to, index, text, messageId));
        }
    };

    public static synchronized ImStandIn start() {
        return start(DEFAULT_PORT);
    }

    /** Starts the server on 127.0.0.1:port, or returns the one already running in this JVM. */
    public static synchronized ImStandIn start(int port) {
        if (running == null) {
            try {
                running = new ImStandIn(port);
            } catch (IOException e) {
                throw new IllegalStateException("IM stand-in can't listen on 127.0.0.1:" + port, e);
            }
        }
        return running;
    }

    private ImStandIn(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        // listens where the app's host name resolves (the tests' hosts file maps it to this machine)
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("api.app.example"), port), 50);
        this.port = serverSocket.getLocalPort();
        http();
        daemon(this::accept, "im-standin").start();
    }

    private static Thread daemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                ImSession session = new ImSession(this, socket);
                sessions.add(session);
                daemon(session, "im-standin-session").start();
            } catch (IOException e) {
                // a failed accept: go on listening
            }
        }
    }

    /** The HTTP stand-in's state (users, devices), told to hand parallel messages to this server. */
    StandInState http() {
        StandInState http = StandInState.get();
        http.parallelListener = parallelListener;
        return http;
    }

    //region login, pushes

    /**
     * Checks the Connect JSON and returns the return code: 0 logged in, 2 unreadable payload,
     * 4 bad auth_key, 5 no user logged in on this device, 3 this login was replaced by another.
     */
    int login(ImSession session, String payload) {
        synchronized (state) {
            JsonObject connect;
            try {
                connect = JsonParser.parseString(payload).getAsJsonObject();
            } catch (RuntimeException e) {
                return 2;
            }
            String timestamp = ImState.str(connect, "timestamp");
            String deviceId = ImState.str(connect, "device_id");
            StandInState http = http();
            long uid;
            String signKey;
            synchronized (http) {
                uid = http.uidForDevice(deviceId);
                signKey = http.signKey;
            }
            int code;
            if (timestamp.isEmpty() || !md5Hex(timestamp + signKey).equals(ImState.str(connect, "auth_key"))) {
                code = 4;
            } else if (uid == 0 && kickedDevices.contains(deviceId)) {
                code = 3;
            } else if (uid == 0 || (connect.has("uid") && ImState.lng(connect, "uid") != uid) || state.userInfo(uid) == null) {
                code = 5;
            } else {
                code = 0;
                kickedDevices.remove(deviceId);
                session.deviceId = deviceId;
                for (ImSession other : sessions) {
                    if (other != session && other.uid == uid) {
                        if (other.deviceId.equals(deviceId)) {
                            // the same device came back on a new socket: the old one is stale
                            other.close();
                        } else {
                            // the replaced login's device is signed out: it logs in again before it connects
                            synchronized (http) {
                                http.devices.get(other.deviceId).uid = 0;
                            }
                            kickedDevices.add(other.deviceId);
                            other.kick();
                        }
                    }
                }
                session.uid = uid;
            }
            System.out.println("[im-standin] login device " + deviceId + " uid " + uid + " -> " + code);
            return code;
        }
    }

    /** PUBLISH "Notify" to the user's live session, unless it is the one that caused the change. */
    void push(long uid, Notify notify, ImSession except) {
        PublishPacket packet = new PublishPacket(ImState.GSON.toJson(notify), "Notify");
        for (ImSession session : sessions) {
            if (session.uid == uid && session != except) {
                session.push(packet);
            }
        }
    }

    void remove(ImSession session) {
        sessions.remove(session);
    }

    static String md5Hex(String text) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                builder.append(String.format("%02x", b & 0xFF));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    //endregion

    //region parallel messages (chosen over HTTP, the choice delivered here)

    private void parallelChosen(long parallelId, long from, long to, int index, String text, String messageId) {
        synchronized (state) {
            ImState.Msg parallel = state.messageById.get(messageId);
            if (parallel != null) {
                JsonObject content = parallel.body.getAsJsonObject("msg_content");
                content.addProperty("choose_index", index);
                content.addProperty("content", text);
            }
            state.deliver(state.message(to, 0, String.valueOf(from), "choose_parallel",
                    ImState.obj("parallel_id", parallelId, "choose_index", index), null, to, from), null);
            if (parallel != null) {
                ImState.Msg command = state.command(to, parallel, "parallel",
                        ImState.obj("choose_index", String.valueOf(index), "content", text));
                command.audience.remove(to);
                state.deliver(command, null);
            }
        }
    }

    //endregion

    //region seeding and inspection for tests

    /** Makes a and b friends, as an accepted apply would. */
    public void befriend(long a, long b) {
        synchronized (state) {
            state.makeFriends(a, b, null);
        }
    }

    /**
     * An apply from one user to another ("apply"), or a recommendation of one to the other
     * ("recommend"), with its source and, for group_share, the group; the receiver is told to sync.
     */
    public void apply(long from, long to, String status, String source, String groupId) {
        synchronized (state) {
            state.putApply(from, to, status, source, groupId == null ? null : ImState.obj("group_id", groupId), null);
        }
    }

    /** A text message from one user to another, delivered as if sent by the first one's app; its id. */
    public String sendText(long from, long to, String text) {
        return send(from, 0, String.valueOf(to), "text", ImState.obj("content", text));
    }

    /** Any message from a user into a private chat (convType 0, target uid) or a group or discussion. */
    public String send(long from, int convType, String targetId, String msgType, JsonObject content) {
        synchronized (state) {
            List<Long> audience = new ArrayList<>();
            audience.add(from);
            if (convType == 0) {
                audience.add(Long.parseLong(targetId));
            } else {
                audience.addAll(state.convs.get(targetId).members.keySet());
            }
            ImState.Msg msg = state.message(from, convType, targetId, msgType, content, new JsonObject(), audience);
            state.deliver(msg, null);
            return msg.id;
        }
    }

    /** A group made by owner with the other members; its id. */
    public String createGroup(long owner, String name, long... members) {
        synchronized (state) {
            ImState.Conv conv = new ImState.Conv();
            conv.id = state.newId();
            conv.type = 2;
            conv.name = name;
            JsonObject user = state.userInfo(owner);
            conv.avatarUrl = user == null ? "" : ImState.str(user, "image");
            state.addMember(conv, owner);
            for (long member : members) {
                state.addMember(conv, member);
            }
            state.convs.put(conv.id, conv);
            return conv.id;
        }
    }

    /** A topic request (group.*, discussion.*, ...) as that user's own app sends it; the response's data. */
    public JsonObject request(long uid, String topic, JsonObject req) {
        synchronized (state) {
            try {
                return state.handle(null, uid, topic, req);
            } catch (ImState.Fail fail) {
                throw new IllegalStateException(fail.getMessage());
            }
        }
    }

    /** The group or discussion as the user would get it, or null. */
    public JsonObject conversation(String id, long viewer) {
        synchronized (state) {
            ImState.Conv conv = state.convs.get(id);
            return conv == null ? null : state.convJson(conv, viewer);
        }
    }

    /** Every message the user's app would sync, oldest first. */
    public List<JsonObject> messages(long uid) {
        synchronized (state) {
            List<JsonObject> list = new ArrayList<>();
            for (ImState.Msg msg : state.messages) {
                if (msg.audience.contains(uid)) {
                    list.add(state.view(msg, uid));
                }
            }
            return list;
        }
    }

    public boolean areFriends(long a, long b) {
        synchronized (state) {
            return state.areFriends(a, b);
        }
    }

    /** Device ids of the user's live logins. */
    public List<String> sessions(long uid) {
        List<String> list = new ArrayList<>();
        for (ImSession session : sessions) {
            if (session.uid == uid) {
                list.add(session.deviceId);
            }
        }
        return list;
    }

    /** Closes the user's live links without a word, as a server restart or a lost route would. */
    public void drop(long uid) {
        for (ImSession session : sessions) {
            if (session.uid == uid) {
                session.close();
            }
        }
    }

    /** Logs the user in on a device, as the HTTP stand-in's login does, for clients that skip HTTP. */
    public void bindDevice(String deviceId, long uid) {
        StandInState http = http();
        synchronized (http) {
            StandInState.Device device = http.devices.get(deviceId);
            if (device == null) {
                device = new StandInState.Device();
                device.id = deviceId;
                http.devices.put(deviceId, device);
            }
            device.uid = uid;
        }
    }

    /** A Connect JSON for that device, signed as the app signs it (for test clients). */
    public String connectPayload(String deviceId) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        StandInState http = http();
        String signKey;
        synchronized (http) {
            signKey = http.signKey;
        }
        return ImState.GSON.toJson(ImState.obj("auth_key", md5Hex(timestamp + signKey), "device_id", deviceId, "timestamp", timestamp,
                "system_type", "android", "token", md5Hex(deviceId + System.nanoTime())));
    }

    //endregion
}
