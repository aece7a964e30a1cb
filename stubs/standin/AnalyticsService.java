package standin;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the analytics server: takes the client's form-encoded requests on /i, decodes
 * their events and keeps them for a run to read.
 */
public final class AnalyticsService {
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();

    public AnalyticsService(StandInServer server) {
        server.route("/i", hit -> {
            Uri form = Uri.parse("?" + hit.bodyText());
            String encoded = form.getQueryParameter("events");
            if (encoded != null) {
                JSONArray array = new JSONArray(encoded);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject event = array.getJSONObject(i);
                    event.put("app_key", form.getQueryParameter("app_key"));
                    event.put("device_id", form.getQueryParameter("device_id"));
                    events.add(event);
                }
            }
            return StandInServer.Reply.json("{\"result\":\"Success\"}");
        });
    }

    /** The events with this key that arrived so far. */
    public List<JSONObject> events(String key) {
        List<JSONObject> found = new CopyOnWriteArrayList<>();
        for (JSONObject event : events) {
            if (key.equals(event.optString("key"))) found.add(event);
        }
        return found;
    }
}
