// Part of the stand-in for the app's backend (which can't be had here): one method per path of ApiUrls, each computing its reply from the stand-in's data and storing what the app submits.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import static standin.BackendStandIn.find;
import static standin.BackendStandIn.now;
import static standin.BackendStandIn.put;
import static standin.BackendStandIn.today;

/**
 * Key names and value forms follow what the app's code sends and parses (see notes/api.md).
 * Where the app reads a key with getString it is always sent; ids go out as strings unless the
 * app maps them to an int.
 */
final class Api {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request: the JSON body (or the multipart form fields) and any uploaded files. */
    static final class Req {
        final String method;
        final String path;
        final JSONObject body;
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();

        Req(String method, String path, String contentType, byte[] raw) throws Exception {
            this.method = method;
            this.path = path;
            if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                body = new JSONObject();
                Multipart.parse(contentType, raw, body, files, fileNames);
            } else {
                body = BackendStandIn.parseObject(new String(raw, "UTF-8"));
            }
        }

        String s(String... keys) {
            for (String k : keys) {
                Object v = body.opt(k);
                if (v != null && v != JSONObject.NULL) return String.valueOf(v);
            }
            return "";
        }
    }

    private final BackendStandIn s;
    private final Map<String, Handler> table = new LinkedHashMap<>();
    private final Random random = new Random();

    Api(BackendStandIn s) {
        this.s = s;
        // sign-in and device
        table.put("login", this::login);
        table.put("send-otp", this::sendOtp);
        table.put("otp-login", this::otpLogin);
        table.put("reset-password", this::resetPassword);
        table.put("resetdevice.php", this::resetDevice);
        table.put("register", this::register);
        table.put("submitpushstatus.php", this::storeOnly);
        table.put("get-status", this::getStatus);
        table.put("get-server-datetime", this::serverDatetime);
        table.put("error-logs", this::storeOnly);
        // notifications ("thoughts")
        table.put("get-pending-notification", this::pendingNotifications);
        table.put("get-thought", this::getThought);
        table.put("update-push-flag", this::updatePushFlag);
        table.put("update-notification", this::updateNotification);
        table.put("submit-survey", this::submitSurvey);
        table.put("submit-thought-identify", this::submitThoughtIdentify);
        table.put("submit-thought-upload-json", this::submitThoughtUpload);
        table.put("submit-thought-upload", this::submitThoughtUpload);
        table.put("submit-thought-employee-selection", this::submitThoughtEmployeeSelection);
        table.put("get-thought-qr-scan-details", this::qrScanDetails);
        table.put("submit-thought-qr-scan", this::submitQrScan);
        table.put("get-coach-details", this::coachDetails);
        table.put("submit-thought-coach", this::submitThoughtCoach);
        table.put("get-my-appointment-details", this::myAppointments);
        table.put("save-auction", this::saveAuction);
        table.put("get-bid-details", this::bidDetails);
        table.put("submit-auction-bid", this::submitAuctionBid);
        // profile, colleagues, home cards
        table.put("get-profile", this::getProfile);
        table.put("update-profile-flag", this::updateProfileFlag);
        table.put("save-profile-json", this::saveProfile);
        table.put("get-users", this::getUsers);
        table.put("get-quick-tips", this::quickTips);
        table.put("update-quick-tips-status", this::storeOnly);
        table.put("send-birthday-wish", this::sendBirthdayWish);
        table.put("send-birthday-thanks", this::sendBirthdayThanks);
        table.put("get-profile-qrcode-details", this::qrScanDetails);
        table.put("submit-qr-scan-profile", this::submitQrScan);
        table.put("submit-location", this::submitLocation);
        table.put("get-location-history", this::locationHistory);
        table.put("delete-location-history", this::deleteLocationHistory);
        table.put("get-location-history-details-guid", this::locationDetails);
        table.put("report-issue", this::reportIssue);
        table.put("contact-us", this::storeOnly);
        // courses
        table.put("get-course", this::getCourse);
        table.put("update-course-flag", this::updateCourseFlag);
        table.put("submit-module", this::submitModule);
        table.put("submit-interactive-ex", this::storeOnly);
        table.put("submit-mtf", this::storeOnly);
        table.put("submit-sestar", this::storeOnly);
        table.put("submit-sar", this::storeOnly);
        table.put("submit-ste", this::storeOnly);
        table.put("submit-level-change", this::storeOnly);
        table.put("clear-sestar-result", this::clearResult);
        table.put("clear-sar-result", this::clearResult);
        table.put("clear-assessment-data", this::clearResult);
        table.put("get-sestar-result", this::groupResult);
        table.put("get-sar-result", this::groupResult);
        table.put("get-self-assessment-summary", this::selfAssessmentSummary);
        table.put("get-feedback-summary", this::feedbackSummary);
        table.put("submit-im", this::submitIm);
        table.put("submit-content-employee-selection", this::submitContentEmployeeSelection);
        table.put("submit-trust-excercise", this::storeOnly);
        table.put("development-area", this::storeOnly);
        table.put("save-smart-goals", this::storeOnly);
        table.put("career-best", this::storeOnly);
        table.put("your-thoughts", this::storeOnly);
        table.put("ep-selfeval", this::storeOnly);
        table.put("presentations", this::storeOnly);
        table.put("save-self-eval", this::saveSelfEval);
        table.put("td-summary", this::tdSummary);
        // ratings and feedback between colleagues
        table.put("rate-me", this::requestRatings);
        table.put("request-feedback", this::requestRatings);
        table.put("save-rating", this::saveRating);
        table.put("update-rating-status", this::updateRatingStatus);
        table.put("get-rating", this::getRating);
        table.put("feedback-push", this::feedbackPush);
        table.put("save-feedback", this::storeOnly);
        // speak up, appreciations, leaderboard
        table.put("get-speakup-feedback-details", this::speakupFeedbackDetails);
        table.put("save-speakup-feedback-details", this::saveSpeakupFeedback);
        table.put("get-speakup-nominate-details", this::speakupNominateDetails);
        table.put("save-speakup-nominate-details", this::saveNomination);
        table.put("get-my-appreciation", this::myAppreciation);
        table.put("get-leaderboard-details-new", this::leaderboard);
        // play
        table.put("get-play-question", this::playQuestion);
        table.put("get-question", this::legacyQuestion);
        table.put("update-play-score", this::updatePlayScore);
        table.put("value1.php", this::storeOnly);
    }

    /** The reply for one request, or null for a path the backend does not have. */
    Object handle(Req r) throws Exception {
        Handler h = table.get(r.path);
        return h == null ? null : h.handle(r);
    }

    // ================================================================== sign-in and device

    private Object login(Req r) {
        JSONObject u = userByLogin(r.s("EMAIL").trim());
        if (u == null || !u.optString("PASSWORD").equals(r.s("PASSWORD"))) {
            return o("RESULT", "FAILED", "STATUS", "nill", "MESSAGE", "Invalid User Id / Password");
        }
        return signIn(u, r.s("DEVICEID"), r.body.optBoolean("RESETDEVICE"));
    }

    private Object sendOtp(Req r) {
        String to = r.s("TO").trim();
        JSONObject u = userByMobile(to);
        if (u == null) return o("RESULT", "FAILED", "STATUS", "", "MESSAGE", "This mobile number is not registered with us");
        if (!active(u)) return o("RESULT", "FAILED", "STATUS", "inactive", "MESSAGE", "Your user id is Inactive");
        int length = s.company().optInt("OTPLENGTH", 5);
        StringBuilder otp = new StringBuilder();
        for (int i = 0; i < length; i++) otp.append(random.nextInt(10));
        long validMs = s.company().optLong("OTPVALIDMINUTES", 10) * 60000L;
        s.arr("otps").put(o("MOBILE", BackendStandIn.digits(to), "USERID", u.optString("ID"), "OTP", otp.toString(),
                "SENT", now(), "EXPIRES", System.currentTimeMillis() + validMs, "USED", false));
        s.otpSent(to, otp.toString());
        System.out.println("[standin SMS] to " + to + ": " + otp + " is your one-time password. It is valid for "
                + validMs / 60000 + " minutes.");
        return o("RESULT", "SUCCESS", "STATUS", "sent", "MESSAGE", "An OTP has been sent to " + to);
    }

    private Object otpLogin(Req r) {
        String mobile = r.s("MOBILENUMBER");
        JSONObject u = userByMobile(mobile);
        if (u == null) return o("RESULT", "FAILED", "STATUS", "This mobile number is not registered with us");
        JSONObject sent = null;
        JSONArray otps = s.arr("otps");
        for (int i = otps.length() - 1; i >= 0 && sent == null; i--) {
            JSONObject o = otps.optJSONObject(i);
            if (o.optString("MOBILE").equals(BackendStandIn.digits(mobile))) sent = o;
        }
        if (sent == null || sent.optBoolean("USED") || !sent.optString("OTP").equals(r.s("OTP").trim())) {
            return o("RESULT", "FAILED", "STATUS", "Invalid OTP");
        }
        if (sent.optLong("EXPIRES") < System.currentTimeMillis()) {
            return o("RESULT", "FAILED", "STATUS", "The OTP has expired, please ask for a new one");
        }
        JSONObject reply = signIn(u, r.s("DEVICEID"), r.body.optBoolean("RESETDEVICE"));
        if ("SUCCESS".equals(reply.optString("RESULT"))) put(sent, "USED", true);
        return reply;
    }

    /** Password or OTP already checked: status, device binding (bound on first sign-in), then the user's details. */
    private JSONObject signIn(JSONObject u, String deviceId, boolean resetDevice) {
        if (!active(u)) return o("RESULT", "FAILED", "STATUS", "inactive", "MESSAGE", "Your user id is Inactive");
        String bound = u.optString("DEVICEID");
        String status = "active";
        if (bound.isEmpty()) {
            put(u, "DEVICEID", deviceId);
        } else if (!bound.equals(deviceId)) {
            if (!resetDevice) {
                return o("RESULT", "FAILED", "STATUS", "You have already registered with another device. Reset to use this device.");
            }
            put(u, "DEVICEID", deviceId);
            put(u, "DEVICENAME", "");
            status = "reset";
        }
        put(u, "LASTLOGIN", now());
        JSONObject c = s.company();
        JSONArray modules = new JSONArray();
        for (JSONObject p : latestProgress(u.optString("ID"))) {
            modules.put(o("MODULENAME", p.optString("MODULE"), "INTERACTION", p.optString("INTRACTION")));
        }
        return o("RESULT", "SUCCESS", "STATUS", status, "USER_ID", u.optString("ID"), "NAME", u.optString("NAME"),
                "MOBILE", u.optString("MOBILE"), "COMPANYID", u.optString("COMPANYID"), "STYLE", u.optString("STYLE"),
                "LOGO_SMALL", c.optString("LOGO_SMALL"), "LOGO_BIG", c.optString("LOGO_BIG"),
                "DEVIVE", u.optString("DEVICENAME"), "GCM", u.optString("GCM"), "MODULE", modules);
    }

    private Object resetPassword(Req r) {
        JSONObject u = s.user(r.s("ID"));
        if (u == null) return failed("Unknown user");
        String password = r.s("PASSWORD");
        if (password.trim().isEmpty()) return failed("The password must not be empty");
        String device = r.s("DEVICEID");
        if (!u.optString("DEVICEID").isEmpty() && !device.isEmpty() && !u.optString("DEVICEID").equals(device)) {
            return failed("You have already registered with another device");
        }
        put(u, "PASSWORD", password);
        put(u, "PASSWORDCHANGED", now());
        if (!r.s("GCM").isEmpty()) put(u, "GCM", r.s("GCM"));
        return ok("Your password has been changed");
    }

    private Object resetDevice(Req r) {
        JSONObject u = s.user(r.s("USERID"));
        if (u == null) return failed("Unknown user");
        put(u, "DEVICENAME", r.s("DEVICE"));
        put(u, "DEVICEOS", r.s("OS"));
        return ok();
    }

    private Object register(Req r) {
        if (r.s("REGID").isEmpty()) return failed("No push token");
        JSONObject u = userByLogin(r.s("EMAIL").trim());
        if (u == null) u = find(s.arr("users"), "NAME", r.s("NAME"));
        store(r, u == null ? "" : u.optString("ID"));
        if (u != null) put(u, "GCM", r.s("REGID"));
        return ok();
    }

    private Object getStatus(Req r) {
        JSONObject u = s.user(r.s("USERID"));
        if (u == null) return o("RESULT", "FAILED", "MESSAGE", "Unknown user", "LOGOUTDEVICE", true);
        String device = r.s("DEVICEID");
        if (!u.optString("DEVICEID").isEmpty() && !device.isEmpty() && !u.optString("DEVICEID").equals(device)) {
            return o("RESULT", "FAILED", "MESSAGE", "You have signed in on another device", "LOGOUTDEVICE", true);
        }
        if (!r.s("GCM").isEmpty()) put(u, "GCM", r.s("GCM"));
        put(u, "LASTSEEN", now());
        put(u, "APPVERSION", r.s("APPVERSION"));
        JSONObject c = s.company();
        Standing st = standing(u);
        boolean thoughtsWaiting = false;
        for (JSONObject n : notifications(u.optString("ID"), "thought")) {
            if (!n.optBoolean("FETCHED")) thoughtsWaiting = true;
        }
        int versionCode = r.body.optInt("APPVERSIONCODE", 0);
        return o("RESULT", "SUCCESS", "COMPANYID", u.optString("COMPANYID"), "USERSTATUS", u.optString("STATUS"),
                "COURSEFLAG", yn(u.optString("COURSEFLAG")), "PUSHFLAG", thoughtsWaiting ? "Y" : "N",
                "PROFILEFLAG", yn(u.optString("PROFILEFLAG")), "GCMFLAG", u.optString("GCM").isEmpty() ? "Y" : "N",
                "ISDAILYLIMITENABLED", settings().optBoolean("isDailyLimitEnabledForInteraction"),
                "NOTIFICATIONSUPDATEINTERVAL", c.optInt("NOTIFICATIONSUPDATEINTERVAL", 0),
                "RANK", String.valueOf(st.rank), "TOTALEMPLOYEES", String.valueOf(st.total), "LEVELNO", st.levelNo,
                "APPTYPE", c.optString("APPTYPE", "seek"), "LIFETIMEPOINTS", String.valueOf(st.points),
                "SERVERDATETIME", BackendStandIn.isoUtcNow(),
                "APPUPDATE", versionCode < c.optInt("MINVERSIONCODE", 0) ? 1 : 0);
    }

    private Object serverDatetime(Req r) {
        return o("RESULT", "SUCCESS", "SERVERDATETIME", BackendStandIn.isoUtcNow());
    }

    /** Paths whose submissions are only kept (legacy course sections, exercise answers, logs …). */
    private Object storeOnly(Req r) {
        String userId = r.s("USERID", "UID", "ID", "RATINGUID");
        boolean anyone = r.path.equals("error-logs") || r.path.equals("contact-us");
        if (!anyone && s.user(userId) == null) return failed("Unknown user");
        store(r, userId);
        return ok();
    }

    // ================================================================== notifications

    JSONObject newNotification(String userId, JSONObject push, String channel) {
        String id = push.optString("ID", push.optString("SURVEYID"));
        if (id.isEmpty()) id = s.newId();
        put(push, "ID", id);
        if ("SURVEY".equalsIgnoreCase(push.optString("MESSAGE"))) put(push, "SURVEYID", id);
        if (!push.has("DATE")) put(push, "DATE", now());
        JSONObject n = o("ID", id, "USERID", userId, "CHANNEL", channel, "STATUS", "A", "PUSH", push, "CREATED", now());
        s.arr("notifications").put(n);
        return n;
    }

    private List<JSONObject> notifications(String userId, String channel) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : each(s.arr("notifications"))) {
            if (n.optString("USERID").equals(userId) && (channel == null || channel.equals(n.optString("CHANNEL")))) list.add(n);
        }
        return list;
    }

    private Object pendingNotifications(Req r) {
        JSONObject u = s.user(r.s("EMPID"));
        if (u == null) return failed("Unknown user");
        JSONArray out = new JSONArray();
        for (JSONObject n : notifications(u.optString("ID"), "pending")) {
            JSONObject push = n.optJSONObject("PUSH");
            String expiry = push.optString("EXPIRYDATE");
            if ("A".equals(n.optString("STATUS")) && (expiry.isEmpty() || expiry.compareTo(now()) > 0)) out.put(push);
        }
        return o("RESULT", "SUCCESS", "notifications", out);
    }

    private Object getThought(Req r) {
        JSONObject u = s.user(r.s("EMPID"));
        if (u == null) return failed("Unknown user");
        JSONArray out = new JSONArray();
        for (JSONObject n : notifications(u.optString("ID"), "thought")) {
            if (!n.optBoolean("FETCHED")) {
                out.put(n.optJSONObject("PUSH"));
                put(n, "FETCHED", true);
            }
        }
        return o("RESULT", "SUCCESS", "notifications", out);
    }

    private Object updatePushFlag(Req r) {
        for (JSONObject n : notifications(r.s("USERID"), "thought")) put(n, "FETCHED", true);
        return ok();
    }

    /** D = delivered, V = viewed, R = responded (ANSWER kept, value points given once; a dynamic thought chains its next one). */
    private Object updateNotification(Req r) {
        JSONObject n = find(s.arr("notifications"), "ID", r.s("ID"));
        if (n == null) return failed("No such notification");
        String type = r.s("TYPE").toUpperCase(Locale.ROOT);
        String was = n.optString("STATUS");
        if (order(type) > order(was)) put(n, "STATUS", type);
        put(n, type + "AT", now());
        JSONObject reply = ok();
        if (type.equals("R")) {
            put(n, "ANSWER", r.body.opt("ANSWER") == null ? "" : r.body.opt("ANSWER"));
            if (r.body.has("CORRECT")) put(n, "CORRECT", r.s("CORRECT"));
            if (!was.equals("R")) {
                addPoints(n.optString("USERID"), "VALUE", points("VALUE", 2), "notification " + n.optString("ID"));
                JSONObject next = n.optJSONObject("NEXT");
                JSONObject push = n.optJSONObject("PUSH");
                if (next != null && "1".equals(push.optString("ISDYNAMICTHOUGHT"))) {
                    JSONObject created = newNotification(n.optString("USERID"), copy(next), "pending");
                    put(created, "STATUS", "D");
                    put(reply, "notifications", new JSONArray().put(created.optJSONObject("PUSH")));
                }
            }
        }
        return reply;
    }

    private Object submitSurvey(Req r) {
        JSONObject n = find(s.arr("notifications"), "ID", r.s("SURVEYID"));
        if (n == null) return failed("No such survey");
        if (r.s("ANSWER").isEmpty()) return failed("Please choose an answer");
        store(r, r.s("USERID"));
        put(n, "ANSWER", r.s("ANSWER"));
        return ok();
    }

    private Object submitThoughtIdentify(Req r) {
        JSONObject n = find(s.arr("notifications"), "ID", r.s("NOTIFICATIONID"));
        if (n == null) return failed("No such thought");
        store(r, r.s("EMPID"));
        return o("RESULT", "SUCCESS", "MATCHEDANSWER", matched(list(r.body, "ANSWER"), n.optJSONObject("PUSH").opt("CORRECTANSWER")));
    }

    /** Images come as base64 JSON (submit-thought-upload-json), video and audio as multipart (submit-thought-upload). */
    private Object submitThoughtUpload(Req r) {
        String userId = r.s("EMPID");
        if (s.user(userId) == null) return failed("Unknown user");
        byte[] file = r.files.get("FILE");
        String name = r.s("FILENAME").isEmpty() ? r.fileNames.get("FILE") : r.s("FILENAME");
        if (file == null && !r.s("FILE").isEmpty()) file = Base64.getMimeDecoder().decode(r.s("FILE").replaceAll("\\s", ""));
        if (file == null) return failed("No file was received");
        JSONObject record = store(r, userId);
        put(record, "FILE", s.keepUpload(userId, name == null || name.isEmpty() ? "upload" : name, file));
        put(record, "FILESIZE", file.length);
        return ok("Your response has been submitted");
    }

    private Object submitThoughtEmployeeSelection(Req r) {
        if (s.user(r.s("EMPID")) == null) return failed("Unknown user");
        if (list(r.body, "USERS").length() == 0) return failed("Please select at least one colleague");
        store(r, r.s("EMPID"));
        return ok("Your response has been submitted");
    }

    /** get-thought-qr-scan-details (THOUGHTID given) and get-profile-qrcode-details. */
    private Object qrScanDetails(Req r) {
        String userId = r.s("USERID");
        if (s.user(userId) == null) return failed("Unknown user");
        JSONArray out = new JSONArray();
        for (JSONObject scan : qrScans(userId, r.s("THOUGHTID"))) {
            JSONObject other = s.user(scan.optString("SCANNEDUSERID"));
            out.put(o("SCANNEDUSERNAME", other == null ? "" : other.optString("NAME"), "SCANNEDDATE", scan.optString("DATE"),
                    "SCANNEDUSERDEPT", other == null ? "" : other.optString("DEPARTMENT")));
        }
        return o("RESULT", "SUCCESS", r.path.equals("get-profile-qrcode-details") ? "PROFILEQRDETAILS" : "THOUGHTQRSCANDETAILS", out);
    }

    /** submit-thought-qr-scan (limit = the thought's LABELS) and submit-qr-scan-profile (limit = the company's). */
    private Object submitQrScan(Req r) {
        String userId = r.s("USERID");
        String thoughtId = r.s("THOUGHTID");
        JSONObject u = s.user(userId);
        if (u == null) return failed("Unknown user");
        JSONObject other = s.user(r.s("REFERRALEMPID"));
        if (other == null) other = find(s.arr("users"), "CEMPID", r.s("REFERRALEMPID"));
        if (other == null || !other.optString("REFERRALCODE").equals(r.s("REFERRALCODE"))) return failed("This QR code is not valid");
        if (other == u) return failed("You cannot scan your own QR code");
        List<JSONObject> done = qrScans(userId, thoughtId);
        for (JSONObject scan : done) {
            if (scan.optString("SCANNEDUSERID").equals(other.optString("ID"))) return failed("You have already scanned " + other.optString("NAME"));
        }
        int max = s.company().optInt("MAXQRSCANPROFILECOUNT", 10);
        if (r.path.equals("submit-thought-qr-scan")) {
            JSONObject n = find(s.arr("notifications"), "ID", r.s("NOTIFICATIONID"));
            if (n != null) max = n.optJSONObject("PUSH").optInt("LABELS", max);
        }
        if (done.size() >= max) return failed("You have already scanned " + max + " profiles");
        s.arr("qrScans").put(o("USERID", userId, "SCANNEDUSERID", other.optString("ID"), "THOUGHTID", thoughtId,
                "NOTIFICATIONID", r.s("NOTIFICATIONID"), "DATE", now()));
        return o("RESULT", "SUCCESS", "SCANNEDCOUNT", String.valueOf(done.size() + 1), "MESSAGE", "You have scanned " + other.optString("NAME"));
    }

    private List<JSONObject> qrScans(String userId, String thoughtId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject scan : each(s.arr("qrScans"))) {
            if (scan.optString("USERID").equals(userId) && scan.optString("THOUGHTID").equals(thoughtId)) list.add(scan);
        }
        return list;
    }

    private Object coachDetails(Req r) {
        JSONObject coach = find(s.arr("coaches"), "ID", r.s("COACHID"));
        if (coach == null) return failed("No such coach");
        TreeMap<String, JSONArray> byDate = new TreeMap<>();
        for (JSONObject slot : each(coach.optJSONArray("SLOTS"))) {
            if (slot.optString("slot_date").compareTo(today()) < 0) continue;
            if (!byDate.containsKey(slot.optString("slot_date"))) byDate.put(slot.optString("slot_date"), new JSONArray());
            byDate.get(slot.optString("slot_date")).put(o("id", slot.optInt("id"), "slot_from", slot.optString("slot_from"),
                    "slot_to", slot.optString("slot_to"), "is_booked", slot.optString("BOOKEDBY").isEmpty() ? 0 : 1,
                    "slot_date", slot.optString("slot_date"), "duration", slot.optInt("duration")));
        }
        JSONArray details = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byDate.entrySet()) details.put(o("slotdate", e.getKey(), "slots", e.getValue()));
        return o("RESULT", "SUCCESS", "THOUGHTID", r.body.optInt("THOUGHTID"), "COACHDETAILS", details);
    }

    private Object submitThoughtCoach(Req r) {
        String userId = r.s("USERID");
        if (s.user(userId) == null) return failed("Unknown user");
        for (JSONObject coach : each(s.arr("coaches"))) {
            for (JSONObject slot : each(coach.optJSONArray("SLOTS"))) {
                if (slot.optString("id").equals(r.s("SLOTID"))) {
                    if (!slot.optString("BOOKEDBY").isEmpty()) return failed("This slot has been booked.");
                    for (JSONObject mine : bookedSlots(userId)) {
                        if (mine.optString("THOUGHTID").equals(r.s("THOUGHTID"))) return failed("You have already booked a slot for this session");
                    }
                    put(slot, "BOOKEDBY", userId);
                    put(slot, "THOUGHTID", r.s("THOUGHTID"));
                    put(slot, "BOOKEDAT", now());
                    return ok("Your slot with " + coach.optString("NAME") + " on " + slot.optString("slot_date") + " at "
                            + slot.optString("slot_from") + " is booked");
                }
            }
        }
        return failed("No such slot");
    }

    private List<JSONObject> bookedSlots(String userId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject coach : each(s.arr("coaches"))) {
            for (JSONObject slot : each(coach.optJSONArray("SLOTS"))) {
                if (slot.optString("BOOKEDBY").equals(userId)) {
                    JSONObject a = copy(slot);
                    put(a, "title", coach.optString("TITLE") + " with " + coach.optString("NAME"));
                    put(a, "is_booked", 1);
                    list.add(a);
                }
            }
        }
        return list;
    }

    private Object myAppointments(Req r) {
        if (s.user(r.s("USERID")) == null) return failed("Unknown user");
        List<JSONObject> slots = bookedSlots(r.s("USERID"));
        Collections.sort(slots, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return (a.optString("slot_date") + a.optString("slot_from")).compareTo(b.optString("slot_date") + b.optString("slot_from"));
            }
        });
        JSONObject reply = o("RESULT", "SUCCESS", "DATA", new JSONArray(slots));
        if (slots.isEmpty()) put(reply, "MESSAGE", "You have no appointments");
        return reply;
    }

    private Object saveAuction(Req r) {
        JSONObject a = find(s.arr("auctions"), "AUCTIONID", r.s("AUCTIONID"));
        if (a == null || s.user(r.s("USERID")) == null) return failed("No such auction");
        String name = r.s("PSEUDONAME").trim();
        if (name.isEmpty()) return failed("Please enter a pseudo name");
        JSONObject names = child(a, "PSEUDONAMES");
        for (Iterator<String> it = names.keys(); it.hasNext(); ) {
            String other = it.next();
            if (!other.equals(r.s("USERID")) && names.optString(other).equalsIgnoreCase(name)) return failed("This pseudo name is already taken");
        }
        put(names, r.s("USERID"), name);
        return ok("You have joined the auction as " + name);
    }

    private Object bidDetails(Req r) {
        JSONObject a = find(s.arr("auctions"), "AUCTIONID", r.s("AUCTIONID"));
        if (a == null) return failed("No such auction");
        JSONArray bids = child2(a, "BIDS");
        JSONObject last = bids.length() == 0 ? null : bids.optJSONObject(bids.length() - 1);
        return o("RESULT", "SUCCESS", "AUCTIONID", a.optString("AUCTIONID"), "MININCREMENT", a.optString("MININCREMENT"),
                "LASTBIDAMOUNT", last == null ? a.optString("STARTAMOUNT") : last.optString("AMOUNT"),
                "LASTBIDBYPSEUDONAME", last == null ? "" : last.optString("PSEUDONAME"),
                "LASTBIDDATETIME", last == null ? "" : last.optString("DATE"),
                "NOOFBIDS", String.valueOf(bids.length()), "AUCTIONVALUE", a.optString("AUCTIONVALUE"));
    }

    private Object submitAuctionBid(Req r) {
        JSONObject a = find(s.arr("auctions"), "AUCTIONID", r.s("AUCTIONID"));
        if (a == null) return failed("No such auction");
        String userId = r.s("USERID");
        String name = child(a, "PSEUDONAMES").optString(userId);
        if (name.isEmpty()) return failed("Please join the auction first");
        if (!a.optString("ENDS").isEmpty() && a.optString("ENDS").compareTo(now()) < 0) return failed("This auction has ended");
        JSONArray bids = child2(a, "BIDS");
        double current = bids.length() == 0 ? a.optDouble("STARTAMOUNT", 0) : bids.optJSONObject(bids.length() - 1).optDouble("AMOUNT", 0);
        double amount;
        try {
            amount = Double.parseDouble(r.s("AMOUNT"));
        } catch (NumberFormatException e) {
            return failed("Please enter an amount");
        }
        double minimum = current + a.optDouble("MININCREMENT", 0);
        if (amount < minimum) return failed("Your bid must be at least " + number(minimum));
        bids.put(o("USERID", userId, "PSEUDONAME", name, "AMOUNT", number(amount), "DATE", now()));
        JSONObject names = child(a, "PSEUDONAMES");
        for (Iterator<String> it = names.keys(); it.hasNext(); ) {
            String other = it.next();
            if (!other.equals(userId)) {
                newNotification(other, o("MESSAGE", "auctionbid", "MESSAGEID", a.optInt("AUCTIONID"), "TITLE", a.optString("TITLE"),
                        "THOUGHT", name + " has bid " + number(amount)), "pending");
            }
        }
        return ok("Your bid of " + number(amount) + " has been placed");
    }

    // ================================================================== profile, colleagues, home cards

    private Object getProfile(Req r) {
        JSONObject u = s.user(r.s("USERID"));
        if (u == null) return failed("Unknown user");
        JSONObject c = s.company();
        return o("RESULT", "SUCCESS", "NAME", u.optString("NAME"), "PHONE", u.optString("MOBILE"), "LOCATION", u.optString("LOCATION"),
                "EMPID", u.optString("ID"), "DOB", u.optString("DOB"), "EMAIL", u.optString("EMAIL"),
                "DEPARTMENT", u.optString("DEPARTMENT"), "DOJ", u.optString("DOJ"), "CEMPID", u.optString("CEMPID"),
                "PROFILEPICTUREURL", u.optString("PROFILEPICTUREURL"), "PHONEISD", u.optString("PHONEISD"),
                "REFERRALCODE", u.optString("REFERRALCODE"), "MAXQRSCANPROFILECOUNT", c.optString("MAXQRSCANPROFILECOUNT", "10"),
                "TOTALSCANNEDCOUNT", String.valueOf(qrScans(u.optString("ID"), "").size()),
                "PINLOCATION", u.optString("PINLOCATION", c.optString("PINLOCATION", "N")));
    }

    private Object updateProfileFlag(Req r) {
        JSONObject u = s.user(r.s("USERID"));
        if (u == null) return failed("Unknown user");
        put(u, "PROFILEFLAG", "N");
        return ok();
    }

    private Object saveProfile(Req r) {
        JSONObject u = s.user(r.s("USERID"));
        if (u == null) return failed("Unknown user");
        for (String[] k : new String[][]{{"EMAIL", "EMAIL"}, {"CEMPID", "CEMPID"}, {"DOB", "DOB"}, {"PHONEISD", "PHONEISD"}, {"PHONE", "MOBILE"}}) {
            if (r.body.has(k[0])) put(u, k[1], r.s(k[0]));
        }
        if (!r.s("FILE").isEmpty()) {
            put(u, "PROFILEPICTUREURL", s.keepUpload(u.optString("ID"), "profile.jpg", Base64.getMimeDecoder().decode(r.s("FILE"))));
        }
        put(u, "PROFILEFLAG", "Y");
        return ok("Your profile has been saved");
    }

    private Object getUsers(Req r) {
        JSONObject u = s.user(r.s("ID", "USERID"));
        if (u == null) return failed("Unknown user");
        return o("RESULT", "SUCCESS", "REPORTINGMANAGER", u.optString("REPORTINGMANAGER"), "USERS", colleagues(u));
    }

    private JSONArray colleagues(JSONObject u) {
        JSONArray out = new JSONArray();
        for (JSONObject other : each(s.arr("users"))) {
            if (other != u && active(other) && other.optString("COMPANYID").equals(u.optString("COMPANYID"))) {
                out.put(o("ID", other.optString("ID"), "USERNAME", other.optString("NAME"), "DEPARTMENT", other.optString("DEPARTMENT"),
                        "DESIGNATION", other.optString("DESIGNATION"), "EMAIL", other.optString("EMAIL")));
            }
        }
        return out;
    }

    /** Company cards (read ones carry STATUS "R"), top performers from the scores, today's birthdays and wishes. */
    private Object quickTips(Req r) {
        JSONObject u = s.user(r.s("USERID"));
        if (u == null) return failed("Unknown user");
        String me = u.optString("ID");
        JSONObject tips = s.company().optJSONObject("QUICKTIPS");
        JSONObject reply = ok();
        if (tips == null) return reply;
        for (String type : new String[]{"FLASH", "INDUSTRYNEWS", "ORGANIZATIONALNEWS", "REWARDS"}) {
            if (tips.optJSONObject(type) != null) put(reply, type, card(tips.optJSONObject(type), type, me));
        }
        JSONObject top = tips.optJSONObject("TOP3PERFORMERS");
        if (top != null) {
            List<Standing> ranked = new ArrayList<>();
            for (JSONObject other : companyUsers(u)) ranked.add(standing(other));
            Collections.sort(ranked, new Comparator<Standing>() {
                @Override
                public int compare(Standing a, Standing b) {
                    return b.points - a.points;
                }
            });
            JSONArray performers = new JSONArray();
            for (int i = 0; i < ranked.size() && i < 3 && ranked.get(i).points > 0; i++) {
                performers.put(o("EMPLOYEENAME", ranked.get(i).user.optString("NAME"), "PROFILEPIC", ranked.get(i).user.optString("PROFILEPICTUREURL"),
                        "RANK", i + 1, "POINTS", ranked.get(i).points));
            }
            if (performers.length() > 0) put(reply, "TOP3PERFORMERS", put2(card(top, "TOP3PERFORMERS", me), "PERFORMERS", performers));
        }
        String monthDay = BackendStandIn.fmt("MM-dd", new Date());
        JSONObject birthdayCard = tips.optJSONObject("BIRTHDAY");
        JSONArray birthdays = new JSONArray();
        for (JSONObject other : companyUsers(u)) {
            if (other != u && other.optString("DOB").endsWith(monthDay)) {
                birthdays.put(o("EMPLOYEEID", other.optInt("ID"), "EMPLOYEENAME", other.optString("NAME"),
                        "DEPARTMENT", other.optString("DEPARTMENT"), "ISWISHED", wish(me, other.optString("ID")) != null));
            }
        }
        if (birthdayCard != null && birthdays.length() > 0) put(reply, "BIRTHDAY", put2(card(birthdayCard, "BIRTHDAY", me), "BIRTHDAYS", birthdays));
        JSONObject wishesCard = tips.optJSONObject("BIRTHDAYWISHESRECEIVED");
        JSONArray wishes = new JSONArray();
        for (JSONObject w : each(s.arr("wishes"))) {
            if (w.optString("TO").equals(me) && w.optString("DATE").startsWith(BackendStandIn.fmt("yyyy", new Date()))) {
                JSONObject from = s.user(w.optString("FROM"));
                wishes.put(o("FROMID", w.optInt("FROM"), "FROM", from == null ? "" : from.optString("NAME"),
                        "DEPARTMENT", from == null ? "" : from.optString("DEPARTMENT"), "ISTHANKED", w.optBoolean("THANKED")));
            }
        }
        if (wishesCard != null && wishes.length() > 0) put(reply, "BIRTHDAYWISHESRECEIVED", put2(card(wishesCard, "BIRTHDAYWISHESRECEIVED", me), "WISHES", wishes));
        return reply;
    }

    private JSONObject card(JSONObject template, String type, String userId) {
        JSONObject c = copy(template);
        String status = "A";
        for (JSONObject seen : stored("update-quick-tips-status", userId)) {
            if (seen.optString("TYPE").equalsIgnoreCase(type) && seen.optString("CARDID").equals(template.optString("ID"))) status = "R";
        }
        put(c, "STATUS", status);
        return c;
    }

    private JSONObject wish(String from, String to) {
        for (JSONObject w : each(s.arr("wishes"))) {
            if (w.optString("FROM").equals(from) && w.optString("TO").equals(to) && w.optString("DATE").equals(today())) return w;
        }
        return null;
    }

    private Object sendBirthdayWish(Req r) {
        JSONObject u = s.user(r.s("USERID"));
        if (u == null) return failed("Unknown user");
        int sent = 0;
        for (String to : strings(list(r.body, "SENDTO"))) {
            if (s.user(to) == null || wish(u.optString("ID"), to) != null) continue;
            s.arr("wishes").put(o("FROM", u.optString("ID"), "TO", to, "DATE", today(), "THANKED", false));
            newNotification(to, o("MESSAGE", "genericmessage", "TITLE", "Happy Birthday!", "THOUGHT", u.optString("NAME") + " wished you a happy birthday"), "pending");
            sent++;
        }
        if (sent == 0) return failed("Your wishes were already sent");
        return ok("Your wishes have been sent to " + sent + (sent == 1 ? " colleague" : " colleagues"));
    }

    private Object sendBirthdayThanks(Req r) {
        JSONObject u = s.user(r.s("USERID"));
        if (u == null) return failed("Unknown user");
        int thanked = 0;
        for (String from : strings(list(r.body, "SENDTO"))) {
            for (JSONObject w : each(s.arr("wishes"))) {
                if (w.optString("FROM").equals(from) && w.optString("TO").equals(u.optString("ID")) && !w.optBoolean("THANKED")) {
                    put(w, "THANKED", true);
                    newNotification(from, o("MESSAGE", "genericmessage", "TITLE", "Thank you!", "THOUGHT", u.optString("NAME") + " thanks you for the birthday wishes"), "pending");
                    thanked++;
                }
            }
        }
        return ok("Your thanks have been sent to " + thanked + (thanked == 1 ? " colleague" : " colleagues"));
    }

    private Object submitLocation(Req r) {
        JSONObject u = s.user(r.s("USERID"));
        if (u == null) return failed("Unknown user");
        String place = r.s("DESCRIPTION").trim();
        if (place.isEmpty()) place = r.s("LATITUDE") + "," + r.s("LONGITUDE");
        String guid = null;
        for (JSONObject l : each(s.arr("locations"))) {
            if (l.optString("USERID").equals(u.optString("ID")) && l.optString("LOCATION").equals(place)) guid = l.optString("GUID");
        }
        if (guid == null) guid = java.util.UUID.randomUUID().toString();
        s.arr("locations").put(o("USERID", u.optString("ID"), "GUID", guid, "LOCATION", place, "LATITUDE", r.s("LATITUDE"),
                "LONGITUDE", r.s("LONGITUDE"), "REMARKS", r.s("REMARKS"), "CREATEDAT", now()));
        return ok("Your location has been pinned");
    }

    private Object locationHistory(Req r) {
        Map<String, JSONObject> byGuid = new LinkedHashMap<>();
        for (JSONObject l : each(s.arr("locations"))) {
            if (l.optString("USERID").equals(r.s("USERID"))) {
                byGuid.remove(l.optString("GUID"));
                byGuid.put(l.optString("GUID"), o("LOCATION", l.optString("LOCATION"), "DATE", l.optString("CREATEDAT"), "GUID", l.optString("GUID")));
            }
        }
        List<JSONObject> latestFirst = new ArrayList<>(byGuid.values());
        Collections.reverse(latestFirst);
        return new JSONArray(latestFirst);
    }

    private Object deleteLocationHistory(Req r) {
        if (s.user(r.s("USERID")) == null) return failed("Unknown user");
        JSONArray kept = new JSONArray();
        for (JSONObject l : each(s.arr("locations"))) {
            if (!l.optString("USERID").equals(r.s("USERID"))) kept.put(l);
        }
        put(s.data(), "locations", kept);
        return ok();
    }

    private Object locationDetails(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject l : each(s.arr("locations"))) {
            if (l.optString("USERID").equals(r.s("USERID")) && l.optString("GUID").equals(r.s("GUID"))) {
                out.put(o("CREATEDAT", l.optString("CREATEDAT"), "REMARKS", l.optString("REMARKS")));
            }
        }
        return out;
    }

    private Object reportIssue(Req r) {
        if (s.user(r.s("UID")) == null) return failed("Unknown user");
        if (r.s("COMPLAINT").trim().isEmpty()) return failed("Please describe the issue");
        store(r, r.s("UID"));
        return o("RESULT", "SUCCESS", "UID", r.s("UID"), "COMPLAINT", r.s("COMPLAINT"));
    }

    // ================================================================== courses

    private Object getCourse(Req r) {
        JSONObject u = s.user(r.s("USERID"));
        if (u == null) return failed("Unknown user");
        JSONObject c = s.company();
        JSONArray module = new JSONArray();
        JSONArray history = new JSONArray();
        for (JSONObject p : latestProgress(u.optString("ID"))) {
            JSONObject course = course(p.optString("MODULE"));
            module.put(o("MODULENAME", p.optString("MODULE"), "MODULEDISPLAYNAME", course == null ? p.optString("MODULE") : course.optString("coursedisplayname"),
                    "INTERACTION", p.optString("INTRACTION"), "DATE", p.optString("DATE")));
        }
        for (JSONObject p : stored("submit-module", u.optString("ID"))) {
            String interaction = p.optString("INTRACTION");
            if (interaction.equalsIgnoreCase("PREASSESSMENT") || interaction.equalsIgnoreCase("assessment")) {
                history.put(o("MODULENAME", p.optString("MODULE"), "INTERACTION", interaction));
            }
        }
        JSONArray courses = new JSONArray(sortedCourses());
        return o("MODULE", module, "MODULEHISTORY", history, "COMPANYLOGO", c.optJSONArray("COMPANYLOGO") == null ? new JSONArray() : c.optJSONArray("COMPANYLOGO"),
                "course", courses, "SESTARMATRIX", c.optJSONArray("SESTARMATRIX") == null ? new JSONArray() : c.optJSONArray("SESTARMATRIX"),
                "SEEKDESCRIPTION", c.optString("SEEKDESCRIPTION"), "COMPANYSETTINGS", new JSONArray().put(settings()));
    }

    private Object updateCourseFlag(Req r) {
        JSONObject u = s.user(r.s("USERID"));
        if (u == null) return failed("Unknown user");
        put(u, "COURSEFLAG", "N");
        return ok();
    }

    /** A module completed; a replayed duplicate is accepted without new points. */
    private Object submitModule(Req r) {
        String userId = r.s("USERID");
        if (s.user(userId) == null) return failed("Unknown user");
        if (r.s("MODULE").isEmpty() || r.s("INTRACTION").isEmpty()) return failed("Module details are missing");
        for (JSONObject p : stored("submit-module", userId)) {
            if (p.optString("MODULE").equals(r.s("MODULE")) && p.optString("INTRACTION").equals(r.s("INTRACTION"))) return ok("Module already saved");
        }
        JSONObject record = store(r, userId);
        if (r.s("DATE").isEmpty()) put(record, "DATE", today());
        addPoints(userId, "LEARN", points("MODULE", 10), r.s("MODULE") + " / " + r.s("INTRACTION"));
        return ok("Module saved");
    }

    private Object clearResult(Req r) {
        String path = r.path.equals("clear-sestar-result") ? "submit-sestar" : r.path.equals("clear-sar-result") ? "submit-sar" : null;
        JSONArray kept = new JSONArray();
        int removed = 0;
        for (JSONObject sub : each(s.arr("submissions"))) {
            boolean mine = sub.optString("USERID").equals(r.s("USERID"))
                    && (r.s("COURSENAME").isEmpty() || sub.optString("COURSENAME").equals(r.s("COURSENAME")))
                    && (path != null ? sub.optString("PATH").equals(path)
                    : sub.optString("PATH").matches("submit-(interactive-ex|level-change|sestar|sar|mtf|ste)"));
            if (mine) removed++;
            else kept.put(sub);
        }
        put(s.data(), "submissions", kept);
        return ok(removed + " answers cleared");
    }

    /** get-sestar-result (the top group or groups) and get-sar-result (every group in answer order, STYLE = the top one). */
    private Object groupResult(Req r) {
        String from = r.path.equals("get-sestar-result") ? "submit-sestar" : "submit-sar";
        Map<String, double[]> groups = new LinkedHashMap<>();
        for (JSONObject sub : stored(from, r.s("USERID"))) {
            if (!sub.optString("COURSENAME").equals(r.s("COURSENAME"))) continue;
            if (!r.s("CONTENTID").isEmpty() && !sub.optString("CONTENTID").equals(r.s("CONTENTID"))) continue;
            for (JSONObject a : each(sub.optJSONArray("ANSWER"))) {
                double[] g = groups.get(a.optString("GROUP"));
                if (g == null) groups.put(a.optString("GROUP"), g = new double[2]);
                g[0] += a.optDouble("ANSWER", 0);
                g[1]++;
            }
        }
        if (groups.isEmpty()) return failed("No answers found");
        List<Map.Entry<String, double[]>> sorted = new ArrayList<>(groups.entrySet());
        Collections.sort(sorted, new Comparator<Map.Entry<String, double[]>>() {
            @Override
            public int compare(Map.Entry<String, double[]> a, Map.Entry<String, double[]> b) {
                return Double.compare(b.getValue()[0] / b.getValue()[1], a.getValue()[0] / a.getValue()[1]);
            }
        });
        double best = sorted.get(0).getValue()[0] / sorted.get(0).getValue()[1];
        JSONArray out = new JSONArray();
        // SAR keeps the groups in the order answered: the result screen plots entry 0 on X and entry 1 on Y.
        for (Map.Entry<String, double[]> e : from.equals("submit-sar") ? new ArrayList<>(groups.entrySet()) : sorted) {
            double avg = e.getValue()[0] / e.getValue()[1];
            if (from.equals("submit-sestar") && avg < best) break;
            out.put(o("GROUPNAME", e.getKey(), "TOTALPOINTS", number(e.getValue()[0]), "TOTALQUESTIONS", number(e.getValue()[1]),
                    "AVGPOINTS", String.format(Locale.ENGLISH, "%.2f", avg)));
        }
        JSONObject reply = o("RESULT", "SUCCESS", "RESULTARRAY", out);
        if (from.equals("submit-sar")) put(reply, "STYLE", sorted.get(0).getKey());
        return reply;
    }

    /** Levels 1–4 of the graded questions (swtl/sws, by ASSESSMENTLEVEL or the content's assess_level) checked against the course's answers. */
    private Object selfAssessmentSummary(Req r) {
        String userId = r.s("USERID");
        if (s.user(userId) == null) return failed("Unknown user");
        int[][] counts = new int[5][2];
        String[] lastAt = new String[5];
        for (JSONObject sub : stored("submit-interactive-ex", userId)) {
            JSONObject content = content(sub.optString("COURSENAME"), sub.optString("CONTENTID"));
            // Without ASSESSMENTLEVEL the level is the one the course gives the question.
            int level = sub.optInt("ASSESSMENTLEVEL", 0) > 0 || content == null ? sub.optInt("ASSESSMENTLEVEL", 0) : content.optInt("assess_level", 0);
            if (!sub.optString("COURSENAME").equals(r.s("COURSENAME")) || level < 1 || level > 4) continue;
            String answer = content == null ? "" : content.optString("answer");
            counts[level][0]++;
            if (answer.isEmpty() || answer.trim().equalsIgnoreCase(sub.optString("ANSWER").trim())) counts[level][1]++;
            lastAt[level] = sub.optString("TIME");
        }
        int percent = s.company().optInt("LEVELCLEARPERCENT", 50);
        String cleared = "0";
        String clearedAt = "";
        JSONArray details = new JSONArray();
        for (int level = 1; level <= 4; level++) {
            if (counts[level][0] == 0) continue;
            details.put(o("LEVEL", String.valueOf(level), "ATTEMPTED", String.valueOf(counts[level][0]), "CORRECT", String.valueOf(counts[level][1])));
            if (counts[level][1] * 100 >= counts[level][0] * percent) {
                cleared = String.valueOf(level);
                clearedAt = lastAt[level];
            }
        }
        return o("RESULT", "SUCCESS", "LEVELCLEARED", cleared, "LEVELCLEAREDDATE", clearedAt, "LEVELDETAILS", details);
    }

    /** Colleagues asked (rate-me / request-feedback), those who answered, and the average of their ratings. */
    private Object feedbackSummary(Req r) {
        String userId = r.s("USERID", "UID", "ID");
        String course = r.s("COURSENAME", "MODULENAME", "MODULE");
        if (s.user(userId) == null) return failed("Unknown user");
        Set<String> asked = new LinkedHashSet<>();
        for (JSONObject req : each(s.arr("ratingRequests"))) {
            if (req.optString("REQUESTERID").equals(userId) && sameCourse(req.optString("MODULENAME"), course)) asked.addAll(strings(req.optJSONArray("TARGETS")));
        }
        Set<String> answered = new LinkedHashSet<>();
        double sum = 0;
        int n = 0;
        for (JSONObject rating : each(s.arr("ratings"))) {
            if (rating.optString("RATEDUID").equals(userId) && sameCourse(rating.optString("MODULENAME"), course)) {
                answered.add(rating.optString("RATINGUID"));
                sum += rating.optDouble("VALUE", 0);
                n++;
            }
        }
        return o("RESULT", "SUCCESS", "SENTTOCOUNT", String.valueOf(asked.size()), "RESPONDEDCOUNT", String.valueOf(answered.size()),
                "AVERAGE", n == 0 ? "0" : String.format(Locale.ENGLISH, "%.1f", sum / n));
    }

    private Object submitIm(Req r) {
        if (s.user(r.s("USERID")) == null) return failed("Unknown user");
        JSONObject content = content(r.s("COURSENAME"), r.s("CONTENTID"));
        if (content == null) return failed("No such exercise");
        store(r, r.s("USERID"));
        return o("RESULT", "SUCCESS", "MATCHEDANSWER", matched(list(r.body, "ANSWER"), content.opt("answer")));
    }

    private Object submitContentEmployeeSelection(Req r) {
        if (s.user(r.s("USERID")) == null) return failed("Unknown user");
        int n = list(r.body, "USERS").length();
        if (n == 0) return failed("Please select at least one colleague");
        store(r, r.s("USERID"));
        return ok("Shared with " + n + (n == 1 ? " colleague" : " colleagues"));
    }

    private Object saveSelfEval(Req r) {
        JSONObject u = s.user(r.s("USERID"));
        if (u == null) return failed("Unknown user");
        store(r, u.optString("ID"));
        if (!r.s("DominantStyle").isEmpty()) put(u, "STYLE", r.s("DominantStyle"));
        return ok();
    }

    /** How often colleagues named this user in the trust exercise: Q1–Q4, Q5–Q8, Q9–Q11. */
    private Object tdSummary(Req r) {
        JSONObject u = s.user(r.s("ID"));
        if (u == null) return failed("Unknown user");
        int[] score = new int[3];
        for (JSONObject sub : each(s.arr("submissions"))) {
            if (!sub.optString("PATH").equals("submit-trust-excercise") || sub.optString("USERID").equals(u.optString("ID"))) continue;
            for (int q = 1; q <= 11; q++) {
                String named = sub.optString("Q" + q).trim();
                if (named.equalsIgnoreCase(u.optString("NAME")) || named.equals(u.optString("ID"))) score[q <= 4 ? 0 : q <= 8 ? 1 : 2]++;
            }
        }
        return o("RESULT", "SUCCESS", "ProvingCapability", String.valueOf(score[0]), "DemonstratingConsistency", String.valueOf(score[1]),
                "BeingFair", String.valueOf(score[2]));
    }

    // ================================================================== ratings and feedback

    /** rate-me and request-feedback: one request, one "Rate me"/"Feedback" notification per colleague. */
    private Object requestRatings(Req r) {
        String userId = r.s("USERID", "UID");
        JSONObject u = s.user(userId);
        if (u == null) return failed("Unknown user");
        List<String> targets = strings(list(r.body, "USERS"));
        if (targets.isEmpty()) return failed("Please select at least one colleague");
        boolean rateMe = r.path.equals("rate-me");
        String requestId = s.newId();
        s.arr("ratingRequests").put(o("ID", requestId, "KIND", rateMe ? "Rate me" : "Feedback", "REQUESTERID", userId,
                "MODULENAME", r.s("MODULENAME"), "INTERACTION", r.s("INTERACTION"), "COURSEID", r.s("COURSEID"),
                "TARGETS", new JSONArray(targets), "STATUS", new JSONObject(), "DATE", now()));
        JSONObject course = course(r.s("MODULENAME"));
        for (String target : targets) {
            if (s.user(target) == null) continue;
            newNotification(target, o("MESSAGE", rateMe ? "Rate me" : "Feedback", "MESSAGEID", Integer.parseInt(requestId),
                    "REQUESTERUSER", u.optString("NAME"), "REQUESTERUSERID", userId, "MODULENAME", r.s("MODULENAME"),
                    "INTERACTION", r.s("INTERACTION"), "COURSEDISPLAYNAME", course == null ? r.s("MODULENAME") : course.optString("coursedisplayname"),
                    "TITLE", u.optString("NAME") + (rateMe ? " asks you to rate them" : " asks for your feedback")), "pending");
        }
        return ok();
    }

    private Object saveRating(Req r) {
        String rater = r.s("RATINGUID");
        String rated = r.s("RATEDUID");
        if (s.user(rater) == null || s.user(rated) == null) return failed("Unknown user");
        int value = r.body.optInt("VALUE", 0);
        if (value < 1 || value > 5) return failed("Please choose a rating");
        JSONObject rating = o("RATINGUID", rater, "RATEDUID", rated, "VALUE", value, "DESCRIPTION", r.s("DESCRIPTION"),
                "MODULENAME", r.s("MODULENAME"), "INTERACTION", r.s("INTERACTION"), "MESSAGEID", r.s("MESSAGEID"), "DATE", now());
        JSONArray ratings = s.arr("ratings");
        for (int i = 0; i < ratings.length(); i++) {
            JSONObject old = ratings.optJSONObject(i);
            if (old.optString("RATINGUID").equals(rater) && old.optString("RATEDUID").equals(rated)
                    && old.optString("MODULENAME").equals(r.s("MODULENAME")) && old.optString("MESSAGEID").equals(r.s("MESSAGEID"))) {
                put2(ratings, i, rating);
                rating = null;
                break;
            }
        }
        if (rating != null) ratings.put(rating);
        JSONObject req = find(s.arr("ratingRequests"), "ID", r.s("MESSAGEID"));
        if (req != null) put(child(req, "STATUS"), rater, "RATED");
        return ok();
    }

    private Object updateRatingStatus(Req r) {
        store(r, r.s("RATINGUID"));
        JSONObject req = find(s.arr("ratingRequests"), "ID", r.s("MESSAGEID"));
        if (req != null && !"RATED".equals(child(req, "STATUS").optString(r.s("RATINGUID")))) put(child(req, "STATUS"), r.s("RATINGUID"), r.s("ACTION"));
        return ok();
    }

    /** Ratings received for a course, counted per style: 1 Turtle, 2 Shark, 3 Teddy bear, 4 Fox, 5 Owl. */
    private Object getRating(Req r) {
        int[] count = new int[6];
        Set<String> raters = new LinkedHashSet<>();
        String latest = "";
        for (JSONObject rating : each(s.arr("ratings"))) {
            if (rating.optString("RATEDUID").equals(r.s("ID")) && sameCourse(rating.optString("MODULENAME"), r.s("MODULE"))) {
                count[Math.max(0, Math.min(5, rating.optInt("VALUE")))]++;
                raters.add(rating.optString("RATINGUID"));
                if (rating.optString("DATE").compareTo(latest) > 0) latest = rating.optString("DATE");
            }
        }
        if (raters.isEmpty()) return failed("No feedback has been received yet");
        return o("RESULT", "SUCCESS", "USERS", String.valueOf(raters.size()), "TURTLE", String.valueOf(count[1]), "SHARK", String.valueOf(count[2]),
                "TEDDYBEAR", String.valueOf(count[3]), "FOX", String.valueOf(count[4]), "OWL", String.valueOf(count[5]), "DATE", latest);
    }

    private Object feedbackPush(Req r) {
        JSONObject u = s.user(r.s("UID"));
        JSONObject invitee = s.user(r.s("INVITEE"));
        if (u == null || invitee == null) return failed("Unknown user");
        String value = r.s("VALUE").toUpperCase(Locale.ROOT);
        if (!value.equals("ACCEPTED") && !value.equals("DECLINED")) return failed("Please accept or decline");
        store(r, u.optString("ID"));
        newNotification(invitee.optString("ID"), o("MESSAGE", "FEEDBACKSUBMIT", "NAME", u.optString("NAME"), "VALUE", value,
                "TITLE", u.optString("NAME") + " has " + value.toLowerCase(Locale.ROOT) + " your feedback request"), "pending");
        return o("RESULT", "SUCCESS", "UID", u.optString("ID"), "INVITEE", invitee.optString("ID"), "VALUE", value);
    }

    // ================================================================== speak up, appreciations, leaderboard

    private Object speakupFeedbackDetails(Req r) {
        if (s.user(r.s("USERID")) == null) return failed("Unknown user");
        JSONObject sp = s.company().optJSONObject("SPEAKUP");
        return o("RESULT", "SUCCESS", "TABNAMES", sp.optJSONArray("TABNAMES"), "HEADINGS", sp.optJSONArray("HEADINGS"),
                "CHOICES", sp.optJSONArray("FEEDBACKCHOICES"));
    }

    private Object saveSpeakupFeedback(Req r) {
        String userId = r.s("USERID");
        if (s.user(userId) == null) return failed("Unknown user");
        if (find(s.company().optJSONObject("SPEAKUP").optJSONArray("FEEDBACKCHOICES"), "ID", r.s("CHOICEID")) == null) return failed("Please choose a topic");
        byte[] file = r.files.get("FILE");
        if (r.s("COMMENTS").trim().isEmpty() && file == null) return failed("Please enter your feedback");
        JSONObject record = store(r, userId);
        if (file != null) put(record, "FILE", s.keepUpload(userId, r.s("FILENAME").isEmpty() ? r.fileNames.get("FILE") : r.s("FILENAME"), file));
        return ok("Thank you! Your feedback has been shared anonymously");
    }

    private Object speakupNominateDetails(Req r) {
        JSONObject u = s.user(r.s("USERID"));
        if (u == null) return failed("Unknown user");
        JSONObject sp = s.company().optJSONObject("SPEAKUP");
        return o("RESULT", "SUCCESS", "CHOICES", sp.optJSONArray("NOMINATECHOICES"), "QUALITIES", sp.optJSONArray("QUALITIES"), "USERS", colleagues(u));
    }

    /** Each nominated colleague gets an appreciation per quality, and a notification. */
    private Object saveNomination(Req r) {
        JSONObject u = s.user(r.s("USERID"));
        if (u == null) return failed("Unknown user");
        List<String> users = strings(list(r.body, "USERS"));
        List<String> qualities = strings(list(r.body, "QUALITIES"));
        if (users.isEmpty()) return failed("Please select a colleague");
        if (qualities.isEmpty()) return failed("Please select at least one quality");
        store(r, u.optString("ID"));
        JSONArray known = s.company().optJSONObject("SPEAKUP").optJSONArray("QUALITIES");
        for (String to : users) {
            if (s.user(to) == null) continue;
            List<String> names = new ArrayList<>();
            for (String q : qualities) {
                JSONObject quality = find(known, "ID", q);
                String text = quality == null ? q : quality.optString("QUALITY_TEXT");
                names.add(text);
                s.arr("appreciations").put(o("ID", Integer.parseInt(s.newId()), "TOUSERID", to, "FROMUSERID", u.optString("ID"),
                        "Quality", text, "CHOICEID", r.s("CHOICEID"), "COMMENTS", r.s("COMMENTS"), "Date", today()));
            }
            newNotification(to, o("MESSAGE", "feedbackreceived", "SUBTYPE", "appreciation", "TITLE", "You have been appreciated",
                    "THOUGHT", u.optString("NAME") + " appreciated you for " + String.join(", ", names)), "pending");
        }
        return ok("Your nomination has been submitted");
    }

    private Object myAppreciation(Req r) {
        if (s.user(r.s("USERID")) == null) return failed("Unknown user");
        JSONArray data = new JSONArray();
        for (JSONObject a : each(s.arr("appreciations"))) {
            if (a.optString("TOUSERID").equals(r.s("USERID"))) data.put(o("ID", a.optInt("ID"), "Date", a.optString("Date"), "Quality", a.optString("Quality")));
        }
        JSONArray qualities = new JSONArray();
        for (JSONObject q : each(s.company().optJSONObject("SPEAKUP").optJSONArray("QUALITIES"))) qualities.put(q.optString("QUALITY_TEXT"));
        return o("RESULT", "SUCCESS", "DATA", data, "QUALITYLIST", qualities);
    }

    private Object leaderboard(Req r) {
        JSONObject u = s.user(r.s("USERID"));
        if (u == null) return failed("Unknown user");
        Standing st = standing(u);
        JSONArray levels = s.company().optJSONArray("LEVELS");
        JSONObject level = levels == null ? null : levels.optJSONObject(st.levelNo - 1);
        JSONObject next = levels == null ? null : levels.optJSONObject(st.levelNo);
        int min = level == null ? 0 : level.optInt("MINPOINTS");
        int max = level == null ? 0 : level.optInt("MAXPOINTS");
        double progress = level == null || max == 9999999 ? 100 : Math.min(100, 100.0 * (st.points - min) / Math.max(1, max + 1 - min));
        JSONArray levelList = new JSONArray();
        for (int i = 0; levels != null && i < levels.length(); i++) {
            JSONObject l = levels.optJSONObject(i);
            levelList.put(o("LEVELNO", l.optInt("LEVELNO"), "LEVELNAME", l.optString("LEVELNAME"), "MINPOINTS", l.optInt("MINPOINTS"),
                    "MAXPOINTS", l.optInt("MAXPOINTS"), "ISLOCKED", l.optInt("LEVELNO") > st.levelNo ? 1 : 0,
                    "ISCOMPLETED", l.optInt("LEVELNO") < st.levelNo ? 1 : 0));
        }
        JSONArray days = new JSONArray();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -29);
        for (int i = 0; i < 30; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            String date = BackendStandIn.fmt("yyyy-MM-dd", day.getTime());
            int learn = pointsOn(u, date, "LEARN"), play = pointsOn(u, date, "PLAY"), value = pointsOn(u, date, "VALUE");
            int total = learn + play + value;
            days.put(o("DATE", date, "LEARNPOINTS", learn, "PLAYPOINTS", play, "VALUEPOINTS", value,
                    "LEARNPERCENTAGE", percent(learn, total), "PLAYPERCENTAGE", percent(play, total), "VALUEPERCENTAGE", percent(value, total),
                    "POINTSEARNED", total));
        }
        JSONObject challenge = s.company().optJSONObject("CHALLENGE");
        boolean isChallenge = challenge != null && challenge.optBoolean("ENABLED");
        JSONObject reply = o("RESULT", "SUCCESS", "LIFETIMEPOINTS", String.valueOf(st.points),
                "REEDEMABLEPOINTS", String.valueOf(Math.max(0, st.points - u.optInt("REDEEMEDPOINTS"))),
                "REQUIREDPOINTSFORNEXTLEVEL", String.valueOf(next == null ? 0 : Math.max(0, next.optInt("MINPOINTS") - st.points)),
                "CURRENTLEVELPROGRESSPERCENTAGE", Math.round(progress * 100) / 100.0, "PERCENTILE", st.percentile,
                "ISCHALLENGE", isChallenge ? 1 : 0, "CURRENTLEVELNO", st.levelNo, "DAYWISEREPORT", days,
                "LEVELDETAILS", o("CURRENTLEVELNAME", level == null ? "" : level.optString("LEVELNAME"), "CURRENTLEVELNO", st.levelNo, "LEVELS", levelList),
                "HOWTOGETPOINTS", s.company().optJSONArray("HOWTOGETPOINTS") == null ? new JSONArray() : s.company().optJSONArray("HOWTOGETPOINTS"));
        if (isChallenge) {
            int streak = 0;
            Calendar c = Calendar.getInstance();
            if (pointsOn(u, today(), null) == 0) c.add(Calendar.DAY_OF_MONTH, -1);
            while (pointsOn(u, BackendStandIn.fmt("yyyy-MM-dd", c.getTime()), null) > 0) {
                streak++;
                c.add(Calendar.DAY_OF_MONTH, -1);
            }
            JSONArray slabs = new JSONArray();
            int left = streak, current = 0;
            boolean previousDone = true;
            for (JSONObject slab : each(challenge.optJSONArray("SLABS"))) {
                int interval = slab.optInt("INTERVAL");
                int attended = Math.min(left, interval);
                left -= attended;
                slabs.put(o("LEVEL", slab.optInt("LEVEL"), "ATTENDED", attended, "INTERVAL", interval,
                        "ISLOCKED", previousDone ? 0 : 1, "ISCOMPLETED", attended == interval ? 1 : 0));
                if (current == 0 && attended < interval) current = slab.optInt("LEVEL");
                previousDone = attended == interval;
            }
            put(reply, "CHALLENGEDETAILS", o("CHALLENGENAME", challenge.optString("NAME"), "CURRENTSTREAK", streak,
                    "CURRENTSLAB", current == 0 ? slabs.length() : current, "SLAB", slabs));
        }
        return reply;
    }

    // ================================================================== play

    private JSONObject nextQuestion(String userId) {
        for (JSONObject q : each(s.arr("playQuestions"))) {
            boolean done = false;
            for (JSONObject a : stored("update-play-score", userId)) {
                if (a.optString("MODULEID").equals(q.optString("QUESTIONID")) && a.optString("STATUS").equalsIgnoreCase("COMPLETED")) done = true;
            }
            if (!done) return q;
        }
        return null;
    }

    private boolean playedToday(String userId) {
        for (JSONObject a : stored("update-play-score", userId)) {
            if (a.optString("STATUS").equalsIgnoreCase("COMPLETED") && a.optString("TIME").startsWith(today())) return true;
        }
        return false;
    }

    private Object playQuestion(Req r) {
        String userId = r.s("ID");
        if (s.user(userId) == null) return failed("Unknown user");
        if (playedToday(userId)) return o("RESULT", "FAILED", "STATUS", "You are done for today! Come back tomorrow for a new question.");
        JSONObject q = nextQuestion(userId);
        if (q == null) return o("RESULT", "FAILED", "STATUS", "You have answered every question. New ones are on their way!");
        return o("RESULT", "SUCCESS", "data", q);
    }

    private Object legacyQuestion(Req r) {
        String userId = r.s("ID");
        if (s.user(userId) == null) return failed("Unknown user");
        JSONObject q = playedToday(userId) ? null : nextQuestion(userId);
        if (q == null) return o("RESULT", "FAILED", "MESSAGE", playedToday(userId) ? "You are done for today!" : "No question is waiting for you");
        String answer = q.optString("ANSWER", q.optString("OPTION" + q.optString("CORRECTANSWER")));
        return o("RESULT", "SUCCESS", "QUESTIONID", q.optString("QUESTIONID"), "QUESTION", q.optString("QUESTION"), "IMAGE", q.optString("DOWNLOADURL"),
                "ANSWER", answer, "DESCRIPTION", q.optString("EXPLANATION"), "SEQNO", String.valueOf(indexOf(s.arr("playQuestions"), q) + 1),
                "ANSWERIMAGE", q.optString("ANSWERIMAGE"), "MESSAGE", "");
    }

    /** Stores the attempt; a correct completed answer earns the question's points once. */
    private Object updatePlayScore(Req r) {
        String userId = r.s("USERID");
        if (s.user(userId) == null) return failed("Unknown user");
        boolean awardedBefore = false;
        for (JSONObject a : stored("update-play-score", userId)) {
            if (a.optString("MODULEID").equals(r.s("MODULEID")) && a.optInt("POINTSAWARDED") > 0) awardedBefore = true;
        }
        JSONObject record = store(r, userId);
        int awarded = 0;
        if (r.s("STATUS").equalsIgnoreCase("COMPLETED") && r.s("CORRECT").equals("Y") && !awardedBefore) {
            JSONObject q = find(s.arr("playQuestions"), "QUESTIONID", r.s("MODULEID"));
            awarded = q != null && q.has("POINTS") ? q.optInt("POINTS") : points("PLAY", 5);
            addPoints(userId, "PLAY", awarded, "question " + r.s("MODULEID"));
        }
        put(record, "POINTSAWARDED", awarded);
        return o("RESULT", "SUCCESS", "POINTS", awarded);
    }

    // ================================================================== points and standing

    static final class Standing {
        JSONObject user;
        int points, rank, total, percentile, levelNo;
    }

    private void addPoints(String userId, String category, int points, String source) {
        if (points != 0) s.arr("scores").put(o("USERID", userId, "DATE", today(), "CATEGORY", category, "POINTS", points, "SOURCE", source));
    }

    private int points(String what, int fallback) {
        JSONObject p = s.company().optJSONObject("POINTS");
        return p == null ? fallback : p.optInt(what, fallback);
    }

    private int pointsOn(JSONObject u, String date, String category) {
        int sum = 0;
        for (JSONObject sc : each(s.arr("scores"))) {
            if (sc.optString("USERID").equals(u.optString("ID")) && (date == null || sc.optString("DATE").equals(date))
                    && (category == null || sc.optString("CATEGORY").equals(category))) sum += sc.optInt("POINTS");
        }
        return sum;
    }

    private List<JSONObject> companyUsers(JSONObject u) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject other : each(s.arr("users"))) {
            if (other.optString("COMPANYID").equals(u.optString("COMPANYID")) && (active(other) || other == u)) list.add(other);
        }
        return list;
    }

    private Standing standing(JSONObject u) {
        Standing st = new Standing();
        st.user = u;
        st.points = pointsOn(u, null, null);
        int above = 0, below = 0;
        List<JSONObject> all = companyUsers(u);
        for (JSONObject other : all) {
            if (other == u) continue;
            int p = pointsOn(other, null, null);
            if (p > st.points) above++;
            if (p < st.points) below++;
        }
        st.rank = above + 1;
        st.total = all.size();
        st.percentile = all.size() <= 1 ? 100 : Math.round(100f * below / (all.size() - 1));
        st.levelNo = 1;
        for (JSONObject l : each(s.company().optJSONArray("LEVELS"))) {
            if (st.points >= l.optInt("MINPOINTS")) st.levelNo = l.optInt("LEVELNO");
        }
        return st;
    }

    // ================================================================== data helpers

    private JSONObject userByLogin(String login) {
        for (JSONObject u : each(s.arr("users"))) {
            if (!login.isEmpty() && (u.optString("EMAIL").equalsIgnoreCase(login) || u.optString("ID").equals(login))) return u;
        }
        return null;
    }

    private JSONObject userByMobile(String mobile) {
        String d = BackendStandIn.digits(mobile);
        for (JSONObject u : each(s.arr("users"))) {
            if (!d.isEmpty() && BackendStandIn.digits(u.optString("MOBILE")).equals(d)) return u;
        }
        return null;
    }

    private static boolean active(JSONObject u) {
        return "active".equalsIgnoreCase(u.optString("STATUS"));
    }

    private JSONObject settings() {
        JSONObject c = s.company().optJSONObject("COMPANYSETTINGS");
        return c == null ? o("isDailyLimitEnabledForInteraction", false, "isModuleLimitEnabledForInteraction", false) : c;
    }

    /** Keeps a submission: the request's keys plus PATH, USERID and TIME. */
    private JSONObject store(Req r, String userId) {
        JSONObject rec = copy(r.body);
        put(rec, "PATH", r.path);
        put(rec, "USERID", userId);
        put(rec, "TIME", now());
        for (String file : r.fileNames.keySet()) put(rec, file + "_UPLOADEDAS", r.fileNames.get(file));
        s.arr("submissions").put(rec);
        return rec;
    }

    private List<JSONObject> stored(String path, String userId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject sub : each(s.arr("submissions"))) {
            if (sub.optString("PATH").equals(path) && (userId == null || sub.optString("USERID").equals(userId))) list.add(sub);
        }
        return list;
    }

    /** The user's latest completed module per course, in course order. */
    private List<JSONObject> latestProgress(String userId) {
        Map<String, JSONObject> latest = new LinkedHashMap<>();
        for (JSONObject c : sortedCourses()) latest.put(c.optString("coursename"), null);
        for (JSONObject p : stored("submit-module", userId)) {
            String i = p.optString("INTRACTION");
            if (!i.equalsIgnoreCase("PREASSESSMENT") && !i.equalsIgnoreCase("assessment")) latest.put(p.optString("MODULE"), p);
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : latest.values()) {
            if (p != null) list.add(p);
        }
        return list;
    }

    private List<JSONObject> sortedCourses() {
        List<JSONObject> list = each(s.arr("courses"));
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.optInt("courseorder") - b.optInt("courseorder");
            }
        });
        return list;
    }

    private JSONObject course(String name) {
        for (JSONObject c : each(s.arr("courses"))) {
            if (c.optString("coursename").equalsIgnoreCase(name) || c.optString("coursedisplayname").equalsIgnoreCase(name)) return c;
        }
        return null;
    }

    private boolean sameCourse(String a, String b) {
        if (a.equalsIgnoreCase(b)) return true;
        JSONObject c = course(a);
        return c != null && c == course(b);
    }

    private JSONObject content(String courseName, String contentId) {
        JSONObject c = course(courseName);
        if (c == null) return null;
        for (JSONObject module : each(c.optJSONArray("coursedtl"))) {
            for (JSONObject page : each(module.optJSONArray("moduledtl"))) {
                for (JSONObject item : each(page.optJSONArray("content"))) {
                    if (item.optString("contentid").equals(contentId)) return item;
                }
            }
        }
        return null;
    }

    /** The given "r,c" answers that are among the correct ones ([{"answer":"r,c"}], as an array or its text), as [{"answer":…}]. */
    private static JSONArray matched(JSONArray given, Object correct) {
        Set<String> right = new LinkedHashSet<>();
        JSONArray c = correct instanceof JSONArray ? (JSONArray) correct : null;
        if (c == null && correct instanceof String && ((String) correct).trim().startsWith("[")) {
            try {
                c = new JSONArray((String) correct);
            } catch (Exception ignored) {
            }
        }
        for (int i = 0; c != null && i < c.length(); i++) {
            JSONObject o = c.optJSONObject(i);
            right.add((o == null ? c.optString(i) : o.optString("answer")).replace(" ", ""));
        }
        JSONArray out = new JSONArray();
        for (String g : strings(given)) {
            if (right.contains(g.replace(" ", ""))) out.put(o("answer", g));
        }
        return out;
    }

    // ================================================================== JSON helpers

    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        return o;
    }

    static JSONObject ok() {
        return o("RESULT", "SUCCESS");
    }

    static JSONObject ok(String message) {
        return o("RESULT", "SUCCESS", "MESSAGE", message);
    }

    static JSONObject failed(String message) {
        return o("RESULT", "FAILED", "MESSAGE", message, "STATUS", message);
    }

    private static JSONObject put2(JSONObject o, String key, Object value) {
        put(o, key, value);
        return o;
    }

    private static void put2(JSONArray a, int index, Object value) {
        try {
            a.put(index, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject copy(JSONObject o) {
        return BackendStandIn.parseObject(o.toString());
    }

    private static JSONObject child(JSONObject o, String key) {
        JSONObject c = o.optJSONObject(key);
        if (c == null) put(o, key, c = new JSONObject());
        return c;
    }

    private static JSONArray child2(JSONObject o, String key) {
        JSONArray c = o.optJSONArray(key);
        if (c == null) put(o, key, c = new JSONArray());
        return c;
    }

    static List<JSONObject> each(JSONArray a) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optJSONObject(i) != null) list.add(a.optJSONObject(i));
        }
        return list;
    }

    private static int indexOf(JSONArray a, JSONObject o) {
        for (int i = 0; i < a.length(); i++) {
            if (a.opt(i) == o) return i;
        }
        return -1;
    }

    /** A key's value as an array: a JSON array, the text of one, or a comma-separated list. */
    private static JSONArray list(JSONObject body, String key) {
        Object v = body.opt(key);
        if (v instanceof JSONArray) return (JSONArray) v;
        JSONArray out = new JSONArray();
        if (v == null || v == JSONObject.NULL || String.valueOf(v).trim().isEmpty()) return out;
        String text = String.valueOf(v).trim();
        if (text.startsWith("[")) {
            try {
                return new JSONArray(text);
            } catch (Exception ignored) {
            }
        }
        for (String part : text.split(",")) out.put(part.trim());
        return out;
    }

    private static List<String> strings(JSONArray a) {
        List<String> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) list.add(a.optString(i));
        return list;
    }

    private static String yn(String flag) {
        return "Y".equalsIgnoreCase(flag) ? "Y" : "N";
    }

    private static int order(String status) {
        return "ADVR".indexOf(status);
    }

    private static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static double percent(int part, int total) {
        return total == 0 ? 0 : Math.round(1000.0 * part / total) / 10.0;
    }
}
