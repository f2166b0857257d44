/*
 * Keeps one long-lived socket link to the IM server and routes every packet that crosses it.
 * connect builds a socket from the stored host info, then a worker thread starts a MessageReader
 * and a MessageWriter over its streams and queues a ConnectPacket. The writer pulls packets
 * through nextOutgoing and reports back through notifySent; the reader reports through
 * notifyReceivedAck and notifyReceivedMsg, and the TokenStore matches each reply to the Token of
 * its request. A zero login return code sets STATE_STOP and starts the heartbeat alarm, which
 * calls keepAliveCheck; failures end in closeConnection, which may start a reconnect timer with
 * doubling delays. init must run before connecting or sending, and setHostInfo before connect.
 */
package com.ralrelio.zhizhi.im.connection;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.ralrelio.zhizhi.im.MessageCallbacks;
import com.ralrelio.zhizhi.im.connection.callback.Token;
import com.ralrelio.zhizhi.im.connection.callback.TokenCallback;
import com.ralrelio.zhizhi.im.connection.callback.TokenStore;
import com.ralrelio.zhizhi.im.connection.error.ErrorFactory;
import com.ralrelio.zhizhi.im.connection.error.ImException;
import com.ralrelio.zhizhi.im.connection.option.ConnectionConfig;
import com.ralrelio.zhizhi.im.connection.packet.AlarmScheduler;
import com.ralrelio.zhizhi.im.connection.packet.Connection;
import com.ralrelio.zhizhi.im.connection.packet.MessageReader;
import com.ralrelio.zhizhi.im.connection.packet.MessageWriter;
import com.ralrelio.zhizhi.im.connection.packet.SocketConnection;
import com.ralrelio.zhizhi.im.connection.packet.message.ConnectPacket;
import com.ralrelio.zhizhi.im.connection.packet.message.DisconnectPacket;
import com.ralrelio.zhizhi.im.connection.packet.message.PingAckPacket;
import com.ralrelio.zhizhi.im.connection.packet.message.PingPacket;
import com.ralrelio.zhizhi.im.connection.packet.message.PublishPacket;
import com.ralrelio.zhizhi.im.connection.packet.message.ResponsePacket;
import com.ralrelio.zhizhi.im.connection.packet.message.ReturnCodePacket;
import com.ralrelio.zhizhi.im.connection.packet.message.base.AckPacket;
import com.ralrelio.zhizhi.im.connection.packet.message.base.Packet;
import com.ralrelio.zhizhi.im.connection.ssl.NetworkUtil;
import com.ralrelio.zhizhi.im.model.TCPHostInfo;
import com.ralrelio.zhizhi.im.model.api.Response;
import com.ralrelio.zhizhi.utils.JsonParser;
import com.ralrelio.zhizhi.utils.Logger2;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.net.SocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM 长连接的管理：连接、重连、心跳与消息收发
 */
public class ConnectionManager {
    /**
     * Milliseconds in one second, so delays built from it can be passed straight to
     * Timer.schedule.
     */
    private static final int US = 1000;
    /**
     * A 100 ms margin that keepAliveCheck adds to or subtracts from the keep-alive interval.
     */
    private static final int KEEP_ALIVE_INTERVAL_MIN = 100;

    /**
     * STATE_STOP is the state set once the server accepts the login; isStopped treats it and
     * STATE_QUIT alike.
     */
    private final static byte STATE_STOP = 0;
    private final static byte STATE_LOGINING = 1;
    private final static byte STATE_CONNECTING = 2;
    private final static byte STATE_DISCONNECT = 3;
    private final static byte STATE_DISCONNECTING = 4;
    private final static byte STATE_QUIT = 5;

    /**
     * Guards the state checks and transitions that must happen together, and the busy flag used by
     * closeConnection.
     */
    private final Object stateLock = new Object();

    private Connection transport;
    /**
     * Delay in ms before the next reconnect attempt, shared by all instances. It starts at 1000,
     * doubles after each failed attempt while below 128000 (1000, 2000, ... 64000, 128000), then
     * stays there until stopReconnectTimer resets it.
     */
    private static int reconnectDelay = 1 * US;
    /**
     * Last host given to connect; reconnect does nothing while it is null.
     */
    private String serverUrl;

    /**
     * Reads incoming packets from the socket input stream; created anew for each connection by
     * ConnectTask.
     */
    private MessageReader sender;
    /**
     * Writes outgoing packets to the socket output stream, also created anew for each connection.
     */
    private MessageWriter receiver;
    private AlarmScheduler alarmScheduler;

    private MessageCallbacks.DoneCallback connectionListener;
    private ConnectStateListener stateListener;

    private PushListener pushListener;

    private Context context;
    private NetworkReceiver networkReceiver;
    private TCPHostInfo hostInfo;

    private byte state = STATE_DISCONNECT;

    /**
     * Set when disconnect is requested during CONNECTING. closeConnection then runs disconnect,
     * and connect refuses with 32111 while it is set.
     */
    private boolean disconnectPending = false;


    private Timer timer;
    /**
     * Times in ms of the last packet sent and received; keepAliveCheck measures silence from them.
     */
    private long lastOutTime = 0;
    private long lastInTime = 0;
    /**
     * Pings sent but not yet acknowledged; raised in notifySent and lowered in notifyReceivedAck.
     */
    private int pingOutstanding = 0;
    /**
     * Heartbeat interval in ms, set from the connect timeout given in seconds.
     */
    private long keepAliveMillis;


    /**
     * One PingPacket instance reused for every heartbeat, so it is also the single key for the
     * ping token.
     */
    private Packet pendingPing; // 等待的心跳包

    /**
     * Set while closeConnection is tearing down, so a second call in that window returns at once.
     */
    private boolean busy = false;
    private TokenStore callbackStore;
    /**
     * Publish packets waiting to go out; they leave only when sendQueue is empty.
     */
    private volatile Vector pendingQueue;
    /**
     * Control packets (connect, ping, acks, disconnect) that go out before anything in
     * pendingQueue.
     */
    private volatile Vector sendQueue;
    /**
     * True only between a zero login return code and the next reset. Before that, nextOutgoing
     * releases nothing but a ConnectPacket.
     */
    private boolean connected = false;

    /**
     * Counter for publish message ids, shared by all instances and advanced only through
     * nextMessageId.
     */
    private static int messageId = 0;

    private KickListener kickListener;

    private ConnectionManager() {

    }

    /**
     * Reads the port after the last ':' up to the first '/', e.g. "host:9000/x" gives 9000. With
     * no ':' the default is returned. A non-numeric port throws NumberFormatException.
     */
    private int parsePort(String uri, int defaultPort) {
        int port;
        int portIndex = uri.lastIndexOf(':');
        if (portIndex != -1) {
            int endIndex = uri.indexOf('/');
            if (endIndex == -1) {
                endIndex = uri.length();
            }
            String portStr = uri.substring(portIndex + 1, endIndex);
            port = Integer.parseInt(portStr);
        } else {
            port = defaultPort;
        }
        return port;
    }

    private static ConnectionManager instance;

    /**
     * Lazily creates the single shared manager on the first call and returns that same object
     * afterwards.
     */
    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * Builds an unconnected socket link for the host. The socket opens later in ConnectTask. The
     * connect timeout comes from the config's heartbeat interval.
     */
    private Connection connectTo(String brokerUrl, ConnectionConfig config) throws ImException {
        SocketFactory socketFactory = null;
        // Plain connections use the config's factory and TLS uses NetworkUtil's. A null plain
        // factory falls back to the default factory; a null TLS factory is an error.
        if (!this.hostInfo.isTLS) {
            socketFactory = config.getSocketFactory();
        } else {
            socketFactory = NetworkUtil.getInstance().getSocketFactory();
            if (socketFactory == null) {
                throw ErrorFactory.fromThrowable(new IllegalStateException("TLS socket factory unavailable"));
            }
        }
        String url = brokerUrl.substring(6);

        String host = parseHost(url);
        // 1883 is used when the url names no port.
        int port = parsePort(url, 1883);

        if (socketFactory == null) {
            socketFactory = SocketFactory.getDefault();
        }

        Connection connection;
        connection = new SocketConnection(socketFactory, host, port, null);
        ((SocketConnection) connection).setConnectTimeout(config.getHeartbeatInterval());
        return connection;
    }

    /**
     * Takes everything before the first ':', or before the first '/' if there is no ':', or the
     * whole string; "host:9000/x" gives "host".
     */
    private String parseHost(String uri) {
        int slashIndex = uri.indexOf(':');
        if (slashIndex == -1) {
            slashIndex = uri.indexOf('/');
        }
        return uri.substring(0, slashIndex == -1 ? uri.length() : slashIndex);
    }

    /**
     * Queues a packet for the writer. With a token, a publish packet gets a fresh message id, and
     * any packet other than connect or disconnect is refused with 32103 unless the login has been
     * accepted. A refused packet is not queued. Packets sent without a token skip that check.
     */
    private void dispatchPacket(Packet packet, Token userToken) throws ImException {
        if (userToken != null) {
            //是发布消息
            if (packet instanceof PublishPacket) {
                packet.setMessageId(nextMessageId());
            }
            //非连接和断开消息
            if (!(packet instanceof ConnectPacket) && !(packet instanceof DisconnectPacket)) {
                // isStopped is true only in STATE_STOP or STATE_QUIT, the states after an accepted
                // login.
                if(!isStopped()){
                    //未连接或未登录
                    userToken.fail(32103);
                    return;
                }
            }
        }

        if (packet instanceof PublishPacket) {
            // The token is stored first: the writer drops a packet that has none yet.
            this.callbackStore.putToken(userToken, packet);
            this.pendingQueue.addElement(packet);
        } else if (packet instanceof ConnectPacket) {
            this.callbackStore.putToken(userToken, packet);
            // Put at the head of sendQueue so that, even before login, nextOutgoing finds it first
            // and releases it.
            this.sendQueue.insertElementAt(packet, 0);
        } else {
            if (packet instanceof PingPacket) {
                // Remembered so the ping ack can be looked up with the same packet key.
                this.pendingPing = packet;
            }

            // Acks are replies to the server and have no token of their own to register.
            if (!(packet instanceof AckPacket)) {
                this.callbackStore.putToken(userToken, packet);
            }

            this.sendQueue.addElement(packet);
        }
    }

    /**
     * Schedules one reconnect attempt after delay ms, only when a timer exists. A cancelled Timer
     * throws IllegalStateException on schedule, so a new Timer is created and the task scheduled
     * on it.
     */
    private void scheduleReconnect(int delay) {
        if (this.timer != null) {
            try {
                this.timer.schedule(new ConnectionManager.ReconnectTask(), (long) delay);
            } catch (IllegalStateException e) {
                this.timer = new Timer();
                this.timer.schedule(new ConnectionManager.ReconnectTask(), (long) delay);
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns ids 0 to 65535 in turn: after 65535 is handed out the counter reads 65536, and the
     * next call resets it and returns 0.
     */
    private static synchronized int nextMessageId() {
        if (messageId > 0xffff) {
            messageId = 0;
        }
        return messageId++;
    }

    /**
     * Tries to log in again with the stored serverUrl. On success it cancels the timer, resets the
     * delay and notifies connectionListener. If the login token fails, it doubles the delay (up to
     * 128 s) and schedules another attempt. An ImException that connect throws at once, such as a
     * refusal for the current state, is swallowed, and no further attempt is scheduled from here.
     */
    private void reconnect() {
        if (this.serverUrl != null) {
            try {
                this.connect(serverUrl, new TokenCallback() {
                    @Override
                    public void onSuccess(Token token) {
                        stopReconnectTimer();
                        if (connectionListener != null) {
                            connectionListener.onDone();
                        }
                    }

                    @Override
                    public void onFailure(Token token, int errorCode) {
                        if (reconnectDelay < 128 * US) {
                            reconnectDelay *= 2;
                        }
                        scheduleReconnect(reconnectDelay);
                    }
                });
            } catch (ImException e) {
            }
        }

    }

    /**
     * Creates a fresh Timer each time and schedules one attempt after the current reconnectDelay.
     */
    private void startReconnectTimer() {
        timer = new Timer();
        timer.schedule(new ReconnectTask(), reconnectDelay);
    }

    /**
     * A cancelled Timer cannot schedule again, which is why scheduleReconnect replaces it. The
     * delay goes back to one second.
     */
    private void stopReconnectTimer() {
        if (this.timer != null) {
            this.timer.cancel();
        }
        reconnectDelay = 1 * US;
    }

    /**
     * 修改连接状态
     */
    public void setState(byte state) {
        // Does not take stateLock itself; most callers in this class already hold it. The listener
        // runs on the caller's thread.
        this.state = state;
        Logger2.debug("ConnectStateChangeEvent onConStateChangeListener " + stateListener + " state " + state);
        if (stateListener != null)
            stateListener.onStateChanged(state);
    }


    public void markOutgoing(int length) {
        // Zero-length writes are ignored so they do not count as traffic for the heartbeat.
        if (length > 0) {
            this.lastOutTime = System.currentTimeMillis();
        }
    }

    protected void setKeepAlive(long millis) {
        // Converts seconds to ms, e.g. 30 becomes 30000.
        keepAliveMillis = 1000 * millis;
    }

    public void init(Context context, AlarmScheduler scheduler) {
        // The application context is kept so registering receivers and looking up services does
        // not hold a short-lived context.
        this.context = context.getApplicationContext();
        this.pendingPing = new PingPacket();
        this.alarmScheduler = scheduler;
        // The scheduler is bound to this manager before start or schedule is called on it.
        this.alarmScheduler.bind(this);
        this.callbackStore = new TokenStore();
        this.sendQueue = new Vector();
        this.pendingQueue = new Vector();
    }

    public void setStateListener(ConnectStateListener stateListener) {
        Logger2.debug("ConnectStateChangeEvent setOnConStateChangeListener");
        this.stateListener = stateListener;
    }

    public void setPushListener(PushListener pushListener) {
        this.pushListener = pushListener;
    }

    public void setKickListener(KickListener kickListener) {
        this.kickListener = kickListener;
    }

    /**
     * Marks the link down and drops every queued packet. The tokens of dropped packets are not
     * failed here. A non-zero ping count is cleared so the next link starts clean.
     */
    public void resetConnection(ImException reason) {
        this.connected = false;
        this.pendingQueue.clear();
        this.sendQueue.clear();
        this.pingOutstanding = 0;
        if(reason != null) {
            Logger2.error("IM_LOG", reason.toString());
        }
    }

    /**
     * Tears down the link once: closes the socket, stops reader, writer and alarm, empties the
     * queues, and sets DISCONNECT. A reconnect timer starts only if the link was logged in or
     * CONNECTING and a reason is given, so a failed login or a null reason never schedules one.
     * Every caller here that passes a token also passes a reason.
     */
    public void closeConnection(ImException reason, Token token) {
        boolean shouldSchedule = false;
        synchronized (stateLock) {
            // Returns early while another close is running, while a disconnect is pending, or
            // during DISCONNECTING.
            if (busy || this.disconnectPending || this.isDisconnecting()) {
                return;
            }
            busy = true;
            // Decided now, before setState below changes the state these checks read.
            if (this.isStopped() || this.isConnecting()) {
                shouldSchedule = true;
            }
        }
        try {
            // Close errors are ignored so the rest of the teardown still runs.
            if (this.transport != null) {
                this.transport.close();
            }
        } catch (Exception e) {
        }

        if (this.sender != null) {
            this.sender.stop();
        }
        this.resetConnection(reason);
        if (this.receiver != null) {
            this.receiver.stop();
        }
        if(this.alarmScheduler != null) {
            this.alarmScheduler.stop();
        }

        synchronized (stateLock) {
            this.setState(STATE_DISCONNECT);
            busy = false;
        }

        if (token != null) {
            token.fail(reason.getCode());
        }

        if (shouldSchedule) {
            if (reason != null) {
                this.startReconnectTimer();
            }
        }

        // A disconnect requested during CONNECTING is carried out now that the state is
        // DISCONNECT.
        if (this.disconnectPending) {
            try {
                this.disconnect();
            } catch (Exception e) {
            }
        }
    }

    public void setTransport(Connection transport) {
        this.transport = transport;
    }

    /**
     * Handles the server's reply to one of our packets, found by that packet in callbackStore. A
     * response completes the request's token. A ping ack lowers the outstanding count and
     * completes the ping token. A login return code either opens the session or closes the link.
     * Any reply counts as incoming traffic for the heartbeat.
     */
    public void notifyReceivedAck(AckPacket ack) throws ImException {
        Logger2.debug("IM_LOG", "notifyReceivedAck");
        this.lastInTime = System.currentTimeMillis();
        Token token = this.callbackStore.getToken(ack);
        if (ack instanceof ResponsePacket) {
            ResponsePacket responsePacket = (ResponsePacket) ack;
            Logger2.debug("IM_LOG", "send resp is " + responsePacket.getResponse());
            this.completeRequest(ack, token);
        } else if (ack instanceof PingAckPacket) {
            // Clamped at zero so an extra ping ack cannot push the count below zero. The ping
            // token is removed only when no ping remains, since all pings share one key.
            this.pingOutstanding = Math.max(0, this.pingOutstanding - 1);
            this.completeRequest(ack, token);
            if (this.pingOutstanding == 0) {
                this.callbackStore.removeToken(ack);
            }
        } else if (ack instanceof ReturnCodePacket) {
            ReturnCodePacket message = (ReturnCodePacket) ack;
            int code = message.getReturnCode();
            Logger2.debug("IM_LOG","return code is "+code);
            if (code == 0) {
                // Login accepted: the writer may now release queued packets, heartbeats begin, and
                // any reconnect timer stops with its delay reset.
                this.connected = true;
                this.alarmScheduler.start();
                this.setState(STATE_STOP);
                this.stopReconnectTimer();
                this.completeRequest(ack, token);
            } else {
                // Any nonzero code closes the refused link (its reader and writer too), ends in
                // DISCONNECT and fails the login token with that code. Code 3 means kicked.
                this.closeConnection(new ImException(code), token);
                if (this.kickListener != null && code == 3) {
                    this.kickListener.onKicked();
                }
            }
            this.callbackStore.removeToken(ack);
        }

    }

    /**
     * 发出的时候添加时间戳
     */
    public void notifySent(Packet packet) {
        // Any sent packet resets the outgoing clock. A sent ping raises the outstanding count. A
        // sent DisconnectPacket closes the link with no reason, so no reconnect is scheduled.
        this.lastOutTime = System.currentTimeMillis();
        Logger2.debug("AlarmPingSender", "notify sent and type is " + packet.getClass().getSimpleName());
        if (packet instanceof PingPacket) {
            this.pingOutstanding++;
        } else if (packet instanceof DisconnectPacket) {
            Logger2.debug("IM_LOG", "DisconnectMessage");
            this.closeConnection(null, null);
        }
    }

    /**
     * The reply packet is attached before complete so the token's callback can read it through
     * getMessage.
     */
    protected void completeRequest(Packet packet, Token token) {
        if (token != null) {
            token.setMessage(packet);
            token.complete();
        }
    }

    /**
     * 发送断开消息
     *
     * @param callback 回调
     * @throws ImException
     */
    public void connect(TokenCallback callback) throws ImException {
        // Sends the packet on a new thread and is accepted only when the state is not
        // DISCONNECTING, DISCONNECT or CONNECTING. The state becomes CONNECTING first, under the
        // lock. Once the writer sends the packet, notifySent closes the link.
        final DisconnectPacket disconnectPacket = new DisconnectPacket();
        synchronized (stateLock) {
            if (this.isDisconnecting()) {
                throw ErrorFactory.fromCode(32111);
            } else if (this.isDisconnected()) {
                throw ErrorFactory.fromCode(32101);
            } else if (this.isConnecting()) {
                throw ErrorFactory.fromCode(32102);
            } else {
                this.setState(STATE_CONNECTING);
                SendTask task = new SendTask(disconnectPacket, callback);
                task.start();
            }
        }
    }

    public void setConnectionListener(MessageCallbacks.DoneCallback connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void setHostInfo(TCPHostInfo hostInfo) {
        this.hostInfo = hostInfo;
    }

    /**
     * Errors that are not ImException are wrapped with code 32109, keeping the cause, before the
     * link is closed.
     */
    public void handleError(Exception ex, Token token) {
        ImException error;
        if (!(ex instanceof ImException)) {
            error = new ImException(32109, ex);
        } else {
            error = (ImException) ex;
        }

        this.closeConnection(error, token);
    }

    /**
     * Starts a login. The socket is built from hostInfo.url, while lastHost is stored for
     * reconnects and placed in the ConnectPacket. After the first checks only DISCONNECT remains;
     * connectTo runs between the two checks, so the state is checked again, and a pending
     * disconnect refuses with 32111. The heartbeat interval is the config timeout in seconds.
     */
    public void connect(String lastHost, TokenCallback callback) throws ImException {
        if (lastHost != null) {
            this.serverUrl = lastHost;
        }

        if (this.isStopped()) {
            throw ErrorFactory.fromCode(32100);
        } else if (this.isLoggingIn()) {
            throw new ImException(32110);
        } else if (this.isConnecting()) {
            throw new ImException(32102);
        } else if (this.isDisconnecting()) {
            throw new ImException(32111);
        } else {
            ConnectionConfig config = new ConnectionConfig();
            // Can throw before any state change, for example when no TLS socket factory is
            // available.
            Connection connection = this.connectTo(this.hostInfo.url, config);
            this.setTransport(connection);
            if (this.isDisconnected() && !this.disconnectPending) {
                this.setState(STATE_LOGINING);
                ConnectPacket connectPacket = new ConnectPacket("xdp", config.getRetryCount(), config.getTimeout(), lastHost);
                this.setKeepAlive(config.getTimeout());
                ConnectTask task = new ConnectTask(this, connectPacket, callback);
                task.start();
            } else if (!this.isDisconnecting() && !this.disconnectPending) {
                if (this.isLoggingIn()) {
                    throw new ImException(32110);
                } else if (this.isConnecting()) {
                    throw new ImException(32102);
                } else {
                    throw ErrorFactory.fromCode(32100);
                }
            } else {
                throw new ImException(32111);
            }
        }
    }

    public void handleThrowable(Throwable t) {
        // The throwable is not inspected; it only asks the alarm to fire again after 100 ms.
        alarmScheduler.schedule(100L);
    }

    /**
     * One-shot timer task that runs reconnect on the timer's thread.
     */
    private class ReconnectTask extends TimerTask {
        @Override
        public void run() {
            reconnect();
        }
    }

    /**
     * Sends a request object as JSON on the topic and reports the reply through callback. A
     * ResponsePacket is parsed as Response<T> using responseType: status 0 yields data; any other
     * status yields that status and message. No response text, or a reply that is not a
     * ResponsePacket, yields code 30000. Token failures report their code with an empty message.
     */
    public <T> void sendRequest(String topic, Object request, final Type responseType,
                                final ResponseCallback<T> callback) {
        String requestString = JsonParser.getInstance().toJson(request);
        Logger2.debug("IM_LOG", "send req is " + requestString);
        PublishPacket publishPacket = new PublishPacket(requestString, topic);
        Token token = new Token();
        token.setCallback(new TokenCallback() {
            @Override
            public void onSuccess(Token token) {
                String errorMessage = "";
                int errorCode = 30000;
                if (token.getMessage() != null && token.getMessage() instanceof ResponsePacket) {
                    ResponsePacket responsePacket = (ResponsePacket) token.getMessage();
                    String response = responsePacket.getResponse();
                    if (response != null) {
                        // responseType must describe Response<T>; the cast is unchecked, so a
                        // mismatch shows up only when callback uses the data.
                        Response<T> dataResponse = (Response<T>) JsonParser.getInstance().fromJson(response, responseType);
                        if (dataResponse.status == 0) {
                            Logger2.debug("IM_LOG", "get data success");
                            if (callback != null) {
                                callback.onSuccess(dataResponse.data);
                            }
                            return;
                        } else {
                            errorCode = dataResponse.status;
                            errorMessage = dataResponse.message;
                        }
                    } else {
                        errorMessage = "empty response";
                    }
                } else {
                    errorMessage = "response type error";
                }
                Logger2.debug("IM_LOG", "get data failed:" + errorMessage);
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }

            @Override
            public void onFailure(Token token, int errorCode) {
                Logger2.debug("IM_LOG", "get data failed:" + errorCode);
                if (callback != null) {
                    callback.onFailure(errorCode, "");
                }
            }
        });

        try {
            dispatchPacket(publishPacket, token);
            // The timeout starts only after the packet is queued or its token has already been
            // failed.
            token.startTimeout();
        } catch (ImException e) {
            Logger2.debug("IM_LOG", "get data failed:" + e.getCode());
            if (callback != null) {
                callback.onFailure(e.getCode(), "");
            }
        }
    }

    /**
     * Sends an already-built JSON string and, on status 0, passes the whole raw response text to
     * callback rather than a parsed data field. Failures are reported the same way as in
     * sendRequest.
     */
    public <T> void sendJsonRequest(String topic, String requestString, final Type responseType,
                                final ResponseCallback<String> callback) {
        PublishPacket publishPacket = new PublishPacket(requestString, topic);
        Token token = new Token();
        token.setCallback(new TokenCallback() {
            @Override
            public void onSuccess(Token token) {
                Logger2.debug("IM_LOG", "get data success token " + token);
                String errorMessage = "";
                int errorCode = 30000;
                if (token.getMessage() != null && token.getMessage() instanceof ResponsePacket) {
                    ResponsePacket responsePacket = (ResponsePacket) token.getMessage();
                    String response = responsePacket.getResponse();
                    if (response != null) {
                        JSONObject jsonObject = null;

                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // optInt returns 0 when "status" is missing, so a response without a
                        // status counts as success.
                        errorCode = jsonObject.optInt("status");
                        errorMessage = jsonObject.optString("message");

                        if (errorCode == 0) {
                            // 获取数据成功
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                            return;
                        }
                    } else {
                        errorMessage = "empty response";
                    }
                } else {
                    errorMessage = "response type error";
                }
                Logger2.debug("IM_LOG", "get data failed:" + errorMessage);
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }

            @Override
            public void onFailure(Token token, int errorCode) {
                Logger2.debug("IM_LOG", "get data failed:" + errorCode);
                if (callback != null) {
                    callback.onFailure(errorCode, "");
                }
            }
        });

        try {
            dispatchPacket(publishPacket, token);
            token.startTimeout();
        } catch (ImException e) {
            Logger2.debug("IM_LOG", "get data failed:" + e.getCode());
            if (callback != null) {
                callback.onFailure(e.getCode(), "");
            }
        }
    }

    /**
     * Runs on each heartbeat alarm while logged in with a keep-alive set; otherwise it returns
     * null and schedules nothing. A throw ends the cycle with no alarm scheduled. Example with
     * keepAlive 30000: a ping outstanding and nothing received for 30100 ms throws 32000. No ping
     * outstanding and nothing sent for 60000 ms throws 32002.
     */
    public Token keepAliveCheck(TokenCallback callback) throws ImException {
        Token token = null;
        if (this.connected && this.keepAliveMillis > 0L) {
            long now = System.currentTimeMillis();
            long nextDelay;
            Logger2.debug("AlarmPingSender", "time is " + now + " lastOut is " + this.lastOutTime + "lastIn is " + this.lastInTime + " keepAlive is " + this.keepAliveMillis + " pingOutstanding is " + this.pingOutstanding);
            if (this.pingOutstanding > 0 && now - this.lastInTime >= this.keepAliveMillis + KEEP_ALIVE_INTERVAL_MIN) {
                Logger2.debug("AlarmPingSender", "go 1");
                throw ErrorFactory.fromCode(32000);
            } else if (this.pingOutstanding == 0 && now - this.lastOutTime >= 2L * this.keepAliveMillis) {
                Logger2.debug("AlarmPingSender", "go 2");
                throw ErrorFactory.fromCode(32002);
            } else {
                // && binds tighter than ||: a ping is sent if no ping is out and nothing was
                // received for keepAlive-100 ms, or if nothing was sent for keepAlive-100 ms. With
                // 30000, a last send 29950 ms ago meets the 29900 limit.
                if (this.pingOutstanding == 0 && now - this.lastInTime >= this.keepAliveMillis - KEEP_ALIVE_INTERVAL_MIN || now - this.lastOutTime >= this.keepAliveMillis - KEEP_ALIVE_INTERVAL_MIN) {
                    Logger2.debug("AlarmPingSender", "go 3");
                    token = new Token();
                    if (callback != null) {
                        token.setCallback(callback);
                    }

                    this.callbackStore.putToken(token, this.pendingPing);
                    // The shared ping goes to the head of sendQueue so it is not stuck behind
                    // other control packets.
                    this.sendQueue.insertElementAt(this.pendingPing, 0);
                    nextDelay = this.getKeepAliveMillis();
                } else {
                    Logger2.debug("AlarmPingSender", "go 4");
                    // Waits until keepAlive has passed since the last send, at least 1 ms; a last
                    // send 10000 ms ago gives 20000.
                    nextDelay = Math.max(1L, this.getKeepAliveMillis() - (now - this.lastOutTime));
                }

                this.alarmScheduler.schedule(nextDelay);
            }
        }
        return token;
    }

    /**
     * Handles packets the server starts. Publish packets are routed by topic: exactly "Notify", a
     * "Game." prefix or an "Xdp." prefix. The payload is decoded to text and given to
     * pushListener. Other topics are dropped.
     */
    public void notifyReceivedMsg(Packet packet) throws ImException {
        Logger2.debug("IM_LOG", "notifyReceivedMsg");
        this.lastInTime = System.currentTimeMillis();
        if (packet instanceof PublishPacket) {
            PublishPacket pub = (PublishPacket) packet;
            if (pub.topic.equals("Notify") && this.pushListener != null) {
                this.pushListener.onNotify(Packet.decodeString(pub.getPayload().getData()));
            }
            if (pub.topic.startsWith("Game.") && this.pushListener != null) {
                this.pushListener.onGameMessage(pub.topic, Packet.decodeString(pub.getPayload().getData()));
            }

            if (pub.topic.startsWith("Xdp.") && this.pushListener != null) {
                this.pushListener.onXdpMessage(pub.topic, Packet.decodeString(pub.getPayload().getData()));
            }
        } else if (packet instanceof DisconnectPacket) {
            DisconnectPacket disconnectPacket = (DisconnectPacket) packet;
            // The server has ended the session: the link is closed first, with no reconnect.
            this.closeConnection(null, null);
            // Disconnect reason 1 is treated as being kicked, after the link is already closed.
            if (this.kickListener != null && disconnectPacket.getReason() == 1) {
                this.kickListener.onKicked();
            }
        }

    }

    /**
     * 判断网络是否可用
     */
    public boolean isNetworkAvailable() {

        // Needs the context set by init.
        ConnectivityManager connMgr = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        //获取当前网络连接状态
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        //判断网络是否正常连接
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
    }

    /**
     * 注册网络改变广播
     */
    public void registerNetworkReceiver() {
        // Registering twice is avoided by keeping the receiver; unregisterNetworkReceiver clears
        // it so it can be registered again.
        if (this.networkReceiver == null) {
            this.networkReceiver = new NetworkReceiver();
            this.context.registerReceiver(this.networkReceiver, new IntentFilter("android.net.conn" +
                    ".CONNECTIVITY_CHANGE"));
        }
    }

    public void unregisterNetworkReceiver() {
        if (this.networkReceiver != null) {
            this.context.unregisterReceiver(this.networkReceiver);
            this.networkReceiver = null;
        }
    }

    /**
     * Opens the socket on its own thread, starts the reader and writer over its streams with the
     * shared callbackStore, and queues the ConnectPacket. Any failure closes the link and fails
     * the login token. The state is LOGINING then, so no reconnect timer starts.
     */
    private class ConnectTask implements Runnable {
        ConnectPacket connectPacket;
        Thread thread = null;
        ConnectionManager owner;
        Token callback;

        /**
         * The parameter named networkReceiver is the manager that the reader and writer report to.
         */
        public ConnectTask(ConnectionManager networkReceiver, ConnectPacket connectPacket,
                           TokenCallback callback) {
            this.connectPacket = connectPacket;
            owner = networkReceiver;
            this.callback = new Token();
            this.callback.setCallback(callback);
            thread = new Thread(this);
        }

        void start() {
            thread.start();
        }

        @Override
        public void run() {
            ImException reason = null;

            try {
                transport.connect();
                sender = new MessageReader(owner, transport.getInputStream(), callbackStore);
                sender.start();
                receiver = new MessageWriter(owner, transport.getOutputStream(), callbackStore);
                receiver.start();
                dispatchPacket(connectPacket, this.callback);
            } catch (ImException e) {
                reason = e;
            } catch (Exception e) {
                reason = ErrorFactory.fromThrowable(e);
            }

            if (reason != null) {
                closeConnection(reason, callback);
            }

        }
    }

    private class SendTask implements Runnable {
        DisconnectPacket packet;
        Thread thread = null;
        Token callback;

        /**
         * The Token wraps the caller's callback so dispatchPacket can register and complete it
         * like any request.
         */
        SendTask(DisconnectPacket packet, TokenCallback callback) {
            this.packet = packet;
            this.callback = new Token();
            this.callback.setCallback(callback);
        }

        void start() {
            thread = new Thread(this);
            thread.start();
        }

        @Override
        public void run() {
            // Dispatch errors are only printed; the caller's callback is not told.
            try {
                dispatchPacket(packet, callback);
            } catch (ImException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reacts to connectivity broadcasts. A partial wake lock keeps the device awake while it runs
     * and is released in finally. When the network is up it tries to log in again at once. When it
     * is down it asks the alarm to fire after 100 ms, closes the link with no reason (so no
     * reconnect timer) and sets DISCONNECT.
     */
    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        @SuppressLint("Wakelock")
        public void onReceive(Context context, Intent intent) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
            wl.acquire();
            try {
                if (isNetworkAvailable()) {
                    try {
                        // Refused in any state other than DISCONNECT; the ImException is only
                        // printed.
                        retryConnect();
                    } catch (ImException e) {
                        e.printStackTrace();
                    }
                } else {
                    Exception ex = new Exception("Android offline");
                    handleThrowable(ex);
                    closeConnection(null, null);
                    setState(STATE_DISCONNECT);
                }
            } finally {
                wl.release();
            }
        }
    }

    /**
     * Called by the writer for its next packet; returns null when there is nothing to send. Before
     * login only a ConnectPacket at the head of sendQueue is released. Otherwise sendQueue is
     * drained before pendingQueue, so publish packets wait behind all control packets. The loop
     * returns on its second pass at the latest.
     */
    public Packet nextOutgoing() throws ImException {
        Packet packet = null;
        while (true) {
            if (packet != null) {
                return packet;
            }
            Packet firstPacket;
            if (!this.connected && (this.sendQueue.isEmpty() || !((Packet) this.sendQueue.elementAt(0) instanceof ConnectPacket))) {
                return packet;
            }

            if (!this.sendQueue.isEmpty()) {
                firstPacket = (Packet) this.sendQueue.remove(0);
                packet = firstPacket;
            } else if (!this.pendingQueue.isEmpty()) {
                firstPacket = (Packet) this.pendingQueue.elementAt(0);
                this.pendingQueue.removeElementAt(0);
                packet = firstPacket;
            } else {
                packet = null;
            }
        }
    }

    /**
     * Does nothing while DISCONNECTING, refuses during login (32110) or an active session (32100),
     * and defers during CONNECTING. From DISCONNECT it enters DISCONNECTING and drops the reader,
     * writer, alarm, socket, queues and ping packet.
     */
    public void disconnect() throws ImException {
        synchronized (stateLock) {
            if (!this.isDisconnecting()) {
                if (!this.isDisconnected()) {
                    if (this.isLoggingIn()) {
                        throw new ImException(32110);
                    }
                    if (this.isStopped()) {
                        throw ErrorFactory.fromCode(32100);
                    }
                    if (this.isConnecting()) {
                        // closeConnection will call this method again once the link is down.
                        this.disconnectPending = true;
                        return;
                    }
                }

                this.setState(STATE_DISCONNECTING);
                this.receiver = null;
                this.alarmScheduler = null;
                this.sender = null;
                this.transport = null;
                this.pendingQueue.clear();
                this.sendQueue.clear();
                this.pendingQueue = null;
                this.sendQueue = null;
                this.pendingPing = null;
            }
        }
    }

    /**
     * Returns the interval in ms, or 0 before any login set it.
     */
    public long getKeepAliveMillis() {
        return keepAliveMillis;
    }

    public void markIncoming() {
        this.lastInTime = System.currentTimeMillis();
    }

    /**
     * Accepted only in DISCONNECT. It cancels any pending timer and resets the delay to one second
     * before trying at once.
     */
    public void retryConnect() throws ImException {
        if (this.isStopped()) {
            throw ErrorFactory.fromCode(32100);
        } else if (this.isLoggingIn()) {
            throw new ImException(32110);
        } else if (this.isConnecting()) {
            throw new ImException(32102);
        } else if (this.isDisconnecting()) {
            throw new ImException(32111);
        } else {
            stopReconnectTimer();
            reconnect();
        }
    }

    /**
     * True while a login is accepted (STATE_STOP) or in STATE_QUIT, the only states in which
     * dispatchPacket lets tokened requests through.
     */
    public boolean isStopped() {
        synchronized (stateLock) {
            return this.state == STATE_STOP || this.state == STATE_QUIT;
        }
    }

    public boolean isLoggingIn() {
        synchronized (stateLock) {
            return this.state == STATE_LOGINING;
        }
    }

    public boolean isDisconnected() {
        synchronized (stateLock) {
            return this.state == STATE_DISCONNECT;
        }
    }

    public boolean isConnecting() {
        synchronized (stateLock) {
            return this.state == STATE_CONNECTING;
        }
    }

    public boolean isDisconnecting() {
        synchronized (stateLock) {
            return this.state == STATE_DISCONNECTING;
        }
    }

    /**
     * 获取连接状态
     */
    public byte getState() {
        // Read without stateLock, so a concurrent change may not be seen yet.
        return state;
    }

    /**
     * 连接状态监听
     */
    public interface ConnectStateListener {
        void onStateChanged(byte state);
    }

    /**
     * Receives decoded payload text; the game and Xdp methods also get the full topic.
     */
    public interface PushListener {
        void onNotify(String type);
        void onGameMessage(String topic, String type);
        void onXdpMessage(String topic, String type);
    }

    /**
     * err is a server status, 30000 for a bad or empty reply, or a transport error code; msg may
     * be empty.
     */
    public interface ResponseCallback<T> {
        void onSuccess(T data);
        void onFailure(int err, String msg);
    }
    /**
     * Fired on login return code 3 or on a server disconnect with reason 1, after the link is
     * closed.
     */
    public interface KickListener {
        void onKicked();
    }
}
