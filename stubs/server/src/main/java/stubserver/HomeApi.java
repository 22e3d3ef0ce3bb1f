package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Set;

/** The endpoints of the home screen, its cards, sign-in, level and lesson choosers. */
class HomeApi {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final Api api;
    /** Per course: level, description, suitable age, target and learning content (seed/home.json). */
    private final JsonObject seed = Store.seed("home");

    HomeApi(Api api) {
        this.api = api;
        api.routes.put("GET wx/api/index/class/course/list", this::courseList);
        api.routes.put("GET wx/api/lessons/v2", this::lessons);
        api.routes.put("GET wx/api/course/course", this::course);
        api.routes.put("GET wx/api/sign", this::signData);
        api.routes.put("POST wx/api/sign", this::sign);
        api.routes.put("POST wx/api/sign/award", this::signAward);
    }

    private JsonObject courseById(int courseId) {
        for (JsonElement e : api.store.catalog.getAsJsonArray("courses")) {
            if (e.getAsJsonObject().get("id").getAsInt() == courseId) return e.getAsJsonObject();
        }
        throw new Api.Failure(400, "课程不存在");
    }

    private JsonObject courseByProduct(int courseProductId) {
        for (JsonElement e : api.store.catalog.getAsJsonArray("courses")) {
            if (e.getAsJsonObject().get("courseProductId").getAsInt() == courseProductId) return e.getAsJsonObject();
        }
        throw new Api.Failure(400, "课程不存在");
    }

    private JsonArray lessonsOf(int courseId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : api.store.catalog.getAsJsonArray("lessons")) {
            if (e.getAsJsonObject().get("courseId").getAsInt() == courseId) out.add(e);
        }
        return out;
    }

    private Set<Integer> finished(Store.Baby baby) {
        synchronized (api.store) {
            return baby == null ? Set.of() : new HashSet<>(api.store.finishedLessons.getOrDefault(baby.id, Set.of()));
        }
    }

    /** A course as CourseBean: ids, product type and its metadata (learningContent as a JSON string). */
    private JsonObject courseBean(JsonObject course) {
        JsonObject bean = new JsonObject();
        bean.addProperty("id", course.get("id").getAsInt());
        bean.addProperty("courseId", course.get("id").getAsInt());
        bean.addProperty("courseProductId", course.get("courseProductId").getAsInt());
        bean.addProperty("courseProductType", course.get("productType").getAsString());
        JsonObject meta = seed.getAsJsonObject("courseMetadata").getAsJsonObject(course.get("id").getAsString()).deepCopy();
        meta.addProperty("learningContent", meta.get("learningContent").toString());
        bean.add("courseMetadata", meta);
        return bean;
    }

    /** The courses of one course index; the last one the baby has finished a lesson in is "latest". */
    private Object courseList(Api.Call call) {
        Store.Baby baby = api.baby(call, api.customer(call));
        int courseIndexId = call.intParam("courseIndexId");
        Set<Integer> done = finished(baby);
        JsonArray list = new JsonArray();
        int latest = -1;
        for (JsonElement e : api.store.catalog.getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject();
            if (course.get("courseIndexId").getAsInt() != courseIndexId) continue;
            JsonObject bean = courseBean(course);
            bean.addProperty("latest", false);
            for (JsonElement l : lessonsOf(course.get("id").getAsInt())) {
                if (done.contains(l.getAsJsonObject().get("id").getAsInt())) latest = list.size();
            }
            list.add(bean);
        }
        if (latest >= 0) list.get(latest).getAsJsonObject().addProperty("latest", true);
        JsonObject res = new JsonObject();
        res.add("list", list);
        return res;
    }

    private Object course(Api.Call call) {
        api.customer(call);
        return courseBean(courseById(call.intParam("courseId")));
    }

    /**
     * The lessons of a course as the caller's baby sees them: free ones and those of a bought
     * product open, the rest locked; finished ones at 100, the first unfinished one current.
     */
    private Object lessons(Api.Call call) {
        Store.Customer c = api.customer(call);
        Store.Baby baby = api.baby(call, c);
        JsonObject course = courseById(call.intParam("courseId"));
        int courseProductId = call.intParam("courseProductId");
        if (course.get("courseProductId").getAsInt() != courseProductId) throw new Api.Failure(400, "课程不存在");
        boolean bought = api.store.purchased(c.familyId, courseProductId);
        Set<Integer> done = finished(baby);
        JsonArray out = new JsonArray();
        boolean currentSet = false;
        for (JsonElement e : lessonsOf(course.get("id").getAsInt())) {
            JsonObject lesson = e.getAsJsonObject();
            int id = lesson.get("id").getAsInt();
            boolean free = lesson.get("free").getAsBoolean();
            int sections = 0;
            for (JsonElement s : api.store.catalog.getAsJsonArray("sections")) {
                if (s.getAsJsonObject().get("lessonId").getAsInt() == id) sections++;
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("id", id);
            bean.addProperty("courseId", lesson.get("courseId").getAsInt());
            bean.addProperty("name", lesson.get("name").getAsString());
            bean.addProperty("image", "lesson/" + id + ".png");
            bean.addProperty("sort", lesson.get("sort").getAsInt());
            bean.addProperty("isFreeLesson", free ? "1" : "0");
            bean.addProperty("isPurchase", bought ? "1" : "0");
            bean.addProperty("unlock", String.valueOf(free || bought));
            bean.addProperty("sectionNum", sections);
            bean.addProperty("finishedSectionNum", done.contains(id) ? sections : 0);
            bean.addProperty("lessonProcess", done.contains(id) ? 100 : 0);
            bean.addProperty("latestStudyLesson", !done.contains(id) && !currentSet);
            if (!done.contains(id)) currentSet = true;
            bean.addProperty("releaseLock", done.contains(id));
            out.add(bean);
        }
        return out;
    }

    private String signKey(Store.Baby baby, int courseProductId) {
        if (baby == null) throw new Api.Failure(400, "请先添加宝贝");
        return baby.id + ":" + courseProductId;
    }

    /** The month of "day" as signed, the counts, and what the sign button may do today. */
    private Object signData(Api.Call call) {
        Store.Baby baby = api.baby(call, api.customer(call));
        int courseProductId = call.intParam("courseProductId");
        String month = call.param("day").substring(0, 6);
        JsonObject course = courseByProduct(courseProductId);
        String key = signKey(baby, courseProductId);
        JsonObject rules = seed.getAsJsonObject("sign");
        int total = rules.get("totalSignDays").getAsInt();
        JsonArray lessons = lessonsOf(course.get("id").getAsInt());
        Set<Integer> done = finished(baby);
        int studied = 0;
        for (JsonElement l : lessons) if (done.contains(l.getAsJsonObject().get("id").getAsInt())) studied++;
        JsonObject res = new JsonObject();
        synchronized (api.store) {
            Set<String> days = api.store.signDays.getOrDefault(key, Set.of());
            JsonArray inMonth = new JsonArray();
            days.stream().filter(d -> d.startsWith(month)).sorted().forEach(inMonth::add);
            boolean signedToday = days.contains(LocalDate.now().format(DAY));
            boolean signFinish = days.size() >= total;
            boolean studyFinish = studied >= lessons.size();
            boolean claimed = api.store.signAwards.contains(key);
            res.add("signDays", inMonth);
            res.addProperty("signDaysNum", days.size());
            res.addProperty("totalSignDaysNum", total);
            res.addProperty("isSign", signedToday ? "1" : "0");
            res.addProperty("isCanSign", signedToday ? "0" : "1");
            res.addProperty("isSignFinish", signFinish ? "1" : "0");
            res.addProperty("isStudyFinish", studyFinish ? "0" : "1");
            res.addProperty("isCanGetAward", signFinish && studyFinish && !claimed ? "1" : "0");
            res.addProperty("isAlreadyGetAward", claimed ? "1" : "0");
        }
        res.addProperty("message", rules.get("rule").getAsString());
        res.addProperty("totalLessonNum", lessons.size());
        res.addProperty("studyLessonNum", studied);
        res.addProperty("courseIndexId", course.get("courseIndexId").getAsInt());
        return res;
    }

    /** Records today as signed; another day, or today twice, is refused. */
    private Object sign(Api.Call call) {
        Store.Baby baby = api.baby(call, api.customer(call));
        int courseProductId = call.intParam("courseProductId");
        courseByProduct(courseProductId);
        String key = signKey(baby, courseProductId);
        if (!LocalDate.now().format(DAY).equals(call.param("day"))) throw new Api.Failure(400, "只能签到今天");
        synchronized (api.store) {
            if (!api.store.signDays.computeIfAbsent(key, k -> new HashSet<>()).add(call.param("day"))) {
                throw new Api.Failure(400, "今日已签到");
            }
        }
        return true;
    }

    /** Pays the scholarship into the baby's award once all days are signed and all lessons finished. */
    private Object signAward(Api.Call call) {
        Store.Baby baby = api.baby(call, api.customer(call));
        int courseProductId = call.intParam("courseProductId");
        JsonObject state = (JsonObject) signData(call);
        if (!"1".equals(state.get("isCanGetAward").getAsString())) {
            throw new Api.Failure(400, "1".equals(state.get("isAlreadyGetAward").getAsString()) ? "奖学金已领取" : "未满足领取条件");
        }
        synchronized (api.store) {
            if (!api.store.signAwards.add(signKey(baby, courseProductId))) throw new Api.Failure(400, "奖学金已领取");
            baby.award += seed.getAsJsonObject("sign").get("award").getAsInt();
        }
        return true;
    }
}
