package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The endpoints of the AI speaking practice (quiz, answers, report). The quizzes, their items
 * (module "1".."4", type "1" text, "2" dialogue, "3" select) and levels are seed/ai.json; the
 * answers a baby sends are kept in memory and the report is worked out from them.
 */
class QuizApi {
    /** One answer to one quiz item, as the app submits it. */
    private static class Answer {
        int id;
        int babyId;
        int quizId;
        int quizContentId;
        int score;
        float accuracyNum;
        float fluentNum;
        float completionNum;
        String audio;
    }

    private final Api api;
    private final JsonObject seed = Store.seed("ai");
    private final List<Answer> answers = new ArrayList<>();

    QuizApi(Api api) {
        this.api = api;
        api.routes.put("GET wx/api/quiz", this::quiz);
        api.routes.put("POST wx/api/quiz/result/content", this::submit);
        api.routes.put("GET wx/api/quiz/result", this::result);
    }

    /** The quiz with its items, for a baby of the caller's family; a paid lesson's quiz needs its course bought. */
    private Object quiz(Api.Call call) {
        Store.Customer c = api.customer(call);
        Store.Baby baby = baby(call, c);
        JsonObject quiz = quiz(call.intParam("quizId"));
        JsonObject lesson = byId(api.store.catalog.getAsJsonArray("lessons"), quiz.get("lessonId").getAsInt());
        JsonObject course = byId(api.store.catalog.getAsJsonArray("courses"), lesson.get("courseId").getAsInt());
        int courseProductId = course.get("courseProductId").getAsInt();
        if (call.intParam("courseProductId") != courseProductId) throw new Api.Failure(400, "测评不属于该课程");
        if (!lesson.get("free").getAsBoolean() && !api.store.purchased(c.familyId, courseProductId)) {
            throw new Api.Failure(403, "课程未购买，请先购买");
        }
        Set<Integer> studied = new HashSet<>();
        for (Answer a : answers(baby.id, quiz.get("id").getAsInt())) studied.add(a.quizContentId);
        JsonObject res = new JsonObject();
        res.addProperty("id", quiz.get("id").getAsInt());
        res.addProperty("name", quiz.get("name").getAsString());
        res.addProperty("image", media(call, quiz.get("image").getAsString()));
        res.addProperty("code", quiz.get("code").getAsString());
        res.addProperty("courseProductId", courseProductId);
        res.addProperty("courseId", course.get("id").getAsInt());
        res.addProperty("lessonId", lesson.get("id").getAsInt());
        res.addProperty("levelId", quiz.get("levelId").getAsInt());
        res.addProperty("cumulativeWordsCount", wordsLearned(baby.id));
        JsonArray list = new JsonArray();
        for (JsonElement e : quiz.getAsJsonArray("contents")) {
            JsonObject item = content(call, e.getAsJsonObject());
            item.addProperty("quizId", quiz.get("id").getAsInt());
            item.addProperty("isStudy", studied.contains(item.get("id").getAsInt()) ? "1" : "0");
            list.add(item);
        }
        res.add("quizContentList", list);
        res.add("quizLevelRes", level(quiz));
        return res;
    }

    /** Keeps one answer of the caller's baby to one item of the quiz, and the quiz's progress ("q<quizId>"). */
    private Object submit(Api.Call call) {
        Store.Customer c = api.customer(call);
        if (call.intParam("customerId") != c.id) throw new Api.Failure(403, "无权提交该用户的测评");
        Store.Baby baby = baby(call, c);
        JsonObject quiz = quiz(call.intParam("quizId"));
        int contentId = call.intParam("quizContentId");
        if (item(quiz, contentId) == null) throw new Api.Failure(400, "题目不属于该测评");
        int score = call.intParam("score");
        if (score < 0 || score > 100) throw new Api.Failure(400, "分数不正确");
        Answer a = new Answer();
        a.babyId = baby.id;
        a.quizId = quiz.get("id").getAsInt();
        a.quizContentId = contentId;
        a.score = score;
        a.accuracyNum = call.body.get("accuracyNum").getAsFloat();
        a.fluentNum = call.body.get("fluentNum").getAsFloat();
        a.completionNum = call.body.get("completionNum").getAsFloat();
        a.audio = call.body.has("audio") && !call.body.get("audio").isJsonNull() ? call.body.get("audio").getAsString() : "";
        synchronized (answers) {
            a.id = answers.size() + 1;
            answers.add(a);
        }
        // the quiz's progress on the course unit: the share of its items answered (100: finished)
        long answered = answers(baby.id, a.quizId).stream().mapToInt(x -> x.quizContentId).distinct().count();
        synchronized (api.store.process) {
            api.store.process.computeIfAbsent(baby.id, k -> new HashMap<>())
                    .put("q" + a.quizId, (int) (answered * 100 / quiz.getAsJsonArray("contents").size()));
        }
        return true;
    }

    /**
     * The baby's report on the quiz, from the answers received: each item's latest answer, the
     * means over all items (an unanswered one counts 0), the submissions in all and in the latest
     * round (a round ends once every item has an answer in it), the finished rounds, and the words
     * of every item the baby has answered in any quiz. Before any answer there is no report (quizId 0).
     */
    private Object result(Api.Call call) {
        Store.Baby baby = baby(call, api.customer(call));
        JsonObject quiz = quiz(call.intParam("quizId"));
        int quizId = quiz.get("id").getAsInt();
        JsonObject lesson = byId(api.store.catalog.getAsJsonArray("lessons"), quiz.get("lessonId").getAsInt());
        JsonObject course = byId(api.store.catalog.getAsJsonArray("courses"), lesson.get("courseId").getAsInt());
        if (call.intParam("lessonId") != lesson.get("id").getAsInt() || call.intParam("courseId") != course.get("id").getAsInt()
                || call.intParam("courseProductId") != course.get("courseProductId").getAsInt()) {
            throw new Api.Failure(400, "测评不属于该课程");
        }
        List<Answer> given = answers(baby.id, quizId);
        JsonObject res = new JsonObject();
        res.addProperty("quizId", given.isEmpty() ? 0 : quizId);
        res.addProperty("courseId", course.get("id").getAsInt());
        res.addProperty("courseProductId", course.get("courseProductId").getAsInt());
        res.addProperty("lessonId", lesson.get("id").getAsInt());
        res.addProperty("totalSubmitNum", given.size());
        if (given.isEmpty()) return res;

        JsonArray contents = quiz.getAsJsonArray("contents");
        Map<Integer, Answer> latest = new LinkedHashMap<>();
        Set<Integer> round = new HashSet<>();
        int inRound = 0;
        int finished = 0;
        for (Answer a : given) {
            latest.put(a.quizContentId, a);
            if (round.size() == contents.size()) {
                round.clear();
                inRound = 0;
            }
            round.add(a.quizContentId);
            inRound++;
            if (round.size() == contents.size()) finished++;
        }
        float score = 0;
        float accuracy = 0;
        float fluent = 0;
        float completion = 0;
        JsonArray list = new JsonArray();
        for (JsonElement e : contents) {
            JsonObject item = content(call, e.getAsJsonObject());
            Answer a = latest.get(item.get("id").getAsInt());
            if (a == null) continue;
            score += a.score;
            accuracy += a.accuracyNum;
            fluent += a.fluentNum;
            completion += a.completionNum;
            JsonObject r = new JsonObject();
            r.addProperty("quizId", quizId);
            r.addProperty("courseId", course.get("id").getAsInt());
            r.addProperty("lessonId", lesson.get("id").getAsInt());
            r.addProperty("courseProductId", course.get("courseProductId").getAsInt());
            r.addProperty("quizContentId", String.valueOf(a.quizContentId));
            r.addProperty("content", payload(item).toString());
            r.addProperty("audio", a.audio.isEmpty() ? item.get("audio").getAsString() : a.audio);
            r.addProperty("image", item.get("image").getAsString());
            r.addProperty("type", item.get("type").getAsString());
            r.addProperty("module", item.get("module").getAsString());
            r.addProperty("score", a.score);
            r.addProperty("accuracyNum", a.accuracyNum);
            r.addProperty("fluentNum", a.fluentNum);
            r.addProperty("completionNum", a.completionNum);
            list.add(r);
        }
        int n = contents.size();
        res.addProperty("id", given.get(given.size() - 1).id);
        res.addProperty("cumulativeWordsCount", wordsLearned(baby.id));
        res.addProperty("score", score / n);
        res.addProperty("accuracyNum", accuracy / n);
        res.addProperty("fluentNum", fluent / n);
        res.addProperty("completionNum", completion / n);
        res.addProperty("submitNum", inRound);
        res.addProperty("isFinish", String.valueOf(finished));
        res.add("quizLevelRes", level(quiz));
        res.add("quizContentResultList", list);
        return res;
    }

    private Store.Baby baby(Api.Call call, Store.Customer c) {
        Store.Baby baby = api.baby(call, c);
        if (baby == null) throw new Api.Failure(400, "请先添加宝贝");
        return baby;
    }

    private JsonObject quiz(int id) {
        JsonObject quiz = byId(seed.getAsJsonArray("quizzes"), id);
        if (quiz == null) throw new Api.Failure(400, "测评不存在");
        return quiz;
    }

    private JsonObject level(JsonObject quiz) {
        return byId(seed.getAsJsonArray("levels"), quiz.get("levelId").getAsInt()).deepCopy();
    }

    private static JsonObject item(JsonObject quiz, int contentId) {
        return byId(quiz.getAsJsonArray("contents"), contentId);
    }

    private static JsonObject byId(JsonArray list, int id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private List<Answer> answers(int babyId, int quizId) {
        List<Answer> out = new ArrayList<>();
        synchronized (answers) {
            for (Answer a : answers) if (a.babyId == babyId && a.quizId == quizId) out.add(a);
        }
        return out;
    }

    /** An item as the app gets it, its audio and images as urls on this server. */
    private static JsonObject content(Api.Call call, JsonObject seedItem) {
        JsonObject item = seedItem.deepCopy();
        item.addProperty("audio", media(call, item.get("audio").getAsString()));
        item.addProperty("image", media(call, item.get("image").getAsString()));
        if (item.has("quizContentSelect")) {
            for (JsonElement e : item.getAsJsonObject("quizContentSelect").getAsJsonArray("selectAnswerList")) {
                JsonObject answer = e.getAsJsonObject();
                answer.addProperty("content", media(call, answer.get("content").getAsString()));
            }
        }
        if (item.has("quizContentDialogue")) {
            for (String side : new String[]{"dialogQuestion", "dialogAnswer"}) {
                JsonObject line = item.getAsJsonObject("quizContentDialogue").getAsJsonObject(side);
                line.addProperty("audio", media(call, line.get("audio").getAsString()));
            }
        }
        return item;
    }

    /** The text, dialogue or select part of an item (by its type), which the report hands over as a JSON string. */
    private static JsonObject payload(JsonObject item) {
        switch (item.get("type").getAsString()) {
            case "2":
                return item.getAsJsonObject("quizContentDialogue");
            case "3":
                return item.getAsJsonObject("quizContentSelect");
            default:
                return item.getAsJsonObject("quizContentText");
        }
    }

    /** The English words of the item that the child says or picks. */
    private static String words(JsonObject item) {
        JsonObject p = payload(item);
        if (p.has("dialogQuestion")) return p.getAsJsonObject("dialogQuestion").get("content").getAsString();
        return p.has("text") ? p.get("text").getAsString() : p.get("content").getAsString();
    }

    /** The distinct words of every item the baby has answered, in any quiz. */
    private int wordsLearned(int babyId) {
        Set<String> words = new HashSet<>();
        Set<String> seen = new HashSet<>();
        synchronized (answers) {
            for (Answer a : answers) {
                if (a.babyId != babyId || !seen.add(a.quizId + "/" + a.quizContentId)) continue;
                for (String w : words(item(quiz(a.quizId), a.quizContentId)).toLowerCase().split("[^a-z]+")) {
                    if (!w.isEmpty()) words.add(w);
                }
            }
        }
        return words.size();
    }

    private static String media(Api.Call call, String path) {
        return path.isEmpty() ? "" : "http://" + call.host + "/media/" + path;
    }
}
