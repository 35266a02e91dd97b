/*
 * Builds composite configs through DefaultConfigBuilder and checks the names and order of their
 * layers. The first test adds one new layer and one that reuses the name "env". The second test
 * changes the two dashing.conf system properties and puts them back afterwards.
 */
package dashing.config;

import static org.junit.Assert.assertEquals;

import com.netflix.archaius.api.config.CompositeConfig;
import com.netflix.archaius.config.MapConfig;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * A composite of one's own, and the rules of withDefaults on the two system properties.
 */
public class DefaultConfigBuilderTest {

    @Test
    public void newNamesAreAddedAfterDefaultsAndReusedNamesReplaceInPlace() {
        CompositeConfig config = DefaultConfigBuilder.builder().withDefaults()
                .withConfig("mine", MapConfig.from(Collections.singletonMap("point", "{\"host\":\"h\",\"port\":1}")))
                .withConfig("env", MapConfig.from(Collections.singletonMap("PRIO_ENV", "replaced")))
                .build();
        // withDefaults gives prp, env, sys. The new name "mine" goes last, and the replaced "env"
        // keeps its second place.
        assertEquals(Arrays.asList("prp", "env", "sys", "mine"), Arrays.asList(config.getConfigNames().toArray()));
        // The replacing layer's map is the one read, so PRIO_ENV takes its value from it.
        assertEquals("replaced", config.getString("PRIO_ENV"));
        // The JSON text under "point" decodes to a Server, so port is 1.
        assertEquals(1, config.get(StructuredValueTest.Server.class, "point").port);
    }

    @Test
    public void emptyUrlsAddNoFileProviderAndBadPollingFallsBack() {
        // The finally block writes both saved values back, and System.setProperty throws on null,
        // so both properties must be set before the test runs.
        String urls = System.getProperty(DynamicPropertyFactory.DASHING_CONF_URLS);
        String pooling = System.getProperty(DynamicPropertyFactory.DASHING_CONF_POOLING_SEC);
        try {
            System.setProperty(DynamicPropertyFactory.DASHING_CONF_URLS, "");
            // With an empty URL list no "prp" layer is built, so only env and sys remain.
            assertEquals(Arrays.asList("env", "sys"),
                    Arrays.asList(DefaultConfigBuilder.builder().withDefaults().build().getConfigNames().toArray()));

            System.setProperty(DynamicPropertyFactory.DASHING_CONF_POOLING_SEC, "abc");
            // The polling value is made invalid before the URLs are restored, so the file layer is
            // built with "abc". PRIO_FILE still reads "props" from the file.
            System.setProperty(DynamicPropertyFactory.DASHING_CONF_URLS, urls);
            assertEquals("props", DefaultConfigBuilder.builder().withDefaults().build().getString("PRIO_FILE"));
        } finally {
            System.setProperty(DynamicPropertyFactory.DASHING_CONF_URLS, urls);
            System.setProperty(DynamicPropertyFactory.DASHING_CONF_POOLING_SEC, pooling);
        }
    }
}
