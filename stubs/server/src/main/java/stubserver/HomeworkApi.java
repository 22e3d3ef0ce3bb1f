package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The endpoints of homework (compose, uploads, detail, lists). Seed (seed/homework.json): the
 * teachers, the sections the seeded babies have studied and when, and homework already handed in
 * (with a teacher's evaluation). Submitted homework is kept in memory, and recorded as handed in
 * (Store.homework) for the course unit; a section that was studied and has no homework of that
 * baby is "unsubmitted".
 */
class HomeworkApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Api api;
    private final JsonObject seed = Store.seed("homework");
    /** Every homework handed in, in the seed's form: id, babyId, customerId, sectionId, commitTime (ms), contents. */
    private final List<JsonObject> homeworks = new ArrayList<>();

    HomeworkApi(Api api) {
        this.api = api;
        for (JsonElement e : seed.getAsJsonArray("homeworks")) {
            JsonObject hw = e.getAsJsonObject().deepCopy();
            hw.addProperty("commitTime", millis(hw.get("commitTime").getAsString()));
            homeworks.add(hw);
            handedIn(hw);
        }
        api.routes.put("GET wx/api/aliyun/oss/certificate/sts", this::stsCertificate);
        api.routes.put("GET wx/api/aliyun/oss/certificate", this::certificate);
        api.routes.put("POST wx/api/homework", this::submit);
        api.routes.put("GET wx/api/homework/detail", this::detail);
        api.routes.put("GET wx/api/homework/list", this::list);
        api.routes.put("GET wx/api/homework/statistics", this::statistics);
        api.routes.put("GET wx/api/homework/unsubmit/courses", this::unsubmitCourses);
        api.routes.put("GET wx/api/homework/unsubmit", this::unsubmitList);
    }

    private static long millis(String time) {
        return LocalDateTime.parse(time, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static LocalDate day(long millis) {
        return java.time.Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private Object stsCertificate(Api.Call call) {
        return api.store.oss.issue(api.customer(call).id, call.host);
    }

    /** The same temporary credentials, for uploads under the directory asked for. */
    private Object certificate(Api.Call call) {
        Map<String, String> res = api.store.oss.issue(api.customer(call).id, call.host);
        res.put("dir", call.param("dir"));
        return res;
    }

    private JsonObject find(String listName, int id) {
        for (JsonElement e : api.store.catalog.getAsJsonArray(listName)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject section(int sectionId) {
        JsonObject section = find("sections", sectionId);
        if (section == null) throw new Api.Failure(400, "小节不存在");
        return section;
    }

    private JsonObject lessonOf(JsonObject section) {
        return find("lessons", section.get("lessonId").getAsInt());
    }

    private JsonObject courseOf(JsonObject section) {
        return find("courses", lessonOf(section).get("courseId").getAsInt());
    }

    /** The caller's baby named by babyId (0: the selected one); a homework needs one. */
    private Store.Baby babyOf(Api.Call call, Store.Customer c) {
        Store.Baby baby = api.baby(call, c);
        if (baby == null) throw new Api.Failure(400, "请先添加宝贝");
        return baby;
    }

    /** Each uploaded item of the request, checked against the bucket, as a content of the homework. */
    private void addItems(JsonArray contents, JsonObject body, String listName, String type) {
        if (!body.has(listName) || body.get(listName).isJsonNull()) return;
        for (JsonElement e : body.getAsJsonArray(listName)) {
            JsonObject item = e.getAsJsonObject();
            String url = item.has("url") && !item.get("url").isJsonNull() ? item.get("url").getAsString() : null;
            if (!api.store.oss.has(url)) throw new Api.Failure(400, "文件未上传");
            JsonObject content = new JsonObject();
            content.addProperty("homeworkType", type);
            content.addProperty("homeworkContent", url);
            content.addProperty("duration", (item.has("time") ? item.get("time").getAsLong() : 0) * 1000);
            contents.add(content);
        }
    }

    private Object submit(Api.Call call) {
        Store.Customer c = api.customer(call);
        Store.Baby baby = babyOf(call, c);
        JsonObject section = section(call.intParam("sectionId"));
        JsonArray contents = new JsonArray();
        String text = call.body.has("text") && !call.body.get("text").isJsonNull() ? call.body.get("text").getAsString().trim() : "";
        if (!text.isEmpty()) {
            JsonObject content = new JsonObject();
            content.addProperty("homeworkType", "1");
            content.addProperty("homeworkContent", text);
            content.addProperty("duration", 0);
            contents.add(content);
        }
        addItems(contents, call.body, "videoList", "2");
        addItems(contents, call.body, "audioList", "3");
        addItems(contents, call.body, "imageList", "4");
        if (contents.size() == 0) throw new Api.Failure(400, "作业内容不能为空");
        JsonObject hw = new JsonObject();
        synchronized (homeworks) {
            hw.addProperty("id", 1 + homeworks.stream().mapToInt(h -> h.get("id").getAsInt()).max().orElse(0));
            hw.addProperty("babyId", baby.id);
            hw.addProperty("customerId", c.id);
            hw.addProperty("sectionId", section.get("id").getAsInt());
            hw.addProperty("canPublish", call.body.has("canPublish") && call.body.get("canPublish").getAsBoolean());
            hw.addProperty("commitTime", System.currentTimeMillis());
            hw.add("contents", contents);
            homeworks.add(hw);
        }
        handedIn(hw);
        return hw.get("id").getAsInt();
    }

    /** Records the homework as the baby's hand-in for its section, which the course unit reads. */
    private void handedIn(JsonObject hw) {
        synchronized (api.store) {
            api.store.homework.computeIfAbsent(hw.get("babyId").getAsInt(), k -> new HashMap<>())
                    .put(hw.get("sectionId").getAsInt(), hw.get("id").getAsInt());
        }
    }

    /** A homework as the app's HomeworkItemBean. */
    private JsonObject bean(JsonObject hw) {
        JsonObject section = section(hw.get("sectionId").getAsInt());
        Store.Baby baby = api.store.baby(hw.get("babyId").getAsInt());
        Store.Customer customer = api.store.customer(hw.get("customerId").getAsInt());
        JsonObject bean = new JsonObject();
        bean.addProperty("homeworkId", hw.get("id").getAsInt());
        bean.addProperty("sectionId", section.get("id").getAsInt());
        bean.addProperty("courseProductId", courseOf(section).get("courseProductId").getAsInt());
        bean.addProperty("lessonName", lessonOf(section).get("name").getAsString());
        bean.addProperty("sectionName", section.get("name").getAsString());
        bean.addProperty("babyNickname", baby == null ? "" : baby.name);
        bean.addProperty("customerType", customer == null ? "" : customer.type);
        bean.addProperty("customerHeadimg", customer == null ? "" : customer.headimg);
        bean.addProperty("homeworkCommitTime", hw.get("commitTime").getAsLong());
        bean.add("homeworkContentList", hw.get("contents"));
        JsonObject evaluation = hw.has("evaluation") ? hw.getAsJsonObject("evaluation") : null;
        bean.addProperty("isCommented", evaluation != null);
        bean.addProperty("homeworkEvaluateId", evaluation == null ? 0 : evaluation.get("id").getAsInt());
        if (evaluation != null) {
            for (JsonElement t : seed.getAsJsonArray("teachers")) {
                if (t.getAsJsonObject().get("id").getAsInt() == evaluation.get("teacherId").getAsInt()) {
                    bean.addProperty("teacherNickname", t.getAsJsonObject().get("nickname").getAsString());
                    bean.addProperty("teacherHeadimg", t.getAsJsonObject().get("headimg").getAsString());
                }
            }
            bean.addProperty("evaluateText", evaluation.get("text").getAsString());
            bean.addProperty("evaluateAudio", evaluation.get("audio").getAsString());
            bean.addProperty("audioDuration", evaluation.get("audioDuration").getAsInt());
            bean.addProperty("homeworkEvaluateTime", millis(evaluation.get("time").getAsString()));
        }
        return bean;
    }

    private Object detail(Api.Call call) {
        Store.Customer c = api.customer(call);
        int id = call.intParam("homeworkId");
        JsonObject found = null;
        synchronized (homeworks) {
            for (JsonObject hw : homeworks) if (hw.get("id").getAsInt() == id) found = hw;
        }
        if (found == null) throw new Api.Failure(400, "作业不存在");
        Store.Baby baby = api.store.baby(found.get("babyId").getAsInt());
        if (baby == null || baby.familyId != c.familyId) throw new Api.Failure(403, "不是本家庭的作业");
        return bean(found);
    }

    /** The baby's homework, newest first. */
    private List<JsonObject> homeworksOf(int babyId) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (homeworks) {
            for (JsonObject hw : homeworks) if (hw.get("babyId").getAsInt() == babyId) out.add(hw);
        }
        out.sort(Comparator.comparingLong((JsonObject hw) -> hw.get("commitTime").getAsLong()).reversed());
        return out;
    }

    /** One page (1-based) of a list, in the app's ListResponse. */
    private static JsonObject page(List<JsonObject> all, int currentPage, int pageSize) {
        if (currentPage < 1 || pageSize < 1) throw new Api.Failure(400, "bad page");
        JsonArray list = new JsonArray();
        for (int i = (currentPage - 1) * pageSize; i < Math.min(all.size(), currentPage * pageSize); i++) list.add(all.get(i));
        JsonObject res = new JsonObject();
        res.add("list", list);
        res.addProperty("currentPage", currentPage);
        res.addProperty("pages", (all.size() + pageSize - 1) / pageSize);
        res.addProperty("total", all.size());
        return res;
    }

    private Object list(Api.Call call) {
        Store.Baby baby = babyOf(call, api.customer(call));
        List<JsonObject> beans = new ArrayList<>();
        for (JsonObject hw : homeworksOf(baby.id)) beans.add(bean(hw));
        return page(beans, call.intParam("currentPage"), call.intParam("pageSize"));
    }

    /** Days the baby studied or handed homework in, and the homework count. */
    private Object statistics(Api.Call call) {
        Store.Baby baby = babyOf(call, api.customer(call));
        Set<LocalDate> days = new HashSet<>();
        for (JsonElement e : seed.getAsJsonArray("studies")) {
            JsonObject study = e.getAsJsonObject();
            if (study.get("babyId").getAsInt() == baby.id) days.add(day(millis(study.get("time").getAsString())));
        }
        List<JsonObject> own = homeworksOf(baby.id);
        for (JsonObject hw : own) days.add(day(hw.get("commitTime").getAsLong()));
        JsonObject res = new JsonObject();
        res.addProperty("studyDayCount", days.size());
        res.addProperty("homeworkSubmitCount", own.size());
        return res;
    }

    /** The sections the baby studied and handed no homework for, as HomeworkUnsubmitBeans, oldest first. */
    private List<JsonObject> unsubmitted(int babyId) {
        Set<Integer> done = new HashSet<>();
        for (JsonObject hw : homeworksOf(babyId)) done.add(hw.get("sectionId").getAsInt());
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("studies")) {
            JsonObject study = e.getAsJsonObject();
            int sectionId = study.get("sectionId").getAsInt();
            if (study.get("babyId").getAsInt() != babyId || done.contains(sectionId)) continue;
            JsonObject section = section(sectionId);
            JsonObject bean = new JsonObject();
            bean.addProperty("lessonId", section.get("lessonId").getAsInt());
            bean.addProperty("sectionId", sectionId);
            bean.addProperty("courseProductId", courseOf(section).get("courseProductId").getAsInt());
            bean.addProperty("lessonName", lessonOf(section).get("name").getAsString());
            bean.addProperty("sectionName", section.get("name").getAsString());
            bean.addProperty("sectionTime", millis(study.get("time").getAsString()));
            out.add(bean);
        }
        out.sort(Comparator.comparingLong(b -> b.get("sectionTime").getAsLong()));
        return out;
    }

    private Object unsubmitCourses(Api.Call call) {
        Store.Baby baby = babyOf(call, api.customer(call));
        Map<Integer, JsonObject> courses = new LinkedHashMap<>();
        for (JsonObject bean : unsubmitted(baby.id)) {
            int courseProductId = bean.get("courseProductId").getAsInt();
            for (JsonElement e : api.store.catalog.getAsJsonArray("courses")) {
                JsonObject course = e.getAsJsonObject();
                if (course.get("courseProductId").getAsInt() == courseProductId && !courses.containsKey(courseProductId)) {
                    JsonObject c = new JsonObject();
                    c.addProperty("courseProductId", courseProductId);
                    c.addProperty("courseProductName", course.get("name").getAsString());
                    courses.put(courseProductId, c);
                }
            }
        }
        return courses.values();
    }

    private Object unsubmitList(Api.Call call) {
        Store.Baby baby = babyOf(call, api.customer(call));
        int courseProductId = call.intParam("courseProductId");
        String sort = call.param("sort");
        if (!sort.equals("ASC") && !sort.equals("DESC")) throw new Api.Failure(400, "bad sort");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject bean : unsubmitted(baby.id)) {
            if (bean.get("courseProductId").getAsInt() == courseProductId) list.add(bean);
        }
        if (sort.equals("DESC")) java.util.Collections.reverse(list);
        return page(list, call.intParam("currentPage"), call.intParam("pageSize"));
    }
}
