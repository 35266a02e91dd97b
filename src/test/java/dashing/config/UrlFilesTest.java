package dashing.config;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Map;

import org.junit.Test;

/**
 * Files at the URLs of dashing.conf.urls, as Surefire sets it: app.json, then app.properties.
 */
public class UrlFilesTest {

    @Test
    public void filesOutrankEnvironmentWhichOutranksSystemProperties() {
        DynamicPropertyFactory factory = DynamicPropertyFactory.getInstance();
        // on a repeated key the later URL wins
        assertEquals("props", factory.getString("app.name").get());
        assertEquals("props", factory.getString("PRIO_FILE").get());
        assertEquals("env", factory.getString("PRIO_ENV").get());
        // properties are read as UTF-8, objects are kept as JSON text
        assertEquals("h\u00e9llo", factory.getString("greeting").get());
        assertEquals("{\"host\":\"localhost\",\"port\":8080,\"unknown\":true}", factory.getString("server").get());
    }

    @Test
    public void jsonFormatIsChosenByPathWithoutQuery() throws Exception {
        String url = new File("target/test-classes/app.json").toURI() + "?v=1";
        Map<String, String> read = new UrlUniversalReader(url).call().getToAdd();
        assertEquals("json", read.get("app.name"));
    }
}
