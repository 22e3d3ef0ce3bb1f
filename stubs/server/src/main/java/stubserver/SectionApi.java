package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The endpoints of the course unit (section list), its dialogs and the lesson poster. A lesson is
 * open when it is free or its course was bought; a section is done at progress 100; the poster of a
 * "4" (check-in) course is shared for its reward once the lesson and its homework are done.
 */
class SectionApi {
    private final Api api;
    /** Lesson, section, quiz and item data of seed/section.json, keyed by their catalogue ids. */
    private final JsonObject seed = Store.seed("section");

    SectionApi(Api api) {
        this.api = api;
        api.routes.put("GET wx/api/sections/list", this::sectionList);
        api.routes.put("GET wx/api/sections/status", this::sectionStatus);
        api.routes.put("GET wx/api/lessons/metadata", this::metadata);
        api.routes.put("GET wx/api/lessons/poster", this::poster);
        api.routes.put("GET wx/api/lessons/poster/status", this::posterStatus);
        api.routes.put("POST wx/api/lessons/poster/share", this::posterShare);
        api.routes.put("GET wx/api/lessons/award/toast", this::awardToast);
        api.routes.put("GET wx/api/course/appreciate", this::appreciate);
    }

    private JsonObject find(String list, int id) {
        for (JsonElement e : api.store.catalog.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private List<JsonObject> where(String list, String key, int id, String order) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : api.store.catalog.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsInt() == id) out.add(e.getAsJsonObject());
        }
        Comparator<JsonObject> by = Comparator.comparingInt(o -> o.get(order).getAsInt());
        if (order.equals("day")) by = by.thenComparingInt(o -> o.get("sort").getAsInt());
        out.sort(by);
        return out;
    }

    private JsonObject course(Api.Call call) {
        JsonObject course = find("courses", call.intParam("courseId"));
        if (course == null || course.get("courseProductId").getAsInt() != call.intParam("courseProductId")) {
            throw new Api.Failure(400, "课程不存在");
        }
        return course;
    }

    /** The lesson of the request in its course; lessonId 0 is the course's first lesson. */
    private JsonObject lesson(Api.Call call, JsonObject course) {
        int lessonId = call.intParam("lessonId");
        List<JsonObject> lessons = where("lessons", "courseId", course.get("id").getAsInt(), "sort");
        if (lessonId == 0 && !lessons.isEmpty()) return lessons.get(0);
        for (JsonObject l : lessons) if (l.get("id").getAsInt() == lessonId) return l;
        throw new Api.Failure(400, "单元不存在");
    }

    private Store.Baby baby(Api.Call call, Store.Customer c) {
        Store.Baby baby = call.query.containsKey("babyId") ? api.baby(call, c) : api.store.baby(c.selectedBabyId);
        if (baby == null) throw new Api.Failure(400, "请先添加宝贝");
        return baby;
    }

    private boolean open(Store.Customer c, JsonObject course, JsonObject lesson) {
        return lesson.get("free").getAsBoolean() || api.store.purchased(c.familyId, course.get("courseProductId").getAsInt());
    }

    private int process(Store.Baby baby, String key) {
        synchronized (api.store.process) {
            return api.store.process.getOrDefault(baby.id, Map.of()).getOrDefault(key, 0);
        }
    }

    private Integer homework(Store.Baby baby, int sectionId) {
        synchronized (api.store) {
            return api.store.homework.getOrDefault(baby.id, Map.of()).get(sectionId);
        }
    }

    private JsonObject seeded(String map, int id) {
        JsonObject o = seed.getAsJsonObject(map).getAsJsonObject(String.valueOf(id));
        return o == null ? new JsonObject() : o;
    }

    /** A media path of the seed as a url of this server, at the address the app reached it by. */
    private JsonElement media(Api.Call call, JsonElement path) {
        return path == null ? null : new JsonPrimitive("http://" + call.host + "/media/" + path.getAsString());
    }

    private JsonArray media(Api.Call call, JsonArray list, String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.add(key, media(call, o.get(key)));
            out.add(o);
        }
        return out;
    }

    private boolean hasHomework(JsonObject section) {
        JsonElement h = seeded("sections", section.get("id").getAsInt()).get("homework");
        return h != null && h.getAsBoolean();
    }

    private boolean allDone(Store.Baby baby, JsonObject lesson) {
        for (JsonObject s : where("sections", "lessonId", lesson.get("id").getAsInt(), "day")) {
            if (process(baby, "s" + s.get("id").getAsInt()) < 100) return false;
        }
        return true;
    }

    private boolean allHomework(Store.Baby baby, JsonObject lesson) {
        for (JsonObject s : where("sections", "lessonId", lesson.get("id").getAsInt(), "day")) {
            if (hasHomework(s) && homework(baby, s.get("id").getAsInt()) == null) return false;
        }
        return true;
    }

    private boolean isAwarded(Store.Baby baby, JsonObject lesson) {
        synchronized (api.store) {
            return api.store.posterAwards.getOrDefault(baby.id, Set.of()).contains(lesson.get("id").getAsInt());
        }
    }

    /** The unit's sections with the baby's progress, homework and access, its quiz and its award. */
    private Object sectionList(Api.Call call) {
        Store.Customer c = api.customer(call);
        Store.Baby baby = baby(call, c);
        JsonObject course = course(call);
        JsonObject lesson = lesson(call, course);
        int lessonId = lesson.get("id").getAsInt();
        boolean open = open(c, course, lesson);
        boolean purchased = api.store.purchased(c.familyId, course.get("courseProductId").getAsInt());
        boolean done = allDone(baby, lesson);
        String type = course.get("productType").getAsString();

        JsonArray list = new JsonArray();
        JsonObject latest = null;
        for (JsonObject s : where("sections", "lessonId", lessonId, "day")) {
            int id = s.get("id").getAsInt();
            JsonObject seeded = seeded("sections", id);
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("name", s.get("name").getAsString());
            item.add("image", media(call, seeded.get("image")));
            item.addProperty("dayOfTheWeek", s.get("day").getAsInt());
            int process = process(baby, "s" + id);
            item.addProperty("process", process);
            item.addProperty("isCanAccess", open ? "1" : "0");
            item.addProperty("startDate", 0);
            JsonArray tools = seeded.getAsJsonArray("tools");
            item.addProperty("isHasTools", tools == null ? "0" : "1");
            item.add("toolList", tools == null ? new JsonArray() : media(call, tools, "image"));
            boolean homework = hasHomework(s);
            Integer homeworkId = homework(baby, id);
            item.addProperty("isHasHomework", homework ? "1" : "0");
            if (homework) {
                item.addProperty("homeworkStatus", homeworkId == null ? "1" : "2");
                item.addProperty("homeworkId", homeworkId == null ? 0 : homeworkId);
            }
            item.addProperty("latestSection", false);
            if (process > 0) latest = item;
            list.add(item);
        }
        if (latest != null) latest.addProperty("latestSection", true);
        JsonObject quiz = seed.getAsJsonObject("quizzes").getAsJsonObject(String.valueOf(lessonId));
        if (quiz != null) {
            JsonObject quizRes = quiz.deepCopy();
            quizRes.add("image", media(call, quiz.get("image")));
            int process = process(baby, "q" + quiz.get("id").getAsInt());
            quizRes.addProperty("lessonId", lessonId);
            quizRes.addProperty("courseId", course.get("id").getAsInt());
            quizRes.addProperty("courseProductId", course.get("courseProductId").getAsInt());
            quizRes.addProperty("process", process);
            quizRes.addProperty("status", process == 100 ? "finish" : "doing");
            JsonObject item = new JsonObject();
            item.addProperty("dayOfTheWeek", 0);
            item.addProperty("contentType", "2");
            item.addProperty("process", process);
            item.add("quizRes", quizRes);
            list.add(item);
        }

        JsonObject res = new JsonObject();
        res.addProperty("unlock", open);
        res.addProperty("goodsId", course.get("goodsId").getAsInt());
        res.addProperty("money", seeded("lessons", lessonId).has("money") ? seeded("lessons", lessonId).get("money").getAsInt() : 0);
        res.addProperty("courseName", course.get("name").getAsString());
        JsonObject index = find("courseIndexes", course.get("courseIndexId").getAsInt());
        res.addProperty("levelName", index == null ? "" : index.get("name").getAsString());
        res.addProperty("lessonName", lesson.get("name").getAsString());
        res.addProperty("courseProductType", type);
        // "1": the poster's reward is the baby's to claim in the account ("2" once claimed there)
        res.addProperty("awardStatus", "4".equals(type) && isAwarded(baby, lesson) ? "1" : "0");
        res.addProperty("isGetAwardMoney", "4".equals(type) ? "1" : "0");
        res.addProperty("isFreeLesson", lesson.get("free").getAsBoolean() ? "1" : "0");
        res.addProperty("isPurchase", purchased ? "1" : "0");
        res.addProperty("isCanNextDay", done ? "1" : "0");
        if (!done) res.addProperty("isCanNextDayMsg", "学完本单元的全部课程，才能进入下一单元哦~");
        res.add("list", list);
        return res;
    }

    /**
     * Whether a section may be opened: a closed lesson is refused; a lesson waits for the previous
     * one of its course to be done (type "1"); a later day waits for the earlier days' homework
     * (type "2").
     */
    private Object sectionStatus(Api.Call call) {
        Store.Customer c = api.customer(call);
        Store.Baby baby = baby(call, c);
        JsonObject course = course(call);
        JsonObject lesson = lesson(call, course);
        JsonObject section = find("sections", call.intParam("sectionId"));
        if (section == null || section.get("lessonId").getAsInt() != lesson.get("id").getAsInt()) {
            throw new Api.Failure(400, "小节不属于该单元");
        }
        if (!open(c, course, lesson)) throw new Api.Failure(403, "购买课程后即可上课哦~");
        JsonObject res = new JsonObject();
        res.addProperty("sectionId", section.get("id").getAsInt());
        JsonObject previous = null;
        for (JsonObject l : where("lessons", "courseId", course.get("id").getAsInt(), "sort")) {
            if (l.get("id").getAsInt() == lesson.get("id").getAsInt()) break;
            previous = l;
        }
        String type = "0";
        String reason = null;
        if (previous != null && !allDone(baby, previous)) {
            type = "1";
            reason = "1";
        } else if (previous != null && !allHomework(baby, previous)) {
            type = "1";
            reason = "2";
        } else {
            for (JsonObject s : where("sections", "lessonId", lesson.get("id").getAsInt(), "day")) {
                if (s.get("day").getAsInt() < section.get("day").getAsInt() && hasHomework(s)
                        && homework(baby, s.get("id").getAsInt()) == null) {
                    type = "2";
                }
            }
        }
        res.addProperty("canView", type.equals("0"));
        res.addProperty("type", type);
        res.addProperty("unableViewReason", reason);
        return res;
    }

    private JsonObject counts(JsonObject lesson) {
        JsonObject seeded = seeded("lessons", lesson.get("id").getAsInt());
        JsonObject res = new JsonObject();
        for (String k : new String[]{"wordNum", "sentencesNum", "pictureBookNum", "songNum"}) {
            res.addProperty(k, seeded.has(k) ? seeded.get(k).getAsInt() : 0);
        }
        return res;
    }

    /** What the lesson teaches: its word, sentence, picture book and song counts. */
    private Object metadata(Api.Call call) {
        api.customer(call);
        JsonObject course = course(call);
        return counts(lesson(call, course));
    }

    /** The poster of the lesson for the caller's selected baby: the baby's name, the lesson's image and counts. */
    private Object poster(Api.Call call) {
        Store.Customer c = api.customer(call);
        Store.Baby baby = baby(call, c);
        JsonObject course = course(call);
        JsonObject lesson = lesson(call, course);
        JsonObject res = counts(lesson);
        res.addProperty("name", baby.name);
        res.add("lessonImage", media(call, seeded("lessons", lesson.get("id").getAsInt()).get("image")));
        return res;
    }

    private Object posterStatus(Api.Call call) {
        Store.Customer c = api.customer(call);
        Store.Baby baby = baby(call, c);
        JsonObject course = course(call);
        JsonObject lesson = lesson(call, course);
        boolean done = open(c, course, lesson) && allDone(baby, lesson);
        boolean homework = allHomework(baby, lesson);
        JsonObject res = new JsonObject();
        res.addProperty("canView", done && homework);
        res.addProperty("finishProcess", done);
        res.addProperty("finishAllHomework", homework);
        return res;
    }

    /**
     * A share of the poster of a finished lesson: the first one of a "4" course earns the baby the
     * lesson's reward.
     */
    private Object posterShare(Api.Call call) {
        Store.Customer c = api.customer(call);
        Store.Baby baby = baby(call, c);
        JsonObject course = course(call);
        JsonObject lesson = lesson(call, course);
        if (!open(c, course, lesson) || !allDone(baby, lesson) || !allHomework(baby, lesson)) {
            throw new Api.Failure(400, "学完本单元课程并提交作业后才能分享海报哦~");
        }
        if ("4".equals(course.get("productType").getAsString())) {
            JsonElement money = seeded("lessons", lesson.get("id").getAsInt()).get("money");
            synchronized (api.store) {
                if (api.store.posterAwards.computeIfAbsent(baby.id, k -> new HashSet<>()).add(lesson.get("id").getAsInt())
                        && money != null) {
                    baby.award += money.getAsInt();
                }
            }
        }
        return true;
    }

    private Object awardToast(Api.Call call) {
        Store.Customer c = api.customer(call);
        baby(call, c);
        lesson(call, course(call));
        return new JsonObject();
    }

    /** Whether the course has songs to enjoy: one of its lessons teaches a song. */
    private Object appreciate(Api.Call call) {
        api.customer(call);
        JsonObject course = course(call);
        boolean songs = false;
        for (JsonObject l : where("lessons", "courseId", course.get("id").getAsInt(), "sort")) {
            songs |= counts(l).get("songNum").getAsInt() > 0;
        }
        JsonObject res = new JsonObject();
        res.addProperty("isHasAppreciate", songs ? "1" : "0");
        return res;
    }
}
