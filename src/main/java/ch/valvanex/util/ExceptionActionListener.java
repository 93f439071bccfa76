package ch.valvanex.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JOptionPane;

/**
 * Calls a method by its name when an action is performed: either the given method of a target,
 * without arguments, or, in a subclass, the public method named like the event's action command,
 * with the event. An exception of the called method is shown to the user in an error message.
 */
public class ExceptionActionListener implements ActionListener {

    protected Object target;
    protected String methodName;

    /**
     * For subclasses that use action commands as method names; methodName stays null.
     */
    protected ExceptionActionListener() {
    }

    public ExceptionActionListener(Object target, String methodName) {
        this.target = target;
        this.methodName = methodName;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            try {
                if (methodName != null) {
                    // getMethod finds public methods only, inherited ones too, and here only those
                    // without arguments.
                    Method m = target.getClass().getMethod(methodName);
                    m.setAccessible(true);
                    m.invoke(target);
                } else {
                    // The action command must be the name of a public method of the subclass that
                    // takes an ActionEvent.
                    Method m = getClass().getMethod(e.getActionCommand(), ActionEvent.class);
                    m.setAccessible(true);
                    m.invoke(this, e);
                }
            } catch (InvocationTargetException ite) {
                // Unwrapped, so the dialog shows the called method's own exception, not the
                // reflection wrapper.
                throw ite.getCause();
            }
        } catch (Throwable t) {
            Component parent = e.getSource() instanceof Component ? (Component) e.getSource() : null;
            // An exception without message, e.g. a bare NullPointerException, shows its toString.
            JOptionPane.showMessageDialog(parent, t.getMessage() != null ? t.getMessage() : t.toString(),
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
