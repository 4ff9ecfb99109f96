/*
 * Serialises request bodies for the app's server calls: each static method copies its arguments
 * into a fresh org.json JSONObject under fixed keys and returns the object's text, except
 * buildCompanyUserJsonObject, which returns the JSONObject itself. No state is shared between
 * calls, so the methods can be called in any order. Besides the arguments and their getters,
 * values come only from MyApplication.getUserId_2(), CommonDataUtil.getDate() and BuildConfig.
 * Each body is filled inside a try that catches Exception and prints the stack trace, so a failure
 * part-way returns the keys already put rather than throwing. With Android's org.json, putting a
 * null object value removes the key, so null String, Integer or Boolean arguments leave their key
 * out, while int and boolean primitives are written as JSON numbers and booleans.
 */
package com.pelvabex.request;

import android.graphics.Bitmap;
import android.util.Base64;

import com.pelvabex.activity.BuildConfig;
import com.pelvabex.activity.MyApplication;
import com.pelvabex.model.MTFAnswersModel;
import com.pelvabex.model.SARAnswersModel;
import com.pelvabex.model.SEStarAnswersModel;
import com.pelvabex.model.STEAnswersModel;
import com.pelvabex.util.CommonDataUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utility class to build common JSON request bodies.
 */
public class JsonRequestBuilder {

    /**
     * Builds: {"EMAIL":..., "PASSWORD":..., "DEVICEID":..., "OSTYPE":"ANDROID", "REFERRALCODE":..., "RESETDEVICE": false}
     */
    public static String buildLoginRequest(String email, String password, String deviceId, String referralCode) {
        // A null email, password, deviceId or referralCode drops that key from the body, because
        // org.json removes a key whose put value is null instead of writing JSON null.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("EMAIL", email);
            jsonObj.put("PASSWORD", password);
            jsonObj.put("DEVICEID", deviceId);
            jsonObj.put("OSTYPE", "ANDROID");
            jsonObj.put("REFERRALCODE", referralCode);
            // RESETDEVICE goes through the boolean overload, so it is the JSON literal false.
            // buildLoginResetJson builds the same six keys with true, and it takes password as its
            // last parameter rather than its second.
            jsonObj.put("RESETDEVICE", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // toString() yields compact text with no whitespace, in the order the keys were put.
        return jsonObj.toString();
    }

    /**
     * Builds: {"TO": recipient}
     */
    public static String buildRecipientJson(String recipient) {
        // A null recipient gives the empty object {}, since the only key is removed on put. For
        // "x" the result is {"TO":"x"}.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("TO", recipient);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "LATITUDE":..., "LONGITUDE":..., "DESCRIPTION":..., "REMARKS":...}
     */
    public static String buildLocationReportJson(String latitude, String longitude, String description, String remarks) {
        JSONObject jsonObj = new JSONObject();
        try {
            // USERID is not a parameter here: it is read from MyApplication.getUserId_2() each
            // time the body is built, so the body carries whatever that call returns at that
            // moment.
            jsonObj.put("USERID", MyApplication.getUserId_2());
            // Coordinates arrive as strings and are sent as JSON strings, not numbers. For
            // example, "12.5" goes out quoted as "12.5", exactly as the caller formatted it.
            jsonObj.put("LATITUDE", latitude);
            jsonObj.put("LONGITUDE", longitude);
            jsonObj.put("DESCRIPTION", description);
            jsonObj.put("REMARKS", remarks);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"MOBILENUMBER":..., "OTP":..., "DEVICEID":..., "OSTYPE":"ANDROID", "RESETDEVICE":...}
     */
    public static String buildOtpVerifyJson(String mobileNumber, String otp, String deviceId, boolean resetDevice) {
        JSONObject jsonObj = new JSONObject();
        try {
            // The mobile number and OTP stay strings, so leading zeros such as those in "0123" are
            // kept rather than lost to numeric conversion.
            jsonObj.put("MOBILENUMBER", mobileNumber);
            jsonObj.put("OTP", otp);
            jsonObj.put("DEVICEID", deviceId);
            jsonObj.put("OSTYPE", "ANDROID");
            // RESETDEVICE follows the caller's flag as a JSON boolean, unlike the two login
            // builders, which each fix it to one value.
            jsonObj.put("RESETDEVICE", resetDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"NAME":..., "EMAIL":..., "REGID":..., "OSTYPE":"ANDROID", "PUSHTYPE":"fcm"}
     */
    public static String buildPushRegistrationJson(String name, String email, String regId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("NAME", name);
            jsonObj.put("EMAIL", email);
            jsonObj.put("REGID", regId);
            jsonObj.put("OSTYPE", "ANDROID");
            // PUSHTYPE is fixed to "fcm" here, whereas buildDeviceRegistrationJson takes the push
            // type from its caller.
            jsonObj.put("PUSHTYPE", "fcm");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "SURVEYID":..., "ANSWER":...}
     */
    public static String buildSurveyAnswerJson(String userId, String surveyId, String answer) {
        JSONObject jsonObj = new JSONObject();
        try {
            // All three values are strings, and a null one removes its key rather than sending
            // JSON null, so a body with a null answer carries only USERID and SURVEYID.
            jsonObj.put("USERID", userId);
            jsonObj.put("SURVEYID", surveyId);
            jsonObj.put("ANSWER", answer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "AUCTIONID":..., "PSEUDONAME":...}
     */
    public static String buildAuctionPseudonymJson(String userId, String auctionId, String pseudonym) {
        JSONObject jsonObj = new JSONObject();
        try {
            // AUCTIONID goes out as a JSON string here, whereas buildAuctionBidJson and
            // buildAuctionUserJson take an int and send a JSON number, for example "7" versus 7.
            jsonObj.put("USERID", userId);
            jsonObj.put("AUCTIONID", auctionId);
            jsonObj.put("PSEUDONAME", pseudonym);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "AUCTIONID":..., "AMOUNT":...}
     */
    public static String buildAuctionBidJson(String userId, int auctionId, String amount) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("USERID", userId);
            // auctionId is an int, so it is written through the int overload as a number. AMOUNT
            // stays a string, so a value such as "10.50" keeps its trailing zero.
            jsonObj.put("AUCTIONID", auctionId);
            jsonObj.put("AMOUNT", amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"ID": id}
     */
    public static String buildIdJson(String id) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Same single-key body as buildIdOnlyJson and buildIdPayloadJson. A null id gives {}.
            jsonObj.put("ID", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"UID": uid, "TYPE": type}
     */
    public static String buildUidTypeJson(String unused, String uid, String type) {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null uid or type leaves that key out, so two null values give {}.
            jsonObj.put("UID", uid);
            jsonObj.put("TYPE", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "MODULE":..., "INTRACTION":..., "DATE":...}
     */
    public static String buildActivityLogJson(String userId, String moduleName, String intraction) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("USERID", userId);
            jsonObj.put("MODULE", moduleName);
            // The key is spelled INTRACTION here, while other builders use INTERACTION. JSON keys
            // are compared by exact spelling, so these are different fields and the spelling must
            // stay as written.
            jsonObj.put("INTRACTION", intraction);
            // DATE is taken from CommonDataUtil.getDate() when the body is built, not from the
            // caller, so two calls at different times can carry different dates.
            jsonObj.put("DATE", CommonDataUtil.getDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"TIME_CONSUMED":..., "MODULEID":..., "USERID":..., "TYPE":..., "STATUS":..., "NUMBER_OF_TRIALS":..., "ANSWER": ..., "CORRECT": ...}
     */
    public static String buildTrialResultJson(String userId, String type, String moduleId, String answer, JSONArray answerArray,
                                              String noOfTrials, String timeTaken, String status, boolean isCorrect) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Time, trial count and status all arrive as strings, so TIME_CONSUMED and
            // NUMBER_OF_TRIALS are JSON strings, not numbers.
            jsonObj.put("TIME_CONSUMED", timeTaken);
            jsonObj.put("MODULEID", moduleId);
            jsonObj.put("USERID", userId);
            jsonObj.put("TYPE", type);
            jsonObj.put("STATUS", status);
            jsonObj.put("NUMBER_OF_TRIALS", noOfTrials);
            // A non-null answerArray takes precedence and answer is then ignored. If both are
            // null, the String put receives null and ANSWER is left out of the body altogether.
            if (answerArray != null) {
                jsonObj.put("ANSWER", answerArray);
            } else {
                jsonObj.put("ANSWER", answer);
            }
            // CORRECT is the string "Y" or "N", not a JSON boolean, matching the form used by
            // buildCorrectnessAnswerJson.
            if (isCorrect) {
                jsonObj.put("CORRECT", "Y");
            } else {
                jsonObj.put("CORRECT", "N");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID": userId}
     */
    public static String buildUserIdJson(String userId) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Same shape as buildUserJson, buildUserIdPayloadJson, buildUserRefJson,
            // buildUserKeyJson, buildUserOnlyJson and buildUserIdentityJson. Any of them turns
            // "42" into {"USERID":"42"}.
            jsonObj.put("USERID", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"ID":..., "PASSWORD":..., "NUMBER":..., "DEVICEID":..., "GCM":...}
     */
    public static String buildCredentialsJson(String id, String password, String mobNo, String gcmId, String androidid) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Keys are not written in parameter order: DEVICEID comes from the last parameter,
            // androidid, and GCM from the fourth, gcmId. Swapping those two arguments at a call
            // site swaps the two fields.
            jsonObj.put("ID", id);
            jsonObj.put("PASSWORD", password);
            jsonObj.put("NUMBER", mobNo);
            jsonObj.put("DEVICEID", androidid);
            jsonObj.put("GCM", gcmId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID": userId, "VALUE": value}
     */
    public static String buildUserValueJson(String userId, String value) {
        JSONObject jsonObj = new JSONObject();
        try {
            // buildUserValueTextJson, buildUserValueDataJson and buildUserValueEntryJson produce
            // the same two keys. For example, ("5", "x") gives {"USERID":"5","VALUE":"x"} from any
            // of them.
            jsonObj.put("USERID", userId);
            jsonObj.put("VALUE", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID": userId, "VALUE": value}
     */
    public static String buildUserValueTextJson(String userId, String value) {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null value drops VALUE, leaving only USERID in the body.
            jsonObj.put("USERID", userId);
            jsonObj.put("VALUE", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID": userId, "VALUE": value}
     */
    public static String buildUserValueDataJson(String userId, String value) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Nothing in the body distinguishes this method from buildUserValueJson; only the
            // method name differs.
            jsonObj.put("USERID", userId);
            jsonObj.put("VALUE", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID": ..., "Q1": ..., ..., "Q11": ...}
     */
    public static String buildQuestionnaireAnswersJson(String userId, String everydayWorking, String findProcrastinationASC, String agreeProcrastination,
                                                       String findReasonsAfterActivityASC, String findReasonsBeforeActivityASC, String aabAndForwardCalender,
                                                       String checkTheAgendaDaily, String askPeerMoreNeutalFeedback, String askPeerSuggestImprovements,
                                                       String peopleComplainAboutProcrastination, String proctrasinatingPreventingPeers) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("USERID", userId);
            // Answers map to Q1 through Q11 purely by argument position, so the eleven string
            // arguments must be passed in question order. Nothing here checks their content, and a
            // null one removes its Q key.
            jsonObj.put("Q1", everydayWorking);
            jsonObj.put("Q2", findProcrastinationASC);
            jsonObj.put("Q3", agreeProcrastination);
            jsonObj.put("Q4", findReasonsAfterActivityASC);
            jsonObj.put("Q5", findReasonsBeforeActivityASC);
            jsonObj.put("Q6", aabAndForwardCalender);
            jsonObj.put("Q7", checkTheAgendaDaily);
            jsonObj.put("Q8", askPeerMoreNeutalFeedback);
            jsonObj.put("Q9", askPeerSuggestImprovements);
            jsonObj.put("Q10", peopleComplainAboutProcrastination);
            jsonObj.put("Q11", proctrasinatingPreventingPeers);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "OS":..., "DEVICE":...}
     */
    public static String buildDeviceInfoJson(String userId, String osInfo, String deviceId) {
        JSONObject jsonObj = new JSONObject();
        try {
            // OS carries osInfo and DEVICE carries deviceId, both as given, with no formatting
            // applied.
            jsonObj.put("USERID", userId);
            jsonObj.put("OS", osInfo);
            jsonObj.put("DEVICE", deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"ID": id}
     */
    public static String buildIdOnlyJson(String id) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Same single-key body as buildIdJson.
            jsonObj.put("ID", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"ID": id}
     */
    public static String buildIdPayloadJson(String id) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Same single-key body as buildIdJson and buildIdOnlyJson.
            jsonObj.put("ID", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "USERS": [...], "MODULENAME":..., "INTERACTION":..., "COURSEID": ...}
     */
    public static String buildCourseUsersJson(String userId, List<String> userList, String moduleName, String interaction, int groupCourseId) {
        JSONObject jsonObj = new JSONObject();
        try {
            StringBuilder users = new StringBuilder();
            // A null userList throws in this loop before any key is put, so the catch makes the
            // method return {}.
            for (String u : userList) {
                users.append(u).append(",");
            }
            // The array is built straight from the list, keeping its order and any duplicate
            // entries.
            JSONArray userArray = new JSONArray(userList);
            jsonObj.put("USERID", userId);
            jsonObj.put("USERS", userArray);
            jsonObj.put("MODULENAME", moduleName);
            jsonObj.put("INTERACTION", interaction);
            // COURSEID comes from an int and is a JSON number, while USERS is a JSON array rather
            // than a joined string.
            jsonObj.put("COURSEID", groupCourseId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"ID": id, "MODULE": moduleName}
     */
    public static String buildModuleIdJson(String userId, String moduleName) {
        JSONObject jsonObj = new JSONObject();
        try {
            // ID takes the userId parameter. A null moduleName leaves only ID in the body.
            jsonObj.put("ID", userId);
            jsonObj.put("MODULE", moduleName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"UID":..., "COMPLAINT":..., "SUBJECT":...}
     */
    public static String buildComplaintJson(String userId, String description, String subject) {
        JSONObject jsonObj = new JSONObject();
        try {
            // COMPLAINT carries the description argument, and the caller's id goes under UID
            // rather than USERID.
            jsonObj.put("UID", userId);
            jsonObj.put("COMPLAINT", description);
            jsonObj.put("SUBJECT", subject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"NAME":..., "EMAIL":..., "PHONE":..., "COMMENTS":..., "REASON":..., "COMPANYNAME":..., "OS":"ANDROID"}
     */
    public static String buildContactFormJson(String firstName, String email, String phoneno, String comments,
                                              String reasonForContact, String companyName) {
        JSONObject jsonObj = new JSONObject();
        try {
            // NAME takes firstName alone. OS is fixed to "ANDROID", while other builders put the
            // same literal under OSTYPE or SOURCE.
            jsonObj.put("NAME", firstName);
            jsonObj.put("EMAIL", email);
            jsonObj.put("PHONE", phoneno);
            jsonObj.put("COMMENTS", comments);
            jsonObj.put("REASON", reasonForContact);
            jsonObj.put("COMPANYNAME", companyName);
            jsonObj.put("OS", "ANDROID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"RATINGUID":..., "RATEDUID":..., "VALUE":..., "DESCRIPTION":..., "MODULENAME":..., "INTERACTION":..., "MESSAGEID":...}
     */
    public static String buildRatingJson(String ratingUid, String ratedUid, String value, String description,
                                         String moduleName, String interaction, String messageId) {
        JSONObject jsonObj = new JSONObject();
        try {
            // The seven string fields are written as given. An empty interaction is still sent as
            // "", unlike buildRatingActionJson, which leaves it out.
            jsonObj.put("RATINGUID", ratingUid);
            jsonObj.put("RATEDUID", ratedUid);
            jsonObj.put("VALUE", value);
            jsonObj.put("DESCRIPTION", description);
            jsonObj.put("MODULENAME", moduleName);
            jsonObj.put("INTERACTION", interaction);
            jsonObj.put("MESSAGEID", messageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"RATINGUID":..., "RATEDUID":..., "MODULENAME":..., "ACTION":..., "MESSAGEID":...}
     * INTERACTION is included only when it is non-null and non-empty.
     */
    public static String buildRatingActionJson(String ratingUid, String ratedUid, String moduleName, String interaction,
                                               String like, String messageId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("RATINGUID", ratingUid);
            jsonObj.put("RATEDUID", ratedUid);
            jsonObj.put("MODULENAME", moduleName);
            jsonObj.put("ACTION", like);
            jsonObj.put("MESSAGEID", messageId);
            // This check only matters for the empty string: a null value would already be dropped
            // by put, but "" would otherwise be sent as an empty INTERACTION.
            if (interaction != null && !interaction.isEmpty()) {
                jsonObj.put("INTERACTION", interaction);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"RATINGUID":..., "RATEDUID":..., "VALUE":..., "DESCRIPTION":..., "MODULENAME":..., "INTERACTION":..., "MESSAGEID":...}
     */
    public static String buildSubmitRatingParams(String ratingUid, String ratedUid, String value, String description,
                                                 String moduleName, String interaction, String messageId) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Same keys in the same order as buildRatingJson, so equal arguments give equal
            // strings.
            jsonObj.put("RATINGUID", ratingUid);
            jsonObj.put("RATEDUID", ratedUid);
            jsonObj.put("VALUE", value);
            jsonObj.put("DESCRIPTION", description);
            jsonObj.put("MODULENAME", moduleName);
            jsonObj.put("INTERACTION", interaction);
            jsonObj.put("MESSAGEID", messageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"RATINGUID":..., "RATEDUID":..., "MODULENAME":..., "ACTION":..., "MESSAGEID":...}
     * INTERACTION is included only when it is non-null and non-empty.
     */
    public static String buildRatingStatusParams(String ratingUid, String ratedUid, String moduleName, String interaction,
                                                 String action, String messageId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("RATINGUID", ratingUid);
            jsonObj.put("RATEDUID", ratedUid);
            jsonObj.put("MODULENAME", moduleName);
            jsonObj.put("ACTION", action);
            jsonObj.put("MESSAGEID", messageId);
            // As in buildRatingActionJson, the empty check keeps an "" interaction out of the
            // body. ACTION takes the action argument.
            if (interaction != null && !interaction.isEmpty()) {
                jsonObj.put("INTERACTION", interaction);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"RATINGUID":..., "RATEDUID":..., "DESCRIPTION":..., "DATE":...}
     */
    public static String buildRatingReviewJson(String ratingUid, String ratedUid, String description, String date) {
        JSONObject jsonObj = new JSONObject();
        try {
            // DATE comes from the caller here, unlike the builders that call
            // CommonDataUtil.getDate().
            jsonObj.put("RATINGUID", ratingUid);
            jsonObj.put("RATEDUID", ratedUid);
            jsonObj.put("DESCRIPTION", description);
            jsonObj.put("DATE", date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"UID":..., "USERS": [...], "MODULENAME":...}
     */
    public static String buildUsersModuleJson(String userId, List<String> userList, String moduleName) {
        JSONObject jsonObj = new JSONObject();
        try {
            // USERS keeps the list order. UID, not USERID, holds the caller's id.
            JSONArray userArray = new JSONArray(userList);
            jsonObj.put("UID", userId);
            jsonObj.put("USERS", userArray);
            jsonObj.put("MODULENAME", moduleName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"UID":..., "INVITEE":..., "VALUE":...}
     */
    public static String buildInviteJson(String userId, String number, String friendName) {
        JSONObject jsonObj = new JSONObject();
        try {
            // INVITEE takes the number argument and VALUE takes friendName.
            jsonObj.put("UID", userId);
            jsonObj.put("INVITEE", number);
            jsonObj.put("VALUE", friendName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "Turtle":..., "Shark":..., "TeddyBear":..., "Fox":..., "Owl":..., "DominantStyle":...}
     */
    public static String buildStyleProfileJson(String userId, String turt, String shark, String teddy,
                                               String fox, String owl, String domStyle) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Keys use mixed case, such as Turtle, TeddyBear and DominantStyle. JSON keys are
            // case-sensitive, so they must be written exactly as here. The five scores travel as
            // strings.
            jsonObj.put("USERID", userId);
            jsonObj.put("Turtle", turt);
            jsonObj.put("Shark", shark);
            jsonObj.put("TeddyBear", teddy);
            jsonObj.put("Fox", fox);
            jsonObj.put("Owl", owl);
            jsonObj.put("DominantStyle", domStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "VALUE":...}
     */
    public static String buildUserValueEntryJson(String userId, String details) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Same body as buildUserValueJson, with details as VALUE.
            jsonObj.put("USERID", userId);
            jsonObj.put("VALUE", details);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "AssertivenessScore":..., "ResponsivenessScore":..., "Predominent":...}
     */
    public static String buildAssertivenessProfileJson(String userId, String assertivenessScore, String responsivenessScore,
                                                       String predominent) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Both scores arrive and leave as strings, and the Predominent key keeps its spelling
            // as written.
            jsonObj.put("USERID", userId);
            jsonObj.put("AssertivenessScore", assertivenessScore);
            jsonObj.put("ResponsivenessScore", responsivenessScore);
            jsonObj.put("Predominent", predominent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "subject":..., "background":..., "agenda":..., "recomentation":..., "benefits":..., "plan":...}
     */
    public static String buildPlanProposalJson(String userId, String subject, String background, String agenda,
                                               String recomentation, String benefits, String plan) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Apart from USERID, these keys are lowercase, and recomentation keeps its spelling.
            // The field names here therefore differ from the upper-case keys used elsewhere.
            jsonObj.put("USERID", userId);
            jsonObj.put("subject", subject);
            jsonObj.put("background", background);
            jsonObj.put("agenda", agenda);
            jsonObj.put("recomentation", recomentation);
            jsonObj.put("benefits", benefits);
            jsonObj.put("plan", plan);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "STACKTRACE":..., "DEVICEINFO":..., "ADDITIONALINFO":...}
     */
    public static String buildCrashReportJson(String userId, String crashTraceLog, String deviceInfo, String remarks) {
        JSONObject jsonObj = new JSONObject();
        try {
            // The stack trace is sent as one JSON string. org.json escapes its line breaks as \n
            // and its tabs as \t in the returned text.
            jsonObj.put("USERID", userId);
            jsonObj.put("STACKTRACE", crashTraceLog);
            jsonObj.put("DEVICEINFO", deviceInfo);
            jsonObj.put("ADDITIONALINFO", remarks);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"COMPANYID":..., "USERID":...} as JSONObject
     */
    public static JSONObject buildCompanyUserJsonObject(String companyId, String userId) {
        // This is the only builder that returns the JSONObject itself, so the caller can add keys
        // before serialising.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("COMPANYID", companyId);
            jsonObj.put("USERID", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Builds: {"AUCTIONID": auctionId, "USERID": userId}
     */
    public static String buildAuctionUserJson(int auctionId, String userId) {
        JSONObject jsonObj = new JSONObject();
        try {
            // AUCTIONID is a JSON number here, as in buildAuctionBidJson, and unlike
            // buildAuctionPseudonymJson.
            jsonObj.put("AUCTIONID", auctionId);
            jsonObj.put("USERID", userId);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"ID":..., "TYPE":..., "ANSWER":...}
     */
    public static String buildIdTypeAnswerJson(String id, String type, String answer) {
        JSONObject jsonObj = new JSONObject();
        try {
            // buildAnswerRecordJson builds exactly the same three keys. ANSWER is a single string
            // here, unlike buildIdTypeListJson, which sends an array.
            jsonObj.put("ID", id);
            jsonObj.put("TYPE", type);
            jsonObj.put("ANSWER", answer);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"ID":..., "TYPE":..., "ANSWER":...}
     */
    public static String buildAnswerRecordJson(String id, String type, String answer) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Same output as buildIdTypeAnswerJson for the same arguments.
            jsonObj.put("ID", id);
            jsonObj.put("TYPE", type);
            jsonObj.put("ANSWER", answer);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"ID":..., "TYPE":..., "ANSWER":..., "CORRECT": "Y"/"N"}
     */
    public static String buildCorrectnessAnswerJson(String id, String type, String answer, boolean correct) {
        JSONObject jsonObj = new JSONObject();
        try {
            // correctStr starts as "N" and becomes "Y" only when correct is true, so false always
            // sends "N".
            String correctStr = "N";
            if (correct) {
                correctStr = "Y";
            }
            jsonObj.put("ID", id);
            jsonObj.put("TYPE", type);
            jsonObj.put("ANSWER", answer);
            jsonObj.put("CORRECT", correctStr);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {
     * "COMPANYID": companyId,
     * "USERID": userId,
     * "SOURCE": "ANDROID",
     * "PUSHTYPE": PUSHTYPE,
     * "APPVERSION": "2.70-build-20201217/70" ,
     * "APPVERSIONCODE": 70,
     * "GCM": gcmID,
     * "DEVICEID": Androidid,
     * "DEVICEINFO": devinfo,
     * "OSVERSION": osversion
     * }
     */
    public static String buildDeviceRegistrationJson(String companyId, String userId, String gcmID, String Androidid,
                                                     String devinfo, String osversion, String PUSHTYPE) {
        // The version name and code come from BuildConfig, not from the installed package.
        String appversion = BuildConfig.VERSION_NAME + "/" + BuildConfig.VERSION_CODE;
        // APPVERSION, built just above, joins the version name and code with a slash. A name of
        // 1.0 with code 5 gives "1.0/5", while APPVERSIONCODE carries 5 as a JSON number.
        int appversioncode = BuildConfig.VERSION_CODE;
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("COMPANYID", companyId);
            jsonObj.put("USERID", userId);
            jsonObj.put("SOURCE", "ANDROID");
            // PUSHTYPE comes from the caller here, unlike buildPushRegistrationJson, which fixes
            // it.
            jsonObj.put("PUSHTYPE", PUSHTYPE);
            jsonObj.put("APPVERSION", appversion);
            jsonObj.put("APPVERSIONCODE", appversioncode);
            // GCM takes gcmID and DEVICEID takes Androidid. A null in either drops only that key.
            jsonObj.put("GCM", gcmID);
            jsonObj.put("DEVICEID", Androidid);
            jsonObj.put("DEVICEINFO", devinfo);
            jsonObj.put("OSVERSION", osversion);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "CONTENTTYPE": "swt", "COURSENAME":..., "INTERACTION":..., "PAGENO":..., "ANSWER":..., "CONTENTID":..., "DATE":...}
     */
    public static String buildSwtAnswerJson(String userId, String courseName, String lastInteractionIdChunk,
                                            int pageNo, String answer, String contentId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("USERID", userId);
            // CONTENTTYPE is fixed to "swt". INTERACTION takes lastInteractionIdChunk, and
            // CONTENTID takes the parameter named contentId.
            jsonObj.put("CONTENTTYPE", "swt");
            jsonObj.put("COURSENAME", courseName);
            jsonObj.put("INTERACTION", lastInteractionIdChunk);
            // PAGENO is an int and is sent as a JSON number. DATE, put last, is stamped at build
            // time by CommonDataUtil.getDate().
            jsonObj.put("PAGENO", pageNo);
            jsonObj.put("ANSWER", answer);
            jsonObj.put("CONTENTID", contentId);
            jsonObj.put("DATE", CommonDataUtil.getDate());
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "CONTENTTYPE": "swtl", "COURSENAME":..., "INTERACTION":..., "PAGENO":..., "ANSWER":..., "CONTENTID":..., "ASSESSMENTLEVEL":..., "DATE":...}
     */
    public static String buildSwtlAnswerJson(String userId, String courseName, String lastInteractionIdChunk,
                                             int pageNo, String answer, String contentId, int assmntLevel) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("USERID", userId);
            // Same layout as buildSwtAnswerJson plus ASSESSMENTLEVEL as a JSON number. Only the
            // CONTENTTYPE literal separates it from buildSwsAnswerJson.
            jsonObj.put("CONTENTTYPE", "swtl");
            jsonObj.put("COURSENAME", courseName);
            jsonObj.put("INTERACTION", lastInteractionIdChunk);
            jsonObj.put("PAGENO", pageNo);
            jsonObj.put("ANSWER", answer);
            jsonObj.put("CONTENTID", contentId);
            jsonObj.put("ASSESSMENTLEVEL", assmntLevel);
            jsonObj.put("DATE", CommonDataUtil.getDate());
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "CONTENTTYPE": "sws", "COURSENAME":..., "INTERACTION":..., "PAGENO":..., "ANSWER":..., "CONTENTID":..., "ASSESSMENTLEVEL":..., "DATE":...}
     */
    public static String buildSwsAnswerJson(String userId, String courseName, String lastInteractionIdChunk,
                                            int pageNo, String answer, String contentId, int assmntLevel) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("USERID", userId);
            // Differs from buildSwtlAnswerJson only in the CONTENTTYPE literal.
            jsonObj.put("CONTENTTYPE", "sws");
            jsonObj.put("COURSENAME", courseName);
            jsonObj.put("INTERACTION", lastInteractionIdChunk);
            jsonObj.put("PAGENO", pageNo);
            jsonObj.put("ANSWER", answer);
            jsonObj.put("CONTENTID", contentId);
            jsonObj.put("ASSESSMENTLEVEL", assmntLevel);
            jsonObj.put("DATE", CommonDataUtil.getDate());
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "COURSENAME":..., "INTERACTION":...}
     */
    public static String buildCourseInteractionJson(String userId, String courseName, String lastInteractionIdChunk) {
        JSONObject jsonObj = new JSONObject();
        try {
            // buildCourseEventJson, buildCourseRecordJson, buildFeedbackSummaryParams,
            // buildCourseStatusJson and buildCourseProgressJson all produce these same three keys.
            jsonObj.put("USERID", userId);
            jsonObj.put("COURSENAME", courseName);
            jsonObj.put("INTERACTION", lastInteractionIdChunk);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "COURSENAME":..., "INTERACTION":...}
     */
    public static String buildCourseEventJson(String userId, String courseName, String lastInteractionIdChunk) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Same body as buildCourseInteractionJson for equal arguments.
            jsonObj.put("USERID", userId);
            jsonObj.put("COURSENAME", courseName);
            jsonObj.put("INTERACTION", lastInteractionIdChunk);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "CONTENTTYPE": "SESTAR", "COURSENAME":..., "INTERACTION":..., "PAGENO":..., "ANSWER": [...], "CONTENTID":...}
     */
    public static String buildSeStarAnswersJson(String userId, String courseName, String interaction,
                                                int pageNo, List<SEStarAnswersModel> sestarAnswersModel, String contentId) {
        JSONObject jsonObj = new JSONObject();
        JSONArray jsonArr = null;
        try {
            jsonObj.put("USERID", userId);
            // CONTENTTYPE is the literal "SESTAR". The interaction parameter goes to INTERACTION
            // instead.
            jsonObj.put("CONTENTTYPE", "SESTAR");
            jsonObj.put("COURSENAME", courseName);
            jsonObj.put("INTERACTION", interaction);
            // Header keys are put before the answer array, so if the loop throws, the returned
            // body still holds them but has no ANSWER.
            jsonObj.put("PAGENO", pageNo);
            jsonObj.put("CONTENTID", contentId);
            JSONObject jsonAns = null;
            jsonArr = new JSONArray();
            // A null list throws here. Each model becomes one object with ID, QUESTION, GROUP and
            // ANSWER, in list order. A null element throws on its getter, and the partial array is
            // never attached.
            for(SEStarAnswersModel ans:sestarAnswersModel){
                jsonAns = new JSONObject();
                jsonAns.put("ID", ans.getId());
                jsonAns.put("QUESTION", ans.getQuestion());
                jsonAns.put("GROUP", ans.getGroup());
                jsonAns.put("ANSWER", ans.getAnswer());
                jsonArr.put(jsonAns);
            }
            jsonObj.put("ANSWER", jsonArr);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "CONTENTTYPE": "SAR", "COURSENAME":..., "INTERACTION":..., "PAGENO":..., "ANSWER": [...], "CONTENTID":...}
     */
    public static String buildSarAnswersJson(String userId, String courseName, String interaction,
                                             int pageNo, List<SARAnswersModel> sestarAnswersModel, String contentId) {
        JSONObject jsonObj = new JSONObject();
        JSONArray jsonArr = null;
        try {
            jsonObj.put("USERID", userId);
            // CONTENTTYPE is the literal "SAR". The interaction parameter goes to INTERACTION.
            jsonObj.put("CONTENTTYPE", "SAR");
            jsonObj.put("COURSENAME", courseName);
            jsonObj.put("INTERACTION", interaction);
            jsonObj.put("PAGENO", pageNo);
            jsonObj.put("CONTENTID", contentId);
            JSONObject jsonAns = null;
            jsonArr = new JSONArray();
            // Each SARAnswersModel becomes an object with ID, QUESTION, GROUP and ANSWER in list
            // order. An empty list sends ANSWER as [].
            for(SARAnswersModel ans:sestarAnswersModel){
                jsonAns = new JSONObject();
                jsonAns.put("ID", ans.getId());
                jsonAns.put("QUESTION", ans.getQuestion());
                jsonAns.put("GROUP", ans.getGroup());
                jsonAns.put("ANSWER", ans.getAnswer());
                jsonArr.put(jsonAns);
            }
            jsonObj.put("ANSWER", jsonArr);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "CONTENTTYPE": "SESTAR", "COURSENAME":..., "INTERACTION":..., "PAGENO":..., "CONTENTID":...}
     */
    public static String buildSeStarContentJson(String userId, String courseName, String interaction,
                                                int pageNo, String contentId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("USERID", userId);
            // Same header as buildSeStarAnswersJson, with no ANSWER key.
            jsonObj.put("CONTENTTYPE", "SESTAR");
            jsonObj.put("COURSENAME", courseName);
            jsonObj.put("INTERACTION", interaction);
            jsonObj.put("PAGENO", pageNo);
            jsonObj.put("CONTENTID", contentId);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "CONTENTTYPE": "SAR", "COURSENAME":..., "INTERACTION":..., "PAGENO":..., "CONTENTID":...}
     */
    public static String buildSarContentJson(String userId, String courseName, String interaction,
                                             int pageNo, String contentId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("USERID", userId);
            // Same header as buildSarAnswersJson, with no ANSWER key.
            jsonObj.put("CONTENTTYPE", "SAR");
            jsonObj.put("COURSENAME", courseName);
            jsonObj.put("INTERACTION", interaction);
            jsonObj.put("PAGENO", pageNo);
            jsonObj.put("CONTENTID", contentId);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "CONTENTTYPE": "ste", "COURSENAME":..., "INTERACTION":..., "PAGENO":..., "ANSWER": [...], "CONTENTID":...}
     */
    public static String buildSteAnswersJson(String userId, String courseName, String interaction,
                                             int pageNo, List<STEAnswersModel> steAnswersModel, String contentId) {
        JSONObject jsonObj = new JSONObject();
        JSONArray jsonArr = null;
        try {
            jsonObj.put("USERID", userId);
            // Answers follow below in the same four-field form as the SESTAR and SAR builders.
            jsonObj.put("CONTENTTYPE", "ste");
            jsonObj.put("COURSENAME", courseName);
            jsonObj.put("INTERACTION", interaction);
            jsonObj.put("PAGENO", pageNo);
            jsonObj.put("CONTENTID", contentId);
            JSONObject jsonAns = null;
            jsonArr = new JSONArray();
            // An empty list gives "ANSWER":[]. A null list throws here, and the body is returned
            // without ANSWER.
            for(STEAnswersModel ans:steAnswersModel){
                jsonAns = new JSONObject();
                jsonAns.put("ID", ans.getId());
                jsonAns.put("QUESTION", ans.getQuestion());
                jsonAns.put("GROUP", ans.getGroup());
                jsonAns.put("ANSWER", ans.getAnswer());
                jsonArr.put(jsonAns);
            }
            jsonObj.put("ANSWER", jsonArr);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "CONTENTTYPE": "swc", "COURSENAME":..., "INTERACTION":..., "PAGENO":..., "ANSWER":..., "CONTENTID":..., "DATE":...}
     */
    public static String buildSwcAnswerJson(String userId, String courseName, String interaction,
                                            int pageNo, String answer, String contentId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("USERID", userId);
            // CONTENTTYPE is fixed to "swc". INTERACTION takes the interaction parameter, and
            // CONTENTID takes contentId.
            jsonObj.put("CONTENTTYPE", "swc");
            jsonObj.put("COURSENAME", courseName);
            jsonObj.put("INTERACTION", interaction);
            // PAGENO is written as a JSON number, and DATE is taken when the body is built.
            jsonObj.put("PAGENO", pageNo);
            jsonObj.put("ANSWER", answer);
            jsonObj.put("CONTENTID", contentId);
            jsonObj.put("DATE", CommonDataUtil.getDate());
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "CONTENTTYPE": "swec", "COURSENAME":..., "INTERACTION":..., "PAGENO":..., "ANSWER":..., "CONTENTID":..., "DATE":...}
     */
    public static String buildSwecAnswerJson(String userId, String courseName, String interaction,
                                             int pageNo, String answer, String contentId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("USERID", userId);
            // Same fields as buildSwcAnswerJson, with a different CONTENTTYPE literal.
            jsonObj.put("CONTENTTYPE", "swec");
            jsonObj.put("COURSENAME", courseName);
            jsonObj.put("INTERACTION", interaction);
            jsonObj.put("PAGENO", pageNo);
            jsonObj.put("ANSWER", answer);
            jsonObj.put("CONTENTID", contentId);
            jsonObj.put("DATE", CommonDataUtil.getDate());
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "CONTENTTYPE": "mtf", "COURSENAME":..., "INTERACTION":..., "PAGENO":..., "ANSWER": [...], "CONTENTID":..., "ISCORRECTANSWER":...}
     */
    public static String buildMtfAnswersJson(String userId, String courseName, String interaction,
                                             int pageNo, List<MTFAnswersModel> mtfAnswersModels, String contentId, Boolean correctAnswer) {
        JSONObject jsonObj = new JSONObject();
        JSONArray jsonArr = null;
        try {
            jsonObj.put("USERID", userId);
            jsonObj.put("CONTENTTYPE", "mtf");
            jsonObj.put("COURSENAME", courseName);
            jsonObj.put("INTERACTION", interaction);
            jsonObj.put("PAGENO", pageNo);
            jsonObj.put("CONTENTID", contentId);
            // correctAnswer is a boxed Boolean, so true or false is sent as a JSON boolean, while
            // null removes ISCORRECTANSWER.
            jsonObj.put("ISCORRECTANSWER", correctAnswer);
            JSONObject jsonAns = null;
            jsonArr = new JSONArray();
            // MTF entries carry only ID, QUESTION and ANSWER, with no GROUP, unlike the SESTAR,
            // SAR and ste builders. A null list or element stops the loop and leaves ANSWER out.
            for(MTFAnswersModel ans:mtfAnswersModels){
                jsonAns = new JSONObject();
                jsonAns.put("ID", ans.getId());
                jsonAns.put("QUESTION",ans.getQuestion());
                jsonAns.put("ANSWER", ans.getAnswer());
                jsonArr.put(jsonAns);
            }
            jsonObj.put("ANSWER", jsonArr);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"COMPANYID":..., "EMPID":..., "SOURCE": "ANDROID"}
     */
    public static String buildEmployeeLookupJson(String companyId, String empId) {
        JSONObject jsonObj = new JSONObject();
        try {
            // buildEmployeeKeyJson builds the identical body, and SOURCE is fixed to "ANDROID" in
            // both.
            jsonObj.put("COMPANYID", companyId);
            jsonObj.put("EMPID", empId);
            jsonObj.put("SOURCE", "ANDROID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"COMPANYID":..., "USERID":...}
     */
    public static String buildCompanyUserRefJson(String companyId, String userId) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Same keys as buildCompanyUserJsonObject, but returned as a string.
            jsonObj.put("COMPANYID", companyId);
            jsonObj.put("USERID", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID": ...}
     */
    public static String buildUserJson(String userId) {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null userId gives {}.
            jsonObj.put("USERID", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID": ...} - same structure as buildUserJson.
     */
    public static String buildUserIdPayloadJson(String userId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("USERID", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "CHOICEID":..., "COMMENTS":...}
     */
    public static String buildChoiceCommentJson(String userId, String cardId, String comments) {
        JSONObject jsonObj = new JSONObject();
        try {
            // CHOICEID takes the cardId argument.
            jsonObj.put("USERID", userId);
            jsonObj.put("CHOICEID", cardId);
            jsonObj.put("COMMENTS", comments);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "CHOICEID":..., "COMMENTS":..., "QUALITIES": [...], "USERS": [...]}
     * QUALITIES and USERS arrays are included only when the respective lists are non-null.
     */
    public static String buildChoiceQualitiesJson(String userId, String comments, String cardId, List<String> users, List<String> qualities) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Parameter order differs from buildChoiceCommentJson: comments comes before cardId
            // here, although the keys are put in the same order.
            jsonObj.put("USERID", userId);
            jsonObj.put("CHOICEID", cardId);
            jsonObj.put("COMMENTS", comments);
            // Beyond the null case, an empty qualities list sends "QUALITIES":[], and entries are
            // copied in list order.
            if (qualities != null) {
                JSONArray qArray = new JSONArray();
                for (String qualityId : qualities) {
                    qArray.put(qualityId);
                }
                jsonObj.put("QUALITIES", qArray);
            }
            if (users != null) {
                JSONArray empArray = new JSONArray();
                for (String user : users) {
                    empArray.put(user);
                }
                jsonObj.put("USERS", empArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID": ...}
     */
    public static String buildUserRefJson(String empId) {
        JSONObject jsonObj = new JSONObject();
        try {
            // USERID takes the empId argument. buildUserKeyJson is identical.
            jsonObj.put("USERID", empId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID": ...}
     */
    public static String buildUserKeyJson(String empId) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Same body as buildUserRefJson.
            jsonObj.put("USERID", empId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "EMAIL":..., "CEMPID":..., "DOB":..., "PHONEISD":..., "PHONE":..., "FILE": base64(bitmap)}
     * The FILE field is only included when the bitmap is non-null.
     */
    public static String buildProfileWithPhotoJson(String userId, String email, String empId, String dob, String phone, String isd, Bitmap bitmap) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("USERID", userId);
            jsonObj.put("EMAIL", email);
            // CEMPID takes empId, and PHONEISD takes isd, which comes after phone in the parameter
            // list but is put before PHONE.
            jsonObj.put("CEMPID", empId);
            jsonObj.put("DOB", dob);
            jsonObj.put("PHONEISD", isd);
            jsonObj.put("PHONE", phone);
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The bitmap is compressed to JPEG at quality 25 on a 0 to 100 scale, far below
                // the 100 used in buildThoughtMediaJson. Base64.DEFAULT wraps the output into
                // lines, and those breaks appear as \n escapes in the JSON text.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 25, out);
                jsonObj.put("FILE", Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "COURSENAME":..., "INTERACTION":...}
     */
    public static String buildCourseRecordJson(String userId, String courseName, String chunkId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("USERID", userId);
            jsonObj.put("COURSENAME", courseName);
            // INTERACTION takes chunkId.
            jsonObj.put("INTERACTION", chunkId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "COURSENAME":..., "INTERACTION":...}
     */
    public static String buildFeedbackSummaryParams(String userId, String courseName, String moduleName) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("USERID", userId);
            jsonObj.put("COURSENAME", courseName);
            // INTERACTION takes the moduleName argument, so this body has the same shape as
            // buildCourseRecordJson's.
            jsonObj.put("INTERACTION", moduleName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "COURSENAME":..., "INTERACTION":..., "CURRENTLEVEL":..., "PREVIOUSLEVEL":..., "ATTEMPTEDCOUNT":..., "SUCCESSQUESTIONCOUNT":..., "DATE":...}
     */
    public static String buildLevelProgressJson(String userId, String courseName, String interactionChunkId, int currentIndex, int previousIndex, int attemptCount, int correctCount) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("USERID", userId);
            jsonObj.put("COURSENAME", courseName);
            jsonObj.put("INTERACTION", interactionChunkId);
            // The four counters are ints sent as JSON numbers. For example, moving from level 1 to
            // 2 after 5 attempts with 4 correct sends CURRENTLEVEL 2, PREVIOUSLEVEL 1,
            // ATTEMPTEDCOUNT 5 and SUCCESSQUESTIONCOUNT 4.
            jsonObj.put("CURRENTLEVEL", currentIndex);
            jsonObj.put("PREVIOUSLEVEL", previousIndex);
            jsonObj.put("ATTEMPTEDCOUNT", attemptCount);
            jsonObj.put("SUCCESSQUESTIONCOUNT", correctCount);
            // DATE is stamped at build time, not supplied by the caller.
            jsonObj.put("DATE", CommonDataUtil.getDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "COURSENAME":..., "INTERACTION":...}
     */
    public static String buildCourseStatusJson(String userId, String courseName, String interactionChunkId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("USERID", userId);
            jsonObj.put("COURSENAME", courseName);
            // Same three keys as buildCourseInteractionJson.
            jsonObj.put("INTERACTION", interactionChunkId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "COURSENAME":..., "INTERACTION":...}
     */
    public static String buildCourseProgressJson(String userId, String courseName, String interactionChunkId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("USERID", userId);
            jsonObj.put("COURSENAME", courseName);
            // Same body as buildCourseStatusJson for equal arguments.
            jsonObj.put("INTERACTION", interactionChunkId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "REFERRALCODE":..., "REFERRALEMPID":...}
     */
    public static String buildReferralJson(String userId, String referralCode, String referralEmpId) {
        JSONObject jsonObj = new JSONObject();
        try {
            // buildReferralResponseJson starts with these three keys and adds four more.
            jsonObj.put("USERID", userId);
            jsonObj.put("REFERRALCODE", referralCode);
            jsonObj.put("REFERRALEMPID", referralEmpId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "REFERRALCODE":..., "REFERRALEMPID":..., "NOTIFICATIONID":..., "THOUGHTID":..., "TYPE":..., "RESPONDTYPE":...}
     */
    public static String buildReferralResponseJson(String userId, String referralCode, String referralEmpId, String notificationId, String thoughtId, String type, String respondType) {
        JSONObject jsonObj = new JSONObject();
        try {
            // All seven values are strings, and any null one is left out of the body.
            jsonObj.put("USERID", userId);
            jsonObj.put("REFERRALCODE", referralCode);
            jsonObj.put("REFERRALEMPID", referralEmpId);
            jsonObj.put("NOTIFICATIONID", notificationId);
            jsonObj.put("THOUGHTID", thoughtId);
            jsonObj.put("TYPE", type);
            jsonObj.put("RESPONDTYPE", respondType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":...}
     */
    public static String buildUserOnlyJson(String userId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("USERID", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "THOUGHTID":...}
     */
    public static String buildThoughtRefJson(String userId, String cardId) {
        JSONObject jsonObj = new JSONObject();
        try {
            // THOUGHTID takes cardId as a string, while buildCoachNotificationJson and
            // buildThoughtSlotJson send THOUGHTID as a number.
            jsonObj.put("USERID", userId);
            jsonObj.put("THOUGHTID", cardId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "GUID":...}
     */
    public static String buildGuidJson(String userId, String guid) {
        JSONObject jsonObj = new JSONObject();
        try {
            // GUID is passed through unchanged as a string.
            jsonObj.put("USERID", userId);
            jsonObj.put("GUID", guid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"THOUGHTID":..., "EMPID":..., "NOTIFICATIONID":..., "MEDIATYPE":..., "DESCRIPTION":..., "FILE":..., "TYPE":..., "FILENAME":...}
     * FILE is first set to the bitmap itself and, when the bitmap is non-null, replaced by its Base64-encoded JPEG.
     */
    public static String buildThoughtMediaJson(Integer thoughtId, String userId, String notificationId, String mediaType, String description, Bitmap bm, String type, String fileName) {
        JSONObject jsonObj = new JSONObject();
        try {
            // thoughtId is a boxed Integer: a value is written as a number, and null removes
            // THOUGHTID.
            jsonObj.put("THOUGHTID", thoughtId);
            jsonObj.put("EMPID", userId);
            jsonObj.put("NOTIFICATIONID", notificationId);
            jsonObj.put("MEDIATYPE", mediaType);
            jsonObj.put("DESCRIPTION", description);
            // With a null bm, this put removes FILE, so FILE appears only when the branch below
            // replaces it with encoded text.
            jsonObj.put("FILE", bm);
            jsonObj.put("TYPE", type);
            jsonObj.put("FILENAME", fileName);
            if (bm != null) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // Quality 100 is used here, so these images encode larger than the quality-25
                // profile photo. The later put then overwrites the earlier FILE value.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                byte[] dataBytes = outputStream.toByteArray();
                String encodedImage = Base64.encodeToString(dataBytes, Base64.DEFAULT);
                jsonObj.put("FILE", encodedImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"THOUGHTID":..., "EMPID":..., "NOTIFICATIONID":..., "DESCRIPTION":..., "TYPE":..., "USERS": [...]}
     */
    public static String buildThoughtUsersJson(Integer thoughtId, String userId, String notificationId, String description, String type, List<String> users) {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null Integer removes THOUGHTID. A null users omits USERS, while an empty one sends
            // [].
            jsonObj.put("THOUGHTID", thoughtId);
            // EMPID takes userId.
            jsonObj.put("EMPID", userId);
            jsonObj.put("NOTIFICATIONID", notificationId);
            jsonObj.put("DESCRIPTION", description);
            jsonObj.put("TYPE", type);
            if (users != null) {
                JSONArray empArray = new JSONArray();
                for (String user : users) {
                    empArray.put(user);
                }
                jsonObj.put("USERS", empArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "CONTENTTYPE":..., "COURSENAME":..., "INTERACTION":..., "PAGENO":..., "DESCRIPTION":..., "CONTENTID":..., "USERS": [...]}
     */
    public static String buildContentUsersJson(String userId, String courseName, String contentType, String interactionChunkId, int currentIndex, String displayText, String contentId, List<String> users) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("USERID", userId);
            // CONTENTTYPE comes from the caller here, unlike the fixed-type course builders.
            // PAGENO takes currentIndex as a number, and DESCRIPTION takes displayText.
            jsonObj.put("CONTENTTYPE", contentType);
            jsonObj.put("COURSENAME", courseName);
            jsonObj.put("INTERACTION", interactionChunkId);
            jsonObj.put("PAGENO", currentIndex);
            jsonObj.put("DESCRIPTION", displayText);
            jsonObj.put("CONTENTID", contentId);
            // A null users list omits USERS, while an empty one sends [].
            if (users != null) {
                JSONArray empArray = new JSONArray();
                for (String user : users) {
                    empArray.put(user);
                }
                jsonObj.put("USERS", empArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"THOUGHTID":..., "EMPID":..., "NOTIFICATIONID":..., "TYPE":..., "ANSWER": [...]}
     */
    public static String buildThoughtAnswerJson(Integer thoughtId, String userId, String notificationId, String type, List<String> answers) {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null thoughtId removes THOUGHTID, and EMPID takes userId.
            jsonObj.put("THOUGHTID", thoughtId);
            jsonObj.put("EMPID", userId);
            jsonObj.put("NOTIFICATIONID", notificationId);
            jsonObj.put("TYPE", type);
            // The answers list becomes the ANSWER array. Null omits ANSWER, while an empty list
            // sends [].
            if (answers != null) {
                JSONArray answerArr = new JSONArray();
                for (String user : answers) {
                    answerArr.put(user);
                }
                jsonObj.put("ANSWER", answerArr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "COURSENAME":..., "INTERACTION":..., "PAGENO":..., "CONTENTID":..., "ANSWER": [...]}
     */
    public static String buildCourseAnswerListJson(String userId, String courseName, String interactionChunkId, int currentIndex, List<String> answers, String contentId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("USERID", userId);
            jsonObj.put("COURSENAME", courseName);
            jsonObj.put("INTERACTION", interactionChunkId);
            // PAGENO takes currentIndex and is written as a JSON number.
            jsonObj.put("PAGENO", currentIndex);
            jsonObj.put("CONTENTID", contentId);
            // A null answers list omits ANSWER, while an empty one sends []. Items keep their
            // order.
            if (answers != null) {
                JSONArray answerArr = new JSONArray();
                for (String item : answers) {
                    answerArr.put(item);
                }
                jsonObj.put("ANSWER", answerArr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"ID":..., "TYPE":..., "ANSWER": [...]}
     */
    public static String buildIdTypeListJson(String id, String type, List<String> ans) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("ID", id);
            jsonObj.put("TYPE", type);
            // ANSWER here is an array of strings, unlike the single string in
            // buildIdTypeAnswerJson. A null list omits it.
            if (ans != null) {
                JSONArray empArray = new JSONArray();
                for (String user : ans) {
                    empArray.put(user);
                }
                jsonObj.put("ANSWER", empArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"EMAIL":..., "PASSWORD":..., "DEVICEID":..., "OSTYPE":"ANDROID", "REFERRALCODE":..., "RESETDEVICE": true}
     */
    public static String buildLoginResetJson(String email, String deviceId, String referralCode, String password) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("EMAIL", email);
            jsonObj.put("PASSWORD", password);
            jsonObj.put("DEVICEID", deviceId);
            jsonObj.put("OSTYPE", "ANDROID");
            jsonObj.put("REFERRALCODE", referralCode);
            // RESETDEVICE is fixed to true here. password is the last parameter but is put second,
            // after EMAIL.
            jsonObj.put("RESETDEVICE", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"COMPANYID":..., "EMPID":..., "SOURCE": "ANDROID"} - employee key payload.
     */
    public static String buildEmployeeKeyJson(String company, String employee) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Same body as buildEmployeeLookupJson.
            jsonObj.put("COMPANYID", company);
            jsonObj.put("EMPID", employee);
            jsonObj.put("SOURCE", "ANDROID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"COMPANYID":..., "USERID":..., "SOURCE": "ANDROID"} - company/user source payload.
     */
    public static String buildCompanyUserSourceJson(String company, String employee) {
        JSONObject jsonObj = new JSONObject();
        try {
            // The employee argument goes to USERID here, not to EMPID as in buildEmployeeKeyJson.
            jsonObj.put("COMPANYID", company);
            jsonObj.put("USERID", employee);
            jsonObj.put("SOURCE", "ANDROID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"THOUGHTID":..., "USERID":..., "COACHID":..., "NOTIFICATIONID":...}
     */
    public static String buildCoachNotificationJson(String userId, int thoughtId, int coachId, String notificationId) {
        JSONObject jsonObj = new JSONObject();
        try {
            // THOUGHTID takes thoughtId and USERID takes userId, so key order does not follow
            // parameter order. THOUGHTID and COACHID are JSON numbers, and NOTIFICATIONID is a
            // string.
            jsonObj.put("THOUGHTID", thoughtId);
            jsonObj.put("USERID", userId);
            jsonObj.put("COACHID", coachId);
            jsonObj.put("NOTIFICATIONID", notificationId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"THOUGHTID":..., "USERID":..., "SLOTID":...}
     */
    public static String buildThoughtSlotJson(String userId, int thoughtId, int slotId) {
        JSONObject jsonObj = new JSONObject();
        try {
            // THOUGHTID takes thoughtId, and SLOTID takes the int slotId. Both go out as JSON
            // numbers.
            jsonObj.put("THOUGHTID", thoughtId);
            // USERID stays a string while the two ids beside it are numbers.
            jsonObj.put("USERID", userId);
            jsonObj.put("SLOTID", slotId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID": ...}
     */
    public static String buildUserIdentityJson(String userId) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Same single-key body as buildUserJson.
            jsonObj.put("USERID", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"SENDTO": [...], "USERID": (int)}
     */
    public static String buildSendToJson(String userId, ArrayList<Integer> recipientIds) {
        JSONObject jsonObj = new JSONObject();
        try {
            // The Integer list becomes an array of numbers in list order, for example [3,8]. An
            // empty list sends [].
            jsonObj.put("SENDTO",new JSONArray(recipientIds));
            // Integer.parseInt throws NumberFormatException for a null, empty or non-numeric
            // userId. It also throws for values outside the int range, e.g. "3000000000". The
            // catch then returns a body holding SENDTO only, because SENDTO is put first.
            jsonObj.put("USERID",Integer.parseInt(userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds: {"USERID":..., "CARDID": (int), "TYPE":...}
     */
    public static String buildCardTypeJson(String userId, int cardId, String type) {
        JSONObject jsonObj = new JSONObject();
        try {
            // USERID takes userId. CARDID is a JSON number.
            jsonObj.put("USERID", userId);
            jsonObj.put("CARDID",cardId);
            jsonObj.put("TYPE", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }
}
