// Stand-in for the app's HTTP API server: the login/* and user/* endpoints (captcha, log-in,
// invite codes, sign-up, profile, start-up values, push device, guides, address book, reports and
// invites), working on StandInState.
package standin.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.http.HttpStandIn.Fail;
import standin.http.HttpStandIn.Handler;
import standin.http.HttpStandIn.Req;
import standin.http.StandInState.User;

import static standin.http.HttpStandIn.obj;

class AccountApi {

    private static final List<String> REPORT_TYPES = Arrays.asList("personal_abuse", "erotic", "illegal", "violent", "rumour", "other");
    private static final List<String> COMMON_PARAMS = Arrays.asList("timestamp", "system_type", "device_id", "uid");

    static void register(Map<String, Handler> handlers) {
        handlers.put("login/sendCaptcha", AccountApi::sendCaptcha);
        handlers.put("login/checkCaptcha", AccountApi::checkCaptcha);
        handlers.put("login/login", AccountApi::login);
        handlers.put("login/logout", AccountApi::logout);
        handlers.put("login/checkInviteCode", AccountApi::checkInviteCode);
        handlers.put("login/getInviteUserInfo", AccountApi::getInviteUserInfo);
        handlers.put("login/getInviteCodeUser", AccountApi::getInviteCodeUser);
        handlers.put("login/signUp", AccountApi::signUp);
        handlers.put("login/zzInit", AccountApi::zzInit);
        handlers.put("login/updateDevice", AccountApi::updateDevice);
        handlers.put("user/setRegisterUserGender", AccountApi::setRegisterUserGender);
        handlers.put("user/updateUserInfo", AccountApi::updateUserInfo);
        handlers.put("user/recordIsCloseGuide", AccountApi::recordIsCloseGuide);
        handlers.put("user/checkIsUploadAddressBook", AccountApi::checkIsUploadAddressBook);
        handlers.put("user/uploadAddressBook", (req, state) -> uploadAddressBook(req, state, false));
        handlers.put("user/uploadIncrementAddressBook", (req, state) -> uploadAddressBook(req, state, true));
        handlers.put("user/report", AccountApi::report);
        handlers.put("user/inviteNewFriend", (req, state) -> invite(req, state, null));
        handlers.put("user/inviteGroup", (req, state) -> invite(req, state, req.need("group_id")));
    }

    /** A new captcha for the phone, handed back in the reply (it stands in for the SMS). */
    static JsonObject sendCaptcha(Req req, StandInState state) throws Fail {
        String phone = req.need("phone");
        JsonObject data = obj("is_register", state.userByPhone(phone) == null, "is_check_code", true, "is_pure_num", true);
        StandInState.Captcha last = state.captchas.get(phone);
        long since = last == null ? Long.MAX_VALUE : state.now() - last.sentAt;
        if (since < state.captchaInterval) {
            long left = state.captchaInterval - since;
            data.addProperty("is_success", false);
            data.addProperty("text", "验证码已发送，请" + left + "秒后再试");
            data.addProperty("left_time", left);
            return data;
        }
        StandInState.Captcha captcha = new StandInState.Captcha();
        captcha.code = state.digits(state.captchaLength);
        captcha.sentAt = state.now();
        state.captchas.put(phone, captcha);
        data.addProperty("is_success", true);
        data.addProperty("captcha", captcha.code);
        data.addProperty("text", "验证码已发送");
        data.addProperty("left_time", state.captchaInterval);
        return data;
    }

    /** Uses up the phone's captcha when it matches; a wrong one stays valid for another try. */
    private static void useCaptcha(StandInState state, String phone, String code) throws Fail {
        StandInState.Captcha captcha = state.captchas.get(phone);
        if (captcha == null || !captcha.code.equals(code)) {
            throw new Fail("验证码错误");
        }
        state.captchas.remove(phone);
        if (state.now() - captcha.sentAt > state.captchaTtl) {
            throw new Fail("验证码已过期，请重新获取");
        }
    }

    /** Sign-up step 1: the phone is proven by its captcha. */
    static JsonObject checkCaptcha(Req req, StandInState state) throws Fail {
        String phone = req.need("phone");
        useCaptcha(state, phone, req.need("captcha"));
        if (state.userByPhone(phone) != null) {
            throw new Fail("该手机号已注册，请直接登录");
        }
        state.verifiedPhones.add(phone);
        return null;
    }

    static JsonObject login(Req req, StandInState state) throws Fail {
        String phone = req.need("username");
        User user = state.userByPhone(phone);
        String password = req.param("password");
        if (!password.isEmpty()) {
            if (user == null || !password.equalsIgnoreCase(user.passwordMd5)) {
                throw new Fail(user != null && user.passwordMd5 == null ? "该账号未设置密码，请用验证码登录" : "手机号或密码错误");
            }
        } else {
            useCaptcha(state, phone, req.need("captcha"));
            if (user == null) {
                throw new Fail("该手机号尚未注册");
            }
        }
        state.login(user, req.deviceId());
        return loginData(state, user);
    }

    private static JsonObject loginData(StandInState state, User user) {
        return obj("userinfo", state.userJson(user), "invite_code", user.inviteCode, "user_code_rest_num", user.codeRestNum);
    }

    static JsonObject logout(Req req, StandInState state) throws Fail {
        state.logout(req.user());
        return null;
    }

    /** Sign-up step 2: an invite code with uses left, for a phone whose captcha was checked. */
    static JsonObject checkInviteCode(Req req, StandInState state) throws Fail {
        String phone = req.need("phone");
        User owner = state.userByInviteCode(req.need("code"));
        if (owner == null) {
            throw new Fail("邀请码不存在");
        }
        if (owner.codeRestNum <= 0) {
            throw new Fail("该邀请码已用完");
        }
        if (!state.verifiedPhones.contains(phone)) {
            throw new Fail("请先验证手机号");
        }
        state.pendingInvites.put(phone, owner.inviteCode);
        return obj("is_success", true);
    }

    /** The invite code (empty when used up) and profile of the user with this zz id. */
    static JsonObject getInviteUserInfo(Req req, StandInState state) throws Fail {
        User user = state.userByZzId(req.need("zz_id"));
        if (user == null) {
            throw new Fail("用户不存在");
        }
        return obj("invite_code", user.codeRestNum > 0 ? user.inviteCode : "", "user_info", state.userJson(user));
    }

    static JsonObject getInviteCodeUser(Req req, StandInState state) throws Fail {
        User user = state.userByInviteCode(req.need("code"));
        if (user == null) {
            throw new Fail("邀请码不存在");
        }
        return obj("uid", user.uid, "image", user.image, "nickname", user.nickname, "gender", user.gender);
    }

    /** Sign-up step 3: the account, with its nickname and avatar, on the invite code checked before. */
    static JsonObject signUp(Req req, StandInState state) throws Fail {
        if (!"phone".equals(req.need("type"))) {
            throw new Fail("不支持的注册方式");
        }
        String phone = req.need("type_id");
        if (state.userByPhone(phone) != null) {
            throw new Fail("该手机号已注册，请直接登录");
        }
        if (!state.verifiedPhones.contains(phone)) {
            throw new Fail("请先验证手机号");
        }
        String code = state.pendingInvites.get(phone);
        User inviter = code == null ? null : state.userByInviteCode(code);
        if (inviter == null || inviter.codeRestNum <= 0) {
            throw new Fail("请先填写有效的邀请码");
        }
        String nickname = req.param("nickname").trim();
        if (nickname.isEmpty()) {
            throw new Fail("请输入昵称");
        }
        byte[] image = req.param("image").isEmpty() ? null : StandInState.decodeBase64(req.param("image"));
        User user = state.addUser(phone, null, nickname);
        if (image != null && image.length > 0) {
            user.image = state.store(image, user.uid);
            user.isDefaultImage = 0;
        }
        user.signUpInviteCode = code;
        inviter.codeRestNum--;
        state.verifiedPhones.remove(phone);
        state.pendingInvites.remove(phone);
        state.login(user, req.deviceId());
        JsonObject data = loginData(state, user);
        data.addProperty("sign_up_invite_code", code);
        return data;
    }

    /** The values the server holds for the app, with the caller's own counters and guide flags. */
    static JsonObject zzInit(Req req, StandInState state) {
        JsonObject data = state.zzInit.deepCopy();
        if (!data.has("server_timestamp")) {
            data.addProperty("server_timestamp", state.now());
        }
        if (req.user != null) {
            data.addProperty("user_code_rest_num", req.user.codeRestNum);
            data.addProperty("close_homepage_guide", req.user.closeHomepageGuide ? 1 : 0);
            data.addProperty("close_group_guide", req.user.closeGroupGuide ? 1 : 0);
        }
        return data;
    }

    /** The push token of this device (and of the signed-in user, if any). */
    static JsonObject updateDevice(Req req, StandInState state) throws Fail {
        String type = req.need("push_type");
        String token = req.need("push_token");
        StandInState.Device device = state.device(req.deviceId());
        device.pushType = type;
        device.pushToken = token;
        if (req.user != null) {
            device.uid = req.user.uid;
            req.user.pushType = type;
            req.user.pushToken = token;
        }
        return null;
    }

    static JsonObject setRegisterUserGender(Req req, StandInState state) throws Fail {
        User user = req.user();
        user.gender = gender(req.need("gender"));
        user.lastUpdateTime = state.now();
        return null;
    }

    private static int gender(String value) throws Fail {
        if (!value.equals("0") && !value.equals("1")) {
            throw new Fail("性别无效");
        }
        return Integer.parseInt(value);
    }

    /** One profile field; image and cover arrive as Base64 and come back as the stored URL. */
    static JsonObject updateUserInfo(Req req, StandInState state) throws Fail {
        User user = req.user();
        String value = req.param("type_value");
        JsonObject data = null;
        switch (req.need("type")) {
            case "nickname":
                if (value.trim().isEmpty()) {
                    throw new Fail("昵称不能为空");
                }
                user.nickname = value.trim();
                break;
            case "sign":
                user.sign = value;
                break;
            case "image":
            case "cover":
                byte[] image = StandInState.decodeBase64(req.need("type_value"));
                if (image.length == 0) {
                    throw new Fail("图片为空");
                }
                String url = state.store(image, user.uid);
                if (req.param("type").equals("image")) {
                    user.image = url;
                    user.isDefaultImage = 0;
                } else {
                    user.cover = url;
                }
                data = obj("image", url);
                break;
            case "birthday":
                try {
                    JsonObject birthday = JsonParser.parseString(value).getAsJsonObject();
                    String date = birthday.get("birthday").getAsString();
                    if (!date.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                        throw new Fail("生日格式无效");
                    }
                    user.birthday = date;
                    user.isLunar = birthday.has("is_lunar") ? birthday.get("is_lunar").getAsInt() : 0;
                } catch (RuntimeException e) {
                    throw new Fail("生日格式无效");
                }
                break;
            case "gender":
                user.gender = gender(value);
                break;
            case "hide_push_content":
                if (!value.equals("0") && !value.equals("1")) {
                    throw new Fail("参数无效 type_value");
                }
                user.hidePushContent = Integer.parseInt(value);
                break;
            default:
                throw new Fail("不支持的资料类型 " + req.param("type"));
        }
        user.lastUpdateTime = state.now();
        return data;
    }

    static JsonObject recordIsCloseGuide(Req req, StandInState state) throws Fail {
        User user = req.user();
        switch (req.need("type")) {
            case "homepage":
                user.closeHomepageGuide = true;
                break;
            case "group":
                user.closeGroupGuide = true;
                break;
            default:
                throw new Fail("参数无效 type");
        }
        return null;
    }

    /** is_upload 1 when the server has no address book of this version for the user. */
    static JsonObject checkIsUploadAddressBook(Req req, StandInState state) throws Fail {
        User user = req.user();
        String version = req.need("address_book_version");
        state.checkedAddressBookVersions.put(user.uid, version);
        boolean upload = !version.equals(state.addressBookVersions.get(user.uid)) || !state.addressBooks.containsKey(user.uid);
        return obj("is_upload", upload ? 1 : 0);
    }

    /** Keeps the fields of the upload as they came: a full upload replaces, an increment adds. */
    static JsonObject uploadAddressBook(Req req, StandInState state, boolean increment) throws Fail {
        User user = req.user();
        Map<String, String> fields = new HashMap<>(req.params);
        fields.keySet().removeAll(COMMON_PARAMS);
        if (fields.isEmpty()) {
            throw new Fail("通讯录为空");
        }
        List<Map<String, String>> book = state.addressBooks.get(user.uid);
        if (increment) {
            if (book == null) {
                throw new Fail("请先上传完整通讯录");
            }
        } else {
            book = new java.util.ArrayList<>();
            state.addressBooks.put(user.uid, book);
            String version = fields.containsKey("address_book_version") ? fields.get("address_book_version") : state.checkedAddressBookVersions.get(user.uid);
            state.addressBookVersions.put(user.uid, version);
        }
        book.add(fields);
        return null;
    }

    static JsonObject report(Req req, StandInState state) throws Fail {
        StandInState.Report report = new StandInState.Report();
        report.uid = req.user().uid;
        report.reportType = req.need("report_type");
        report.reportId = req.need("report_id");
        report.contentType = req.need("content_type");
        if (!REPORT_TYPES.contains(report.contentType)) {
            throw new Fail("举报类型无效");
        }
        report.time = state.now();
        state.reports.add(report);
        return null;
    }

    /**
     * The invite to share: a link for qq and wechat, the text itself for a message. The text carries
     * invite_friend_text and the zz id (with "@group id" for a group), as zzInit's patterns expect.
     */
    static JsonObject invite(Req req, StandInState state, String groupId) throws Fail {
        User user = req.user();
        if (groupId != null && !groupId.matches("[0-9a-f]{24}")) {
            throw new Fail("群组不存在");
        }
        String link = state.mediaHost() + "/invite?zz_id=" + user.zzId + (groupId == null ? "" : "&group_id=" + groupId);
        switch (req.need("platform")) {
            case "qq":
            case "wechat":
                return obj("result", link, "type", "url");
            case "message":
                return obj("result", inviteText(state, user, groupId) + " " + link, "type", "code");
            default:
                throw new Fail("不支持的分享平台");
        }
    }

    static String inviteText(StandInState state, User user, String groupId) {
        JsonElement text = state.zzInit.get("invite_friend_text");
        String code = user.codeRestNum > 0 ? "，邀请码 " + user.inviteCode : "";
        return user.nickname + (text == null || text.isJsonNull() ? "" : text.getAsString()) + "，只只号 "
                + user.zzId + (groupId == null ? "" : "@" + groupId) + code;
    }
}
