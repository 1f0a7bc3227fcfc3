// Stand-in for Google's Firebase Remote Config service (a sign-in backed Google service, not
// rebuilt here): it keeps the defaults it is given; a fetch completes through a real gms Task
// with nothing new, so activating fetched values changes nothing.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> active = new HashMap<>();
    private final Map<String, Object> fetched = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setDefaults(Map<String, Object> defaults) {
        active.putAll(defaults);
    }

    /**
     * Completes at once with nothing fetched, unlike Firebase, which fetches from its backend.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forResult(null);
    }

    public boolean activateFetched() {
        if (fetched.isEmpty()) {
            return false;
        }
        active.putAll(fetched);
        fetched.clear();
        return true;
    }

    public String getString(String key) {
        Object value = active.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
