/*
 * Runs the script text through a Logo Machine that has standard and turtle primitive groups, using
 * a string-backed console that executes the script line by line. Before the run, the turtle world
 * is reset and the turtle primitives are bound to a new turtle. Afterwards, the console's first
 * runtime error is rethrown as a ScriptException.
 */
package ch.valvanex.kapps.logoturtleide;

import ch.valvanex.kapps.abstractscriptide.ErrorMessage;
import ch.valvanex.kapps.abstractscriptide.ScriptException;
import ch.valvanex.kapps.abstractturtleide.AbstractScriptTurtleProgram;
import ch.valvanex.kapps.abstractturtleide.TurtleWrapper;
import ch.valvanex.kapps.logoturtleide.virtuoso.logo.Machine;
import ch.valvanex.kapps.logoturtleide.virtuoso.logo.PrimitiveGroup;
import ch.valvanex.kapps.logoturtleide.virtuoso.logo.SetupException;
import ch.valvanex.kapps.logoturtleide.virtuoso.logo.lib.StandardPrimitives;

public class LogoTurtleProgram extends AbstractScriptTurtleProgram {

	private Machine machine;
	private StringReaderConsole console;
	private LogoTurtlePrimitives logoTurtlePrimitives;
	private PrimitiveGroup[] primitiveGroups;

	@Override
	public void myProgram() throws ScriptException {
		console = new StringReaderConsole();
		
		primitiveGroups = new PrimitiveGroup[2];
		primitiveGroups[0] = new StandardPrimitives();
		logoTurtlePrimitives = new LogoTurtlePrimitives();
		primitiveGroups[1] = logoTurtlePrimitives;
		
		machine = new Machine(console, primitiveGroups);

		// The turtle list is emptied so that the turtle added next is the only one the primitives
		// drive.
		turtleWorld.clear();
		turtleWorld.getTurtles().clear();
		TurtleWrapper turtleWrapper = new TurtleWrapper(turtleWorld.addTurtle(), thread);
		logoTurtlePrimitives.setTurtleWrapper(turtleWrapper);
		
		console.setup(getScriptToExecute());
		try {
			machine.setup();
		} catch (SetupException speE) {
			System.err.println("The environment couldn't be started.");
			System.err.println(speE.getMessage());
			// A setup failure is only printed to stderr and the method returns normally, so no
			// ScriptException reaches the caller.
			return;
		}
		console.run();
		machine.cleanup();
		runtimeErrorMessage = console.getRuntimeErrorMessage();
		if (runtimeErrorMessage != null) {
			throw new ScriptException(new ErrorMessage(runtimeErrorMessage, 0));
		}
	}
}
