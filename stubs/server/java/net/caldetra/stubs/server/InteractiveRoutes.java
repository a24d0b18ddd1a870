/*
 * Stand-in backend for the app's REST API (not the real server): interaction.
 *
 *   GET  quiz/{convention}/header-auth/{quiz}            the caller's next question (4 options), or the results
 *   POST quiz/{convention}/header-auth/{quiz}            {question_id, option_id ("<null>": timeout)}: scored
 *   GET  votings/{convention}/header-auth/{voting}[/{event}]   the voting, its questions and options;
 *                                                        409 when a "once" voting was voted already
 *   POST votings/{convention}/header-auth                {user_token, voting_id, event_id, voting[]}: counted;
 *                                                        409 on a repeated "once" vote
 *   GET  wall-of-ideas/{convention}/header-auth/{wall}   every post and comment of the wall
 *   POST wall-of-ideas/{convention}/header-auth/{wall}   {text, anonym, image (base64), parent_id}: a post or comment
 *   PUT  wall-of-ideas/{convention}/header-auth/{wall}   {post}: the caller's like toggled
 *   GET  ranking/{convention}/header-auth                persons with points, ranked by their summed points
 *   POST lead/create/{convention}/header-auth            {force_insert, person_id, lead_questions[], group_id};
 *                                                        409 "lead already exists" unless force_insert
 *   POST personscan/{convention}/header-auth             {scanned_person}: the scan of a person's badge
 *
 * Quiz questions ("quiz_questions") and points earned before ("gamification_points") and wall posts
 * ("woi_posts") come from the convention's content in the data file (not sent as offline data); the
 * points per action from the convention configuration's "ranking". Where points are awarded, a
 * logged-in caller's answer carries the "profile" ranking object the app reads.
 */
package net.caldetra.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;

public final class InteractiveRoutes implements Routes {

    private Store mStore;

    @Override
    public void register(Router router, Store store) {
        mStore = store;
        router.get("quiz/{convention}/header-auth/{quiz}", this::quiz);
        router.post("quiz/{convention}/header-auth/{quiz}", this::answerQuiz);
        router.get("votings/{convention}/header-auth/{voting}", this::voting);
        router.get("votings/{convention}/header-auth/{voting}/{event}", this::voting);
        router.post("votings/{convention}/header-auth", this::vote);
        router.get("wall-of-ideas/{convention}/header-auth/{wall}", this::wall);
        router.post("wall-of-ideas/{convention}/header-auth/{wall}", this::postOnWall);
        router.put("wall-of-ideas/{convention}/header-auth/{wall}", this::toggleLike);
        router.get("ranking/{convention}/header-auth", this::ranking);
        router.post("lead/create/{convention}/header-auth", this::createLead);
        router.post("personscan/{convention}/header-auth", this::scanPerson);
    }

    // -------------------------------------------------------------------------------- quiz

    private MockResponse quiz(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention c = ConventionRoutes.visibleConvention(call, principal);
        long quizId = call.longParam("quiz");
        String lang = Store.pickLanguage(call.language(), c.languages);
        List<JsonObject> questions = quizQuestions(c, quizId, lang);
        List<Store.QuizAnswer> answers = mStore.quizAnswers(principal.key(), c.id, quizId);
        return Reply.json(quizState(quizId, questions, answers));
    }

    /** The next question, or (all answered) the results, as QuizResponse reads them. */
    private static JsonObject quizState(long quizId, List<JsonObject> questions, List<Store.QuizAnswer> answers) {
        JsonObject out = new JsonObject();
        out.addProperty("quiz_id", quizId);
        out.addProperty("max_position", questions.size());
        if (answers.size() < questions.size()) {
            JsonObject next = questions.get(answers.size());
            out.add("question", questionJson(next));
            JsonArray options = new JsonArray();
            for (JsonElement o : Store.arr(next, "options")) {
                JsonObject option = new JsonObject();
                option.addProperty("option_id", Store.str(o.getAsJsonObject(), "option_id", ""));
                option.addProperty("option_name", Store.str(o.getAsJsonObject(), "option_name", ""));
                options.add(option);
            }
            out.add("options", options);
            out.addProperty("current_position", answers.size() + 1);
            out.addProperty("finished", false);
        } else {
            out.addProperty("current_position", questions.size());
            out.addProperty("finished", true);
            JsonArray results = new JsonArray();
            for (int i = 0; i < answers.size() && i < questions.size(); i++) {
                JsonObject question = questions.get(i);
                Store.QuizAnswer answer = answers.get(i);
                JsonObject a = new JsonObject();
                a.addProperty("correct", answer.correct);
                a.addProperty("your_option_id", answer.optionId);
                a.addProperty("your_option_name", optionName(question, answer.optionId));
                a.addProperty("correct_option_id", Store.str(question, "correct_option_id", ""));
                a.addProperty("correct_option_name", optionName(question, Store.str(question, "correct_option_id", "")));
                JsonObject result = new JsonObject();
                result.add("question", questionJson(question));
                result.add("answer", a);
                results.add(result);
            }
            out.add("results", results);
        }
        return out;
    }

    private MockResponse answerQuiz(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention c = ConventionRoutes.visibleConvention(call, principal);
        long quizId = call.longParam("quiz");
        List<JsonObject> questions = quizQuestions(c, quizId, "");
        List<Store.QuizAnswer> answers = mStore.quizAnswers(principal.key(), c.id, quizId);
        if (answers.size() >= questions.size()) {
            throw Reply.error(409, "conflict", "quiz already finished");
        }
        JsonObject current = questions.get(answers.size());
        long questionId = Store.num(call.json(), "question_id", -1);
        if (questionId != Store.num(current, "question_id", -2)) {
            throw Reply.error(409, "conflict", "question " + questionId + " is not the open question");
        }
        String optionId = call.jsonString("option_id");
        String correctOption = Store.str(current, "correct_option_id", "");
        boolean correct = correctOption.equals(optionId);
        answers.add(new Store.QuizAnswer(questionId, optionId, correct));

        JsonObject reply = new JsonObject();
        reply.addProperty("status", "ok");
        reply.addProperty("correct", correct);
        reply.addProperty("your_option_id", optionId);
        reply.addProperty("correct_option_id", correctOption);
        if (correct) {
            addProfile(reply, c, principal, Store.num(quiz(c, quizId), "quiz_question_gamification_points", 0));
        }
        return Reply.json(reply);
    }

    private static JsonObject quiz(Store.Convention c, long quizId) {
        for (JsonElement q : Store.arr(c.content, "quiz")) {
            if (Store.num(q.getAsJsonObject(), "quiz_id", -1) == quizId) {
                return q.getAsJsonObject();
            }
        }
        throw Reply.notFound("no quiz " + quizId);
    }

    /** The quiz's questions in their order, texts in the language (all languages kept for ""). */
    private static List<JsonObject> quizQuestions(Store.Convention c, long quizId, String lang) {
        quiz(c, quizId);
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement q : Store.arr(c.content, "quiz_questions")) {
            if (Store.num(q.getAsJsonObject(), "quiz_id", -1) == quizId) {
                out.add(lang.isEmpty() ? q.getAsJsonObject() : Store.localize(q, lang).getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject questionJson(JsonObject question) {
        JsonObject q = new JsonObject();
        q.addProperty("question_id", Store.num(question, "question_id", -1));
        q.addProperty("question_name", Store.str(question, "question_name", ""));
        return q;
    }

    /** The option's name; "" for a timeout ("<null>") or an unknown option. */
    private static String optionName(JsonObject question, String optionId) {
        for (JsonElement o : Store.arr(question, "options")) {
            if (Store.str(o.getAsJsonObject(), "option_id", "").equals(optionId)) {
                return Store.str(o.getAsJsonObject(), "option_name", "");
            }
        }
        return "";
    }

    /** The "quiz" entries of the caller's user data: quiz_id, finished and the results' answers (for the user-data route). */
    public static JsonArray quizUserData(Store store, Store.Principal principal, Store.Convention c, String lang) {
        JsonArray out = new JsonArray();
        for (Map.Entry<Long, List<Store.QuizAnswer>> e : store.quizAnswers(principal.key(), c.id).entrySet()) {
            List<JsonObject> questions = quizQuestions(c, e.getKey(), lang);
            JsonObject state = quizState(e.getKey(), questions, e.getValue());
            if (!state.get("finished").getAsBoolean()) {
                // the results so far, as the app joins their correct flags into the quiz's progress
                JsonArray results = new JsonArray();
                for (Store.QuizAnswer answer : e.getValue()) {
                    JsonObject a = new JsonObject();
                    a.addProperty("correct", answer.correct);
                    JsonObject result = new JsonObject();
                    result.add("answer", a);
                    results.add(result);
                }
                state.add("results", results);
            }
            out.add(state);
        }
        return out;
    }

    // -------------------------------------------------------------------------------- votings

    private MockResponse voting(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention c = ConventionRoutes.visibleConvention(call, principal);
        long votingId = call.longParam("voting");
        String lang = Store.pickLanguage(call.language(), c.languages);
        JsonObject offline = mStore.offlineData(c, lang);
        JsonObject voting = find(offline.getAsJsonArray("votings"), "voting_id", votingId);
        if (voting == null) {
            throw Reply.notFound("no voting " + votingId);
        }
        if (call.param("event") != null && find(offline.getAsJsonArray("event_votings"), "voting_id", votingId,
                "event_id", call.longParam("event")) == null) {
            throw Reply.notFound("voting " + votingId + " is not one of event " + call.param("event"));
        }
        if (votedOnce(principal, c, voting)) {
            throw Reply.error(409, "conflict", "already voted");
        }
        JsonArray questions = new JsonArray();
        JsonArray options = new JsonArray();
        for (JsonElement q : offline.getAsJsonArray("voting_questions")) {
            if (Store.num(q.getAsJsonObject(), "voting_id", -1) == votingId) {
                questions.add(q);
                for (JsonElement o : offline.getAsJsonArray("voting_options")) {
                    if (Store.num(o.getAsJsonObject(), "question_id", -1) == Store.num(q.getAsJsonObject(), "question_id", -2)) {
                        options.add(o);
                    }
                }
            }
        }
        JsonObject out = new JsonObject();
        JsonArray votings = new JsonArray();
        votings.add(voting);
        out.add("votings", votings);
        out.add("voting_questions", questions);
        out.add("voting_options", options);
        return Reply.json(out);
    }

    private MockResponse vote(Call call) {
        Store.Principal principal = call.requirePrincipal();
        long conventionId = call.longParam("convention");
        Store.Convention c = ConventionRoutes.visibleConvention(call, principal);
        JsonObject body = call.json();
        long votingId = Store.num(body, "voting_id", -1);
        JsonObject voting = find(mStore.offlineData(c, "").getAsJsonArray("votings"), "voting_id", votingId);
        if (voting == null) {
            throw Reply.notFound("no voting " + votingId);
        }
        if (votedOnce(principal, c, voting)) {
            throw Reply.error(409, "conflict", "already voted");
        }
        boolean first = true;
        for (Store.Vote v : mStore.votes()) {
            if (v.principalKey.equals(principal.key()) && v.conventionId == conventionId && v.votingId == votingId) {
                first = false;
            }
        }
        JsonElement event = body.get("event_id");
        mStore.addVote(new Store.Vote(principal.key(), Store.str(body, "user_token", null), conventionId, votingId,
                event == null || event.isJsonNull() ? null : event.getAsLong(), Store.arr(body, "voting").deepCopy()));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "ok");
        if (first) {
            addProfile(reply, c, principal, Store.num(Store.obj(c.config, "ranking"), "voting", 0));
        }
        return Reply.json(reply);
    }

    private boolean votedOnce(Store.Principal principal, Store.Convention c, JsonObject voting) {
        if (!"once".equals(Store.str(voting, "voting_participation", "once"))) {
            return false;
        }
        long votingId = Store.num(voting, "voting_id", -1);
        for (Store.Vote v : mStore.votes()) {
            if (v.principalKey.equals(principal.key()) && v.conventionId == c.id && v.votingId == votingId) {
                return true;
            }
        }
        return false;
    }

    /** How often each option (or free text) was chosen in a voting, per event ("" without one): event -> answer -> count. */
    public static Map<String, Map<String, Integer>> voteCounts(Store store, long conventionId, long votingId) {
        Map<String, Map<String, Integer>> out = new LinkedHashMap<>();
        for (Store.Vote v : store.votes()) {
            if (v.conventionId == conventionId && v.votingId == votingId) {
                Map<String, Integer> counts = out.computeIfAbsent(v.eventId == null ? "" : String.valueOf(v.eventId), k -> new LinkedHashMap<>());
                for (JsonElement a : v.answers) {
                    counts.merge(Store.str(a.getAsJsonObject(), "answer", ""), 1, Integer::sum);
                }
            }
        }
        return out;
    }

    // -------------------------------------------------------------------------------- wall of ideas

    private MockResponse wall(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention c = ConventionRoutes.visibleConvention(call, principal);
        long wallId = requireWall(call, c);
        List<Store.WallPost> posts = mStore.wallPosts(c, wallId);
        JsonArray out = new JsonArray();
        for (Store.WallPost post : posts) {
            out.add(wallEntry(c, post, posts, principal));
        }
        return Reply.json(out);
    }

    private JsonObject wallEntry(Store.Convention c, Store.WallPost post, List<Store.WallPost> all, Store.Principal caller) {
        JsonObject e = new JsonObject();
        e.addProperty("post_id", post.id);
        e.addProperty("post_date_unix_ts", post.unixTs);
        e.addProperty("person_id", post.personId);
        JsonObject person = post.personId == null ? null : person(c, post.personId);
        e.addProperty("person_title", person == null ? null : Store.str(person, "person_title", ""));
        e.addProperty("person_firstname", person == null ? null : Store.str(person, "person_firstname", ""));
        e.addProperty("person_lastname", person == null ? null : Store.str(person, "person_lastname", ""));
        e.addProperty("person_photo", person == null ? null : Store.str(person, "person_photo", ""));
        e.addProperty("person_thumbnail", person == null ? null : Store.str(person, "person_thumbnail", ""));
        e.addProperty("post_text", post.text);
        e.addProperty("post_image", post.image);
        e.addProperty("post_image_width", post.imageWidth);
        e.addProperty("post_image_height", post.imageHeight);
        if (post.image == null) {
            e.add("post_image_preview", JsonNull.INSTANCE);
        } else {
            JsonObject preview = new JsonObject();
            for (String density : new String[]{"mdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi"}) {
                preview.addProperty(density, post.image);
            }
            e.add("post_image_preview", preview);
        }
        e.addProperty("wall_id", post.wallId);
        e.addProperty("convention_id", post.conventionId);
        e.addProperty("post_root_id", post.rootId);
        e.addProperty("post_parent_id", post.parentId);
        e.addProperty("likes", post.likes.size());
        JsonArray likers = new JsonArray();
        for (String key : post.likes) {
            if (key.startsWith("account:")) {
                likers.add(key.substring("account:".length()));
            }
        }
        e.add("like_list", likers);
        int comments = 0;
        for (Store.WallPost other : all) {
            if (post.rootId == null ? Long.valueOf(post.id).equals(other.rootId) : Long.valueOf(post.id).equals(other.parentId)) {
                comments++;
            }
        }
        e.addProperty("comments", comments);
        e.addProperty("likeable", post.likes.contains(caller.key()) ? "no" : "yes");
        e.add("cms_author", JsonNull.INSTANCE);
        e.add("cms_author_picture", JsonNull.INSTANCE);
        e.add("link", JsonNull.INSTANCE);
        e.addProperty("is_published", post.published);
        return e;
    }

    private MockResponse postOnWall(Call call) throws Exception {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention c = ConventionRoutes.visibleConvention(call, principal);
        long wallId = requireWall(call, c);
        JsonObject body = call.json();
        String text = Store.str(body, "text", "");
        boolean anonym = "yes".equals(Store.str(body, "anonym", "no"));
        if (!anonym && principal.account == null) {
            throw Reply.error(403, "forbidden", "only logged-in users post under their name");
        }
        JsonElement parentField = body.get("parent_id");
        Long parentId = parentField == null || parentField.isJsonNull() ? null : parentField.getAsLong();
        Long rootId = null;
        if (parentId != null) {
            Store.WallPost parent = null;
            for (Store.WallPost p : mStore.wallPosts(c, wallId)) {
                if (p.id == parentId) {
                    parent = p;
                }
            }
            if (parent == null) {
                throw Reply.notFound("no post " + parentId + " on wall " + wallId);
            }
            rootId = parent.rootId != null ? parent.rootId : parent.id;
        }
        String image = null;
        Integer width = null;
        Integer height = null;
        String encoded = Store.str(body, "image", null);
        if (encoded != null && !encoded.isEmpty()) {
            byte[] bytes = Base64.getMimeDecoder().decode(encoded);
            BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(bytes));
            if (decoded == null) {
                throw Reply.badRequest("image is no picture");
            }
            boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
            image = "/files/woi/" + c.id + "-" + wallId + "-" + mStore.randomHex(6) + (png ? ".png" : ".jpg");
            mStore.putFile(image, png ? "image/png" : "image/jpeg", bytes);
            width = decoded.getWidth();
            height = decoded.getHeight();
        }
        Store.WallPost post = mStore.addWallPost(c, wallId, anonym || principal.account == null ? null : principal.account.personId,
                text, image, width, height, parentId, rootId);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", "ok");
        reply.addProperty("id", post.id);
        reply.addProperty("is_published", post.published);
        addProfile(reply, c, principal, Store.num(Store.obj(c.config, "ranking"), "wall_of_idea_post", 0));
        return Reply.json(reply);
    }

    private MockResponse toggleLike(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention c = ConventionRoutes.visibleConvention(call, principal);
        long wallId = requireWall(call, c);
        long postId;
        try {
            postId = Long.parseLong(call.jsonString("post"));
        } catch (RuntimeException e) {
            throw Reply.badRequest("post must name a post id");
        }
        Store.WallPost post = null;
        for (Store.WallPost p : mStore.wallPosts(c, wallId)) {
            if (p.id == postId) {
                post = p;
            }
        }
        if (post == null) {
            throw Reply.notFound("no post " + postId + " on wall " + wallId);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "ok");
        if (post.likes.remove(principal.key())) {
            addProfile(reply, c, principal, -Store.num(Store.obj(c.config, "ranking"), "wall_of_idea_like", 0));
        } else {
            post.likes.add(principal.key());
            addProfile(reply, c, principal, Store.num(Store.obj(c.config, "ranking"), "wall_of_idea_like", 0));
        }
        reply.addProperty("likes", post.likes.size());
        return Reply.json(reply);
    }

    private static long requireWall(Call call, Store.Convention c) {
        long wallId = call.longParam("wall");
        if (find(Store.arr(c.content, "walls_of_ideas"), "wall_id", wallId) == null) {
            throw Reply.notFound("no wall " + wallId);
        }
        return wallId;
    }

    // -------------------------------------------------------------------------------- ranking, leads, scans

    private MockResponse ranking(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention c = ConventionRoutes.visibleConvention(call, principal);
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Long> e : mStore.scores(c).entrySet()) {
            JsonObject profile = new JsonObject();
            profile.addProperty("person_rank", mStore.rank(c, e.getKey()));
            profile.addProperty("person_score", e.getValue());
            JsonObject entry = new JsonObject();
            entry.addProperty("person_id", e.getKey());
            entry.add("profile", profile);
            out.add(entry);
        }
        return Reply.json(out);
    }

    private MockResponse createLead(Call call) {
        Store.Principal principal = call.requireAccount();
        Store.Convention c = ConventionRoutes.visibleConvention(call, principal);
        JsonObject body = call.json();
        String personId = Store.str(body, "person_id", null);
        if (personId == null || person(c, personId) == null) {
            throw Reply.notFound("no person " + personId + " in convention " + c.id);
        }
        boolean force = body.has("force_insert") && !body.get("force_insert").isJsonNull() && body.get("force_insert").getAsBoolean();
        if (mStore.lead(principal.account.personId, c.id, personId) != null && !force) {
            throw Reply.error(409, "conflict", "lead already exists");
        }
        JsonObject lead = body.deepCopy();
        lead.addProperty("created_unix_ts", Store.now());
        mStore.putLead(principal.account.personId, c.id, personId, lead);
        return Reply.ok();
    }

    private MockResponse scanPerson(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention c = ConventionRoutes.visibleConvention(call, principal);
        String personId = call.jsonString("scanned_person");
        if (personId == null || person(c, personId) == null) {
            throw Reply.notFound("no person " + personId + " in convention " + c.id);
        }
        boolean first = mStore.scanPerson(principal.key(), c.id, personId);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "ok");
        if (first) {
            addProfile(reply, c, principal, Store.num(Store.obj(c.config, "ranking"), "scan", 0));
        }
        return Reply.json(reply);
    }

    // -------------------------------------------------------------------------------- helpers

    /**
     * For a logged-in caller: awards the points and adds the "profile" ranking object (score, rank,
     * gamification_notification: these were the caller's first points).
     */
    private void addProfile(JsonObject reply, Store.Convention c, Store.Principal principal, long points) {
        addProfile(mStore, reply, c, principal, points);
    }

    /** As above, for the other areas' point sources (location visits). */
    public static void addProfile(Store store, JsonObject reply, Store.Convention c, Store.Principal principal, long points) {
        if (principal.account == null) {
            return;
        }
        String personId = principal.account.personId;
        long before = store.score(c, personId);
        long score = points == 0 ? before : store.awardPoints(c, personId, points);
        JsonObject profile = new JsonObject();
        profile.addProperty("person_id", personId);
        profile.addProperty("convention_id", c.id);
        profile.addProperty("person_score", score);
        profile.addProperty("person_rank", store.rank(c, personId));
        profile.addProperty("gamification_notification", before <= 0 && score > 0);
        reply.add("profile", profile);
    }

    /** A person of the convention (member or account with a profile there) as native-persons sends it; null when none. */
    private JsonObject person(Store.Convention c, String personId) {
        for (JsonElement p : mStore.persons(c, null, null)) {
            if (personId.equals(Store.str(p.getAsJsonObject(), "person_id", null))) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject find(JsonArray items, String key, long value) {
        return find(items, key, value, null, 0);
    }

    private static JsonObject find(JsonArray items, String key, long value, String key2, long value2) {
        for (JsonElement item : items) {
            JsonObject o = item.getAsJsonObject();
            if (Store.num(o, key, Long.MIN_VALUE) == value && (key2 == null || Store.num(o, key2, Long.MIN_VALUE) == value2)) {
                return o;
            }
        }
        return null;
    }
}
