package dashing.config;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.netflix.archaius.DefaultDecoder;

import java.io.IOException;

public class JsonDecoder extends DefaultDecoder {

    /**
     * Unknown JSON fields are ignored rather than failing the decode.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(DeserializationFeature.FAIL_ON_TRAILING_TOKENS, true);

    @Override
    public <T> T decode(Class<T> type, String encoded) {
        try {
            // Tries JSON first, e.g. "true" or "30". Text that is not valid JSON, including a
            // value followed by more text such as "123 abc", goes to the default decoder.
            return MAPPER.readValue(encoded, type);
        } catch (IOException e) {
            // not json, fall back to default decoding
            return super.decode(type, encoded);
        }
    }
}
