/*
 * Only a present action_type and a positive action_time make an action valid. Amount and is_win
 * only go into the message text, and every posted body is kept in reports, even a refused one.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad service's user action report (/user_activities/report): it keeps each
 * posted report and answers from its actions. Actions need an action_type and an action_time;
 * a report without a valid action is refused with code 40001.
 */
public final class ReportService {
    public static final int NO_VALID_ACTION = 40001;

    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();

    public ReportService(StandInServer server) {
        server.route("/user_activities/report", hit -> {
            JSONObject report = new JSONObject(hit.bodyText());
            reports.add(report);
            JSONArray actions = report.optJSONArray("user_action");
            int valid = 0;
            long amount = 0;
            int wins = 0;
            for (int i = 0; actions != null && i < actions.length(); i++) {
                JSONObject action = actions.getJSONObject(i);
                if (!action.has("action_type") || action.optLong("action_time") <= 0) continue;
                valid++;
                amount += action.optLong("amount");
                if (action.optBoolean("is_win")) wins++;
            }
            JSONObject answer = new JSONObject();
            if (valid == 0) {
                answer.put("code", NO_VALID_ACTION).put("message", "no valid user action");
            } else {
                answer.put("code", 0).put("message", valid + " actions recorded, amount " + amount + ", " + wins + " wins");
            }
            return StandInServer.Reply.json(answer.toString());
        });
    }
}
