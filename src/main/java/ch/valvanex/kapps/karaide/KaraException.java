package ch.valvanex.kapps.karaide;

import ch.valvanex.util.Configuration;

import java.text.MessageFormat;

/**
 * An error whose message is the configured text of its key, formatted with the given parameters.
 */
public class KaraException extends Exception {

    private static final long serialVersionUID = 1L;

    public KaraException(String key) {
        // Without parameters the text still goes through MessageFormat: single quotes act as
        // quoting, and "{0}" stays as written.
        this(key, new String[0]);
    }

    public KaraException(String key, String[] params) {
        super(MessageFormat.format(Configuration.getInstance().getString(key), (Object[]) params));
    }
}
