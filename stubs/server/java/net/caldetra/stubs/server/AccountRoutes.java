/*
 * Stand-in backend for the app's REST API (not the real server): accounts and sessions.
 *
 *   POST   me/register                 form person_email -> mail with a setup token
 *   POST   token                       {token, type} -> {status, person_email}
 *   POST   me/profile/header-auth[/{convention}]   ProfileUpdate: finishes a registration (setup token,
 *                                      username, password) or saves the logged-in profile -> ProfileResponse
 *   GET    me/profile/header-auth[/{convention}]   Profile
 *   POST   me/login                    form username, password -> 200 ProfileResponse | 202 2FA challenge;
 *                                      401 wrong credentials, 423 locked (locked_until) after 3 failures
 *   PUT    otp, POST otp/resend, POST otp/header-auth   2FA: redeem, resend, add a phone number
 *   POST   session                     form refresh_token -> {identifier}
 *   GET    me/logout/header-auth
 *   POST   password, PUT password      reset mail, new password with the reset token
 *   POST   forget-username             mail with the username
 *   POST   email                       {token} of a mail change -> {status, person_email}
 *   POST   me/account/header-auth      change password, e-mail (by mail link) or username
 *   POST   me/delete-account/header-auth
 *   POST   push, POST push/header-auth, DELETE push/{token}
 *
 * Mails and SMS go to the store's outbox (Store.outbox()), where tests find tokens and codes.
 */
package net.caldetra.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;

public final class AccountRoutes implements Routes {

    private static final String MSG_PASSWORD_USED = "password already used";
    private static final String MSG_PASSWORD_WEAK = "not dictionary attack safe";
    private static final String MSG_PASSWORD_RULES = "password does not match the password rules";

    private Store mStore;

    @Override
    public void register(Router router, Store store) {
        mStore = store;
        router.post("me/register", this::register);
        router.post("token", this::validateToken);
        router.post("me/profile/header-auth", this::saveProfile);
        router.post("me/profile/header-auth/{convention}", this::saveProfile);
        router.get("me/profile/header-auth", this::profile);
        router.get("me/profile/header-auth/{convention}", this::profile);
        router.post("me/login", this::login);
        router.put("otp", this::redeemChallenge);
        router.post("otp/resend", this::resendChallenge);
        router.post("otp/header-auth", this::requestChallenge);
        router.post("session", this::recoverSession);
        router.get("me/logout/header-auth", this::logout);
        router.post("password", this::forgotPassword);
        router.put("password", this::newPassword);
        router.post("forget-username", this::forgotUsername);
        router.post("email", this::changeMail);
        router.post("me/account/header-auth", this::changeAccount);
        router.post("me/delete-account/header-auth", this::deleteAccount);
        router.post("push", this::registerPush);
        router.post("push/header-auth", this::registerPush);
        router.delete("push/{token}", this::unregisterPush);
    }

    // ------------------------------------------------------------------------------ registration

    private MockResponse register(Call call) {
        String email = call.form("person_email");
        if (!Store.isEmail(email)) {
            throw Reply.badRequest("invalid e-mail address");
        }
        Store.Account account = mStore.accountByEmail(email);
        if (account != null && account.setupDone) {
            throw Reply.error(409, "exists", "email already exists");
        }
        if (account == null) {
            account = mStore.createPendingAccount(email);
        }
        Store.Token token = mStore.newToken("setup", account, null);
        String link = mStore.customSchema() + "://setup/" + token.value;
        mStore.send("mail", account.email, "setup", "Finish your registration: " + link, token.value, link);
        return Reply.ok();
    }

    private MockResponse validateToken(Call call) {
        String type = call.jsonString("type");
        Store.Token token = validToken(call.jsonString("token"), type == null ? "setup" : type);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ok");
        answer.addProperty("person_email", token.newEmail != null ? token.newEmail : token.account.email);
        return Reply.json(answer);
    }

    /** 400 without token, 404 unknown, 409 of another type or used, 401 expired. */
    private Store.Token validToken(String value, String type) {
        if (value == null || value.trim().isEmpty()) {
            throw Reply.badRequest("token missing");
        }
        Store.Token token = mStore.token(value);
        if (token == null || token.account.deleted) {
            throw Reply.error(404, "not_found", "token not found");
        }
        if (!token.type.equals(type)) {
            throw Reply.error(409, "invalid_token", "token is no " + type + " token");
        }
        if (token.used) {
            throw Reply.error(409, "invalid_token", "token already used");
        }
        if (token.expiresAt < Store.now()) {
            throw Reply.error(401, "invalid_token", "token expired");
        }
        return token;
    }

    // ------------------------------------------------------------------------------ profile

    private MockResponse profile(Call call) {
        Store.Principal principal = call.requireAccount();
        Long conventionId = null;
        if (call.param("convention") != null) {
            conventionId = ConventionRoutes.visibleConvention(call, principal).id;
        }
        return Reply.json(mStore.profileJson(principal.account, conventionId));
    }

    private MockResponse saveProfile(Call call) {
        Store.Principal principal = call.requirePrincipal();
        JsonObject body = call.json();
        Store.Convention convention = call.param("convention") == null ? null
                : ConventionRoutes.visibleConvention(call, principal);
        Store.Account account;
        Store.Session session;
        synchronized (mStore) {
            if (principal.account != null) {
                account = principal.account;
                session = principal.session;
                String username = str(body, "username");
                if (username != null && !username.equals(account.username)) {
                    setUsername(account, username);
                }
                String password = str(body, "password");
                if (password != null && !password.isEmpty()) {
                    checkConfirmation(password, str(body, "password_confirm"));
                    checkNewPassword(account, password);
                    setPassword(account, password);
                }
            } else {
                // no session yet: the last step of a registration, with the token of the setup mail
                String tokenValue = str(body, "token");
                if (tokenValue == null) {
                    throw Reply.invalidSession("a logged-in session or a setup token is needed");
                }
                Store.Token token = validToken(tokenValue, "setup");
                account = token.account;
                String email = str(body, "person_email");
                if (email != null && !email.equalsIgnoreCase(account.email)) {
                    throw Reply.error(409, "invalid_token", "token belongs to another e-mail address");
                }
                String username = str(body, "username");
                if (username == null) {
                    throw Reply.badRequest("username missing");
                }
                String password = str(body, "password");
                if (password == null || password.isEmpty()) {
                    throw Reply.badRequest("password missing");
                }
                checkConfirmation(password, str(body, "password_confirm"));
                checkNewPassword(account, password);
                setUsername(account, username);
                setPassword(account, password);
                account.setupDone = true;
                account.setupCompleteTs = Store.now();
                token.used = true;
                session = mStore.newSession(account);
            }
            applyPersonFields(account, body, convention);
            account.personTs = Store.now();
            if (convention != null) {
                Store.ConventionProfile cp = account.conventions.computeIfAbsent(convention.id, k -> new Store.ConventionProfile());
                applyConventionFields(cp, body);
                cp.personTs = Store.now();
                if (cp.setupCompleteTs == null) {
                    cp.setupCompleteTs = Store.now();
                }
            }
            for (Long cid : account.conventions.keySet()) {
                mStore.bumpPersonsVersion(cid);
            }
        }
        return Reply.json(profileResponse(session, convention == null ? null : convention.id));
    }

    private JsonObject profileResponse(Store.Session session, Long conventionId) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ok");
        answer.addProperty("identifier", session.id);
        answer.addProperty("refresh_token", session.refreshToken);
        answer.addProperty("password_expired", session.account.passwordExpired ? "yes" : "no");
        answer.add("profile", mStore.profileJson(session.account, conventionId));
        return answer;
    }

    private void applyPersonFields(Store.Account account, JsonObject body, Store.Convention convention) {
        String title = str(body, "person_title");
        if (title != null) {
            account.title = title;
        }
        String firstname = str(body, "person_firstname");
        if (firstname != null) {
            account.firstname = firstname;
        }
        String lastname = str(body, "person_lastname");
        if (lastname != null) {
            account.lastname = lastname;
        }
        String photo = str(body, "person_photo");
        if (photo != null && !photo.isEmpty()) {
            account.photo = storePhoto(account, photo);
            account.thumbnail = account.photo;
        }
        JsonElement meta = body.get("meta");
        if (meta != null && meta.isJsonArray()) {
            JsonArray stored = new JsonArray();
            int n = 0;
            for (JsonElement e : meta.getAsJsonArray()) {
                if (!e.isJsonObject()) {
                    continue;
                }
                JsonObject m = e.getAsJsonObject();
                JsonObject value = new JsonObject();
                value.addProperty("data_id", Math.abs((account.personId + "/" + n++).hashCode()));
                value.add("field_id", m.get("field_id"));
                value.add("data_value", m.get("field_value"));
                value.add("options", m.has("options") ? m.get("options") : new JsonArray());
                value.addProperty("person_id", account.personId);
                value.addProperty("convention_id", convention == null ? null : convention.id);
                stored.add(value);
            }
            if (convention != null) {
                account.conventions.computeIfAbsent(convention.id, k -> new Store.ConventionProfile()).meta = stored;
            } else {
                account.meta = stored;
            }
        }
    }

    private static void applyConventionFields(Store.ConventionProfile cp, JsonObject body) {
        String visible = str(body, "visible");
        if (visible != null) {
            cp.visible = visible;
        }
        String chat = str(body, "person_chat");
        if (chat != null) {
            cp.chat = chat;
        }
        String emailFlag = str(body, "person_email_flag");
        if (emailFlag != null) {
            cp.emailFlag = emailFlag;
        }
        replace(cp.hasTags, body.get("has_tags"));
        replace(cp.searchTags, body.get("search_tags"));
    }

    /** A path or full address is kept; anything else is read as base64 image data and stored as a file the CMS serves, answered as its full address. */
    private String storePhoto(Store.Account account, String photo) {
        if (photo.startsWith("/") || photo.startsWith("https://")) {
            return photo;
        }
        String data = photo.contains(",") ? photo.substring(photo.indexOf(',') + 1) : photo;
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw Reply.badRequest("person_photo is neither a path nor base64 image data");
        }
        boolean jpeg = bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        String path = "/files/uploads/" + account.personId + "-" + System.currentTimeMillis() + (jpeg ? ".jpg" : ".png");
        mStore.putFile(path, jpeg ? "image/jpeg" : "image/png", bytes);
        return "https://" + StandInBackend.CMS_HOST + path;
    }

    // ------------------------------------------------------------------------------ login, 2FA, sessions

    private MockResponse login(Call call) {
        String username = call.form("username");
        String password = call.form("password");
        if (username == null || username.trim().isEmpty() || password == null) {
            throw Reply.badRequest("username and password are required");
        }
        synchronized (mStore) {
            Store.Account account = mStore.accountByLogin(username);
            if (account == null || !account.setupDone) {
                throw Reply.error(401, "invalid_credentials", "invalid username or password");
            }
            long now = Store.now();
            if (account.lockedForGood) {
                throw Reply.error(423, "account_locked", "account locked").lockedUntil(null);
            }
            if (account.lockedUntil > now) {
                throw Reply.error(423, "account_locked", "account locked").lockedUntil(account.lockedUntil);
            }
            if (!password.equals(account.password)) {
                account.failedLogins++;
                if (account.failedLogins >= Store.MAX_FAILED_LOGINS) {
                    account.failedLogins = 0;
                    account.lockedUntil = now + Store.LOCK_SECONDS;
                    throw Reply.error(423, "account_locked", "account locked").lockedUntil(account.lockedUntil);
                }
                throw Reply.error(401, "invalid_credentials", "invalid username or password");
            }
            account.failedLogins = 0;
            if (account.twoFactorActive()) {
                Store.Challenge challenge = mStore.newChallenge("login", account, account.mobile, null);
                sendCode(challenge);
                JsonObject answer = new JsonObject();
                answer.addProperty("status", "ok");
                answer.addProperty("challenge_id", challenge.id);
                answer.addProperty("mobile", mask(account.mobile));
                return Reply.json(202, answer);
            }
            return Reply.json(profileResponse(mStore.newSession(account), null));
        }
    }

    private MockResponse requestChallenge(Call call) {
        Store.Principal principal = call.requireAccount();
        String phone = call.jsonString("phone");
        if (phone == null || !phone.trim().matches("^\\+[0-9][0-9 ()/-]{6,20}$")) {
            throw Reply.badRequest("invalid phone number");
        }
        Store.Challenge challenge = mStore.newChallenge("setup", principal.account, phone.trim(), principal.session);
        sendCode(challenge);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ok");
        answer.addProperty("challenge_id", challenge.id);
        answer.addProperty("mobile", mask(challenge.phone));
        return Reply.json(answer);
    }

    private MockResponse redeemChallenge(Call call) {
        String secret = call.jsonString("secret");
        synchronized (mStore) {
            Store.Challenge challenge = liveChallenge(call.jsonString("challenge_id"));
            if (secret == null || !secret.trim().equals(challenge.secret)) {
                challenge.attempts++;
                if (challenge.attempts >= Store.MAX_CHALLENGE_ATTEMPTS) {
                    challenge.done = true;
                    throw Reply.error(412, "invalid_2fa", "too many wrong codes");
                }
                throw Reply.error(400, "invalid_secret", "wrong code");
            }
            challenge.done = true;
            Store.Session session;
            if ("setup".equals(challenge.purpose)) {
                challenge.account.mobile = challenge.phone;
                challenge.account.personTs = Store.now();
                session = challenge.session != null && challenge.session.active
                        ? challenge.session : mStore.newSession(challenge.account);
            } else {
                session = mStore.newSession(challenge.account);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "ok");
            answer.addProperty("session_id", session.id);
            answer.addProperty("refresh_token", session.refreshToken);
            return Reply.json(answer);
        }
    }

    private MockResponse resendChallenge(Call call) {
        synchronized (mStore) {
            Store.Challenge challenge = liveChallenge(call.jsonString("challenge_id"));
            challenge.secret = mStore.randomDigits(6);
            challenge.expiresAt = Store.now() + Store.CHALLENGE_SECONDS;
            sendCode(challenge);
        }
        return Reply.ok();
    }

    /** 400 without id, 404 unknown, finished or expired. */
    private Store.Challenge liveChallenge(String id) {
        if (id == null || id.trim().isEmpty()) {
            throw Reply.badRequest("challenge_id missing");
        }
        Store.Challenge challenge = mStore.challenge(id.trim());
        if (challenge == null || challenge.done || challenge.expiresAt < Store.now()) {
            throw Reply.error(404, "not_found", "challenge not found or expired");
        }
        return challenge;
    }

    private void sendCode(Store.Challenge challenge) {
        mStore.send("sms", challenge.phone, "otp", "Your code: " + challenge.secret, challenge.secret, null);
    }

    /** "+49 170 5550123" -> "+49 *** ****123": country code and the last three digits stay. */
    static String mask(String phone) {
        StringBuilder out = new StringBuilder();
        int digits = 0;
        int total = (int) phone.chars().filter(Character::isDigit).count();
        for (char ch : phone.toCharArray()) {
            if (Character.isDigit(ch)) {
                digits++;
                out.append(digits <= 2 || digits > total - 3 ? ch : '*');
            } else {
                out.append(ch);
            }
        }
        return out.toString();
    }

    private MockResponse recoverSession(Call call) {
        String refreshToken = call.form("refresh_token");
        if (refreshToken == null || refreshToken.isEmpty()) {
            throw Reply.badRequest("refresh_token missing");
        }
        Store.Session session = mStore.renewSession(refreshToken);
        if (session == null) {
            throw Reply.invalidSession("refresh token unknown or revoked");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("identifier", session.id);
        return Reply.json(answer);
    }

    private MockResponse logout(Call call) {
        Store.Principal principal = call.requireAccount();
        mStore.endSession(principal.session);
        return Reply.ok();
    }

    // ------------------------------------------------------------------------------ password, username, e-mail

    private MockResponse forgotPassword(Call call) {
        String username = call.jsonString("username");
        if (username == null || username.trim().isEmpty()) {
            throw Reply.badRequest("username missing");
        }
        Store.Account account = mStore.accountByLogin(username);
        if (account == null || !account.setupDone) {
            throw Reply.notFound("no account with this username");
        }
        if (account.lockedForGood) {
            throw Reply.error(423, "account_locked", "account locked").lockedUntil(null);
        }
        Store.Token token = mStore.newToken("password", account, null);
        String link = mStore.customSchema() + "://password/" + token.value;
        mStore.send("mail", account.email, "password", "Set a new password: " + link, token.value, link);
        return Reply.ok();
    }

    private MockResponse newPassword(Call call) {
        String password = call.jsonString("password");
        synchronized (mStore) {
            Store.Token token = validToken(call.jsonString("token"), "password");
            if (password == null || password.isEmpty()) {
                throw Reply.badRequest("password missing");
            }
            checkConfirmation(password, call.jsonString("password_confirm"));
            checkNewPassword(token.account, password);
            setPassword(token.account, password);
            token.account.failedLogins = 0;
            token.account.lockedUntil = 0;
            token.used = true;
        }
        return Reply.ok();
    }

    private MockResponse forgotUsername(Call call) {
        String email = call.jsonString("email");
        if (!Store.isEmail(email)) {
            throw Reply.badRequest("invalid e-mail address");
        }
        Store.Account account = mStore.accountByEmail(email);
        // the same answer whether the address is known or not; only a known one gets a mail
        if (account != null && account.setupDone) {
            mStore.send("mail", account.email, "username", "Your username: " + account.username, null, null);
        }
        return Reply.ok();
    }

    private MockResponse changeMail(Call call) {
        synchronized (mStore) {
            Store.Token token = validToken(call.jsonString("token"), "change-email");
            Store.Account other = mStore.accountByEmail(token.newEmail);
            if (other != null && other != token.account) {
                throw Reply.error(409, "exists", "email already exists");
            }
            token.account.email = token.newEmail;
            token.account.personTs = Store.now();
            token.used = true;
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "ok");
            answer.addProperty("person_email", token.newEmail);
            return Reply.json(answer);
        }
    }

    private MockResponse changeAccount(Call call) {
        Store.Principal principal = call.requireAccount();
        Store.Account account = principal.account;
        String current = call.jsonString("current_password");
        String newPassword = call.jsonString("new_password");
        String email = call.jsonString("email");
        String username = call.jsonString("username");
        synchronized (mStore) {
            if (current == null || !current.equals(account.password)) {
                throw Reply.error(409, "authentication_failed", "authentication failed");
            }
            boolean newUsername = username != null && !username.isEmpty() && !username.equals(account.username);
            if (newUsername) {
                checkUsername(account, username);
            }
            if (newPassword != null && !newPassword.isEmpty()) {
                checkNewPassword(account, newPassword);
            }
            boolean newEmail = email != null && !email.isEmpty() && !email.equalsIgnoreCase(account.email);
            if (newEmail) {
                if (!Store.isEmail(email)) {
                    throw Reply.badRequest("invalid e-mail address");
                }
                Store.Account other = mStore.accountByEmail(email);
                if (other != null && other != account) {
                    throw Reply.error(409, "exists", "email already exists");
                }
            }
            if (newUsername) {
                account.username = username.trim();
            }
            if (newPassword != null && !newPassword.isEmpty()) {
                setPassword(account, newPassword);
            }
            if (newEmail) {
                Store.Token token = mStore.newToken("change-email", account, email.trim());
                String link = mStore.customSchema() + "://change-email/" + token.value;
                mStore.send("mail", email.trim(), "change-email", "Confirm your new e-mail address: " + link, token.value, link);
            }
            account.personTs = Store.now();
        }
        return Reply.ok();
    }

    private MockResponse deleteAccount(Call call) {
        Store.Principal principal = call.requireAccount();
        String current = call.jsonString("current_password");
        synchronized (mStore) {
            if (current == null || !current.equals(principal.account.password)) {
                throw Reply.error(409, "authentication_failed", "authentication failed");
            }
            mStore.deleteAccount(principal.account);
        }
        return Reply.ok();
    }

    // ------------------------------------------------------------------------------ push

    private MockResponse registerPush(Call call) {
        String token = call.jsonString("token");
        if (token == null || token.trim().isEmpty()) {
            throw Reply.badRequest("token missing");
        }
        Store.Principal principal = call.apiPath().endsWith("header-auth") ? call.requirePrincipal() : null;
        JsonObject registration = call.json().deepCopy();
        registration.addProperty("token", token.trim());
        registration.addProperty("person_id", principal == null || principal.account == null ? null : principal.account.personId);
        registration.addProperty("registered_by", principal == null ? null : principal.key());
        registration.addProperty("registered_unix_ts", Store.now());
        mStore.registerPush(registration);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return Reply.json(answer);
    }

    private MockResponse unregisterPush(Call call) {
        if (!mStore.unregisterPush(call.param("token"))) {
            throw Reply.notFound("no push registration for this token");
        }
        return Reply.ok();
    }

    // ------------------------------------------------------------------------------ rules

    private void setUsername(Store.Account account, String username) {
        checkUsername(account, username);
        account.username = username.trim();
    }

    private void checkUsername(Store.Account account, String username) {
        if (!Store.isUsername(username)) {
            throw Reply.badRequest("invalid username");
        }
        Store.Account other = mStore.accountByUsername(username);
        if (other != null && other != account) {
            throw Reply.error(409, "exists", "username already exists").suggestion(mStore.suggestUsername(username));
        }
    }

    private static void checkConfirmation(String password, String confirmation) {
        if (!password.equals(confirmation)) {
            throw Reply.badRequest("passwords do not match");
        }
    }

    /** 424 with the messages the app maps: "password already used", "not dictionary attack safe", other rules. */
    private void checkNewPassword(Store.Account account, String password) {
        if (password.equals(account.password) || account.usedPasswords.contains(password)) {
            throw Reply.error(424, "password_rejected", MSG_PASSWORD_USED);
        }
        List<String> weak = weakPasswords();
        if (weak.contains(password.toLowerCase(Locale.ROOT))) {
            throw Reply.error(424, "password_rejected", MSG_PASSWORD_WEAK);
        }
        if (!mStore.passwordRule().matcher(password).matches()) {
            throw Reply.error(424, "password_rejected", MSG_PASSWORD_RULES);
        }
    }

    private List<String> weakPasswords() {
        List<String> out = new java.util.ArrayList<>();
        for (JsonElement e : Store.arr(mStore.global(), "weak_passwords")) {
            out.add(e.getAsString().toLowerCase(Locale.ROOT));
        }
        return out;
    }

    private static void setPassword(Store.Account account, String password) {
        if (account.password != null) {
            account.usedPasswords.add(account.password);
        }
        account.password = password;
        account.passwordExpired = false;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static void replace(List<String> target, JsonElement values) {
        if (values != null && values.isJsonArray()) {
            target.clear();
            for (JsonElement v : values.getAsJsonArray()) {
                target.add(v.getAsString());
            }
        }
    }
}
