package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The endpoints of the circle feed: the posts of seed/circle.json, newest first, and their likes. */
class CircleApi {
    private final Api api;
    private final JsonArray posts = Store.seed("circle").getAsJsonArray("posts");
    /** The customers who like each post (postId -> customer ids). */
    private final Map<Integer, Set<Integer>> likes = new HashMap<>();

    CircleApi(Api api) {
        this.api = api;
        api.routes.put("GET wx/api/circle/list", this::list);
        api.routes.put("PUT wx/api/circle/praise", this::praise);
        api.routes.put("GET wx/api/circle/count", this::count);
    }

    /** One page of the feed from offset, with the like count and the caller's own like worked out. */
    private synchronized Object list(Api.Call call) {
        Store.Customer c = api.customer(call);
        int offset = call.intParam("offset");
        int pageSize = call.intParam("pageSize");
        if (offset < 0 || pageSize <= 0) throw new Api.Failure(400, "bad page");
        JsonArray list = new JsonArray();
        for (int i = posts.size() - 1 - offset; i >= 0 && list.size() < pageSize; i--) {
            JsonObject post = posts.get(i).getAsJsonObject().deepCopy();
            Set<Integer> likers = likes.getOrDefault(post.get("postId").getAsInt(), Set.of());
            post.addProperty("likeNum", post.get("likeNum").getAsInt() + likers.size());
            post.addProperty("islike", likers.contains(c.id));
            list.add(post);
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("currentPage", offset / pageSize + 1);
        page.addProperty("pages", (posts.size() + pageSize - 1) / pageSize);
        page.addProperty("total", posts.size());
        return page;
    }

    /** Likes the post, or takes the caller's like back. */
    private synchronized Object praise(Api.Call call) {
        Store.Customer c = api.customer(call);
        int postId = call.intParam("postId");
        boolean known = false;
        for (JsonElement e : posts) known |= e.getAsJsonObject().get("postId").getAsInt() == postId;
        if (!known) throw new Api.Failure(400, "动态不存在");
        Set<Integer> likers = likes.computeIfAbsent(postId, k -> new HashSet<>());
        if (!likers.remove(c.id)) likers.add(c.id);
        return true;
    }

    private Object count(Api.Call call) {
        api.customer(call);
        return posts.size();
    }
}
