// Stand-in for Mapir of the ir.zallenex map SDK: the search API key, from the mapir.key setting.
package ir.zallenex.sdk_map;

public class Mapir {
    public static String getApiKey() {
        return System.getProperty("mapir.key", "local-key");
    }
}
