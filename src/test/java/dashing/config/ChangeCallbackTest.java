/*
 * Checks that an edit to the polled properties file reaches two kinds of change callback (a
 * Runnable given to getInt, and a Consumer given to get) and that the Property then returns the
 * new value. The test thread waits on two latches that the callbacks open, and it restores the
 * file in a finally block so that later tests in the same run see the old value.
 */
package dashing.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netflix.archaius.api.Property;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Test;

/**
 * Change callbacks when the polled copy of app.properties under target/ changes; dashing.conf.pooling is 1.
 */
public class ChangeCallbackTest {

    @Test
    public void callbacksFireAndPropertyReturnsNewValueAfterFileChanges() throws Exception {
        DynamicPropertyFactory factory = DynamicPropertyFactory.getInstance();
        final CountDownLatch ran = new CountDownLatch(1);
        final CountDownLatch consumed = new CountDownLatch(1);
        Property<Integer> count = factory.getInt("reload.count", 0, new Runnable() {
            @Override
            public void run() {
                ran.countDown();
            }
        });
        factory.get("reload.count", String.class, "none", new Consumer<String>() {
            @Override
            public void accept(String value) {
                // Only the value "2" opens the latch, so a call with any other value, such as the
                // current "1" or the default "none", leaves it closed.
                if ("2".equals(value)) {
                    consumed.countDown();
                }
            }
        });
        // Precondition: the file must start with reload.count=1, or the replace below changes
        // nothing and both waits time out.
        assertEquals(Integer.valueOf(1), count.get());

        Path file = Paths.get("target/test-classes/app.properties");
        byte[] original = Files.readAllBytes(file);
        try {
            String changed = new String(original, StandardCharsets.UTF_8).replace("reload.count=1", "reload.count=2");
            Files.write(file, changed.getBytes(StandardCharsets.UTF_8));
            // await returns false after 10 seconds, so a missed change fails the assertion instead
            // of hanging the build.
            assertTrue(ran.await(10, TimeUnit.SECONDS));
            assertTrue(consumed.await(10, TimeUnit.SECONDS));
            assertEquals(Integer.valueOf(2), count.get());
        } finally {
            Files.write(file, original);
        }
    }
}
