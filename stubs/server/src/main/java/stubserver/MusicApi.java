package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The endpoints of the music player (course songs). */
class MusicApi {
    private final Api api;
    /** The course songs of seed/music.json, each with the lesson it belongs to and its term. */
    private final JsonArray audios = Store.seed("music").getAsJsonArray("audios");

    MusicApi(Api api) {
        this.api = api;
        api.routes.put("GET wx/api/course/appreciate/audios/app", this::courseAudios);
    }

    /**
     * The course's songs grouped by term, in lesson order. Every term of the course is listed; a
     * song is handed out only when its lesson is free or the caller's family bought the course,
     * so a term of locked lessons comes with an empty list.
     */
    private Object courseAudios(Api.Call call) {
        Store.Customer c = api.customer(call);
        int courseId = call.intParam("courseId");
        JsonObject course = null;
        for (JsonElement e : api.store.catalog.getAsJsonArray("courses")) {
            if (e.getAsJsonObject().get("id").getAsInt() == courseId) course = e.getAsJsonObject();
        }
        if (course == null) throw new Api.Failure(400, "课程不存在");
        boolean bought = api.store.purchased(c.familyId, course.get("courseProductId").getAsInt());
        Map<String, JsonArray> terms = new LinkedHashMap<>();
        for (JsonElement le : api.store.catalog.getAsJsonArray("lessons")) {
            JsonObject lesson = le.getAsJsonObject();
            if (lesson.get("courseId").getAsInt() != courseId) continue;
            boolean open = bought || lesson.get("free").getAsBoolean();
            for (JsonElement ae : audios) {
                JsonObject audio = ae.getAsJsonObject();
                if (audio.get("lessonId").getAsInt() != lesson.get("id").getAsInt()) continue;
                JsonArray list = terms.computeIfAbsent(audio.get("term").getAsString(), k -> new JsonArray());
                if (!open) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", audio.get("id").getAsInt());
                item.addProperty("name", audio.get("name").getAsString());
                item.addProperty("lessonName", lesson.get("name").getAsString());
                item.addProperty("image", audio.get("image").getAsString());
                item.addProperty("audio", audio.get("audio").getAsString());
                list.add(item);
            }
        }
        JsonArray out = new JsonArray();
        terms.forEach((term, list) -> {
            JsonObject t = new JsonObject();
            t.addProperty("courseTermName", term);
            t.add("audioList", list);
            out.add(t);
        });
        return out;
    }
}
