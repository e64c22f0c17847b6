/*
 * In-app default values for Remote Config, installed by RemoteConfig.init before the first fetch.
 */
package resources;

import java.util.HashMap;
import java.util.Map;

public class DefaultConfig {
    public static final Map<String, Object> defaults = new HashMap<>();
}
