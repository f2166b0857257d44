// Stand-in for the app's HTTP API server: its in-memory state. Accounts, captchas, invite codes,
// devices, uploaded media, stickers, parallel messages, reports and address books live here, one
// instance per JVM, shared with the IM stand-in (which asks uidForDevice/user for who is who).
// Callers lock the instance while they read or change it.
package standin.http;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class StandInState {

    private static final StandInState instance = new StandInState();

    public static synchronized StandInState get() {
        return instance;
    }

    public static class User {
        public long uid;
        public String zzId;
        public String phone;
        /** Lowercase md5 hex of the password, as the app sends it; null when none was set. */
        public String passwordMd5;
        public String nickname;
        public String faceId = "";
        /** -1 until chosen, 0 female, 1 male. */
        public int gender = -1;
        public String image;
        public int isDefaultImage;
        public String sign = "";
        public String birthday = "";
        public String cover;
        public int isLunar;
        public int hidePushContent;
        public long lastUpdateTime;
        public String inviteCode;
        public int codeRestNum;
        public String signUpInviteCode = "";
        public boolean closeHomepageGuide;
        public boolean closeGroupGuide;
        public String pushType;
        public String pushToken;
        public boolean loggedIn;
    }

    public static class Device {
        public String id;
        public long uid;
        public String pushType;
        public String pushToken;
    }

    public static class Media {
        public String name;
        public String contentType;
        public byte[] bytes;
        public long owner;
    }

    public static class Report {
        public long uid;
        public String reportType;
        public String reportId;
        public String contentType;
        public long time;
    }

    public static class Parallel {
        public long id;
        public long fromUid;
        public long toUid;
        public String[] contents;
        /** Unix seconds. */
        public long expireTime;
        /** -1 until the receiver chooses. */
        public int chosenIndex = -1;
        /** Id of the IM message the receiver chose on. */
        public String messageId;
    }

    /** A sticker image known to the server, shared by everyone who collects it. */
    public static class Emotion {
        public long id;
        /** md5 hex of the image, so the same picture is one emotion. */
        public String emotionId;
        public String name = "";
        public String file;
        public String type;
        public int width;
        public int height;
    }

    /** A sticker in one user's collection. */
    public static class OwnedEmotion {
        public long id;
        public Emotion emotion;
        public long weight;
    }

    static class Captcha {
        String code;
        long sentAt;
    }

    static class ChunkUpload {
        String id;
        long uid;
        String fileType;
        long expireTime;
        final Map<Integer, byte[]> parts = new TreeMap<>();
    }

    /**
     * Told about chosen parallel messages, so the IM stand-in can deliver the choice (the parallel
     * message itself is sent by the sender's app over IM once sendParallelMessage answers).
     */
    public interface ParallelListener {
        void chosen(Parallel parallel);
    }

    // settings a test may change
    public String host = "www.app.example";
    public int port = HttpStandIn.DEFAULT_PORT;
    public String signKey = "PROD_SIGN_KEY";
    public long captchaInterval = 60;
    public long captchaTtl = 300;
    public int captchaLength = 4;
    public int inviteCodeLength = 4;
    public int inviteCodeRestNum = 5;
    public long parallelExpireSeconds = 24 * 3600;
    public int pageSize = 20;
    /** login/zzInit's reply; server_timestamp is the current time unless set here. */
    public final JsonObject zzInit = JsonParser.parseString("{"
            + "\"app_version_info\":{\"isUpdate\":false,\"nowVersion\":\"1.0.0\",\"latestVersion\":\"1.0.0\","
            + "\"isForce\":false,\"apk\":\"\",\"message\":\"\"},"
            + "\"patch\":null,\"invite_friend_text\":\"邀请你加入只只\",\"friend_limit\":2000,\"group_limit\":10,"
            + "\"group_min_limit\":3,\"parallel_activity\":{\"begin\":0,\"end\":2147483647},"
            + "\"zz_id_match\":\"ZZ[0-9]+\",\"zz_group_match\":\"(ZZ[0-9]+)@([0-9a-f]{24})\"}").getAsJsonObject();
    public ParallelListener parallelListener;

    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<String, Device> devices = new HashMap<>();
    public final Map<String, Media> media = new HashMap<>();
    public final List<Report> reports = new ArrayList<>();
    public final List<Map<String, String>> crashes = new ArrayList<>();
    public final List<Map<String, String>> events = new ArrayList<>();
    /** Per user: the full upload first, then each increment. */
    public final Map<Long, List<Map<String, String>>> addressBooks = new HashMap<>();
    public final Map<Long, String> addressBookVersions = new HashMap<>();
    final Map<Long, String> checkedAddressBookVersions = new HashMap<>();
    public final Map<Long, Parallel> parallels = new LinkedHashMap<>();
    public final Map<String, Emotion> emotions = new LinkedHashMap<>();
    /** The public sticker list (emotion/getXdpEmotionList, emotion/searchEmotion). */
    public final List<Emotion> shop = new ArrayList<>();
    public final Map<Long, List<OwnedEmotion>> ownedEmotions = new HashMap<>();
    /** Per user change log of the collection; a sync key is a position in it. */
    public final Map<Long, List<JsonObject>> emotionLogs = new HashMap<>();
    final Map<String, Captcha> captchas = new HashMap<>();
    final Set<String> verifiedPhones = new HashSet<>();
    final Map<String, String> pendingInvites = new HashMap<>();
    final Map<String, ChunkUpload> uploads = new HashMap<>();

    private final Random random = new Random();
    private long nextUid = 10001;
    private long nextId = 1;
    private String defaultAvatar;
    private String defaultCover;

    public long now() {
        return System.currentTimeMillis() / 1000;
    }

    long nextId() {
        return nextId++;
    }

    String digits(int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }

    String hex(int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(Integer.toHexString(random.nextInt(16)));
        }
        return builder.toString();
    }

    //region users

    /**
     * A new account with its own zz id and invite code, the default avatar and cover, and gender
     * not chosen yet.
     */
    public User addUser(String phone, String passwordMd5, String nickname) {
        if (userByPhone(phone) != null) {
            throw new IllegalStateException("phone already registered: " + phone);
        }
        User user = new User();
        user.uid = nextUid++;
        user.zzId = "ZZ" + user.uid;
        user.phone = phone;
        user.passwordMd5 = passwordMd5;
        user.nickname = nickname;
        user.image = defaultAvatar();
        user.isDefaultImage = 1;
        user.cover = defaultCover();
        String code;
        do {
            code = digits(inviteCodeLength);
        } while (userByInviteCode(code) != null);
        user.inviteCode = code;
        user.codeRestNum = inviteCodeRestNum;
        user.lastUpdateTime = now();
        users.put(user.uid, user);
        return user;
    }

    public User user(long uid) {
        return users.get(uid);
    }

    public User userByPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone != null && user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    public User userByZzId(String zzId) {
        for (User user : users.values()) {
            if (user.zzId.equalsIgnoreCase(zzId)) {
                return user;
            }
        }
        return null;
    }

    public User userByInviteCode(String code) {
        for (User user : users.values()) {
            if (user.inviteCode.equalsIgnoreCase(code)) {
                return user;
            }
        }
        return null;
    }

    /** The profile as the app's UserInfo reads it. */
    public JsonObject userJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("uid", user.uid);
        json.addProperty("zz_id", user.zzId);
        json.addProperty("face_id", user.faceId);
        json.addProperty("nickname", user.nickname);
        json.addProperty("phone", user.phone);
        json.addProperty("gender", user.gender);
        json.addProperty("image", user.image);
        json.addProperty("is_default_image", user.isDefaultImage);
        json.addProperty("sign", user.sign);
        // an unset birthday goes out as null (the app tells "no birthday" by null)
        json.addProperty("birthday", user.birthday.isEmpty() ? null : user.birthday);
        json.addProperty("cover", user.cover);
        json.addProperty("is_lunar", user.isLunar);
        json.addProperty("hide_push_content", user.hidePushContent);
        json.addProperty("last_user_update_time", user.lastUpdateTime);
        return json;
    }

    void login(User user, String deviceId) {
        user.loggedIn = true;
        if (deviceId != null && !deviceId.isEmpty()) {
            device(deviceId).uid = user.uid;
        }
    }

    void logout(User user) {
        user.loggedIn = false;
        for (Device device : devices.values()) {
            if (device.uid == user.uid) {
                device.uid = 0;
            }
        }
    }

    Device device(String deviceId) {
        Device device = devices.get(deviceId);
        if (device == null) {
            device = new Device();
            device.id = deviceId;
            devices.put(deviceId, device);
        }
        return device;
    }

    /** The user who last logged in from this device; 0 when nobody is logged in on it. */
    public long uidForDevice(String deviceId) {
        Device device = deviceId == null ? null : devices.get(deviceId);
        return device != null ? device.uid : 0;
    }

    //endregion

    //region media

    /** Keeps the bytes and returns the absolute URL this server serves them under. */
    public String store(byte[] bytes, long owner, String type) {
        Media item = new Media();
        item.name = nextId() + "_" + md5Hex(bytes).substring(0, 8) + "." + type;
        item.contentType = contentType(type);
        item.bytes = bytes;
        item.owner = owner;
        media.put(item.name, item);
        return mediaUrl(item.name);
    }

    public String store(byte[] bytes, long owner) {
        return store(bytes, owner, sniff(bytes));
    }

    public String mediaHost() {
        return "http://" + host + (port == 80 ? "" : ":" + port);
    }

    public String mediaUrl(String name) {
        return mediaHost() + "/media/" + name;
    }

    /** The media behind one of this server's URLs, ignoring a "!300_webp" style suffix; or null. */
    public Media mediaAt(String url) {
        int start = url.indexOf("/media/");
        if (start < 0) {
            return null;
        }
        String name = url.substring(start + "/media/".length());
        int cut = name.indexOf('!');
        return media.get(cut < 0 ? name : name.substring(0, cut));
    }

    String defaultAvatar() {
        if (defaultAvatar == null) {
            defaultAvatar = store(placeholder(300, 300, new Color(0x9E9E9E)), 0, "png");
        }
        return defaultAvatar;
    }

    String defaultCover() {
        if (defaultCover == null) {
            defaultCover = store(placeholder(1080, 600, new Color(0x5C6BC0)), 0, "png");
        }
        return defaultCover;
    }

    private static byte[] placeholder(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Base64 as the app sends it (with or without line breaks, maybe a data: prefix). */
    static byte[] decodeBase64(String text) {
        int comma = text.startsWith("data:") ? text.indexOf(',') : -1;
        return Base64.getMimeDecoder().decode(text.substring(comma + 1).getBytes(StandardCharsets.US_ASCII));
    }

    /** File type read from the first bytes. */
    static String sniff(byte[] b) {
        if (startsWith(b, 0xFF, 0xD8)) return "jpg";
        if (startsWith(b, 0x89, 'P', 'N', 'G')) return "png";
        if (startsWith(b, 'G', 'I', 'F', '8')) return "gif";
        if (startsWith(b, 'R', 'I', 'F', 'F') && b.length > 11 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B') return "webp";
        if (startsWith(b, '#', '!', 'A', 'M', 'R')) return "amr";
        if (startsWith(b, 'B', 'M')) return "bmp";
        if (startsWith(b, 'P', 'K', 3, 4)) return "apk";
        return "bin";
    }

    private static boolean startsWith(byte[] bytes, int... head) {
        if (bytes.length < head.length) {
            return false;
        }
        for (int i = 0; i < head.length; i++) {
            if ((bytes[i] & 0xFF) != head[i]) {
                return false;
            }
        }
        return true;
    }

    static String contentType(String type) {
        switch (type) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
            case "webp":
            case "bmp":
                return "image/" + type;
            case "amr":
                return "audio/amr";
            case "apk":
                return "application/vnd.android.package-archive";
            default:
                return "application/octet-stream";
        }
    }

    /** Width and height of an image, {0, 0} when it can't be read. */
    static int[] imageSize(byte[] bytes) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (readers.hasNext()) {
                ImageReader reader = readers.next();
                try {
                    reader.setInput(in);
                    return new int[]{reader.getWidth(0), reader.getHeight(0)};
                } finally {
                    reader.dispose();
                }
            }
        } catch (Exception e) {
            // not an image this JVM reads
        }
        return new int[]{0, 0};
    }

    static String md5Hex(byte[] bytes) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                builder.append(String.format("%02x", b & 0xFF));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    //endregion

    //region stickers

    /** The emotion for this picture, made (and its file stored) the first time it is seen. */
    public Emotion emotionFor(byte[] image, long owner) {
        String emotionId = md5Hex(image);
        Emotion emotion = emotions.get(emotionId);
        if (emotion == null) {
            emotion = new Emotion();
            emotion.id = nextId();
            emotion.emotionId = emotionId;
            emotion.type = sniff(image);
            String url = store(image, owner, emotion.type);
            emotion.file = url.substring(url.lastIndexOf('/') + 1);
            int[] size = imageSize(image);
            emotion.width = size[0];
            emotion.height = size[1];
            emotions.put(emotionId, emotion);
        }
        return emotion;
    }

    public List<OwnedEmotion> owned(long uid) {
        List<OwnedEmotion> list = ownedEmotions.get(uid);
        if (list == null) {
            list = new ArrayList<>();
            ownedEmotions.put(uid, list);
        }
        return list;
    }

    public List<JsonObject> emotionLog(long uid) {
        List<JsonObject> log = emotionLogs.get(uid);
        if (log == null) {
            log = new ArrayList<>();
            emotionLogs.put(uid, log);
        }
        return log;
    }

    OwnedEmotion findOwned(long uid, String emotionId) {
        for (OwnedEmotion item : owned(uid)) {
            if (item.emotion.emotionId.equals(emotionId)) {
                return item;
            }
        }
        return null;
    }

    long topWeight(long uid) {
        long max = 0;
        for (OwnedEmotion item : owned(uid)) {
            max = Math.max(max, item.weight);
        }
        return max;
    }

    /** Adds the emotion to the user's collection (on top), or returns the copy already there. */
    OwnedEmotion collect(long uid, Emotion emotion) {
        OwnedEmotion item = findOwned(uid, emotion.emotionId);
        if (item == null) {
            item = new OwnedEmotion();
            item.id = nextId();
            item.emotion = emotion;
            item.weight = topWeight(uid) + 1;
            owned(uid).add(item);
            logEmotion(uid, "add", item);
        }
        return item;
    }

    void logEmotion(long uid, String type, OwnedEmotion item) {
        JsonObject change = new JsonObject();
        change.addProperty("type", type);
        change.add("emotion_info", emotionInfo(item.emotion, item));
        emotionLog(uid).add(change);
    }

    /** custom_expression_info: host + path + file is the image URL. */
    JsonObject customInfo(Emotion emotion, OwnedEmotion item) {
        JsonObject json = new JsonObject();
        json.addProperty("id", item == null ? 0 : item.id);
        json.addProperty("host", mediaHost());
        json.addProperty("path", "/media/");
        json.addProperty("file", emotion.file);
        json.addProperty("type", emotion.type);
        json.addProperty("emotion_id", emotion.emotionId);
        json.addProperty("height", String.valueOf(emotion.height));
        json.addProperty("width", String.valueOf(emotion.width));
        json.addProperty("weight", item == null ? 0 : item.weight);
        return json;
    }

    /** EmotionInfo: for a collected sticker id is the user's copy, else the emotion's own id. */
    JsonObject emotionInfo(Emotion emotion, OwnedEmotion item) {
        JsonObject json = new JsonObject();
        json.addProperty("id", item == null ? emotion.id : item.id);
        json.addProperty("name", emotion.name);
        json.addProperty("image", mediaUrl(emotion.file));
        json.addProperty("url", mediaUrl(emotion.file));
        json.addProperty("emotion_id", emotion.emotionId);
        json.addProperty("weight", item == null ? 0 : item.weight);
        json.addProperty("is_has", item == null ? 0 : 1);
        json.add("custom_expression_info", customInfo(emotion, item));
        return json;
    }

    //endregion
}
