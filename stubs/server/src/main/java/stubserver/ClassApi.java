package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** The endpoints of the lesson player (class detail items, progress, feedback). */
class ClassApi {
    private final Api api;
    /** The items of each section (seed/clazz.json), keyed by section id. */
    private final JsonObject contents = Store.seed("clazz").getAsJsonObject("contents");
    /** Progress (0..100) per baby: "c<sectionContentId>" for an item, "s<sectionId>" for a whole section. */
    final Map<Integer, Map<String, Integer>> process;

    ClassApi(Api api) {
        this.api = api;
        // the store's, which the course unit (sections, poster) reads
        process = api.store.process;
        // The same list serves the section's StudyProcessDialog (the section helper's SectionApi may hold it too).
        api.routes.putIfAbsent("GET wx/api/contents/list", this::contentList);
        api.routes.put("PUT wx/api/course/process", this::courseProcess);
    }

    private JsonObject find(String list, int id) {
        for (JsonElement e : api.store.catalog.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * The section of this request, checked against its course and product; a section of a paid
     * lesson is open only to a family that bought the course.
     */
    private JsonObject section(Api.Call call, Store.Customer c) {
        JsonObject section = find("sections", call.intParam("sectionId"));
        if (section == null) throw new Api.Failure(404, "小节不存在");
        JsonObject lesson = find("lessons", section.get("lessonId").getAsInt());
        JsonObject course = find("courses", lesson.get("courseId").getAsInt());
        if (course.get("id").getAsInt() != call.intParam("courseId")
                || course.get("courseProductId").getAsInt() != call.intParam("courseProductId")) {
            throw new Api.Failure(400, "小节不属于该课程");
        }
        if (!lesson.get("free").getAsBoolean() && !api.store.purchased(c.familyId, course.get("courseProductId").getAsInt())) {
            throw new Api.Failure(403, "购买课程后才能学习");
        }
        return section;
    }

    private Store.Baby baby(Api.Call call, Store.Customer c) {
        Store.Baby baby = api.baby(call, c);
        if (baby == null) throw new Api.Failure(400, "请先添加宝贝");
        return baby;
    }

    /** The section's items in order, each with the baby's progress on it (0 while the family has no baby). */
    private Object contentList(Api.Call call) {
        Store.Customer c = api.customer(call);
        Store.Baby baby = api.baby(call, c);
        JsonObject section = section(call, c);
        JsonArray items = new JsonArray();
        JsonArray seeded = contents.getAsJsonArray(section.get("id").getAsString());
        if (seeded == null) return items;
        synchronized (process) {
            Map<String, Integer> done = baby == null ? Map.of() : process.getOrDefault(baby.id, Map.of());
            for (JsonElement e : seeded) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("process", done.getOrDefault("c" + item.get("sectionContentId").getAsInt(), 0));
                // the video renditions are played as they come: urls of this server's media
                if (item.has("contentVideo")) {
                    for (java.util.Map.Entry<String, JsonElement> v : item.getAsJsonObject("contentVideo").entrySet()) {
                        v.setValue(new com.google.gson.JsonPrimitive("http://" + call.host + "/media/" + v.getValue().getAsString()));
                    }
                }
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Records progress, never lowering it: with a sectionContentId for that item of the section,
     * without one (the feedback at a section's end) for the whole section; a lesson whose sections
     * are all at 100 is recorded as finished for the baby. Answers the stored value.
     */
    private Object courseProcess(Api.Call call) {
        Store.Customer c = api.customer(call);
        Store.Baby baby = baby(call, c);
        JsonObject section = section(call, c);
        int value = call.intParam("process");
        if (value < 0 || value > 100) throw new Api.Failure(400, "bad process");
        int sectionContentId = call.intParam("sectionContentId");
        String key = "s" + section.get("id").getAsInt();
        if (sectionContentId != 0) {
            boolean inSection = false;
            JsonArray seeded = contents.getAsJsonArray(section.get("id").getAsString());
            for (JsonElement e : seeded == null ? new JsonArray() : seeded) {
                inSection |= e.getAsJsonObject().get("sectionContentId").getAsInt() == sectionContentId;
            }
            if (!inSection) throw new Api.Failure(400, "内容不属于该小节");
            key = "c" + sectionContentId;
        }
        int stored;
        boolean lessonDone = true;
        int lessonId = section.get("lessonId").getAsInt();
        synchronized (process) {
            Map<String, Integer> done = process.computeIfAbsent(baby.id, k -> new HashMap<>());
            stored = done.merge(key, value, Math::max);
            for (JsonElement e : api.store.catalog.getAsJsonArray("sections")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("lessonId").getAsInt() == lessonId) lessonDone &= done.getOrDefault("s" + s.get("id").getAsInt(), 0) >= 100;
            }
        }
        // a lesson whose sections are all done is finished, as the home screen and sign-in count it
        if (lessonDone) {
            synchronized (api.store) {
                api.store.finishedLessons.computeIfAbsent(baby.id, k -> new HashSet<>()).add(lessonId);
            }
        }
        return String.valueOf(stored);
    }
}
