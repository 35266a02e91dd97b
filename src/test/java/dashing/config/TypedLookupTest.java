/*
 * Checks the typed getters of the shared DynamicPropertyFactory against values that Surefire
 * supplies, the defaults used for absent keys, and that lookups without a callback leave the
 * factory's listener list unchanged. The second test reads the private listeners field of
 * Archaius' DefaultPropertyFactory by reflection. That read works only if the shared factory is
 * that class or extends it.
 */
package dashing.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.List;

import com.netflix.archaius.DefaultPropertyFactory;

import org.junit.Test;

/**
 * Typed lookups through the shared factory; the values come from Surefire's system properties and
 * environment variables.
 */
public class TypedLookupTest {

    @Test
    public void typedGettersReadSystemPropertiesAndEnvironmentWithDefaults() {
        DynamicPropertyFactory factory = DynamicPropertyFactory.getInstance();
        // getInstance returns the same object on each call, so all tests share one factory.
        assertSame(factory, DynamicPropertyFactory.getInstance());

        assertEquals("from-env", factory.getString("ENV_NAME").get());
        assertEquals(Integer.valueOf(42), factory.getInt("num.int", 7).get());
        assertEquals(Long.valueOf(9000000000L), factory.getLong("num.long").get());
        assertEquals(Double.valueOf(2.5), factory.getDouble("num.double").get());
        assertEquals(new BigInteger("123456789012345678901234567890"), factory.getBigInteger("num.big").get());
        assertTrue(factory.getBoolean("flag").get());

        // An absent key with a default gives that default, here 7. Without a default, as on the
        // next line, get returns null.
        assertEquals(Integer.valueOf(7), factory.getInt("missing.int", 7).get());
        assertNull(factory.getString("missing.string").get());
    }

    @Test
    public void lookupsWithoutCallbackSubscribeNoListener() throws Exception {
        DynamicPropertyFactory factory = DynamicPropertyFactory.getInstance();
        // The factory keeps its subscribed listeners in this private list.
        Field field = DefaultPropertyFactory.class.getDeclaredField("listeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(factory);
        // Ten rounds of two lookups each would add 20 entries if each lookup subscribed a
        // listener.
        int before = listeners.size();
        for (int i = 0; i < 10; i++) {
            factory.getString("ENV_NAME").get();
            factory.getInt("num.int", 7).get();
        }
        assertEquals(before, listeners.size());
    }
}
