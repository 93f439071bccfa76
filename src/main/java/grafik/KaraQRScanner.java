package grafik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

import qrcode21.QRFeld;

/**
 * QR-Builder: zeigt das 21x21-Netz der Module (Matrix [x][y], true = dunkel). Ein Klick auf ein
 * Modul schaltet es um, so dass ein QR-Code von Hand gebaut werden kann.
 */
public class KaraQRScanner extends JFrame
{
    private static final long serialVersionUID = 1L;
    /**
     * Modules per side of the symbol.
     */
    private static final int GROESSE = 21;
    /**
     * Pixels per module.
     */
    private static final int MODUL = 16;
    // Ruhezone von vier Modulen um das Symbol
    private static final int RAND = 4;

    /**
     * The one open window, or null once it has been closed.
     */
    private static KaraQRScanner builder;
    /**
     * Static so that setLoaded works while no window is open; the constructor reads it for the
     * title.
     */
    private static boolean loaded;

    private boolean[][] netz = new boolean[GROESSE][GROESSE];

    private KaraQRScanner()
    {
        // Schliessen gibt nur dieses Fenster frei, wie bei den anderen Fenstern.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override public void windowClosed(WindowEvent e)
            {
                // Only the current window clears the shared state; an older window that is closed
                // later leaves it alone.
                if (builder==KaraQRScanner.this)
                {
                    builder=null;
                    // Ein neu geoeffneter Builder ist leer.
                    loaded=false;
                }
            }
        });

        JPanel netzPanel=new JPanel()
        {
            private static final long serialVersionUID = 1L;

            @Override protected void paintComponent(Graphics g)
            {
                g.setColor(Color.white);
                g.fillRect(0,0,getWidth(),getHeight());
                for(int x=0; x<GROESSE; x++)
                {
                    for(int y=0; y<GROESSE; y++)
                    {
                        g.setColor(netz[x][y] ? Color.black : Color.lightGray);
                        // Shifted by the quiet zone, so module x = 0 starts at pixel 4 * 16 = 64.
                        g.fillRect((x+RAND)*MODUL,(y+RAND)*MODUL,MODUL,MODUL);
                        // Light modules are drawn as a 1-pixel grey frame with white inside, which
                        // keeps the grid visible.
                        if (!netz[x][y])
                        {
                            g.setColor(Color.white);
                            g.fillRect((x+RAND)*MODUL+1,(y+RAND)*MODUL+1,MODUL-2,MODUL-2);
                        }
                    }
                }
            }
        };
        // (21 + 2 * 4) * 16 = 464 pixels in each direction.
        netzPanel.setPreferredSize(new Dimension((GROESSE+2*RAND)*MODUL,(GROESSE+2*RAND)*MODUL));
        netzPanel.addMouseListener(new MouseAdapter()
        {
            @Override public void mousePressed(MouseEvent e)
            {
                // Example: a click at pixel 70 gives 70 / 16 - 4 = 0, the first column. Clicks in
                // the quiet zone land outside 0..20 and are ignored.
                int x=e.getX()/MODUL-RAND;
                int y=e.getY()/MODUL-RAND;
                if (x>=0 && x<GROESSE && y>=0 && y<GROESSE)
                {
                    netz[x][y]=!netz[x][y];
                    e.getComponent().repaint();
                }
            }
        });
        getContentPane().add(netzPanel);
        titelSetzen();
        pack();
        setResizable(false);
    }

    private void titelSetzen()
    {
        setTitle(loaded ? "QR-Builder - geladener QR-Code" : "QR-Builder");
    }

    /**
     * Oeffnet den Builder oder holt das offene Fenster nach vorne.
     */
    public static void startBuilder()
    {
        if (builder==null)
        {
            // Only one window is created; later calls reuse it.
            builder=new KaraQRScanner();
        }
        builder.setVisible(true);
        builder.toFront();
    }

    private static void zeigen(boolean[][] matrix)
    {
        // Comes first so that builder is not null below.
        startBuilder();
        for(int x=0; x<GROESSE; x++)
        {
            // Each column of matrix must have at least 21 entries. The values are copied, so later
            // changes to matrix do not reach the net.
            System.arraycopy(matrix[x],0,builder.netz[x],0,GROESSE);
        }
        builder.titelSetzen();
        builder.repaint();
    }

    /**
     * Legt ein leeres Netz (alle Module hell) in den Builder.
     */
    public static void initNet()
    {
        // Reset before showing, so the title appears without the loaded note.
        loaded=false;
        zeigen(new boolean[GROESSE][GROESSE]);
    }

    public static void createQRCode(String text, int maske)
    {
        // Leaves loaded as it is, and the title shows it.
        zeigen(new QRFeld(text, maske).getQrfeld());
    }

    public static void createQRCode(boolean[][] matrix)
    {
        zeigen(matrix);
    }

    /**
     * Haelt fest, ob das Netz einen uebergebenen QR-Code enthaelt; der Titel zeigt es an.
     */
    public static void setLoaded(boolean b)
    {
        loaded=b;
        // With no window open, the flag is kept and the next window shows it in its title.
        if (builder!=null)
        {
            builder.titelSetzen();
        }
    }
}
