package ch.valvanex.kapps.world.editor.io;

import ch.valvanex.kapps.world.World;

import java.io.OutputStream;

/**
 * Writes a world to a stream.
 */
public interface WorldOutputterInterface {

    /**
     * Writes world to output. A failure is thrown.
     */
    void outputWorld(World world, OutputStream output) throws Exception;
}
