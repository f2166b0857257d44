// Stand-in for the app's HTTP API server: the chat/* endpoints (chunked image upload, voice and
// collage uploads, parallel messages) and data/* (crash and event records), working on
// StandInState.
package standin.http;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.http.HttpStandIn.Fail;
import standin.http.HttpStandIn.Handler;
import standin.http.HttpStandIn.Req;
import standin.http.StandInState.Parallel;
import standin.http.StandInState.User;

import static standin.http.HttpStandIn.obj;

class ChatApi {

    static void register(Map<String, Handler> handlers) {
        handlers.put("chat/startUploadChunkFile", ChatApi::startUploadChunkFile);
        handlers.put("chat/uploadChunkFile", ChatApi::uploadChunkFile);
        handlers.put("chat/endUploadChunkFile", ChatApi::endUploadChunkFile);
        handlers.put("chat/uploadChatVoice", (req, state) -> obj("voice", storeBase64(req, state, "content")));
        handlers.put("chat/uploadMultiBaseImage", (req, state) -> obj("url", storeBase64(req, state, "image")));
        handlers.put("chat/getSendParallelMessageStatus", ChatApi::getSendParallelMessageStatus);
        handlers.put("chat/sendParallelMessage", ChatApi::sendParallelMessage);
        handlers.put("chat/chooseParallelMessage", ChatApi::chooseParallelMessage);
        handlers.put("chat/getChosenParallelMessage", ChatApi::getChosenParallelMessage);
        handlers.put("data/addCrash", (req, state) -> record(req, state.crashes));
        handlers.put("data/addEvent", (req, state) -> record(req, state.events));
    }

    private static String storeBase64(Req req, StandInState state, String field) throws Fail {
        User user = req.user();
        byte[] bytes = StandInState.decodeBase64(req.need(field));
        if (bytes.length == 0) {
            throw new Fail("文件为空");
        }
        return state.store(bytes, user.uid);
    }

    private static JsonObject record(Req req, List<Map<String, String>> into) {
        into.add(new HashMap<>(req.params));
        return null;
    }

    //region chunked upload

    static JsonObject startUploadChunkFile(Req req, StandInState state) throws Fail {
        StandInState.ChunkUpload upload = new StandInState.ChunkUpload();
        upload.uid = req.user().uid;
        upload.fileType = req.need("file_type").toLowerCase();
        if (!upload.fileType.matches("[a-z0-9]{1,5}")) {
            throw new Fail("文件类型无效");
        }
        upload.id = state.hex(32);
        upload.expireTime = state.now() + 3600;
        state.uploads.put(upload.id, upload);
        return obj("upload_id", upload.id, "expire_time", upload.expireTime);
    }

    private static StandInState.ChunkUpload upload(Req req, StandInState state) throws Fail {
        StandInState.ChunkUpload upload = state.uploads.get(req.need("upload_id"));
        if (upload == null || upload.uid != req.user().uid || upload.expireTime < state.now()) {
            throw new Fail("上传已失效，请重试");
        }
        return upload;
    }

    /** One part; file_md5 is the Base64 of the part's MD5, its ETag the MD5 in hex. */
    static JsonObject uploadChunkFile(Req req, StandInState state) throws Fail {
        StandInState.ChunkUpload upload = upload(req, state);
        int partNum = (int) req.needLong("part_num");
        if (partNum < 1 || req.file == null || req.file.length == 0) {
            throw new Fail("分片无效");
        }
        String md5 = StandInState.md5Hex(req.file);
        String expected = Base64.getEncoder().encodeToString(hexToBytes(md5));
        if (!expected.equals(req.need("file_md5"))) {
            throw new Fail("分片校验失败");
        }
        upload.parts.put(partNum, req.file);
        JsonObject partInfo = obj("ETag", md5, "PartNumber", String.valueOf(partNum));
        return obj("part_info", partInfo);
    }

    /** Joins the parts in the order part_nums lists them and serves the picture. */
    static JsonObject endUploadChunkFile(Req req, StandInState state) throws Fail {
        StandInState.ChunkUpload upload = upload(req, state);
        JsonArray parts;
        try {
            parts = JsonParser.parseString(req.need("part_nums")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail("参数无效 part_nums");
        }
        if (parts.size() == 0) {
            throw new Fail("参数无效 part_nums");
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        for (JsonElement element : parts) {
            byte[] part = null;
            String etag = null;
            if (element.isJsonObject()) {
                JsonObject info = element.getAsJsonObject();
                try {
                    part = upload.parts.get(Integer.parseInt(info.get("PartNumber").getAsString()));
                    etag = info.get("ETag").getAsString();
                } catch (RuntimeException e) {
                    part = null;
                }
            }
            if (part == null || !StandInState.md5Hex(part).equals(etag)) {
                throw new Fail("分片缺失或校验失败");
            }
            file.write(part, 0, part.length);
        }
        state.uploads.remove(upload.id);
        byte[] bytes = file.toByteArray();
        String sniffed = StandInState.sniff(bytes);
        String url = state.store(bytes, upload.uid, sniffed.equals("bin") ? upload.fileType : sniffed);
        // the 1080 variant carries the picture's size in its query, as ImageMessage reads it
        int[] size = StandInState.imageSize(bytes);
        String bigger = size[0] > 0 ? url + "!1080?width=" + size[0] + "&height=" + size[1] : url;
        return obj("image_1080", bigger, "image_640", url, "origin_url", url);
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    //endregion

    //region parallel messages

    /** The sender's open parallel message to this user: not chosen and not expired. */
    private static Parallel openParallel(StandInState state, long fromUid, long toUid) {
        Parallel open = null;
        for (Parallel parallel : state.parallels.values()) {
            if (parallel.fromUid == fromUid && parallel.toUid == toUid && parallel.chosenIndex < 0
                    && parallel.expireTime > state.now()) {
                open = parallel;
            }
        }
        return open;
    }

    static JsonObject getSendParallelMessageStatus(Req req, StandInState state) throws Fail {
        Parallel open = openParallel(state, req.user().uid, req.needLong("to_uid"));
        return obj("can_send", open == null, "left_time", open == null ? 0 : open.expireTime - state.now());
    }

    /** Two texts for one user, who picks one; one open at a time per pair of users. */
    static JsonObject sendParallelMessage(Req req, StandInState state) throws Fail {
        User user = req.user();
        long toUid = req.needLong("to_uid");
        if (state.user(toUid) == null || toUid == user.uid) {
            throw new Fail("用户不存在");
        }
        String[] contents = new String[2];
        try {
            JsonArray list = JsonParser.parseString(req.need("content_list")).getAsJsonArray();
            for (int i = 0; i < 2; i++) {
                contents[i] = list.size() == 2 ? list.get(i).getAsString().trim() : "";
            }
        } catch (RuntimeException e) {
            throw new Fail("参数无效 content_list");
        }
        if (contents[0].isEmpty() || contents[1].isEmpty()) {
            throw new Fail("请填写两条消息");
        }
        if (openParallel(state, user.uid, toUid) != null) {
            throw new Fail("对方还没有选择上一条平行时空消息");
        }
        Parallel parallel = new Parallel();
        parallel.id = state.nextId();
        parallel.fromUid = user.uid;
        parallel.toUid = toUid;
        parallel.contents = contents;
        parallel.expireTime = state.now() + state.parallelExpireSeconds;
        state.parallels.put(parallel.id, parallel);
        return obj("parallel_id", parallel.id, "expire_time", parallel.expireTime);
    }

    private static Parallel parallel(Req req, StandInState state) throws Fail {
        Parallel parallel = state.parallels.get(req.needLong("parallel_id"));
        long uid = req.user().uid;
        if (parallel == null || (parallel.fromUid != uid && parallel.toUid != uid)) {
            throw new Fail("消息不存在");
        }
        return parallel;
    }

    /** The receiver picks one of the two texts, once, before the message expires. */
    static JsonObject chooseParallelMessage(Req req, StandInState state) throws Fail {
        Parallel parallel = parallel(req, state);
        int index = (int) req.needLong("choose_index") - 1; // the app counts the texts from 1
        if (parallel.toUid != req.user.uid) {
            throw new Fail("只能由接收方选择");
        }
        if (index < 0 || index >= parallel.contents.length) {
            throw new Fail("参数无效 choose_index");
        }
        if (parallel.chosenIndex >= 0) {
            throw new Fail("已经选择过了");
        }
        if (parallel.expireTime <= state.now()) {
            throw new Fail("消息已过期");
        }
        parallel.chosenIndex = index;
        parallel.messageId = req.param("message_id");
        if (state.parallelListener != null) {
            state.parallelListener.chosen(parallel);
        }
        return obj("content", parallel.contents[index]);
    }

    static JsonObject getChosenParallelMessage(Req req, StandInState state) throws Fail {
        Parallel parallel = parallel(req, state);
        if (parallel.chosenIndex < 0) {
            throw new Fail("对方还没有选择");
        }
        return obj("content", parallel.contents[parallel.chosenIndex]);
    }

    //endregion
}
