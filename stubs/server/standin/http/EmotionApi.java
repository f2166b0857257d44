// Stand-in for the app's HTTP API server: the emotion/* endpoints. Each user has a sticker
// collection and a change log of it (add / top / del); a sync key is a position in that log.
// Works on StandInState.
package standin.http;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import standin.http.HttpStandIn.Fail;
import standin.http.HttpStandIn.Handler;
import standin.http.HttpStandIn.Req;
import standin.http.StandInState.Emotion;
import standin.http.StandInState.OwnedEmotion;

import static standin.http.HttpStandIn.obj;

class EmotionApi {

    static void register(Map<String, Handler> handlers) {
        handlers.put("emotion/addCustomExpression", EmotionApi::addCustomExpression);
        handlers.put("emotion/getXdpEmotionList", (req, state) -> shopPage(req, state, null));
        handlers.put("emotion/searchEmotion", (req, state) -> shopPage(req, state, req.need("emotion_name")));
        handlers.put("emotion/addLocalCustomExpressionById", EmotionApi::addLocalCustomExpressionById);
        handlers.put("emotion/getCustomExpressionList", EmotionApi::getCustomExpressionList);
        handlers.put("emotion/getCustomExpressionChange", EmotionApi::getCustomExpressionChange);
        handlers.put("emotion/topCustomExpression", EmotionApi::topCustomExpression);
        handlers.put("emotion/removeCustomExpression", EmotionApi::removeCustomExpression);
    }

    /** An uploaded picture joins the user's collection; the reply is its custom_expression_info. */
    static JsonObject addCustomExpression(Req req, StandInState state) throws Fail {
        long uid = req.user().uid;
        byte[] image = StandInState.decodeBase64(req.need("image"));
        if (image.length == 0) {
            throw new Fail("图片为空");
        }
        Emotion emotion = state.emotionFor(image, uid);
        return state.customInfo(emotion, state.collect(uid, emotion));
    }

    static JsonObject addLocalCustomExpressionById(Req req, StandInState state) throws Fail {
        long uid = req.user().uid;
        Emotion emotion = state.emotions.get(req.need("emotion_id"));
        if (emotion == null) {
            throw new Fail("表情不存在");
        }
        OwnedEmotion item = state.collect(uid, emotion);
        return obj("id", item.id, "weight", item.weight);
    }

    private static int offset(Req req, String key) throws Fail {
        return req.param(key).isEmpty() ? 0 : (int) Math.max(0, req.needLong(key));
    }

    /** The public list (or the part of it whose names hold the keyword), a page from search_id on. */
    static JsonObject shopPage(Req req, StandInState state, String keyword) throws Fail {
        long uid = req.user().uid;
        List<Emotion> matches = new ArrayList<>();
        for (Emotion emotion : state.shop) {
            if (keyword == null || emotion.name.contains(keyword)) {
                matches.add(emotion);
            }
        }
        int from = Math.min(offset(req, "search_id"), matches.size());
        int to = Math.min(from + state.pageSize, matches.size());
        JsonArray result = new JsonArray();
        for (Emotion emotion : matches.subList(from, to)) {
            result.add(state.emotionInfo(emotion, state.findOwned(uid, emotion.emotionId)));
        }
        return obj("pages", obj("is_finish", to == matches.size() ? 1 : 0, "search_id", to), "result", result);
    }

    /** The whole collection, top weight first, a page from search_id on, with the current sync key. */
    static JsonObject getCustomExpressionList(Req req, StandInState state) throws Fail {
        long uid = req.user().uid;
        List<OwnedEmotion> owned = new ArrayList<>(state.owned(uid));
        owned.sort((a, b) -> Long.compare(b.weight, a.weight));
        int from = Math.min(offset(req, "search_id"), owned.size());
        int to = Math.min(from + state.pageSize, owned.size());
        JsonArray result = new JsonArray();
        for (OwnedEmotion item : owned.subList(from, to)) {
            result.add(state.emotionInfo(item.emotion, item));
        }
        JsonObject list = obj("pages", obj("search_id", to, "is_finish", to == owned.size() ? 1 : 0), "result", result);
        return obj("sync_key", state.emotionLog(uid).size(), "custom_expression_list", list);
    }

    /** The changes after sync_key, a page at a time. */
    static JsonObject getCustomExpressionChange(Req req, StandInState state) throws Fail {
        List<JsonObject> log = state.emotionLog(req.user().uid);
        int from = Math.min(offset(req, "sync_key"), log.size());
        int to = Math.min(from + state.pageSize, log.size());
        JsonArray result = new JsonArray();
        for (JsonObject change : log.subList(from, to)) {
            result.add(change.deepCopy());
        }
        return obj("sync_key", to, "is_finish", to == log.size() ? 1 : 0, "result", result);
    }

    private static List<Long> ids(Req req) throws Fail {
        List<Long> ids = new ArrayList<>();
        try {
            for (JsonElement id : JsonParser.parseString(req.need("ids")).getAsJsonArray()) {
                ids.add(id.getAsLong());
            }
        } catch (RuntimeException e) {
            throw new Fail("参数无效 ids");
        }
        return ids;
    }

    /** Moves the stickers to the top, in the order given (the last one ends highest). */
    static JsonObject topCustomExpression(Req req, StandInState state) throws Fail {
        long uid = req.user().uid;
        JsonArray list = new JsonArray();
        for (long id : ids(req)) {
            for (OwnedEmotion item : state.owned(uid)) {
                if (item.id == id) {
                    item.weight = state.topWeight(uid) + 1;
                    state.logEmotion(uid, "top", item);
                    list.add(obj("id", item.id, "weight", item.weight));
                }
            }
        }
        return obj("emotion_list", list);
    }

    /** Drops the stickers from the collection; ids not in it are already gone. */
    static JsonObject removeCustomExpression(Req req, StandInState state) throws Fail {
        long uid = req.user().uid;
        List<Long> ids = ids(req);
        for (Iterator<OwnedEmotion> it = state.owned(uid).iterator(); it.hasNext(); ) {
            OwnedEmotion item = it.next();
            if (ids.contains(item.id)) {
                it.remove();
                state.logEmotion(uid, "del", item);
            }
        }
        return obj("sync_key", state.emotionLog(uid).size());
    }
}
