package dashing.config;

import com.netflix.archaius.DefaultPropertyFactory;
import com.netflix.archaius.api.Property;

import java.math.BigInteger;
import java.util.function.Consumer;

/**
 * Small wrapper around archaius property factory with static instance, which prevent usage more then one factory.
 */
public class DynamicPropertyFactory extends DefaultPropertyFactory {

    // Configuration parameters
    public static final String DASHING_CONF_POOLING_SEC = "dashing.conf.pooling";
    /**
     * Both properties are read once, when this class initialises FACTORY. Set them before the
     * class is first used.
     */
    public static final String DASHING_CONF_URLS = "dashing.conf.urls";

    /**
     * Used hidden static factory to prevent usage more then one factory.
     */
    private static final DynamicPropertyFactory FACTORY = new DynamicPropertyFactory();

    /**
     * Runs during static initialisation of FACTORY, so provider setup and any failure from build()
     * happen when the class first loads.
     */
    private DynamicPropertyFactory() {
        super(DefaultConfigBuilder.builder().withDefaults().build());
    }

    /**
     * Returns dynamic factory with polling over urls.
     * Clients can set the next system variables:<br>
     * <ul>
     * <li>{@value #DASHING_CONF_POOLING_SEC} - polling interval in seconds.</li>
     * <li>{@value #DASHING_CONF_URLS} - comma separated list of json or properties files.</li>
     * </ul>
     */
    public static DynamicPropertyFactory getInstance() {
        // Always the same instance.
        return FACTORY;
    }

    /**
     * Standard get operation with possibility specify default value.
     * The key is opaque may point to local configuration, pooling configuration, or environment.
     *
     * @param key          - key
     * @param defaultValue - default value, used when key does not exist.
     * @param type         - type of key
     * @return holder of key
     */
    public <T> Property<T> get(final String key, final Class<T> type, final T defaultValue) {
        // The cast picks the Consumer overload. A bare null would match both the Runnable and the
        // Consumer overloads.
        return get(key, type, defaultValue, (Consumer<T>) null);
    }

    /**
     * Standard get operation with possibility specify default value and on change callback.
     * The key is opaque may point to local configuration, pooling configuration, or environment.
     *
     * @param key          - key
     * @param defaultValue - default value, used when key does not exist.
     * @param onChange     - will call on every change over provider
     * @param type         - type of key
     * @return holder of key
     */
    public <T> Property<T> get(final String key, final Class<T> type, final T defaultValue, final Runnable onChange) {
        // A null onChange passes no Consumer, so nothing is subscribed. The new value is not
        // passed to the Runnable.
        return get(key, type, defaultValue, onChange == null ? null : new Consumer<T>() {
            @Override
            public void accept(T t) {
                onChange.run();
            }
        });
    }

    /**
     * Standard get operation with possibility specify default value and on change callback.
     * The key is opaque may point to local configuration, pooling configuration, or environment.
     *
     * @param key          - key
     * @param defaultValue - default value, used when key does not exist.
     * @param onChange     - will call on every change over provider
     * @param type         - type of key
     * @return holder of key
     */
    public <T> Property<T> get(final String key, final Class<T> type, final T defaultValue, final Consumer<T> onChange) {
        // Delegates to the inherited two-argument get on the single FACTORY instance.
        Property<T> res = FACTORY.get(key, type);
        // A null default leaves the property without a fallback.
        if (defaultValue != null) {
            // orElse returns a new Property. The reassignment keeps the default, and the callback
            // below is subscribed to this wrapped property.
            res = res.orElse(defaultValue);
        }

        if (onChange != null) {
            // Every call subscribes again, so repeated lookups with a callback register it
            // repeatedly.
            res.subscribe(onChange);
        }

        return res;
    }

    /**
     * Returns string parameter for provided key.
     * The key is opaque may point to local configuration, pooling configuration, or environment.
     */
    public Property<String> getString(String key) {
        // No default: passes null, so no fallback is set.
        return getString(key, null);
    }

    /**
     * Returns string parameter for provided key with default value.
     * The key is opaque may point to local configuration, pooling configuration, or environment.
     */
    public Property<String> getString(String key, String defaultValue) {
        // Passes a null Runnable, so no listener is subscribed; this holds for every typed getter.
        return getString(key, defaultValue, null);
    }

    /**
     * Returns string parameter for provided key with default value.
     * The key is opaque may point to local configuration, pooling configuration, or environment.
     */
    public Property<String> getString(final String key, final String defaultValue, final Runnable onChange) {
        return get(key, String.class, defaultValue, onChange);
    }

    /**
     * Returns integer parameter for provided key.
     * The key is opaque may point to local configuration, pooling configuration, or environment.
     */
    public Property<Integer> getInt(String key) {
        // No default: passes null, so no fallback is set.
        return getInt(key, null);
    }

    /**
     * Returns integer parameter for provided key with default value.
     * The key is opaque may point to local configuration, pooling configuration, or environment.
     */
    public Property<Integer> getInt(String key, Integer defaultValue) {
        return getInt(key, defaultValue, null);
    }

    /**
     * Returns integer parameter for provided key with default value.
     * The key is opaque may point to local configuration, pooling configuration, or environment.
     */
    public Property<Integer> getInt(final String key, final Integer defaultValue, final Runnable onChange) {
        return get(key, Integer.class, defaultValue, onChange);
    }

    /**
     * Returns big integer parameter for provided key.
     * The key is opaque may point to local configuration, pooling configuration, or environment.
     */
    public Property<BigInteger> getBigInteger(String key) {
        // No default: passes null, so no fallback is set.
        return getBigInteger(key, null);
    }

    /**
     * Returns big integer parameter for provided key with default value.
     * The key is opaque may point to local configuration, pooling configuration, or environment.
     */
    public Property<BigInteger> getBigInteger(String key, BigInteger defaultValue) {
        return getBigInteger(key, defaultValue, null);
    }

    /**
     * Returns big integer parameter for provided key with default value.
     * The key is opaque may point to local configuration, pooling configuration, or environment.
     */
    public Property<BigInteger> getBigInteger(final String key, final BigInteger defaultValue, final Runnable onChange) {
        return get(key, BigInteger.class, defaultValue, onChange);
    }

    /**
     * Returns double parameter for provided key.
     * The key is opaque may point to local configuration, pooling configuration, or environment.
     */
    public Property<Double> getDouble(String key) {
        // No default: passes null, so no fallback is set.
        return getDouble(key, null);
    }

    /**
     * Returns double parameter for provided key with default value.
     * The key is opaque may point to local configuration, pooling configuration, or environment.
     */
    public Property<Double> getDouble(String key, Double defaultValue) {
        return getDouble(key, defaultValue, null);
    }

    /**
     * Returns double parameter for provided key with default value.
     * The key is opaque may point to local configuration, pooling configuration, or environment.
     */
    public Property<Double> getDouble(final String key, final Double defaultValue, final Runnable onChange) {
        return get(key, Double.class, defaultValue, onChange);
    }

    /**
     * Returns long parameter for provided key.
     * The key is opaque may point to local configuration, pooling configuration, or environment.
     */
    public Property<Long> getLong(String key) {
        // No default: passes null, so no fallback is set.
        return getLong(key, null);
    }

    /**
     * Returns long parameter for provided key with default value.
     * The key is opaque may point to local configuration, pooling configuration, or environment.
     */
    public Property<Long> getLong(String key, Long defaultValue) {
        return getLong(key, defaultValue, null);
    }

    /**
     * Returns long parameter for provided key with default value.
     * The key is opaque may point to local configuration, pooling configuration, or environment.
     */
    public Property<Long> getLong(final String key, final Long defaultValue, final Runnable onChange) {
        return get(key, Long.class, defaultValue, onChange);
    }

    /**
     * Returns boolean parameter for provided key.
     * The key is opaque may point to local configuration, pooling configuration, or environment.
     */
    public Property<Boolean> getBoolean(String key) {
        // No default: passes null, so no fallback is set.
        return getBoolean(key, null);
    }

    /**
     * Returns boolean parameter for provided key with default value.
     * The key is opaque may point to local configuration, pooling configuration, or environment.
     */
    public Property<Boolean> getBoolean(String key, Boolean defaultValue) {
        return getBoolean(key, defaultValue, null);
    }

    /**
     * Returns boolean parameter for provided key with default value.
     * The key is opaque may point to local configuration, pooling configuration, or environment.
     */
    public Property<Boolean> getBoolean(final String key, final Boolean defaultValue, final Runnable onChange) {
        return get(key, Boolean.class, defaultValue, onChange);
    }
}
