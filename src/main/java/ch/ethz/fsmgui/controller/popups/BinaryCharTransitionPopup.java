/*
 * Builds a context menu of radio items for choosing the inputs of one transition in a machine over
 * a binary alphabet, and turns the chosen item back into an input set. getPopup stores the
 * transition and the alphabet's zero and one, rebuilds the shared menu, and pre-checks the item
 * that matches the inputs already on the transition between the same two states. actionPerformed
 * compares the clicked item's text with the same strings and passes a Character array to
 * setTransitionInput, so it relies on getPopup having run first.
 */
package ch.ethz.fsmgui.controller.popups;

import ch.ethz.fsmgui.controller.FSMControllerInterface;
import ch.ethz.fsmgui.controller.FSMEditorOperations;
import ch.ethz.fsmgui.model.Alphabet;
import ch.ethz.fsmgui.model.Character01Alphabet;
import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.view.FSMView;
import ch.ethz.fsmgui.view.Transition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class BinaryCharTransitionPopup implements ActionListener
{
    protected Transition concernedTrans;
    protected FSMEditorOperations editorOps;
    protected FSMView fascape;
    protected FSMModelInterface model;
    protected Character01Alphabet alphabet;
    JPopupMenu menu;
    Character epsilon = Alphabet.EPSILON,
                 zero, one;

    public BinaryCharTransitionPopup(FSMControllerInterface fascontroller)
    {
        editorOps = fascontroller.getFSMEditorOperations();
        fascape = fascontroller.getView();
        model = fascontroller.getModel();
        // The process exits with status 1 for any other alphabet type, which lets getPopup cast
        // the alphabet without a check.
        if(! (model.getAlphabet() instanceof Character01Alphabet)){
            System.out.println("BinaryCharTransitionPopup not suited for Alphabet of current FSM-model "+model.getAlphabet().toString());
            System.exit(1);
        }

        menu = new JPopupMenu();
    }

    public JPopupMenu getPopup( Transition pTrans)
    {
        concernedTrans = pTrans;
        alphabet = (Character01Alphabet) model.getAlphabet();
        Vector existingTransTable = new Vector();
        Transition transBetween = fascape.getTransition(pTrans.from, pTrans.to);
        // With no transition between these states the table stays empty, and no radio item starts
        // checked.
        if( transBetween!=null) existingTransTable = transBetween.label.getInputs();
        // Epsilon choices are offered only when the alphabet contains epsilon and the transition
        // is not a self-loop.
        boolean EPSILON = alphabet.containsEpsilon() && pTrans.to!=pTrans.from;
        boolean noInFilled = concernedTrans.label.number() <1;

        // One menu object is reused across calls, so earlier items are removed, and a fresh
        // ButtonGroup is made for the new items.
        menu.removeAll();

        ButtonGroup group = new ButtonGroup();
        JRadioButtonMenuItem zeroJbmi, oneJbmi, zeroOrOneJbmi;
        zero = alphabet.getZero();
        one = alphabet.getOne();
        // the non-multichars
        zeroJbmi = new JRadioButtonMenuItem( zero.toString());
        menu.add( zeroJbmi);
        group.add( zeroJbmi);
        zeroJbmi.addActionListener(this);
        // The checks demand an exact set: inputs {zero, one} have size 2, so only the combined
        // item below is checked, not either single item.
        zeroJbmi.setSelected(existingTransTable.size()==1 && existingTransTable.contains(zero));
        oneJbmi = new JRadioButtonMenuItem( one.toString());
        menu.add( oneJbmi);
        group.add( oneJbmi);
        oneJbmi.addActionListener(this);
        oneJbmi.setSelected(existingTransTable.size()==1 && existingTransTable.contains(one));
        zeroOrOneJbmi = new JRadioButtonMenuItem(zero.toString()+'|'+one.toString());
        menu.add( zeroOrOneJbmi);
        group.add( zeroOrOneJbmi);
        zeroOrOneJbmi.addActionListener(this);
        zeroOrOneJbmi.setSelected(existingTransTable.size()==2 && existingTransTable.contains(zero) && existingTransTable.contains(one));
            // the epsilon-multichars
        if(EPSILON){
            JRadioButtonMenuItem epsJbmi, zeroOrEpsJbmi,oneOrEpsJbmi,zeroOrOneOrEpsJbmi;
            menu.addSeparator();
            epsJbmi = new JRadioButtonMenuItem( epsilon.toString());
            menu.add( epsJbmi);
            group.add( epsJbmi);
            epsJbmi.addActionListener(this);
            // This item is checked whenever epsilon is among the inputs. A ButtonGroup keeps only
            // one selection, so an exact combination set afterwards, such as zero-or-epsilon,
            // takes the check over.
            epsJbmi.setSelected(existingTransTable.contains(epsilon));
            zeroOrEpsJbmi = new JRadioButtonMenuItem( zero.toString()+'|'+epsilon.toString());
            menu.add( zeroOrEpsJbmi);
            group.add( zeroOrEpsJbmi);
            zeroOrEpsJbmi.addActionListener(this);
            zeroOrEpsJbmi.setSelected(existingTransTable.size()==2 && existingTransTable.contains(zero) && existingTransTable.contains(epsilon));
            oneOrEpsJbmi = new JRadioButtonMenuItem( one.toString()+'|'+epsilon.toString());
            menu.add( oneOrEpsJbmi);
            group.add( oneOrEpsJbmi);
            oneOrEpsJbmi.addActionListener(this);
            oneOrEpsJbmi.setSelected(existingTransTable.size()==2 && existingTransTable.contains(one) && existingTransTable.contains(epsilon));
            zeroOrOneOrEpsJbmi = new JRadioButtonMenuItem( zero.toString()+'|'+one.toString()+'|'+epsilon.toString());
            menu.add( zeroOrOneOrEpsJbmi);
            group.add( zeroOrOneOrEpsJbmi);
            zeroOrOneOrEpsJbmi.addActionListener(this);
            zeroOrOneOrEpsJbmi.setSelected(existingTransTable.size()==3 && existingTransTable.contains(zero) && existingTransTable.contains(one)
                                        && existingTransTable.contains(epsilon));
        }
        // Delete is offered only when the label already has at least one input, and choosing it
        // passes an empty array.
        if( !noInFilled){
            menu.addSeparator();
            JMenuItem deleteItem = new JMenuItem( "Delete");
            menu.add( deleteItem);
            deleteItem.addActionListener( this);
         }
        return menu;
    }


    /**
     * The cast of the source holds because getPopup registers this listener only on JMenuItem
     * objects.
     */
    public void actionPerformed( ActionEvent e) {
        if( concernedTrans!=null){
            // No action command is set on these items, so Swing reports each item's text. That
            // text is matched against the same concatenations built in getPopup, using the zero,
            // one and epsilon stored by its last call.
            String comm = e.getActionCommand();
            JMenuItem jItem = (JMenuItem)e.getSource();
            if( comm==null){
                System.out.println("no item selected");
            } else if( "Delete".equals( comm)){
                editorOps.setTransitionInput( concernedTrans, new Object[0]);
            } else if(jItem instanceof JRadioButtonMenuItem){
                if(epsilon.toString().equals(comm)){
                    Character[] a = new Character[]{epsilon};
                    editorOps.setTransitionInput( concernedTrans,a);
                } else if(zero.toString().equals(comm)){
                    Character[] a = new Character[]{zero};
                    editorOps.setTransitionInput( concernedTrans, a);
                } else if(one.toString().equals(comm)){
                    Character[] a = new Character[]{one};
                    editorOps.setTransitionInput( concernedTrans, a);
                } else if((zero.toString()+'|'+one.toString()).equals(comm)){
                    Character[] a = new Character[]{zero, one};
                    editorOps.setTransitionInput( concernedTrans,a);
                } else if((zero.toString()+'|'+epsilon.toString()).equals(comm)){
                    Character[] a = new Character[]{zero, epsilon};
                    editorOps.setTransitionInput( concernedTrans,a);
                } else if((one.toString()+'|'+epsilon.toString()).equals(comm)){
                    Character[] a = new Character[]{one, epsilon};
                        editorOps.setTransitionInput( concernedTrans,a);
                } else if((zero.toString()+'|'+one.toString()+'|'+epsilon.toString()).equals(comm)){
                    Character[] a = new Character[]{zero, one, epsilon};
                    editorOps.setTransitionInput( concernedTrans,a);
                }
            }
        }else System.out.println("no transition selected");
    }

}
