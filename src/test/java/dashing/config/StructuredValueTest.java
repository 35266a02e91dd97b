package dashing.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * JSON objects and arrays from the files decode to classes through JsonDecoder.
 */
public class StructuredValueTest {

    /**
     * Target of the "server" object in app.json, which also has a field this class lacks.
     */
    public static class Server {
        public String host;
        public int port;
    }

    @Test
    public void jsonValuesDecodeToClassesAndOtherTextFallsBack() {
        DynamicPropertyFactory factory = DynamicPropertyFactory.getInstance();
        Server server = factory.get("server", Server.class, null).get();
        assertEquals("localhost", server.host);
        assertEquals(8080, server.port);
        assertArrayEquals(new int[] {80, 443}, factory.get("ports", int[].class, null).get());
        // "yes" is not JSON: Archaius' default decoding reads it as true
        assertTrue(factory.getBoolean("flag.word").get());
    }

    @Test
    public void textWithTrailingContentIsNotCutToItsFirstJsonValue() {
        JsonDecoder decoder = new JsonDecoder();
        assertEquals("2 Fast 2 Furious", decoder.decode(String.class, "2 Fast 2 Furious"));
    }
}
