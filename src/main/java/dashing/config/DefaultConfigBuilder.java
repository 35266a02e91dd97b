package dashing.config;

import com.netflix.archaius.api.Config;
import com.netflix.archaius.api.config.CompositeConfig;
import com.netflix.archaius.api.exceptions.ConfigException;
import com.netflix.archaius.config.DefaultCompositeConfig;
import com.netflix.archaius.config.EnvironmentConfig;
import com.netflix.archaius.config.PollingDynamicConfig;
import com.netflix.archaius.config.SystemConfig;
import com.netflix.archaius.config.polling.FixedPollingStrategy;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builder of the configuration which uses defaults and allows to add and override properties providers.
 * <ul>
 * <li>prp: json or properties files for dynamic configuration, use system property {@value DynamicPropertyFactory#DASHING_CONF_URLS} for assign urls</li>
 * <li>env: environment variables</li>
 * <li>sys: system properties</li>
 * </ul>
 */
public class DefaultConfigBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultConfigBuilder.class);

    /**
     * Config providers by name, in insertion order
     */
    LinkedHashMap<String, Config> configs = new LinkedHashMap<String, Config>();

    /**
     * Instances come only from builder().
     */
    private DefaultConfigBuilder() {
    }

    /**
     * Adds the default providers in a fixed order: "prp" (only when URLs are configured), then
     * "env", then "sys". build() adds them to the composite in that same order.
     */
    public DefaultConfigBuilder withDefaults() {
        // json or properties files from urls, polled for dynamic reloading.
        String propUrls = System.getProperty(DynamicPropertyFactory.DASHING_CONF_URLS);
        // An absent or empty URL property adds no "prp" provider, and the polling property is then
        // not read.
        if (StringUtils.isNotEmpty(propUrls)) {
            String propPooling = System.getProperty(DynamicPropertyFactory.DASHING_CONF_POOLING_SEC);
            // The default applies when the property is absent, empty or not a number, e.g. "abc"
            // gives 30.
            long pooling = 30; // seconds
            if (StringUtils.isNotEmpty(propPooling)) {
                try {
                    pooling = Long.parseLong(propPooling);
                } catch (NumberFormatException e) {
                    LOGGER.warn(DynamicPropertyFactory.DASHING_CONF_POOLING_SEC + " is not a number, using default polling interval, 30 seconds");
                }
            }

            // URLs are split on commas only, so spaces around them are kept as part of each URL.
            withConfig("prp", new PollingDynamicConfig(new UrlUniversalReader(propUrls.split(",")), new FixedPollingStrategy(pooling, TimeUnit.SECONDS)));
        }

        withConfig("env", new EnvironmentConfig());
        withConfig("sys", new SystemConfig());

        return this;
    }

    public DefaultConfigBuilder withConfig(String name, Config config) {
        // Reusing a name replaces its config but keeps the position it first took, since
        // LinkedHashMap keeps insertion order on re-put.
        configs.put(name, config);
        return this;
    }

    /**
     * Each call builds a new composite over the same Config instances, in map order. The checked
     * ConfigException is rethrown unchecked.
     */
    public CompositeConfig build() {
        try {
            DefaultCompositeConfig config = new DefaultCompositeConfig();
            for (Map.Entry<String, Config> entry : configs.entrySet()) {
                config.addConfig(entry.getKey(), entry.getValue());
            }
            // Typed lookups on the composite go through JsonDecoder, so JSON text from "prp" can
            // decode to objects.
            config.setDecoder(new JsonDecoder());
            return config;
        } catch (ConfigException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static DefaultConfigBuilder builder() {
        return new DefaultConfigBuilder();
    }
}
