package ch.ethz.fsmgui.controller.popups;

import ch.ethz.fsmgui.controller.FSMControllerInterface;

import java.awt.Frame;

import javax.swing.JPopupMenu;

/**
 * Viewer variant: only layout and style menus, with no editing actions.
 */
public class DefaultViewerPopup extends DefaultPopup
{
    public DefaultViewerPopup(FSMControllerInterface fascontroller, Frame parent){
        super(fascontroller,parent);
    }


    /**
       Builds a popup offering only the layout and style menus;
        the click-position is ignored.
    */
    public JPopupMenu getPopup(int x1, int y1){
        // A new popup each call, sharing the submenus built by DefaultPopup.
        JPopupMenu popup = new JPopupMenu( "Select action");
        popup.add( getLayoutMenu());
        popup.add( getStyleMenu());
        return popup;
    }

}
