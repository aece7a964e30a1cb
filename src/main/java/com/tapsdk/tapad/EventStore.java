/*
 * Keeps the whole queue as one string joined by ":::" in the COMPASS_STORE preferences. Each add
 * or remove reads that string, splits it, edits the list and writes it back, all under the
 * object's lock.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The queue of analytics requests, kept in preferences under "CONNECTIONS" until sent. */
public final class EventStore {
    private static final String CONNECTIONS = "CONNECTIONS";
    private static final String DELIMITER = ":::";

    public final SharedPreferences prefs;
    public final String instanceId = UUID.randomUUID().toString();

    public EventStore(Context context) {
        prefs = context.getSharedPreferences("COMPASS_STORE", Context.MODE_PRIVATE);
    }

    public synchronized List<String> requests() {
        String joined = prefs.getString(CONNECTIONS, "");
        // An empty string means an empty queue, because splitting "" would give one empty entry.
        return joined.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(joined.split(DELIMITER)));
    }

    public synchronized void addRequest(String request) {
        List<String> requests = requests();
        requests.add(request);
        save(requests);
    }

    public synchronized void removeRequest(String request) {
        List<String> requests = requests();
        // List.remove drops only the first equal entry, so a duplicate stays queued.
        requests.remove(request);
        save(requests);
    }

    private void save(List<String> requests) {
        prefs.edit().putString(CONNECTIONS, String.join(DELIMITER, requests)).commit();
    }
}
