/*
 * Provides the editor's context menu for empty space in the machine view: undo and redo, adding a
 * state at the click, clearing, layout and renderer choices, and renaming the machine. Each item
 * is created once in the constructor, with this object as its listener and an action command equal
 * to the name of one of the public handler methods below that take an ActionEvent. getPopup
 * records the click position and refills the reused menu, refreshing undo and redo availability,
 * the grid check and the selected style from the current view. Renaming goes through a modal
 * dialog created on first use and kept.
 */
package ch.ethz.fsmgui.controller.popups;

import ch.ethz.fsmgui.controller.FSMControllerInterface;
import ch.ethz.fsmgui.view.CircleLayouter;
import ch.ethz.fsmgui.view.Component3DRenderer;
import ch.ethz.fsmgui.view.ComponentContrastRenderer;
import ch.ethz.fsmgui.view.ComponentDiodeRenderer;
import ch.ethz.fsmgui.view.FSMView;
import ch.ethz.fsmgui.view.OrganicLayouter;
import ch.valvanex.util.ExceptionActionListener;

import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class DefaultPopup extends ExceptionActionListener
{
       //Commands
    protected static final String
            ACTION_UNDO             = "undo",
            ACTION_REDO             = "redo",
            ACTION_ADD_STATE        ="addState",
            ACTION_CLEAR            ="clear",
            ACTION_CHANGE_LABEL     ="changeName",
            ACTION_LAYOUT_FIT       = "layoutFit",
            ACTION_LAYOUT_ORGANIC   = "layoutOrganic",
            ACTION_LAYOUT_CIRCLE    = "layoutCircle",
            ACTION_LAYOUT_ALIGN     = "layoutAlign",
            ACTION_STYLE_3D         = "style3D",
            ACTION_STYLE_CONTRAST   = "styleContrast",
            ACTION_STYLE_DIODE      = "styleDiode"
    ;
    protected FSMControllerInterface controller;
    protected FSMView fsmView;
    protected int lastClickX, lastClickY;
    /**
     * Passed to fsmView.getModelCoords as the point to fill, then read back in addState.
     */
    private Point2D modCoords = new Point2D.Double(); // pre-instantiated to avoid repeated instantiation

    protected boolean EPSILONS;
    protected JPopupMenu menu;
    protected JMenuItem undoItem, redoItem, addStateItem, clearItem, changeNameItem;
    protected JMenu layoutMenu;
    protected JMenuItem fitItem, organicItem, circleItem;
    protected JCheckBoxMenuItem alignItem;
    protected JMenu styleMenu;
    protected ButtonGroup styleGroup;
    protected JRadioButtonMenuItem style3D, styleContrast, styleDiode;
    protected Frame parent;
    protected FANameDialog faNameDialog;

    /**
        Constructor. performes common initialization tasks.
    */
    public DefaultPopup(FSMControllerInterface fascontroller, Frame f){
        this.controller = fascontroller;
        this.fsmView = fascontroller.getView();
        this.parent = f;


        menu = new JPopupMenu();

        undoItem = new JMenuItem( "Undo");
        undoItem.setActionCommand( ACTION_UNDO);
        undoItem.addActionListener( this);

        redoItem = new JMenuItem( "Redo");
        redoItem.setActionCommand( ACTION_REDO);
        redoItem.addActionListener( this);

        addStateItem = new JMenuItem( "Add state");
        addStateItem.setActionCommand( ACTION_ADD_STATE);
        addStateItem.addActionListener( this);

        clearItem = new JMenuItem( "Clear");
        clearItem.setActionCommand( ACTION_CLEAR);
        clearItem.addActionListener( this);

        changeNameItem= new JMenuItem("Change name");
        changeNameItem.setActionCommand(ACTION_CHANGE_LABEL);
        changeNameItem.addActionListener(this);

        layoutMenu = new JMenu( "Layout");

        fitItem = new JMenuItem( "Fit");
        fitItem.setActionCommand( ACTION_LAYOUT_FIT);
        fitItem.addActionListener( this);

        organicItem = new JMenuItem( "Organic");
        organicItem.setActionCommand( ACTION_LAYOUT_ORGANIC);
        organicItem.addActionListener( this);

        circleItem = new JMenuItem( "Circle");
        circleItem.setActionCommand( ACTION_LAYOUT_CIRCLE);
        circleItem.addActionListener( this);

        alignItem = new JCheckBoxMenuItem( "Align with grid");
        alignItem.setActionCommand( ACTION_LAYOUT_ALIGN);
        alignItem.addActionListener( this);

        styleMenu = new JMenu("Style");
        styleGroup = new ButtonGroup();

        style3D = new JRadioButtonMenuItem("3D");
        style3D.setActionCommand(ACTION_STYLE_3D);
        styleGroup.add(style3D);
        style3D.addActionListener(this);

        styleContrast = new JRadioButtonMenuItem("Contrast");
        styleContrast.setActionCommand(ACTION_STYLE_CONTRAST);
        styleGroup.add(styleContrast);
        styleContrast.addActionListener(this);

        styleDiode = new JRadioButtonMenuItem("Diode");
        styleDiode.setActionCommand(ACTION_STYLE_DIODE);
        styleGroup.add(styleDiode);
        styleDiode.addActionListener(this);
    }


    /**
    Builds the popup for the given last click-position, which is stored
        for actions that depend on it.
    */
    public JPopupMenu getPopup(int lastClickX, int lastClickY){
        // The position is kept for addState, which runs later when the item is clicked and so
        // cannot see this call's arguments.
        this.lastClickX = lastClickX;
        this.lastClickY = lastClickY;

        // The menu is refilled from the same item objects on every call; only their enabled states
        // and checks change.
        menu.removeAll();

        menu.add( undoItem);
        // Undo and redo are greyed out while their history lists are empty.
        undoItem.setEnabled( !controller.getFSMEditorOperations().undoListEmpty());
        menu.add( redoItem);
        redoItem.setEnabled( !controller.getFSMEditorOperations().redoListEmpty());
        menu.addSeparator();
        menu.add( addStateItem);
        menu.add( clearItem);
        menu.add(getLayoutMenu());
        menu.add(getStyleMenu());
        menu.add(changeNameItem);
        return menu;
    }

    protected JMenu getLayoutMenu(){
        layoutMenu.removeAll();
        layoutMenu.add(fitItem);
        layoutMenu.addSeparator();
        layoutMenu.add(organicItem);
        layoutMenu.add(circleItem);
        layoutMenu.addSeparator();
        layoutMenu.add( alignItem);
        // The check is only switched on here, when the view is aligned; otherwise the item keeps
        // whatever state its last click left.
        if(fsmView.isGridAligned()) alignItem.setState( true);
        return layoutMenu;
    }

    protected JMenu getStyleMenu(){
       styleMenu.removeAll();
       styleMenu.add(style3D);
      // Each radio item is selected when its renderer key matches the view's current one, which in
      // the ButtonGroup clears the other two. If no key matches, the previous selection stays.
      if(fsmView.getChosenRendererKey().equals(Component3DRenderer.key))
          style3D.setSelected(true);
       styleMenu.add(styleContrast);
      if(fsmView.getChosenRendererKey().equals(ComponentContrastRenderer.key))
          styleContrast.setSelected(true);
       styleMenu.add(styleDiode);
      if(fsmView.getChosenRendererKey().equals(ComponentDiodeRenderer.key))
          styleDiode.setSelected(true);
       return styleMenu;
    }

    public void undo(ActionEvent e) {
        controller.getFSMEditorOperations().undo();
    }

    public void redo(ActionEvent e) {
        controller.getFSMEditorOperations().redo();
    }

    public void addState(ActionEvent e) {
        // Converts the stored click from view to model coordinates, truncates them to int and asks
        // the view for the nearest free point. No state is added when that returns null.
        fsmView.getModelCoords(modCoords, lastClickX, lastClickY);
        double modX = modCoords.getX();
        double modY = modCoords.getY();
        Point targetNode = fsmView.getNearestFreePoint(null,(int)modX, (int)modY);
        if( null != targetNode){
            controller.addState( targetNode.x, targetNode.y);
        }
    }

    public void clear(ActionEvent e) {
        controller.getFSMEditorOperations().clear();
    }

    public void layoutFit(ActionEvent e){
        fsmView.fit();
        fsmView.repaint();
    }

    public void layoutAlign(ActionEvent e){
        // The check item toggles itself before this runs, so its state is the new choice. Turning
        // alignment on also refits and repaints, while turning it off only clears the flag.
        boolean check = ((JCheckBoxMenuItem)e.getSource()).getState();
        if( check){
            fsmView.alignWithGrid( true);
            fsmView.fit();
            fsmView.repaint();
        }
        else fsmView.alignWithGrid( false);
    }

    public void layoutOrganic(ActionEvent e){
        // fit and repaint follow the layouter so they work on the positions it has just set;
        // layoutCircle uses the same order.
        OrganicLayouter.layout( fsmView);
        fsmView.fit();
        fsmView.repaint();
    }

    public void layoutCircle(ActionEvent e){
        CircleLayouter.layout( fsmView);
        fsmView.fit();
        fsmView.repaint();
    }

    public void style3D(ActionEvent e){
        fsmView.chooseRenderer("3D");
        fsmView.repaint();
    }
    public void styleContrast(ActionEvent e){
        fsmView.chooseRenderer("Contrast");
        fsmView.repaint();
    }
    public void styleDiode(ActionEvent e){
        fsmView.chooseRenderer("Diode");
        fsmView.repaint();
    }

    public void changeName(ActionEvent e){
        // The dialog is built once; its text field shows the model's current name on each opening.
        if(faNameDialog ==null)faNameDialog =new FANameDialog(parent);
        faNameDialog.t.setText(fsmView.getModel().getName());
        // The dialog is modal, so this call blocks until the dialog is closed by Enter, the ok
        // button or the window's close box.
        faNameDialog.setVisible(true);
    }
   /**
    * This is an inner class so it can reach controller and fsmView. The name is applied only
    * through actionPerformed, reached by Enter in the text field or the ok button; closing the
    * window disposes the dialog without a change.
    */
   public class FANameDialog extends Dialog implements ActionListener{

        private static final long serialVersionUID = 1L;
        TextField t;

        FANameDialog(Frame parent){
            super(parent, "Change FA name", true);
            addWindowListener(new WindowAdapter(){
                public void windowClosing(WindowEvent evt){
                    dispose();
                }
            });

            setLayout(new FlowLayout());
            t = new TextField(15);
            t.setText(fsmView.getModel().getName());
            add(t);
            t.addActionListener(this);
            JButton b = new JButton("ok");
            add(b);
            b.addActionListener(this);
            // show
            this.pack();
            // center on the view
            Point windowOrig = fsmView.getLocationOnScreen();
            // pack above gives the dialog its size, which is used here to centre it on the view: a
            // view at (100, 50) sized 800x600 and a dialog of 200x60 give location (400, 320).
            // getLocationOnScreen needs the view to be showing.
            setLocation((windowOrig.x+fsmView.getWidth()/2)-this.getWidth()/2, (windowOrig.y+fsmView.getHeight()/2)-this.getHeight()/2);
        }
        public void actionPerformed(ActionEvent e){
            // The text goes to setFAName exactly as typed, empty text included, before the dialog
            // is disposed.
            controller.getFSMEditorOperations().setFAName(t.getText());
            this.dispose();
        }
   }
}
