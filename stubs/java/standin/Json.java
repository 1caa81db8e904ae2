// Stand-in for the app's backend server (for tests and local runs): small JSON helpers.
// Reads that behave the same on Android's org.json (Robolectric android-all) and on org.json from Maven.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

final class Json {
    private Json() {}

    /** Builds an object from key/value pairs; a null value is written as JSON null. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value == null ? JSONObject.NULL : value);
        } catch (Exception e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    static JSONArray arr(Iterable<?> items) {
        JSONArray a = new JSONArray();
        for (Object x : items) a.put(x);
        return a;
    }

    static boolean isNull(JSONObject o, String key) {
        return o == null || !o.has(key) || o.isNull(key);
    }

    /** Text of a key; "" when absent or null. */
    static String str(JSONObject o, String key) {
        if (isNull(o, key)) return "";
        Object v = o.opt(key);
        return String.valueOf(v);
    }

    static int integer(JSONObject o, String key, int def) {
        Double d = number(o, key);
        return d == null ? def : (int) Math.round(d);
    }

    /** A number, or a numeric text; null when absent, null or not a number. */
    static Double number(JSONObject o, String key) {
        if (isNull(o, key)) return null;
        Object v = o.opt(key);
        if (v instanceof Number) return ((Number) v).doubleValue();
        String s = String.valueOf(v).trim();
        if (s.isEmpty()) return null;
        try {
            double d = Double.parseDouble(s);
            return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static boolean bool(JSONObject o, String key, boolean def) {
        if (isNull(o, key)) return def;
        Object v = o.opt(key);
        if (v instanceof Boolean) return (Boolean) v;
        String s = String.valueOf(v).trim();
        if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("y") || s.equalsIgnoreCase("yes") || s.equals("1")) return true;
        if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("n") || s.equalsIgnoreCase("no") || s.equals("0")) return false;
        return def;
    }

    static JSONArray array(JSONObject o, String key) {
        JSONArray a = o == null ? null : o.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    static JSONObject object(JSONArray a, int i) {
        JSONObject o = a.optJSONObject(i);
        return o == null ? new JSONObject() : o;
    }

    /** Parses a JSON object or array text; null if it is neither. */
    static Object parse(String text) {
        String t = text == null ? "" : text.trim();
        try {
            if (t.startsWith("{")) return new JSONObject(t);
            if (t.startsWith("[")) return new JSONArray(t);
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
