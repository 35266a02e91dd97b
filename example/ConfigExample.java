import dashing.config.DynamicPropertyFactory;

import java.util.Arrays;

/**
 * Prints a few values from the files named by -Ddashing.conf.urls, one system property and one
 * default; see the README for the command that runs it.
 */
public class ConfigExample {

    public static void main(String[] args) {
        DynamicPropertyFactory config = DynamicPropertyFactory.getInstance();
        System.out.println("app.name     = " + config.getString("app.name").get());
        System.out.println("app.port     = " + config.getInt("app.port").get());
        System.out.println("app.servers  = " + Arrays.toString(config.get("app.servers", String[].class, null).get()));
        System.out.println("app.timeout  = " + config.getDouble("app.timeout").get());
        System.out.println("app.enabled  = " + config.getBoolean("app.enabled").get());
        System.out.println("java.version = " + config.getString("java.version").get());
        System.out.println("app.retries  = " + config.getInt("app.retries", 3).get() + " (default)");
    }
}
