/*
 * Reads every configured URL on each poll and flattens the contents into one map of key to string
 * value for archaius polling config. A path ending in ".json" is parsed as a JSON object: nested
 * objects and arrays are written back as JSON text, and scalars become their text. Any other path
 * is loaded as a properties file. A key found in a later URL overwrites the same key from an
 * earlier one.
 */
package dashing.config;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.netflix.archaius.config.polling.PollingResponse;
import com.netflix.archaius.readers.URLConfigReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Extension of URLConfigReader, which allows read property file and convert complex objects to string with json
 * representation.
 */
public class UrlUniversalReader extends URLConfigReader {

    /**
     * Comments are accepted in JSON files, including lines starting with #.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(JsonParser.Feature.ALLOW_YAML_COMMENTS, true)
            .configure(JsonParser.Feature.ALLOW_COMMENTS, true);

    /**
     * The top level must be a JSON object, so a top-level array or scalar makes readValue throw
     * and fails the whole poll.
     */
    private static final TypeReference<Map<String, JsonNode>> TYPE = new TypeReference<Map<String, JsonNode>>() {
    };

    public UrlUniversalReader(String... urls) {
        super(urls);
    }

    public UrlUniversalReader(URL... urls) {
        super(urls);
    }

    @Override
    public PollingResponse call() throws IOException {
        final Map<String, String> map = new HashMap<String, String>();

        // An IOException from any URL leaves call, so no partial map is returned.
        for (URL url : getConfigUrls()) {
            InputStream fin = url.openStream();
            try {
                InputStreamReader reader = new InputStreamReader(fin, "UTF-8");
                try {
                    final String file = url.getPath();
                    // The format is chosen by path suffix only; getPath leaves out any query, so
                    // "conf.json?x=1" is read as JSON.
                    if (file != null && file.endsWith(".json")) {
                        Map<String, JsonNode> res = MAPPER.readValue(reader, TYPE);
                        for (Map.Entry<String, JsonNode> entry : res.entrySet()) {
                            JsonNode node = entry.getValue();
                            String val;
                            // For example, {"a":{"b":1},"c":2} gives a = {"b":1} and c = 2, so
                            // JsonDecoder can later read "a" back into an object.
                            if (node.isObject() || node.isArray()) {
                                val = MAPPER.writeValueAsString(node);
                            } else {
                                val = node.asText();
                            }
                            map.put(entry.getKey(), val);
                        }
                    } else {
                        Properties props = new Properties();
                        // Loading through the UTF-8 reader lets non-ASCII values appear without
                        // escapes.
                        props.load(reader);
                        for (Map.Entry<Object, Object> entry : props.entrySet()) {
                            map.put((String) entry.getKey(), entry.getValue().toString());
                        }
                    }
                } finally {
                    reader.close();
                }
            } finally {
                fin.close();
            }
        }

        // Each call returns the full map as additions, with hasData true and an empty removal
        // list.
        return new PollingResponse() {
            public Map<String, String> getToAdd() {
                return map;
            }

            public Collection<String> getToRemove() {
                return Collections.emptyList();
            }

            public boolean hasData() {
                return true;
            }
        };
    }
}
