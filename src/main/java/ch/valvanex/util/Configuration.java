package ch.valvanex.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.swing.ImageIcon;

/**
 * The texts and images of the programs, from the settings file configuration.properties. In a
 * key, $language and $karamodel stand for the configured language and model.
 */
public class Configuration {

    private static Configuration instance;
    private Properties properties = new Properties();

    private Configuration() {
        // Read once, from the root of the classpath, through a UTF-8 reader. Properties.load on a
        // bare stream would read ISO-8859-1.
        try (Reader in = new InputStreamReader(
                Configuration.class.getResourceAsStream("/configuration.properties"), StandardCharsets.UTF_8)) {
            properties.load(in);
        } catch (IOException e) {
            // Unchecked, so callers of getInstance need no catch.
            throw new IllegalStateException("configuration.properties can't be read", e);
        }
    }

    public static synchronized Configuration getInstance() {
        if (instance == null) {
            instance = new Configuration();
        }
        return instance;
    }

    /** The text of the key, or the key itself where none is configured. */
    public String getString(String key) {
        // With language=en, the key "title.$language" becomes "title.en".
        String resolved = key.replace("$language", properties.getProperty("language"))
                .replace("$karamodel", properties.getProperty("karamodel"));
        // An unconfigured key comes back resolved, so the text shows at least the key.
        return properties.getProperty(resolved, resolved);
    }

    /** The image name.png of the resources. */
    public ImageIcon getImageIcon(String name) {
        URL url = Configuration.class.getResource("/" + name + ".png");
        // Null when no such image is on the classpath.
        return url == null ? null : new ImageIcon(url);
    }
}
