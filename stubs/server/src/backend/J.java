package backend;

import java.util.LinkedHashMap;

/** A JSON object under construction, as the stand-in backend answers it; the keys are the field names of the app's beans. */
final class J extends LinkedHashMap<String, Object> {
    J p(String key, Object value) {
        put(key, value);
        return this;
    }
}
