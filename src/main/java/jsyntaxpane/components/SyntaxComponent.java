package jsyntaxpane.components;

import javax.swing.JEditorPane;

import jsyntaxpane.util.Configuration;

/**
 * Interface to include syntax component on some Component like JEditorPane or
 * JTextPane using the factories in indenters, decorators etc..
 *
 */
public interface SyntaxComponent {

    /**
     * Lifecycle phases of a syntax component; the interface itself never reads them, so their
     * meaning comes from the classes that use them.
     */
    public static enum Status {INSTALLING, DEINSTALLING}

    /**
     * This component will be configured by overriding the properties in the
     * config which have the same prefix.
     *
     * @param config
     * @param key
     */
    public void config(Configuration config, String key);

    /**
     * The form the kit calls when it installs its components; a component that overrides only
     * {@link #config(Configuration, String)} is configured with its simple class name as the key.
     *
     * @param config
     */
    public default void config(Configuration config) {
        config(config, getClass().getSimpleName());
    }

    /**
     * Called when the component is installed on the editor panel
     *
     * @param editorPane
     */
    public void install(JEditorPane editorPane);

    /**
     * Called when the component is removed from an edior
     *
     * @param editorPane
     */
    public void deinstall(JEditorPane editorPane);

}
