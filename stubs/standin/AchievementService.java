// Stands in for the achievement server: /achievement/v1/increment, /unlock and /list, answered in
// the server's envelope {"success", "data"} from each player's state over its own definitions.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class AchievementService {

    /** An achievement definition: a normal one has 0 steps, an incremental one its goal. */
    private static final class Definition {
        final String id;
        final String name;
        final int goal;

        Definition(String id, String name, int goal) {
            this.id = id;
            this.name = name;
            this.goal = goal;
        }
    }

    private static final Definition[] DEFINITIONS = {
            new Definition("first_win", "First Win", 0),
            new Definition("ten_wins", "Ten Wins", 10),
            new Definition("explorer", "Explorer", 0),
    };

    private final Map<String, Map<String, Integer>> steps = new HashMap<>();
    private final Map<String, Set<String>> unlocked = new HashMap<>();

    public AchievementService(StandInServer server) {
        server.route("/achievement/v1/", this::handle);
    }

    private synchronized StandInServer.Reply handle(StandInServer.Hit hit) throws Exception {
        String auth = hit.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            return error(401, "not signed in");
        }
        String player = auth.substring("Bearer ".length());
        Map<String, Integer> playerSteps = steps.computeIfAbsent(player, p -> new HashMap<>());
        Set<String> playerUnlocked = unlocked.computeIfAbsent(player, p -> new HashSet<>());
        if (hit.path.equals("/achievement/v1/list")) {
            JSONArray list = new JSONArray();
            for (Definition d : DEFINITIONS) {
                list.put(state(d, playerSteps, playerUnlocked, false));
            }
            return ok(new JSONObject().put("list", list));
        }
        JSONObject body = new JSONObject(hit.bodyText());
        Definition d = find(body.optString("achievement_id"));
        if (d == null) {
            return error(404, "achievement not found");
        }
        boolean wasUnlocked = playerUnlocked.contains(d.id);
        if (hit.path.equals("/achievement/v1/increment") && d.goal > 0) {
            int now = Math.min(d.goal, playerSteps.getOrDefault(d.id, 0) + body.getInt("steps"));
            playerSteps.put(d.id, now);
            if (now >= d.goal) playerUnlocked.add(d.id);
        } else if (hit.path.equals("/achievement/v1/unlock") && d.goal == 0) {
            playerUnlocked.add(d.id);
        } else {
            return error(400, "wrong call for this achievement");
        }
        return ok(state(d, playerSteps, playerUnlocked, !wasUnlocked && playerUnlocked.contains(d.id)));
    }

    private static Definition find(String id) {
        for (Definition d : DEFINITIONS) {
            if (d.id.equals(id)) return d;
        }
        return null;
    }

    private static JSONObject state(Definition d, Map<String, Integer> playerSteps, Set<String> playerUnlocked,
                                    boolean newlyUnlocked) throws Exception {
        return new JSONObject()
                .put("achievement_id", d.id)
                .put("achievement_name", d.name)
                .put("type", d.goal > 0 ? "INCREMENTAL" : "NORMAL")
                .put("current_steps", playerSteps.getOrDefault(d.id, 0))
                .put("unlocked", playerUnlocked.contains(d.id))
                .put("newly_unlocked", newlyUnlocked);
    }

    private static StandInServer.Reply ok(JSONObject data) throws Exception {
        return StandInServer.Reply.json(new JSONObject().put("success", true).put("data", data).toString());
    }

    private static StandInServer.Reply error(int code, String msg) throws Exception {
        String json = new JSONObject().put("success", false)
                .put("data", new JSONObject().put("code", code).put("msg", msg)).toString();
        return new StandInServer.Reply(code, "application/json", json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
