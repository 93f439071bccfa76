/*
 * Shows a fixed-size start window with three checkboxes and a button, and starts each application
 * whose box is checked when the button is pressed. The button's listener forwards to
 * startB_ActionPerformed, which reads the checkbox states at the moment of the click. The boxes
 * can therefore be changed freely beforehand, and the window stays open afterwards.
 */
package qrcode21;

import grafik.KaraQRScanner;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

public class Startfenster extends JFrame
{
    private static final long serialVersionUID = 1L;

	private Checkbox generateR=new Checkbox();
    private Checkbox proofR=new Checkbox();
    private Checkbox builderR=new Checkbox();

    private Button startB=new Button();

    private Label label1=new Label();
    private Label label2=new Label();

    public Startfenster(String title)
    {
        super(title);
        // Closing disposes of only this frame and does not exit the process.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        int frameWidth=311;
        int frameHeight=285;
        setSize(frameWidth,frameHeight);

        Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the frame using integer division; on a 1920-by-1080 screen, x=(1920-311)/2=804
        // and y=(1080-285)/2=397.
        int x= (d.width-this.getSize().width)/2;
        int y= (d.height-this.getSize().height)/2;
        setLocation(x,y);
        
        Container cp=getContentPane();
        // With a null layout, components sit only at their setBounds values and would not move on
        // resizing; the frame is set non-resizable below.
        cp.setLayout(null);

        generateR.setBounds(24,80,260,20);
        generateR.setLabel("Codewörter in Binärdarstellung generieren");
        cp.add(generateR);

        proofR.setBounds(24,112,260,20);
        proofR.setLabel("Daten-Codewörter prüfen ");
        cp.add(proofR);

         builderR.setBounds(24,144,260,20);
        builderR.setLabel("QR-Builder");
        cp.add(builderR);

      startB.setBounds(80,208,155,25);
        startB.setLabel("Anwendung(en) starten");
        startB.addActionListener(new ActionListener()
        {public void actionPerformed(ActionEvent evt)
         {
             startB_ActionPerformed(evt);
          }    });
        cp.add(startB);

       label1.setBounds(104,8,70,20);
        label1.setText("qrCode21");
        label1.setFont(new Font("Dialog",Font.BOLD|Font.ITALIC,12));
        cp.add(label1);

       label2.setBounds(16,40,272,20);
        label2.setText("Wählen sie die gewünschten Anwendungen aus.");
        cp.add(label2);

        this.setResizable(false);
        this.setVisible(true);

    }

    public void startB_ActionPerformed(ActionEvent evt)
    {
        // Starts the checked applications in this fixed order, whatever their order on screen.
        // With no box checked the click does nothing, and several checked boxes start several
        // applications.
        if (proofR.getState()) {QRFrameS.starteQr21S();}
        if (generateR.getState()) {QRFrame.starteQr21L();}
        if (builderR.getState()) {KaraQRScanner.startBuilder();}
    }

    public static void main(String[] args)
    {
        // The constructor already makes the frame visible, so no reference to it is kept.
        new Startfenster("qrCode21");
    }

}
