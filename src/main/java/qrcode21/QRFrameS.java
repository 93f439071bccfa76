/*
 * Builds a fixed-size AWT window where the user types a text, picks a mask and enters what they
 * think the QR encoding of that text is: the mode, the character count indicator in binary, the
 * error correction level and one chosen data codeword in binary. Each button click builds a fresh
 * QRCode from the current text and mask index, so no computed value is kept between clicks. The
 * check button colours each answer green or red against the QRCode getters. The other button
 * writes the selected parts of the computed result into the text area. Editing or pressing an
 * answer field paints it white again, so a colour only stands for the latest check.
 */
package qrcode21;

import grafik.KaraQRScanner;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import javax.swing.JFrame;

/**
 * Extends JFrame but fills the content pane with heavyweight AWT components placed by absolute
 * coordinates.
 */
public class QRFrameS extends JFrame {

    /**
     * JFrame is Serializable, so the class carries an explicit version id.
     */
    private static final long serialVersionUID = -5417816021611950309L;
    /**
     * Source text for every QRCode built in this window; its text listener resets all four check
     * colours.
     */
    private TextField eingabeE = new TextField();
    private Label label1 = new Label();
    private Button button1 = new Button();
    /**
     * Output area of the compute button, emptied at the start of each click so results never pile
     * up.
     */
    private TextArea textArea1 = new TextArea("", 1, 1, TextArea.SCROLLBARS_BOTH);
    private Checkbox ecwsR = new Checkbox();
    private Checkbox ecwR = new Checkbox();
    /**
     * The selected index, 0 to 7, is passed unchanged to the QRCode constructor as the mask
     * number.
     */
    private Choice maskeE = new Choice();
    private Label label2 = new Label();
    private Label label3 = new Label();
    private Label label4 = new Label();
    private Choice niveauE = new Choice();
    private Choice modusE = new Choice();
    private Label label5 = new Label();
    private Choice dcwNumberE = new Choice();
    /**
     * Holds the user's character count indicator, compared as an exact string with getCci, so
     * extra spaces or a different number of leading zeros make it red.
     */
    private TextField textField2 = new TextField();
    /**
     * Holds the user's binary form of the data codeword picked in dcwNumberE, also compared as an
     * exact string.
     */
    private TextField textField3 = new TextField();
    private Label label6 = new Label();
    private Label label7 = new Label();
    private Button button2 = new Button();
    private Checkbox formatR = new Checkbox();
    private Button qrBuilderB = new Button();

    /**
     * Instanz der QRFrame
     * 
     * @param title
     */
    public QRFrameS(String title) {

        // Beim Schließen nur dieses Fenster freigeben, nicht die Anwendung beenden.
        super(title);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        int frameWidth = 534;
        int frameHeight = 750;
        setSize(frameWidth, frameHeight);
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the frame, e.g. on a 1920 by 1080 screen x = (1920 - 534) / 2 = 693 and y =
        // (1080 - 750) / 2 = 165; getSize() reads back the size set just above, so setSize must
        // come first.
        int x = (d.width - getSize().width) / 2;
        int y = (d.height - getSize().height) / 2;
        setLocation(x, y);
        setResizable(false);
        Container cp = getContentPane();
        // Without a layout manager every component needs its own setBounds call, and the frame is
        // not resizable, so these coordinates stay valid.
        cp.setLayout(null);

        // Anfang Komponenten
        setTitle("qrCode21 - Daten-Codewörter prüfen");
        eingabeE.setBounds(136, 32, 246, 28);
        eingabeE.addTextListener(new TextListener() {

            @Override
            public void textValueChanged(TextEvent evt) {
                eingabeE_TextValueChanged(evt);
            }
        });
        cp.add(eingabeE);
        label1.setBounds(144, 8, 225, 20);
        label1.setText("Geben Sie den darzustellenden Text ein!");
        cp.add(label1);
        button1.setBounds(176, 376, 163, 25);
        button1.setLabel("fehlende Daten berechnen");
        button1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                button1_ActionPerformed(evt);
            }
        });
        cp.add(button1);
        textArea1.setBounds(16, 408, 496, 268);
        cp.add(textArea1);
        ecwsR.setBounds(8, 312, 164, 20);
        ecwsR.setLabel("Fehler-Codewortsequenz");
        // Preselected, so a first click on the compute button already prints the error codeword
        // sequence.
        ecwsR.setState(true);
        cp.add(ecwsR);
        ecwR.setBounds(256, 312, 252, 20);
        ecwR.setLabel("Fehlerkorrektur-Codewörter einzeln");
        cp.add(ecwR);
        maskeE.setBounds(134, 344, 70, 20);
        maskeE.add("Maske 0");
        maskeE.add("Maske 1");
        maskeE.add("Maske 2");
        maskeE.add("Maske 3");
        maskeE.add("Maske 4");
        maskeE.add("Maske 5");
        maskeE.add("Maske 6");
        maskeE.add("Maske 7");
        cp.add(maskeE);
        label2.setBounds(8, 80, 110, 20);
        label2.setText("Modus:");
        cp.add(label2);
        label3.setBounds(8, 120, 110, 20);
        label3.setText("CCI:");
        cp.add(label3);
        label4.setBounds(8, 168, 126, 20);
        label4.setText("Fehlerkorrekturniveau:");
        cp.add(label4);
        // Item order matters: the check compares the selected index plus one with getNiveau, so
        // the first item (H) stands for 1 and the last (L) for 4.
        niveauE.setBounds(186, 168, 254, 20);
        niveauE.add("H-  9 Daten-CW, 17 Fehlerkorrektur-CW");
        niveauE.add("Q- 13 Daten-CW, 13 Fehlerkorrektur-CW");
        niveauE.add("M- 16 Daten-CW, 10 Fehlerkorrektur-CW");
        niveauE.add("L- 19 Daten-CW,  7 Fehlerkorrektur-CW");
        niveauE.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent evt) {
                niveauE_MousePressed(evt);
            }
        });
        cp.add(niveauE);
        // Only the position of the chosen item is checked, index plus one against getModeInt, so
        // the first item stands for 1 and the third for 3; the text after the dash plays no part.
        modusE.setBounds(186, 80, 150, 20);
        modusE.add("Numeric - 0001");
        modusE.add("Alpahnumeric - 0010");
        modusE.add("Byte - 0100");
        modusE.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent evt) {
                modusE_MousePressed(evt);
            }
        });
        cp.add(modusE);
        label5.setBounds(8, 216, 110, 20);
        label5.setText("Daten-Codewörter:");
        cp.add(label5);
        // There are 19 entries, matching the largest data codeword count listed in niveauE. Lower
        // levels have fewer codewords, which is why the check throws for higher entries.
        dcwNumberE.setBounds(120, 216, 62, 20);
        dcwNumberE.add("CW 1");
        dcwNumberE.add("CW 2");
        dcwNumberE.add("CW 3");
        dcwNumberE.add("CW 4");
        dcwNumberE.add("CW 5");
        dcwNumberE.add("CW 6");
        dcwNumberE.add("CW 7");
        dcwNumberE.add("CW 8");
        dcwNumberE.add("CW 9");
        dcwNumberE.add("CW 10");
        dcwNumberE.add("CW 11");
        dcwNumberE.add("CW 12");
        dcwNumberE.add("CW 13");
        dcwNumberE.add("CW 14");
        dcwNumberE.add("CW 15");
        dcwNumberE.add("CW 16");
        dcwNumberE.add("CW 17");
        dcwNumberE.add("CW 18");
        dcwNumberE.add("CW 19");
        dcwNumberE.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent evt) {
                dcwNumberE_MousePressed(evt);
            }
        });
        cp.add(dcwNumberE);
        textField2.setBounds(186, 120, 150, 20);
        textField2.addTextListener(new TextListener() {

            @Override
            public void textValueChanged(TextEvent evt) {
                textField2_TextValueChanged(evt);
            }
        });
        cp.add(textField2);
        textField3.setBounds(186, 216, 150, 20);
        textField3.addTextListener(new TextListener() {

            @Override
            public void textValueChanged(TextEvent evt) {
                textField3_TextValueChanged(evt);
            }
        });
        cp.add(textField3);
        label6.setBounds(344, 120, 110, 20);
        label6.setText("(Binärdarstellung)");
        cp.add(label6);
        label7.setBounds(352, 216, 110, 20);
        label7.setText("(Binärdarstellung)");
        cp.add(label7);
        button2.setBounds(176, 264, 163, 25);
        button2.setLabel("Eingaben prüfen");
        button2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                button2_ActionPerformed(evt);
            }
        });
        cp.add(button2);
        formatR.setBounds(8, 344, 132, 20);
        formatR.setLabel("Formatinformation:");
        formatR.setVisible(true);
        cp.add(formatR);
        qrBuilderB.setBounds(230, 685, 75, 25);
        qrBuilderB.setLabel("QR-Builder");
        qrBuilderB.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                qrBuilderB_ActionPerformed(evt);
            }
        });
        cp.add(qrBuilderB);

        // Ende Komponenten

        setVisible(true);
    }

    // Beginn Methoden
    private void button1_ActionPerformed(ActionEvent evt) {

        textArea1.setText("");
        String text = eingabeE.getText();
        int maske = maskeE.getSelectedIndex();
        // The checkbox states below only decide which values of this object get printed; none of
        // them changes how it is built.
        QRCode qr = new QRCode(text, maske);

        // Fehlercodewortsequenz
        if (ecwsR.getState()) {
            textArea1.append("Fehler-Codewortsequenz:     " + qr.getFehlercw() + "\n");
        }

        // Fehlerkorrektur-Codewörter
        if (ecwR.getState()) {
            textArea1.append("Fehlerkorrektur-Codewörter:\n");
            // Prints getEcwc entries of the array from getFehlercodeworte, one per line; the loop
            // bound comes from getEcwc, not from the array length.
            for (int j = 0; j < qr.getEcwc(); j++) {
                textArea1.append(qr.getFehlercodeworte()[j] + "\n");
            }
        }

        // Formatinformation
        if (formatR.getState()) {
            textArea1.append("Formatinformation:     " + qr.getFormat() + "\n");
        }

    }

    /**
     * Each of the four comparisons sets its own colour independently, so one red field does not
     * stop the others from being checked, except that the codeword check may end the method by
     * throwing.
     */
    private void button2_ActionPerformed(ActionEvent evt) {

        textArea1.setText("");
        String text = eingabeE.getText();
        int maske = maskeE.getSelectedIndex();
        QRCode qr = new QRCode(text, maske);

        // Prüfung Modus
        int indexModus = modusE.getSelectedIndex();
        int indexNiveau = niveauE.getSelectedIndex();
        int indexCW = dcwNumberE.getSelectedIndex();
        // Example: choosing the second item gives index 1, so the field turns green only if
        // getModeInt returns 2.
        if (indexModus + 1 == qr.getModeInt()) {
            modusE.setBackground(Color.green);
        } else {
            modusE.setBackground(Color.red);
        }

        // Prüfung Zeichenanzahlindikator
        if (textField2.getText().equals(qr.getCci())) {
            textField2.setBackground(Color.green);
        } else {
            textField2.setBackground(Color.red);
        }

        // Prüfung Fehlerkorrekturniveau
        if (indexNiveau + 1 == qr.getNiveau()) {
            niveauE.setBackground(Color.green);
        } else {
            niveauE.setBackground(Color.red);
        }

        // Prüfung des Daten-Codeworts
        if (indexCW < qr.getDcwc()) {
            if (textField3.getText().equals(qr.getCodeworte()[indexCW])) {
                textField3.setBackground(Color.green);
            } else {
                textField3.setBackground(Color.red);
            }
        } else {
            // Thrown only after mode, count indicator and level are already coloured, so those
            // three show their result while textField3 keeps its previous colour; nothing in this
            // class catches the exception.
            throw new IllegalArgumentException("Das Daten-Codewort " + (indexCW + 1) + " existiert nicht.");
        }

    }

    /**
     * Pressing the mode choice clears its colour so an old verdict does not remain after the user
     * changes the selection.
     */
    private void modusE_MousePressed(MouseEvent evt) {
        modusE.setBackground(Color.white);

    }

    private void niveauE_MousePressed(MouseEvent evt) {
        niveauE.setBackground(Color.white);

    }

    private void textField2_TextValueChanged(TextEvent evt) {
        textField2.setBackground(Color.white);
    }

    /**
     * Choosing another codeword number makes the previous verdict on textField3 meaningless, so
     * that text field is cleared, not the choice itself.
     */
    private void dcwNumberE_MousePressed(MouseEvent evt) {
        textField3.setBackground(Color.white);

    }

    private void textField3_TextValueChanged(TextEvent evt) {
        textField3.setBackground(Color.white);
    }

    /**
     * A changed text means the next check builds a different QRCode, so all four verdicts become
     * stale together; changing maskeE resets nothing.
     */
    private void eingabeE_TextValueChanged(TextEvent evt) {
        niveauE.setBackground(Color.white);
        modusE.setBackground(Color.white);
        textField2.setBackground(Color.white);
        textField3.setBackground(Color.white);

    }

    /**
     * Calls startBuilder before initNet; this handler keeps that order.
     */
    private void qrBuilderB_ActionPerformed(ActionEvent evt) {
        KaraQRScanner.startBuilder();
        KaraQRScanner.initNet();
    }

    /**
     * Öffnet das Fenster zum Prüfen der Daten-Codewörter.
     */
    public static void starteQr21S() {
        // The constructor ends with setVisible(true), so creating the instance is enough to show
        // the window; the title given here is overwritten by the setTitle call inside the
        // constructor.
        new QRFrameS("QRFrame");
    }

    /**
     * Startet das Fenster zum Prüfen der Daten-Codewörter.
     *
     * @param args
     */
    public static void main(String[] args) {

        // Builds the window directly on the main thread, not the event dispatch thread, and shows
        // it the same way as starteQr21S.
        new QRFrameS("QRFrame");
    }
}
