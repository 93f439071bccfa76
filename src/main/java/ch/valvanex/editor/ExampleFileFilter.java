package ch.valvanex.editor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts the files with one extension, and directories, so the user can walk to them.
 */
public class ExampleFileFilter extends FileFilter {

    protected String extension;
    protected String description;

    public ExampleFileFilter(String extension, String description) {
        this.extension = extension;
        this.description = description;
    }

    public boolean accept(File f) {
        // Case-insensitive. Example: with "txt", "A.TXT" is accepted, and so is every directory.
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
    }

    public String getDescription() {
        // Example: "Text (*.txt)".
        return description + " (*." + extension + ")";
    }
}
