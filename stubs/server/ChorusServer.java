/*
 * Stand-in for the app's server, which can't be had here: a small HTTP server on 127.0.0.1 on the
 * JDK's HttpServer. It answers the account, message and upload calls of model/HttpManager
 * (shared map: endpoints.md) from what it was sent and what it keeps in memory. An SMS is not
 * sent: its code is printed and kept for lastSmsCode. Constant.baseUrl points at it through the
 * system property chorus.server.url, the Qiniu stand-in through chorus.upload.url.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ChorusServer {

    /** AppUtils.handleErrorCode reads this code as an ended session. */
    static final int SESSION_ENDED = 42;

    static class Account {
        long user_id;
        String mobile;
        String passwd;
        String nick;
        String header_img;
        String access_token;
        String refresh_token;
        int is_cancel;
        long cancel_time;
        String wechat_openid;
        String push_client_id;
        /** What the user has paid for ("vip"); nothing here is ever paid for, so it stays empty. */
        List<String> products = new ArrayList<>();
    }

    /** A system message, as MessageListFragment reads it. */
    static class SystemMessage {
        transient long user_id;
        int sysMesId;
        String title;
        String content;
        String url;
        String groupId = "";
        String createTime;
        int isRead;
    }

    /** A voice part of a score, with its demo track (file_url is sent encrypted). */
    static class VoicePart {
        long voice_part_id;
        String voice_part_name;
        int is_fc;
        String file_url;
        transient List<Demo> demos = new ArrayList<>();
    }

    /** A demo recording of a voice part (CreateFiles as the app reads it; file_url encrypted). */
    static class Demo {
        long voice_part_rs_id;
        long voice_part_id;
        String file_name;
        String file_url;
        long time_len;
        long file_size;
        long create_time;
        int curr_select;
    }

    /** A choir's score: a file (PDF) with its remark, speed, bar range and voice parts. */
    static class ChoirScore {
        int choir_ts_id;
        int choir_id;
        String name;
        String remark;
        float speed;
        int from_measure_num;
        int to_measure_num;
        transient String file_type;
        transient String file_key;
    }

    /** A score assigned as homework; its answers are the members'. */
    static class Work {
        int choir_ts_wk_id;
        int choir_ts_wkd_id;
        int choir_tsg_id;
        int choir_ts_ks_id;
        transient ChoirScore score;
        /** A sight-singing work: its name, score JSON (notes by measure and tick), abc, voice-part codes and files. */
        transient String name;
        transient JsonObject notes;
        transient List<String> voiceParts;
        transient String midKey;
        transient String jsonKey;
        transient String abcKey;
        transient int choirId;
        /** Recorded instrument tones of the voice parts (code, name, weight, audio_key encrypted). */
        transient List<Map<String, Object>> tones = new ArrayList<>();
    }

    static class Answer {
        long lg_choir_ts_wa_id;
        transient long user_id;
        transient Work work;
        String audio_url;
        int is_submit;
        int is_comment;
        long submit_time;
        transient String comment;
        transient String comment_level;
        transient long comment_time;
        transient Account commenter;
        transient int choir_ts_wc_id;
        transient JsonElement attach_list;
        /** A sight-singing answer's score, speed and voice sex as save_answer sent them. */
        String score_result;
        int melody_score;
        int rhythm_score;
        float speed;
        float speed_note = 1;
        Map<String, String> audio_sex_item;
        Map<String, String> other_param;
    }

    static class Choir {
        int choir_id;
        String name;
        String logo = "";
        transient List<Long> members = new ArrayList<>();
        transient List<Score> scores = new ArrayList<>();
    }

    /** A change of a library score's status, listed in the user's history. */
    static class Operation {
        transient long user_id;
        int choir_uuts_id;
        String name;
        String create_time;
        String update_time;
        int status;
    }

    static class Notice {
        int mg_id;
        int msg_id;
        long to_user_id;
        String title;
        String content;
        int is_read;
        long update_time;
        /** A submission's notice (event type 22) names the member and the work. */
        long from_user_id;
        int event_type;
        Map<String, Object> push_event_attrs;
    }

    static class Score {
        int choir_uts_id;
        transient long owner;
        String name;
        String type = "ORIGIN_TUNE_SCORE";
        String buss_code = "user_tune_score";
        int buss_id;
        int status = 1;
        int is_owner = 1;
        int is_import_choir;
        transient String file_type;
        transient String file_key;
    }

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String[]> smsCodes = new LinkedHashMap<>();
    /** The WeChat user id of each uuid that oauth answered. */
    private final Map<String, String> oauthUsers = new HashMap<>();
    private final List<Notice> notices = new ArrayList<>();
    private final Map<String, String> uploadTokens = new HashMap<>();
    /** The keys granted for a take's score files (decibels and onsets), not for its audio. */
    private final Set<String> scoreFileKeys = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** The decibels.txt of each scored take, by its score_result_key. */
    private final Map<String, String> takeFrames = new HashMap<>();
    private final List<Score> scores = new ArrayList<>();
    private final List<Choir> choirs = new ArrayList<>();
    private final List<Operation> operations = new ArrayList<>();
    private final List<SystemMessage> systemMessages = new ArrayList<>();
    private final List<ChoirScore> choirScores = new ArrayList<>();
    private final List<Work> works = new ArrayList<>();
    private final List<Answer> answers = new ArrayList<>();
    /** Voice parts by "choir_id/tune_score_id" (a choir score's choir_ts_id, or -1 and a library score's id). */
    private final Map<String, List<VoicePart>> voiceParts = new HashMap<>();
    private long nextId = 1;
    /** The newest published apk: its version code, notes and file key. */
    private int apkVersion;
    private String apkNotes;
    private String apkKey;

    public ChorusServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public ChorusServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address that chorus.server.url takes. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized String lastSmsCode(String mobile) {
        String code = null;
        for (String[] sent : smsCodes.values()) {
            if (sent[0].equals(mobile)) {
                code = sent[1];
            }
        }
        return code;
    }

    /** What the server's own back office does: it posts a notice to a user in a message group. */
    public synchronized void postNotice(String mobile, int mgId, String title, String content) {
        Notice notice = new Notice();
        notice.mg_id = mgId;
        notice.msg_id = notices.size() + 1;
        notice.to_user_id = accounts.get(mobile).user_id;
        notice.title = title;
        notice.content = content;
        notice.update_time = System.currentTimeMillis();
        notices.add(notice);
    }

    /** What another client does: it registers an account (the password as typed there). */
    public synchronized void addAccount(String mobile, String password) {
        newAccount(mobile).passwd = cn.hutool.crypto.SecureUtil.md5(password);
    }

    /** Makes the number's account, named by the number, as register does. */
    private Account newAccount(String mobile) {
        Account account = new Account();
        account.user_id = accounts.size() + 1;
        account.mobile = mobile;
        account.nick = mobile;
        accounts.put(mobile, account);
        return account;
    }

    /** What the server's own back office does: it puts a score file into a user's music library; gives its choir_uts_id. */
    public synchronized int addScore(String mobile, String name, String fileType, byte[] content) {
        Score score = new Score();
        score.choir_uts_id = scores.size() + 1;
        score.buss_id = score.choir_uts_id;
        score.owner = accounts.get(mobile).user_id;
        score.name = name;
        score.file_type = fileType;
        score.file_key = UUID.randomUUID() + "." + fileType;
        files.put(score.file_key, content);
        scores.add(score);
        return score.choir_uts_id;
    }

    /** What the user's other client does: it names a voice part of a score (choir -1 for one of the user's own). */
    public synchronized void addVoicePart(int choirId, int tuneScoreId, String name) {
        VoicePart part = new VoicePart();
        part.voice_part_id = nextId++;
        part.voice_part_name = name;
        voiceParts.computeIfAbsent(choirId + "/" + tuneScoreId, k -> new ArrayList<>()).add(part);
    }

    /** What the server's own back office does: it publishes a new version of the app. */
    public synchronized void publishApk(int versionCode, String notes, byte[] apk) {
        apkVersion = versionCode;
        apkNotes = notes;
        apkKey = UUID.randomUUID() + ".apk";
        files.put(apkKey, apk);
    }

    /** What the server's own back office does: it sends a user a system message with its page. */
    public synchronized void postSystemMessage(String mobile, String title, String content) {
        SystemMessage message = new SystemMessage();
        message.user_id = accounts.get(mobile).user_id;
        message.sysMesId = systemMessages.size() + 1;
        message.title = title;
        message.content = content;
        message.url = url() + "web/sysmsg/" + message.sysMesId + ".html";
        message.createTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
        systemMessages.add(message);
    }

    /**
     * What the server's own back office does: it adds a score to a choir, with a demo track for
     * each voice part (name to mp3 bytes), and puts it into the library of each member. Gives the
     * score's choir_ts_id.
     */
    public synchronized int addChoirScore(int choirId, String name, String remark, float speed, int from, int to,
                                          byte[] pdf, Map<String, byte[]> demos) {
        ChoirScore score = new ChoirScore();
        score.choir_ts_id = choirScores.size() + 1;
        score.choir_id = choirId;
        score.name = name;
        score.remark = remark;
        score.speed = speed;
        score.from_measure_num = from;
        score.to_measure_num = to;
        score.file_type = "pdf";
        score.file_key = UUID.randomUUID() + ".pdf";
        files.put(score.file_key, pdf);
        choirScores.add(score);
        List<VoicePart> parts = new ArrayList<>();
        for (Map.Entry<String, byte[]> demo : demos.entrySet()) {
            VoicePart part = new VoicePart();
            part.voice_part_id = nextId++;
            part.voice_part_name = demo.getKey();
            part.file_url = storeFile("mp3", demo.getValue());
            parts.add(part);
        }
        voiceParts.put(choirId + "/" + score.choir_ts_id, parts);
        for (long member : choirs.get(choirId - 1).members) {
            Score row = new Score();
            row.choir_uts_id = scores.size() + 1;
            row.owner = member;
            row.name = name;
            row.buss_code = "choir_tune_score";
            row.buss_id = score.choir_ts_id;
            row.is_owner = 0;
            scores.add(row);
        }
        return score.choir_ts_id;
    }

    /** What the server's own back office does: it assigns a choir score as homework; gives the ids the main page passes on. */
    public synchronized String assignHomework(int choirTsId) {
        Work work = newWork();
        work.score = choirScores.get(choirTsId - 1);
        return ids(work, "ORIGIN_TUNE_SCORE", work.score.choir_id, choirTsId);
    }

    /** A new work; its ids are one number, its place in the list. */
    private Work newWork() {
        Work work = new Work();
        work.choir_ts_wk_id = works.size() + 1;
        work.choir_ts_wkd_id = work.choir_ts_wk_id;
        work.choir_tsg_id = work.choir_ts_wk_id;
        work.choir_ts_ks_id = work.choir_ts_wk_id;
        works.add(work);
        return work;
    }

    /** The ids of a work as the main page passes them to the chorus module. */
    private static String ids(Work work, String bizCode, int choirId, int choirTsId) {
        JsonObject ids = new JsonObject();
        ids.addProperty("biz_code", bizCode);
        ids.addProperty("choir_id", choirId);
        ids.addProperty("choir_ts_id", choirTsId);
        ids.addProperty("choir_tsg_id", work.choir_tsg_id);
        ids.addProperty("choir_ts_ks_id", work.choir_ts_ks_id);
        ids.addProperty("choir_ts_wk_id", work.choir_ts_wk_id);
        ids.addProperty("choir_ts_wkd_id", work.choir_ts_wkd_id);
        ids.addProperty("lg_choir_ts_wa_id", -1);
        return ids.toString();
    }

    /**
     * What the server's own back office does: it assigns a sight-singing work to a choir. The score
     * JSON holds the notes as {"data":{measure:{tick:{i:note}}},"meter":{...}}, each note with the
     * voice part's flag (1 for the first code) as its id; the MIDI is built from it, one track a
     * voice part. Gives the ids the main page passes on.
     */
    public synchronized String assignSightSinging(int choirId, String name, String scoreJson, String abc, String... voicePartCodes) {
        Work work = newWork();
        work.choirId = choirId;
        work.name = name;
        work.notes = JsonParser.parseString(scoreJson).getAsJsonObject();
        work.voiceParts = java.util.Arrays.asList(voicePartCodes);
        work.midKey = UUID.randomUUID() + ".mid";
        files.put(work.midKey, Scores.midi(work.notes, voicePartCodes.length));
        work.jsonKey = UUID.randomUUID() + ".json";
        files.put(work.jsonKey, encrypted(Scores.gzip(scoreJson.getBytes(StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8));
        work.abcKey = UUID.randomUUID() + ".abc";
        files.put(work.abcKey, encrypted(Scores.gzip(abc.getBytes(StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8));
        return ids(work, "TUNE_SCORE", choirId, work.choir_ts_wk_id);
    }

    /** What the server's own back office does: it adds a voice part's recorded tone to a sight-singing work. */
    public synchronized void addTone(int choirTsId, String voicePartCode, String name, byte[] mp3) {
        Map<String, Object> tone = new HashMap<>();
        tone.put("code", voicePartCode);
        tone.put("name", name);
        tone.put("weight", works.get(choirTsId - 1).tones.size());
        tone.put("audio_type", "mp3");
        tone.put("audio_key", storeFile("mp3", mp3));
        works.get(choirTsId - 1).tones.add(tone);
    }

    /** What a teacher's client does: it comments on a member's answer. */
    public synchronized void commentAnswer(long answerId, String comment) {
        for (Answer answer : answers) {
            if (answer.lg_choir_ts_wa_id == answerId) {
                answer.comment = comment;
                answer.comment_time = System.currentTimeMillis();
                answer.is_comment = 1;
            }
        }
    }

    /** The ids of the submitted answers, in the order saved. */
    public synchronized List<Long> submittedAnswers() {
        List<Long> ids = new ArrayList<>();
        for (Answer answer : answers) {
            if (answer.is_submit == 1) {
                ids.add(answer.lg_choir_ts_wa_id);
            }
        }
        return ids;
    }

    /** Where a submitted answer's take is kept, as the result screens fetch it. */
    public synchronized String takeOf(long answerId) {
        for (Answer answer : answers) {
            if (answer.lg_choir_ts_wa_id == answerId) {
                return answer.audio_url;
            }
        }
        return null;
    }

    /** The demos kept for a voice part of a score, by file name, newest first. */
    public synchronized List<String> demosOf(int choirId, int tuneScoreId, String voicePartName) {
        List<String> names = new ArrayList<>();
        for (VoicePart part : voiceParts.getOrDefault(choirId + "/" + tuneScoreId, new ArrayList<>())) {
            for (Demo demo : part.voice_part_name.equals(voicePartName) ? part.demos : new ArrayList<Demo>()) {
                names.add(demo.file_name);
            }
        }
        return names;
    }

    /** The voice parts of a score, by name. */
    public synchronized List<String> voicePartNames(int choirId, int tuneScoreId) {
        List<String> names = new ArrayList<>();
        for (VoicePart part : voiceParts.getOrDefault(choirId + "/" + tuneScoreId, new ArrayList<>())) {
            names.add(part.voice_part_name);
        }
        return names;
    }

    /** What the server's own back office does: it binds a WeChat id to an account. */
    public synchronized void bindWechat(String mobile, String openid) {
        accounts.get(mobile).wechat_openid = openid;
    }

    public synchronized String wechatOf(String mobile) {
        return accounts.get(mobile).wechat_openid;
    }

    public synchronized String pushClientOf(String mobile) {
        return accounts.get(mobile).push_client_id;
    }

    /** What the server's own back office does: it makes a choir with these members; gives its id. */
    public synchronized int addChoir(String name, String... memberMobiles) {
        Choir choir = new Choir();
        choir.choir_id = choirs.size() + 1;
        choir.name = name;
        for (String mobile : memberMobiles) {
            choir.members.add(accounts.get(mobile).user_id);
        }
        choirs.add(choir);
        return choir.choir_id;
    }

    /** The names of the scores imported into a choir. */
    public synchronized List<String> choirScores(int choirId) {
        List<String> names = new ArrayList<>();
        for (Score score : choirs.get(choirId - 1).scores) {
            names.add(score.name);
        }
        return names;
    }

    public synchronized byte[] uploadedFile(String key) {
        return files.get(key);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            send(exchange, 200, files.get(path.substring(7)));
            return;
        }
        if (path.endsWith(".html")) {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            send(exchange, 200, page(path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, Object> answer;
        try {
            answer = answer(exchange);
        } catch (RuntimeException e) {
            answer = fail(1, "bad request: " + e.getMessage());
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, answer == null ? 404 : 200,
                (answer == null ? "{}" : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] raw = readAll(exchange.getRequestBody());
        if (path.equals("/upload")) {
            return upload(type, raw);
        }
        Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
        JsonObject json = new JsonObject();
        if (type != null && type.startsWith("application/json") && raw.length > 0) {
            json = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        } else {
            form.putAll(parseForm(new String(raw, StandardCharsets.UTF_8)));
        }
        Account user = null;
        String token = exchange.getRequestHeaders().getFirst("token");
        for (Account account : accounts.values()) {
            if (token != null && token.equals(account.access_token)) {
                user = account;
            }
        }
        if (path.endsWith("/outside.out") && "apk.update.check".equals(form.get("eventType"))) {
            return checkUpdate(JsonParser.parseString(form.get("entity")).getAsJsonObject().get("curVersion").getAsInt());
        }
        String api = path.replaceFirst("^/[a-z]+-server", "");
        switch (api) {
            case "/api/user/v1/send/sms/validate/code":
                return sendSms(form.get("mobile"));
            case "/api/user/v1/register":
                return register(json);
            case "/api/user/v1/login":
                return login(json);
            case "/api/user/v1/forget/passwd":
                return resetPassword(json);
            case "/api/user/v1/refresh/token":
                return refreshToken(form.get("refresh_token"));
            case "/api/user/v1/oauth":
                return wechatOauth(text(json, "code"));
            case "/api/user/v1/oauth/bind_mobile":
                return bindMobile(json);
            case "/api/user/v1/oauth/login":
                return oauthLogin(text(json, "uuid"));
            default:
        }
        if (user == null) {
            return fail(SESSION_ENDED, "登录已失效，请重新登录");
        }
        if (api.isEmpty() && String.valueOf(form.get("eventType")).contains(".sysmsg.")) {
            return systemMessages(user, form.get("eventType"), JsonParser.parseString(form.get("entity")).getAsJsonObject());
        }
        if (api.startsWith("/api/message/v1/page/")) {
            return noticePage(user, Integer.parseInt(api.substring(api.lastIndexOf('/') + 1)), json);
        }
        if (api.contains("get_token") || api.contains("get-token")) {
            String key = UUID.randomUUID() + (form.containsKey("ext_name") ? "." + form.get("ext_name") : "");
            String grant = newToken();
            uploadTokens.put(grant, key);
            if (api.contains("sc_score")) {
                scoreFileKeys.add(key);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("token", grant);
            data.put("upload_token", grant);
            data.put("key", key);
            data.put("url", url() + "files/" + key);
            return ok(data);
        }
        if (api.equals("/api/user_tune_score_clip/v1/operate/page")) {
            return operationPage(user, Integer.parseInt(form.get("start")), Integer.parseInt(form.get("limit")));
        }
        if (api.startsWith("/api/choir/v1/user_upload_tune_score/apply/") || api.startsWith("/api/choir/v1/user_tune_score/")) {
            return choirScore(user, api.substring(api.indexOf("/v1/") + 4), json);
        }
        Map<String, Object> scoreAnswer = choirScoreCall(user, exchange.getRequestMethod(), api, json, form);
        if (scoreAnswer != null) {
            return scoreAnswer;
        }
        if (api.startsWith("/api/user_tune_score_clip/")) {
            return library(user, exchange.getRequestMethod(), api.substring(26), json);
        }
        switch (api) {
            case "/api/user/v1/modify/passwd":
                if (!form.get("old_passwd").equals(user.passwd)) {
                    return fail(1, "原密码错误");
                }
                user.passwd = form.get("new_passwd");
                return ok(null);
            case "/api/user/v2/modify/info":
                if ("nick".equals(form.get("code"))) {
                    user.nick = form.get("val");
                }
                return ok(null);
            case "/api/user/v1/modify/header_img":
                user.header_img = url() + "files/" + form.get("header_img");
                return ok(user.header_img);
            case "/api/user/v1/cancel":
                user.is_cancel = Integer.parseInt(form.get("status"));
                user.cancel_time = user.is_cancel == 1 ? System.currentTimeMillis() : 0;
                return ok(null);
            case "/api/user/v1/ts/bind":
                user.push_client_id = form.get("client_id");
                return ok(null);
            case "/api/user/v1/ts/unbind":
                user.push_client_id = null;
                return ok(null);
            case "/api/user/v1/oauth/un_bind":
                if (user.wechat_openid == null) {
                    return fail(1, "未绑定微信");
                }
                user.wechat_openid = null;
                return ok(null);
            case "/api/message/v1/read":
            case "/api/message/v1/read/batch":
                for (Notice notice : notices) {
                    if (notice.to_user_id == user.user_id && notice.mg_id == json.get("mg_id").getAsInt()
                            && (!json.has("msg_id") || notice.msg_id == json.get("msg_id").getAsInt())) {
                        notice.is_read = 1;
                    }
                }
                return ok(null);
            default:
                return null;
        }
    }

    /** The music library: the user's own scores, listed, shown, renamed and deleted. */
    private Map<String, Object> library(Account user, String method, String call, JsonObject json) {
        List<Score> mine = new ArrayList<>();
        for (Score score : scores) {
            if (score.owner == user.user_id) {
                mine.add(score);
            }
        }
        if (call.equals("v2/list")) {
            int importable = choirsOf(user).isEmpty() ? 0 : 1;
            for (Score score : mine) {
                score.is_import_choir = importable;
            }
            Map<String, Object> data = new HashMap<>();
            data.put("is_import_choir", importable);
            data.put("is_user_auth", 0);
            data.put("list", mine);
            return ok(data);
        }
        int id = call.equals("v2/update_upload_file") ? json.get("choir_uts_id").getAsInt()
                : Integer.parseInt(call.substring(call.lastIndexOf('/') + 1));
        Score score = null;
        for (Score own : mine) {
            if (own.choir_uts_id == id) {
                score = own;
            }
        }
        if (score == null) {
            return fail(1, "曲谱不存在");
        }
        if (call.startsWith("v1/detail/")) {
            Map<String, Object> file = new HashMap<>();
            file.put("id", score.choir_uts_id);
            file.put("type", score.file_type);
            file.put("file_url", url() + "files/" + score.file_key);
            Map<String, Object> data = new HashMap<>();
            data.put("choir_uts_id", score.choir_uts_id);
            data.put("name", score.name);
            data.put("editable_voice_part", 1);
            data.put("display_ts_ill", 0);
            data.put("files", java.util.Collections.singletonList(file));
            data.put("voice_part_list", voiceParts.getOrDefault("-1/" + score.choir_uts_id, new ArrayList<>()));
            return ok(data);
        }
        if (call.startsWith("v2/del/") && method.equals("DELETE")) {
            scores.remove(score);
            return ok(null);
        }
        if (call.equals("v2/update_upload_file")) {
            score.name = json.get("name").getAsString();
            return ok(null);
        }
        return null;
    }

    /** Offers the published apk when it is newer than the version the app runs; this API reads errMsg. */
    private Map<String, Object> checkUpdate(int curVersion) {
        if (apkKey == null || apkVersion <= curVersion) {
            Map<String, Object> none = fail(1, "已是最新版本");
            none.put("errMsg", none.get("msg"));
            return none;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("curVersion", String.valueOf(apkVersion));
        data.put("downloadUrl", url() + "files/" + apkKey);
        data.put("size", String.valueOf(files.get(apkKey).length));
        data.put("upContent", apkNotes);
        data.put("ifManUp", false);
        return ok(data);
    }

    /**
     * The web pages the app loads. They stand for outside web hosts and the score renderers, which
     * are not rebuilt: a plain page that says what it stands for. A score page defines the window
     * functions the app calls and answers through the app's androidWork bridge as a renderer
     * would: rendered on load, a score set renders, a result put is shown.
     */
    static String page(String path) {
        boolean score = path.matches(".*/(staff|v10|sing)/.*|/(index|jianpu)\\.html");
        boolean pay = path.contains("/op_pay/");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body>"
                + "<p>Stand-in page for " + path + (score ? ": the score renderer, not rebuilt here."
                : ": a page of the web host, not rebuilt here.") + "</p>"
                + (pay ? "<p>未开通会员 (not paid)</p>" : "")
                + (score ? "<script>"
                + "function tell(action,data){if(window.androidWork&&androidWork.staffControl)"
                + "androidWork.staffControl(JSON.stringify({action:action,data:data}));}"
                + "['setting','setTempo','play','pause','stop','sing','putHz','putHzs','clearHzs','clearRst',"
                + "'scrollToMeasure','scrollToPage','scrollToTime'].forEach(function(f){window[f]=function(){};});"
                + "window.setXml=function(){tell('render',{state:'finish'});tell('totalPage',{pages:1});};"
                + "window.setJson=function(){tell('jsonParsed',{state:'finish'});};"
                + "window.putRst=function(){tell('resultShow',{state:'finish'});};"
                + "window.onload=function(){if(window.androidWork&&androidWork.musicRenderingComplete)"
                + "androidWork.musicRenderingComplete('');};</script>" : "")
                + "</body></html>";
    }

    /** The older event API of system messages: a page of the user's (start and limit are offsets), or one read. */
    private Map<String, Object> systemMessages(Account user, String event, JsonObject entity) {
        List<SystemMessage> mine = new ArrayList<>();
        for (SystemMessage message : systemMessages) {
            if (message.user_id == user.user_id) {
                mine.add(0, message);
            }
        }
        if (event.endsWith(".sysmsg.read")) {
            for (SystemMessage message : mine) {
                if (message.sysMesId == entity.get("sysMId").getAsInt()) {
                    message.isRead = 1;
                    return ok(null);
                }
            }
            Map<String, Object> none = fail(1, "消息不存在");
            none.put("errMsg", none.get("msg"));
            return none;
        }
        int from = Math.min(mine.size(), entity.get("start").getAsInt());
        Map<String, Object> data = new HashMap<>();
        data.put("count", mine.size());
        data.put("list", mine.subList(from, Math.min(mine.size(), from + entity.get("limit").getAsInt())));
        return ok(data);
    }

    /** A stored file's address, encrypted with the content key as the app decrypts it. */
    private String storeFile(String type, byte[] content) {
        String key = UUID.randomUUID() + "." + type;
        files.put(key, content);
        return encrypted(url() + "files/" + key);
    }

    static String encrypted(String text) {
        return encrypted(text.getBytes(StandardCharsets.UTF_8));
    }

    static String encrypted(byte[] content) {
        return new cn.hutool.crypto.symmetric.AES(cn.hutool.crypto.Mode.CTS, cn.hutool.crypto.Padding.PKCS5Padding,
                System.getProperty("chorus.aes.key", "").getBytes(), "0308788097517750".getBytes())
                .encryptBase64(content);
    }

    /** The detail of a choir score as the PDF screens read it. */
    private Map<String, Object> scoreDetail(ChoirScore score) {
        Map<String, Object> file = new HashMap<>();
        file.put("type", score.file_type);
        file.put("file_url", url() + "files/" + score.file_key);
        Map<String, Object> data = new HashMap<>();
        data.put("choir_ts_id", score.choir_ts_id);
        data.put("name", score.name);
        data.put("remark", score.remark);
        data.put("speed", score.speed);
        data.put("from_measure_num", score.from_measure_num);
        data.put("to_measure_num", score.to_measure_num);
        data.put("editable_voice_part", 1);
        data.put("display_ts_ill", 0);
        data.put("biz_type", "ORIGIN_TUNE_SCORE");
        data.put("biz_id", score.choir_ts_id);
        data.put("attach_detail", java.util.Collections.singletonList(file));
        data.put("voice_part_list", voiceParts.get(score.choir_id + "/" + score.choir_ts_id));
        return data;
    }

    /** A new answer of the user to the work; a free practice has a negative id. */
    private Answer newAnswer(Account user, Work work, long id) {
        Answer answer = new Answer();
        answer.lg_choir_ts_wa_id = id;
        answer.user_id = user.user_id;
        answer.work = work;
        answers.add(answer);
        return answer;
    }

    /** Marks the answer submitted and tells the choir's other members (its teachers) in a notice of type 22. */
    private Map<String, Object> submit(Account user, long answerId) {
        for (Answer answer : answers) {
            if (answer.user_id == user.user_id && answer.lg_choir_ts_wa_id == answerId) {
                answer.is_submit = 1;
                answer.submit_time = System.currentTimeMillis();
                Work work = answer.work;
                Map<String, Object> attrs = new HashMap<>();
                attrs.put("biz_code", work.score != null ? "ORIGIN_TUNE_SCORE" : "TUNE_SCORE");
                attrs.put("choir_id", work.score != null ? work.score.choir_id : work.choirId);
                attrs.put("choir_ts_id", work.score != null ? work.score.choir_ts_id : work.choir_ts_wk_id);
                attrs.put("choir_tsg_id", work.choir_tsg_id);
                attrs.put("choir_ts_ks_id", work.choir_ts_ks_id);
                attrs.put("choir_ts_wk_id", work.choir_ts_wk_id);
                attrs.put("choir_ts_wkd_id", work.choir_ts_wkd_id);
                attrs.put("choir_ts_wa_id", answerId);
                for (long member : choirs.get((Integer) attrs.get("choir_id") - 1).members) {
                    if (member != user.user_id) {
                        Notice notice = new Notice();
                        notice.mg_id = 1;
                        notice.msg_id = notices.size() + 1;
                        notice.to_user_id = member;
                        notice.title = user.nick + "提交了作业";
                        notice.content = work.score != null ? work.score.name : work.name;
                        notice.update_time = answer.submit_time;
                        notice.from_user_id = user.user_id;
                        notice.event_type = 22;
                        notice.push_event_attrs = attrs;
                        notices.add(notice);
                    }
                }
                return ok(null);
            }
        }
        return fail(1, "作答不存在");
    }

    private Answer answerOf(Account user, Work work) {
        for (Answer answer : answers) {
            if (answer.user_id == user.user_id && answer.work == work && answer.lg_choir_ts_wa_id > 0) {
                return answer;
            }
        }
        return null;
    }

    private VoicePart voicePart(String scoreKey, long id) {
        for (VoicePart part : voiceParts.getOrDefault(scoreKey, new ArrayList<>())) {
            if (part.voice_part_id == id) {
                return part;
            }
        }
        throw new IllegalArgumentException("no voice part " + id);
    }

    /**
     * The choir scores' calls: preview and detail, homework (detail with this member's answer,
     * save, submit, comment), voice parts (save, update, delete, detail) and their demos (list,
     * select, delete, save), and a file saved to the library. Null for other calls.
     */
    private Map<String, Object> choirScoreCall(Account user, String method, String api, JsonObject json, Map<String, String> form) {
        String[] p = api.split("/");
        if (api.startsWith("/api/user_tune_score_clip/v1/preview/")) {
            for (Score row : scores) {
                if (row.owner == user.user_id && row.buss_id == Integer.parseInt(p[5]) && row.buss_code.equals(p[6])) {
                    ChoirScore score = choirScores.get(row.buss_id - 1);
                    Map<String, Object> data = new HashMap<>();
                    data.put("choir_id", score.choir_id);
                    data.put("choir_ts_id", score.choir_ts_id);
                    data.put("choir_tsg_id", 0);
                    return ok(data);
                }
            }
            return fail(1, "曲谱不存在");
        }
        if (api.startsWith("/api/choir/v1/tune_score/origin-detail/")) {
            return ok(scoreDetail(choirScores.get(Integer.parseInt(p[7]) - 1)));
        }
        if (api.startsWith("/api/choir/v1/tune_score/answer/detail/") || api.startsWith("/api/choir/v2/tune_score/answer/")) {
            return practiceCall(user, p, json);
        }
        if (api.startsWith("/api/choir/v1/member/pay_product_list/")) {
            return ok(productsOf(user));
        }
        if (api.startsWith("/api/work/v1/comment/") || api.startsWith("/api/work/v2/comment/del/")) {
            return comment(user, p, json);
        }
        if (api.startsWith("/api/work/v1/origin-tune-score/detail/") || api.startsWith("/api/work/v1/detail/")) {
            Work work = works.get(Integer.parseInt(p[9]) - 1);
            return work.score != null ? ok(scoreDetail(work.score))
                    : sightSingingCall(user, new String[]{"", "", "", "", "", "work_detail", "", "", "", "", String.valueOf(works.indexOf(work) + 1)}, json);
        }
        if (api.startsWith("/api/work/v1/group_member/page/")) {
            return groupMembers(works.get(Integer.parseInt(p[10]) - 1));
        }
        if (api.startsWith("/api/work/v3/group_member/answer_result/")) {
            // A member keeps one answer a work: it answers for an id of -1 or another member's answer id too.
            for (Answer answer : answers) {
                if (answer.user_id == Long.parseLong(p[6]) && answer.work == works.get(Integer.parseInt(p[11]) - 1)
                        && answer.lg_choir_ts_wa_id > 0) {
                    Map<String, Object> data = row(answer);
                    data.put("audio_url", answer.audio_url);
                    data.put("speed", answer.speed);
                    data.put("speed_note", answer.speed_note);
                    data.put("audio_sex_item", answer.audio_sex_item);
                    data.put("score_result", answer.score_result);
                    data.put("other_param", answer.other_param);
                    return ok(data);
                }
            }
            return fail(1, "作答不存在");
        }
        if (api.startsWith("/api/work/v3/group_member/") || api.startsWith("/api/work/v2/group_member/get_score/")) {
            return sightSingingCall(user, p, json);
        }
        if (api.startsWith("/api/work/v1/group_member/submit/page_list/")) {
            return submissions(Integer.parseInt(p[7]), Long.parseLong(p[9]), form);
        }
        if (api.startsWith("/api/work/v1/group_member/")) {
            String call = p[5];
            if (call.equals("comment_detail")) {
                for (Answer answer : answers) {
                    if (answer.lg_choir_ts_wa_id == Long.parseLong(p[6]) && answer.comment != null) {
                        return ok(commentOf(answer));
                    }
                }
                return fail(1, "暂无点评");
            }
            if (call.equals("origin-submit")) {
                return submit(user, Long.parseLong(p[6]));
            }
            if (!call.equals("origin-detail") && !call.equals("origin-save-answer")) {
                return null;
            }
            Work work = works.get(Integer.parseInt(p[9]) - 1);
            Answer answer = answerOf(user, work);
            if (call.equals("origin-save-answer")) {
                if (answer == null) {
                    answer = newAnswer(user, work, nextId++);
                }
                answer.audio_url = url() + "files/" + json.get("audio_key").getAsString();
                answer.is_submit = 0;
                return ok(answer.lg_choir_ts_wa_id);
            }
            Map<String, Object> data = scoreDetail(work.score);
            data.put("choir_ts_wk_id", work.choir_ts_wk_id);
            data.put("choir_ts_wkd_id", work.choir_ts_wkd_id);
            data.put("is_answer", answer == null ? 0 : 1);
            data.put("is_submit", answer == null ? 0 : answer.is_submit);
            data.put("is_comment", answer == null ? 0 : answer.is_comment);
            data.put("answer_result", answer);
            return ok(data);
        }
        if (api.startsWith("/api/user_tune_score_clip/v1/setting/")) {
            String call = p[5];
            if (call.equals("save") || call.equals("update")) {
                List<VoicePart> parts = voiceParts.computeIfAbsent(json.get("choir_id").getAsInt() + "/"
                        + json.get("tune_score_id").getAsInt(), k -> new ArrayList<>());
                List<VoicePart> saved = new ArrayList<>();
                for (com.google.gson.JsonElement detail : json.getAsJsonArray("voice_part_detail")) {
                    JsonObject sent = detail.getAsJsonObject();
                    VoicePart part;
                    if (call.equals("update")) {
                        part = voicePart(json.get("choir_id").getAsInt() + "/" + json.get("tune_score_id").getAsInt(),
                                sent.get("voice_part_id").getAsLong());
                    } else {
                        part = new VoicePart();
                        part.voice_part_id = nextId++;
                        parts.add(part);
                    }
                    part.voice_part_name = sent.get("voice_part_name").getAsString();
                    saved.add(part);
                }
                return ok(saved);
            }
            String scoreKey = p[6] + "/" + p[7];
            if (call.equals("del") && method.equals("DELETE")) {
                voiceParts.get(scoreKey).remove(voicePart(scoreKey, Long.parseLong(p[8])));
                return ok(null);
            }
            if (call.equals("detail")) {
                Map<String, Object> data = new HashMap<>();
                data.put("choir_id", Integer.parseInt(p[6]));
                data.put("tune_score_id", Integer.parseInt(p[7]));
                data.put("voice_part_detail", voiceParts.getOrDefault(scoreKey, new ArrayList<>()));
                return ok(data);
            }
            return null;
        }
        if (api.startsWith("/api/user_tune_score_clip/v1/voice-part-resource/")) {
            String call = p[5];
            VoicePart part = voicePart(p[6] + "/" + p[7], Long.parseLong(p[8]));
            if (call.equals("list")) {
                return ok(part.demos);
            }
            if (call.equals("upload-file")) {
                Demo demo = new Demo();
                demo.voice_part_rs_id = nextId++;
                demo.voice_part_id = part.voice_part_id;
                demo.file_name = json.get("file_name").getAsString();
                demo.file_url = encrypted(url() + "files/" + json.get("file_key").getAsString());
                demo.file_size = json.get("file_size").getAsLong();
                demo.time_len = json.get("time_len").getAsLong();
                demo.create_time = System.currentTimeMillis();
                part.demos.add(0, demo);
                part.is_fc = 1;
                return ok(null);
            }
            for (Demo demo : part.demos) {
                if (demo.voice_part_rs_id == Long.parseLong(p[9])) {
                    if (call.equals("del") && method.equals("DELETE")) {
                        part.demos.remove(demo);
                        part.is_fc = part.demos.isEmpty() ? 0 : 1;
                        return ok(null);
                    }
                    if (call.equals("select")) {
                        for (Demo other : part.demos) {
                            other.curr_select = other == demo ? 1 : 0;
                        }
                        part.file_url = demo.file_url;
                        return ok(null);
                    }
                }
            }
            return fail(1, "范唱不存在");
        }
        if (api.equals("/api/user_tune_score_clip/v2/upload_file")) {
            Score score = new Score();
            score.choir_uts_id = scores.size() + 1;
            score.buss_id = score.choir_uts_id;
            score.owner = user.user_id;
            score.name = text(json, "file_name").replaceFirst("\\.[^.]*$", "");
            score.file_key = text(json, "upload_key");
            score.file_type = text(json, "type");
            scores.add(score);
            Map<String, Object> data = new HashMap<>();
            data.put("choir_uts_id", score.choir_uts_id);
            data.put("name", score.name);
            data.put("editable_voice_part", 1);
            return ok(data);
        }
        return null;
    }

    /** A sight-singing work's calls: its detail with this member's answer, scoring a take, saving and submitting it. */
    private Map<String, Object> sightSingingCall(Account user, String[] p, JsonObject json) {
        String call = p[5];
        if (call.equals("submit")) {
            return submit(user, Long.parseLong(p[6]));
        }
        Work work = works.get(Integer.parseInt(p[10]) - 1);
        Answer answer = answerOf(user, work);
        if (call.equals("get_score")) {
            if (!scoreFileKeys.contains(text(json, "sc_score_key"))) {
                return fail(1, "评分文件不存在");
            }
            Map<String, String> take = unzip(files.get(text(json, "sc_score_key")));
            String result = Scores.score(work.notes, work.voiceParts.indexOf(text(json, "voice_part")) + 1,
                    json.get("from_measure_num").getAsInt(), json.get("to_measure_num").getAsInt(),
                    Float.parseFloat(text(json, "speed")), take);
            String resultKey = UUID.randomUUID() + ".json";
            takeFrames.put(resultKey, take.get("decibels.txt"));
            files.put(resultKey, result.getBytes(StandardCharsets.UTF_8));
            Map<String, Object> data = new HashMap<>();
            data.put("score_result", new String(Scores.gzip(result.getBytes(StandardCharsets.UTF_8)), StandardCharsets.ISO_8859_1));
            data.put("score_result_key", resultKey);
            return ok(data);
        }
        if (call.equals("save_answer")) {
            if (answer == null) {
                answer = newAnswer(user, work, nextId++);
            }
            JsonObject param = json.getAsJsonObject("score_param");
            answer.audio_url = url() + "files/" + text(json, "audio_key");
            byte[] result = files.get(text(json, "score_result_key"));
            answer.score_result = new String(Scores.gzip(result), StandardCharsets.ISO_8859_1);
            JsonObject scores = JsonParser.parseString(new String(result, StandardCharsets.UTF_8)).getAsJsonObject();
            answer.melody_score = scores.get("melody_score").getAsInt();
            answer.rhythm_score = scores.get("rhythm_score").getAsInt();
            answer.speed = Float.parseFloat(text(param, "speed"));
            answer.audio_sex_item = java.util.Collections.singletonMap("code", text(param, "audio_sex"));
            answer.other_param = java.util.Collections.singletonMap("frequency_timeDiff", new String(Scores.gzip(
                    takeFrames.get(text(json, "score_result_key")).getBytes(StandardCharsets.UTF_8)), StandardCharsets.ISO_8859_1));
            answer.is_submit = 0;
            return ok(answer.lg_choir_ts_wa_id);
        }
        if (!call.equals("work_detail")) {
            return null;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("choir_name", choirs.get(work.choirId - 1).name);
        data.put("name", work.name);
        data.put("mid_url", encrypted(url() + "files/" + work.midKey));
        data.put("xml_json_url", url() + "files/" + work.jsonKey);
        data.put("abc_url", url() + "files/" + work.abcKey);
        data.put("staff_type", 1);
        data.put("speed", 60);
        data.put("ori_speed", 60);
        data.put("speed_note", 1);
        data.put("is_speed", 1);
        data.put("from_measure_num", 1);
        data.put("to_measure_num", work.notes.getAsJsonObject("data").size());
        List<Map<String, Object>> parts = new ArrayList<>();
        List<Map<String, Object>> groups = new ArrayList<>();
        for (int i = 0; i < work.voiceParts.size(); i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("code", work.voiceParts.get(i));
            item.put("text", work.voiceParts.get(i));
            Map<String, Object> part = new HashMap<>();
            part.put("voice_part_flag", String.valueOf(i + 1));
            part.put("voice_part_item", item);
            part.put("choir_tsg_id", work.choir_tsg_id);
            parts.add(part);
            Map<String, Object> group = new HashMap<>();
            group.put("is_default", i == 0 ? 1 : 0);
            group.put("choir_tsg_id", work.choir_tsg_id);
            group.put("group_item", item);
            groups.add(group);
        }
        data.put("voice_part_list", parts);
        data.put("voice_part_detail", parts.get(0));
        data.put("tones", work.tones);
        data.put("tune_score_group_list", groups);
        data.put("is_answer", answer == null ? 0 : 1);
        data.put("is_submit", answer == null ? 0 : answer.is_submit);
        data.put("is_comment", answer == null ? 0 : answer.is_comment);
        data.put("answer_result", answer);
        data.put("product_use_list", productsOf(user));
        return ok(data);
    }

    /**
     * Free practice of a choir's sight-singing score (its choir_ts_id is the work's): the score
     * with the member's last practice, scoring a take and keeping it as that practice.
     */
    private Map<String, Object> practiceCall(Account user, String[] p, JsonObject json) {
        Work work = works.get(Integer.parseInt(p[8]) - 1);
        Answer practice = null;
        for (Answer answer : answers) {
            if (answer.user_id == user.user_id && answer.work == work && answer.lg_choir_ts_wa_id < 0) {
                practice = answer;
            }
        }
        if (p[6].equals("get_score")) {
            return sightSingingCall(user, new String[]{"", "", "", "", "", "get_score", "", "", "", "", p[8]}, json);
        }
        Map<String, String> keySign = java.util.Collections.singletonMap("code", "C");
        if (p[6].equals("save")) {
            if (practice == null) {
                practice = newAnswer(user, work, -nextId++);
            }
            JsonObject param = json.getAsJsonObject("score_param");
            practice.audio_url = url() + "files/" + text(json, "audio_key");
            practice.score_result = new String(Scores.gzip(files.get(text(json, "score_result_key"))), StandardCharsets.ISO_8859_1);
            practice.speed = Float.parseFloat(text(param, "speed"));
            practice.audio_sex_item = java.util.Collections.singletonMap("code", text(param, "audio_sex"));
            return ok(null);
        }
        Map<String, Object> detail = sightSingingCall(user, new String[]{"", "", "", "", "", "work_detail", "", "", "", "", p[8]}, json);
        @SuppressWarnings("unchecked")
        Map<String, Object> work_ = (Map<String, Object>) detail.get("data");
        Map<String, Object> version = new HashMap<>();
        for (String field : new String[]{"mid_url", "abc_url", "xml_json_url", "speed", "speed_note"}) {
            version.put(field, work_.get(field));
        }
        version.put("measure_num", work_.get("to_measure_num"));
        version.put("choir_ts_ks_id", work.choir_ts_ks_id);
        version.put("key_sign_item", keySign);
        Map<String, Object> config = new HashMap<>();
        config.put("tune_score_key_sign_list", java.util.Collections.singletonList(version));
        config.put("tune_score_key_sign_group_list", work_.get("voice_part_list"));
        config.put("tune_score_group_list", work_.get("tune_score_group_list"));
        config.put("tones", work.tones);
        config.put("staff_type", 1);
        config.put("is_staff_change", 0);
        Map<String, Object> data = new HashMap<>();
        data.put("choir_name", work_.get("choir_name"));
        data.put("choir_tune_score_config", config);
        if (practice != null) {
            Map<String, Object> answer = new HashMap<>();
            answer.put("speed", practice.speed);
            answer.put("speed_note", 1);
            answer.put("audio_sex_item", practice.audio_sex_item);
            answer.put("key_sign_item", keySign);
            answer.put("choir_tsg_id", work.choir_tsg_id);
            answer.put("from_measure_num", 1);
            answer.put("to_measure_num", work_.get("to_measure_num"));
            answer.put("audio_url", practice.audio_url);
            data.put("choir_tune_score_answer", answer);
            data.put("score_result", practice.score_result);
        }
        return ok(data);
    }

    /** The choir's members with their latest answer to the work, as the result screens list them. */
    private Map<String, Object> groupMembers(Work work) {
        int choirId = work.score != null ? work.score.choir_id : work.choirId;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (long member : choirs.get(choirId - 1).members) {
            Answer latest = null;
            for (Answer answer : answers) {
                if (answer.user_id == member && answer.work == work && answer.lg_choir_ts_wa_id > 0) {
                    latest = answer;
                }
            }
            Map<String, Object> row;
            if (latest != null) {
                row = row(latest);
            } else {
                row = new HashMap<>();
                row.put("user_id", member);
                row.put("is_answer", 0);
            }
            for (Account account : accounts.values()) {
                if (account.user_id == member) {
                    row.put("nick", account.nick);
                }
            }
            rows.add(row);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("total_record", rows.size());
        data.put("current_data", rows);
        return ok(data);
    }

    /**
     * A teacher's comment on an answer: saved (text, level and attachments, whose playable address
     * the server builds from each file_key), shown and deleted.
     */
    private Map<String, Object> comment(Account teacher, String[] p, JsonObject json) {
        String call = p[5];
        long answerId = call.equals("save") ? json.get("lg_choir_ts_wa_id").getAsLong() : Long.parseLong(p[7]);
        for (Answer answer : answers) {
            boolean del = call.equals("del");
            if (del ? answer.choir_ts_wc_id == answerId && answer.user_id == Long.parseLong(p[6])
                    : answer.lg_choir_ts_wa_id == answerId) {
                if (del) {
                    answer.comment = null;
                    answer.is_comment = 0;
                    answer.choir_ts_wc_id = 0;
                    return ok(null);
                }
                if (call.equals("save")) {
                    answer.comment = text(json, "content");
                    answer.comment_level = text(json, "level");
                    answer.comment_time = System.currentTimeMillis();
                    answer.commenter = teacher;
                    answer.is_comment = 1;
                    answer.choir_ts_wc_id = (int) nextId++;
                    answer.attach_list = json.get("attach_list");
                    if (answer.attach_list != null && answer.attach_list.isJsonArray()) {
                        for (JsonElement attach : answer.attach_list.getAsJsonArray()) {
                            attach.getAsJsonObject().addProperty("url", url() + "files/" + text(attach.getAsJsonObject(), "file_key"));
                        }
                    }
                } else if (answer.comment == null) {
                    return ok(null);
                }
                return ok(commentOf(answer));
            }
        }
        return fail(1, "作答不存在");
    }

    /** An answer's comment as it was kept: text, level, time and the teacher who made it (none for the back office's). */
    private Map<String, Object> commentOf(Answer answer) {
        Map<String, Object> data = new HashMap<>();
        data.put("content", answer.comment);
        data.put("level", answer.comment_level);
        data.put("user_nick", answer.commenter == null ? null : answer.commenter.nick);
        data.put("user_header_img", answer.commenter == null ? null : answer.commenter.header_img);
        data.put("choir_ts_wc_id", answer.choir_ts_wc_id);
        data.put("time", answer.comment_time);
        data.put("attach_list", answer.attach_list == null ? new ArrayList<>() : gson.fromJson(answer.attach_list, List.class));
        return data;
    }

    /** A member's submitted answers to a work as its list rows, newest first, a page (start from 1) of limit. */
    private Map<String, Object> submissions(int workId, long userId, Map<String, String> page) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Answer answer : answers) {
            if (answer.user_id == userId && answer.work == works.get(workId - 1) && answer.is_submit == 1) {
                rows.add(0, row(answer));
            }
        }
        int limit = Integer.parseInt(page.get("limit"));
        int from = Math.min(rows.size(), (Integer.parseInt(page.get("start")) - 1) * limit);
        Map<String, Object> data = new HashMap<>();
        data.put("total_record", rows.size());
        data.put("current_data", rows.subList(from, Math.min(rows.size(), from + limit)));
        return ok(data);
    }

    /** An answer as the lists show it: its scores (from the kept result), submission and comment. */
    private Map<String, Object> row(Answer answer) {
        Map<String, Object> row = new HashMap<>();
        if (answer.score_result != null) {
            row.put("melody_score", answer.melody_score);
            row.put("rhythm_score", answer.rhythm_score);
        }
        Account member = null;
        for (Account account : accounts.values()) {
            if (account.user_id == answer.user_id) {
                member = account;
            }
        }
        row.put("user_id", answer.user_id);
        row.put("nick", member.nick);
        row.put("header_img", member.header_img);
        row.put("is_answer", 1);
        row.put("lg_choir_ts_wa_id", answer.lg_choir_ts_wa_id);
        row.put("submit_time", answer.submit_time);
        row.put("is_comment", answer.is_comment);
        row.put("comment_level", answer.comment_level);
        return row;
    }

    private static List<Map<String, String>> productsOf(Account user) {
        List<Map<String, String>> products = new ArrayList<>();
        for (String product : user.products) {
            products.add(java.util.Collections.singletonMap("productType", product));
        }
        return products;
    }

    private static Map<String, String> unzip(byte[] zip) {
        Map<String, String> entries = new HashMap<>();
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
            for (java.util.zip.ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                entries.put(entry.getName().replaceFirst(".*/", ""), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("not a zip", e);
        }
        return entries;
    }

    private List<Choir> choirsOf(Account user) {
        List<Choir> member = new ArrayList<>();
        for (Choir choir : choirs) {
            if (choir.members.contains(user.user_id)) {
                member.add(choir);
            }
        }
        return member;
    }

    /**
     * A library score and the choirs: applying for score-making (status 1 asks, 2 withdraws; the
     * score becomes 2 "申请中" or 1 "已上传", and the change is logged), the user's choirs it can go
     * to, and its import into one of them.
     */
    private Map<String, Object> choirScore(Account user, String call, JsonObject json) {
        String[] parts = call.split("/");
        int id = call.equals("user_tune_score/import_choir") ? json.get("choir_uts_id").getAsInt() : Integer.parseInt(parts[2]);
        Score score = null;
        for (Score own : scores) {
            if (own.owner == user.user_id && own.choir_uts_id == id) {
                score = own;
            }
        }
        if (score == null) {
            return fail(1, "曲谱不存在");
        }
        if (call.startsWith("user_upload_tune_score/apply/")) {
            score.status = Integer.parseInt(parts[3]) == 1 ? 2 : 1;
            Operation operation = new Operation();
            operation.user_id = user.user_id;
            operation.choir_uuts_id = id;
            operation.name = score.name;
            operation.create_time = operation.update_time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
            operation.status = score.status;
            operations.add(0, operation);
            return ok(null);
        }
        if (call.startsWith("user_tune_score/choir_list/")) {
            return ok(choirsOf(user));
        }
        for (Choir choir : choirsOf(user)) {
            if (choir.choir_id == json.get("choir_id").getAsInt()) {
                choir.scores.add(score);
                return ok(null);
            }
        }
        return fail(1, "不是该合唱团的成员");
    }

    /** The user's operations, newest first, a page of limit from page start (0 based). */
    private Map<String, Object> operationPage(Account user, int start, int limit) {
        List<Operation> mine = new ArrayList<>();
        for (Operation operation : operations) {
            if (operation.user_id == user.user_id) {
                mine.add(operation);
            }
        }
        int from = Math.min(mine.size(), start * limit);
        Map<String, Object> data = new HashMap<>();
        data.put("total_record", mine.size());
        data.put("total_page", (mine.size() + limit - 1) / limit);
        data.put("current_data", mine.subList(from, Math.min(mine.size(), from + limit)));
        return ok(data);
    }

    private Map<String, Object> sendSms(String mobile) {
        String smsId = UUID.randomUUID().toString();
        // No SMS gateway is called. The six-digit code comes from SecureRandom, is printed to
        // standard output and is kept with the number under a fresh sms_id. A test reads it back
        // through lastSmsCode, which returns the code last stored for that number.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(smsId, new String[]{mobile, code});
        System.out.println("SMS to " + mobile + ": " + code);
        Map<String, Object> data = new HashMap<>();
        data.put("sms_id", smsId);
        return ok(data);
    }

    private boolean codeMatches(JsonObject request) {
        return codeMatches(request, text(request, "login_name"));
    }

    private boolean codeMatches(JsonObject request, String mobile) {
        String[] sent = smsCodes.get(text(request, "sms_id"));
        return sent != null && sent[0].equals(mobile)
                && sent[1].equals(text(request, "validate_code"));
    }

    private Map<String, Object> register(JsonObject request) {
        String mobile = text(request, "login_name");
        if (!codeMatches(request)) {
            return fail(1, "验证码错误");
        }
        if (accounts.containsKey(mobile)) {
            return fail(1, "该手机号已注册");
        }
        Account account = newAccount(mobile);
        account.passwd = text(request, "passwd");
        return ok(session(account));
    }

    private Map<String, Object> login(JsonObject request) {
        Account account = accounts.get(text(request, "login_name"));
        if (account == null || account.passwd == null || !account.passwd.equals(text(request, "passwd"))) {
            return fail(1, "账号或密码错误");
        }
        return ok(session(account));
    }

    /** Exchanges a WeChat authorisation code (the user's id, then a one-time part) for a uuid of that user. */
    private Map<String, Object> wechatOauth(String code) {
        // A WeChat authorisation code is opaque and is exchanged with WeChat for the user's
        // openid. Here, instead, the text before the last colon is taken as the openid. A code
        // without a colon throws in substring, and handle answers that with code 1 "bad request".
        String openid = code.substring(0, code.lastIndexOf(':'));
        String uuid = UUID.randomUUID().toString();
        oauthUsers.put(uuid, openid);
        Map<String, Object> data = new HashMap<>();
        data.put("uuid", uuid);
        data.put("source", "wechat");
        data.put("is_bind_mobile", wechatAccount(openid) == null ? 0 : 1);
        return ok(data);
    }

    /** Binds the uuid's WeChat user to the number's account, made as register would when there is none. */
    private Map<String, Object> bindMobile(JsonObject request) {
        String mobile = text(request, "mobile");
        String openid = oauthUsers.get(text(request, "uuid"));
        if (openid == null || !codeMatches(request, mobile)) {
            return fail(1, "验证码错误");
        }
        Account account = accounts.containsKey(mobile) ? accounts.get(mobile) : newAccount(mobile);
        account.wechat_openid = openid;
        return ok(null);
    }

    private Map<String, Object> oauthLogin(String uuid) {
        Account account = wechatAccount(oauthUsers.get(uuid));
        if (account == null) {
            return fail(1, "请先绑定手机号");
        }
        return ok(session(account));
    }

    private Account wechatAccount(String openid) {
        for (Account account : accounts.values()) {
            if (openid != null && openid.equals(account.wechat_openid)) {
                return account;
            }
        }
        return null;
    }

    private Map<String, Object> resetPassword(JsonObject request) {
        Account account = accounts.get(text(request, "login_name"));
        if (account == null || !codeMatches(request)) {
            return fail(1, "验证码错误");
        }
        account.passwd = text(request, "passwd");
        account.access_token = null;
        return ok(null);
    }

    private Map<String, Object> refreshToken(String refreshToken) {
        for (Account account : accounts.values()) {
            if (refreshToken != null && refreshToken.equals(account.refresh_token)) {
                return ok(session(account));
            }
        }
        return fail(SESSION_ENDED, "登录已失效，请重新登录");
    }

    /** Gives the account new tokens and answers it as the app's User. */
    private Map<String, Object> session(Account account) {
        account.access_token = newToken();
        account.refresh_token = newToken();
        Map<String, Object> user = new HashMap<>();
        user.put("user_id", account.user_id);
        user.put("mobile", account.mobile);
        user.put("loginName", account.mobile);
        user.put("nick", account.nick);
        user.put("header_img", account.header_img);
        user.put("access_token", account.access_token);
        user.put("refresh_token", account.refresh_token);
        user.put("expire_time", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
        user.put("is_cancel", account.is_cancel);
        user.put("cancel_time", account.cancel_time);
        user.put("is_allow_cancel", 1);
        return user;
    }

    private Map<String, Object> noticePage(Account user, int mgId, JsonObject page) {
        List<Notice> mine = new ArrayList<>();
        for (Notice notice : notices) {
            if (notice.to_user_id == user.user_id && notice.mg_id == mgId) {
                mine.add(0, notice);
            }
        }
        int size = Math.max(1, page.get("size").getAsInt());
        int from = Math.min(mine.size(), page.get("page").getAsInt() * size);
        Map<String, Object> data = new HashMap<>();
        data.put("total_record", mine.size());
        data.put("total_page", (mine.size() + size - 1) / size);
        data.put("current_data", mine.subList(from, Math.min(mine.size(), from + size)));
        return ok(data);
    }

    /** The Qiniu form upload: the file part is kept under the key its token was granted for. */
    private Map<String, Object> upload(String type, byte[] raw) {
        Map<String, byte[]> parts = parseMultipart(type, raw);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8)
                : uploadTokens.get(token);
        if (!uploadTokens.containsKey(token) || !parts.containsKey("file")) {
            // Qiniu answers a bad token with HTTP status 401. Here handle still sends status 200,
            // with 401 as the code inside the JSON body.
            return fail(401, "invalid upload token");
        }
        files.put(key, parts.get("file"));
        Map<String, Object> answer = new HashMap<>();
        answer.put("key", key);
        return answer;
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", 0);
        answer.put("msg", "success");
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> form = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static Map<String, byte[]> parseMultipart(String type, byte[] raw) {
        Map<String, byte[]> parts = new HashMap<>();
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headEnd < 0 || name < 0 || name > headEnd) {
                continue;
            }
            String field = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(headEnd + 4, part.length() - 2);
            parts.put(field, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the stand-in server on the port given (8080 by default) until stopped. */
    public static void main(String[] args) throws IOException {
        ChorusServer server = new ChorusServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Stand-in server at " + server.url());
    }
}
