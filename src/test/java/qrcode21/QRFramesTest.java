/*
 * Drives the AWT/Swing frames of the QR code applications. Private components are reached by
 * reflection (`feld`), button listeners are fired directly (`druecken`), and typing is synced with
 * the event queue (`eingeben`). The tests then check colors, the text output and the painted
 * symbol, which `scannen` decodes with ZXing. After each test every frame is disposed, so
 * `offen()` only finds windows opened by the current test.
 */
package qrcode21;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import grafik.KaraQRScanner;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class QRFramesTest {

    @SuppressWarnings("unchecked")
    static <T> T feld(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    static void druecken(Button b) {
        // Only the first action listener is called, synchronously on the calling thread.
        b.getActionListeners()[0].actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, ""));
    }

    /** Sets the text and waits until its TextEvent is handled, as after a user's typing. */
    static void eingeben(TextField feld, String text) throws Exception {
        feld.setText(text);
        // An empty `invokeAndWait` returns only after the events queued before it are handled, so
        // the text listener has run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Returns the first showing frame of the given class, or null; the tests use null to mean no
     * such window was opened.
     */
    static JFrame offen(Class<?> art) {
        for (Frame f : Frame.getFrames()) {
            if (art.isInstance(f) && f.isShowing()) {
                return (JFrame) f;
            }
        }
        return null;
    }

    static BufferedImage bild(JFrame frame) throws Exception {
        Component inhalt = frame.getContentPane().getComponent(0);
        // The image takes the first content component's current size, so the component must
        // already be laid out with a nonzero size.
        BufferedImage bild = new BufferedImage(inhalt.getWidth(), inhalt.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            Graphics2D g = bild.createGraphics();
            inhalt.paint(g);
            g.dispose();
        });
        return bild;
    }

    static String scannen(JFrame builder) throws Exception {
        BufferedImage bild = bild(builder);
        int[] pixel = bild.getRGB(0, 0, bild.getWidth(), bild.getHeight(), null, 0, bild.getWidth());
        RGBLuminanceSource quelle = new RGBLuminanceSource(bild.getWidth(), bild.getHeight(), pixel);
        // RGB pixels become luminance, then a hybrid-binarized bitmap, then a QR decode; if no
        // symbol is found, `decode` throws.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(quelle))).getText();
    }

    @AfterEach
    void schliessen() throws Exception {
        for (Frame f : Frame.getFrames()) {
            f.dispose();
        }
        // Waiting on the event queue lets the disposals finish before the next test looks for
        // frames.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    void startfensterOpensTheTickedApplications() throws Exception {
        // Only the two ticked applications may open: the QR frame and the builder, not `QRFrameS`.
        Startfenster start = new Startfenster("qrCode21");
        ((Checkbox) feld(start, "generateR")).setState(true);
        ((Checkbox) feld(start, "builderR")).setState(true);
        start.startB_ActionPerformed(null);
        assertTrue(offen(QRFrame.class) != null);
        assertTrue(offen(KaraQRScanner.class) != null);
        assertTrue(offen(QRFrameS.class) == null);
    }

    @Test
    void qrFrameShowsTheCodewordsAndTheSymbolInTheBuilder() throws Exception {
        QRFrame frame = new QRFrame("QRFrame");
        TextField text = feld(frame, "textField1");
        Button erzeugen = feld(frame, "qrErzeugenB");
        // Typing alone updates the text area with the mode line and the error-correction codewords
        // that `QRCode` computes for the same text.
        eingeben(text, "HELLO WORLD");
        String ausgabe = ((TextArea) feld(frame, "textArea1")).getText();
        assertTrue(ausgabe.contains("Modus:                           0010"), ausgabe);
        assertTrue(ausgabe.contains(new QRCode("HELLO WORLD").getFehlercw()), ausgabe);
        ((Choice) feld(frame, "choice1")).select(6);
        // Generating opens the builder, whose painted symbol must decode back to the typed text.
        druecken(erzeugen);
        JFrame builder = offen(KaraQRScanner.class);
        assertEquals("HELLO WORLD", scannen(builder));

        // Emptying the text disables both buttons.
        eingeben(text, "");
        assertFalse(erzeugen.isEnabled());
        assertFalse(((Button) feld(frame, "button1")).isEnabled());
    }

    @Test
    void qrFrameSChecksTheAnswersAndComputesTheMissingData() throws Exception {
        QRFrameS frame = new QRFrameS("QRFrame");
        // Text, mode, count bits, level and first codeword are entered; the check colors each
        // field green when accepted and red when refused.
        eingeben(feld(frame, "eingabeE"), "HELLO WORLD");
        Choice modus = feld(frame, "modusE");
        modus.select(1);
        TextField cci = feld(frame, "textField2");
        eingeben(cci, "000001011");
        Choice niveau = feld(frame, "niveauE");
        niveau.select(0);
        TextField codewort = feld(frame, "textField3");
        eingeben(codewort, "00100001");
        Button pruefen = feld(frame, "button2");
        druecken(pruefen);
        assertEquals(Color.green, modus.getBackground());
        assertEquals(Color.green, cci.getBackground());
        assertEquals(Color.red, niveau.getBackground());
        assertEquals(Color.red, codewort.getBackground());

        // A different codeword together with another level turns both fields green.
        eingeben(codewort, "00100000");
        niveau.select(1);
        druecken(pruefen);
        assertEquals(Color.green, niveau.getBackground());
        assertEquals(Color.green, codewort.getBackground());

        ((Choice) feld(frame, "dcwNumberE")).select(16);
        // With codeword index 16 selected for this input, the check throws
        // `IllegalArgumentException`.
        assertThrows(IllegalArgumentException.class, () -> druecken(pruefen));

        // A 41-digit input with level index 3 is checked against codeword 18 that `QRCode` builds
        // for the same digits with argument 0.
        String ziffern = "12345678901234567890123456789012345678901";
        eingeben(feld(frame, "eingabeE"), ziffern);
        niveau.select(3);
        ((Choice) feld(frame, "dcwNumberE")).select(18);
        eingeben(codewort, new QRCode(ziffern, 0).getCodeworte()[18]);
        druecken(pruefen);
        assertEquals(Color.green, niveau.getBackground());
        assertEquals(Color.green, codewort.getBackground());

        ((Checkbox) feld(frame, "formatR")).setState(true);
        druecken(feld(frame, "button1"));
        QRCode qr = new QRCode(ziffern, 0);
        String ausgabe = ((TextArea) feld(frame, "textArea1")).getText();
        assertTrue(ausgabe.contains(qr.getFehlercw()), ausgabe);
        assertTrue(ausgabe.contains("Formatinformation:     " + qr.getFormat()), ausgabe);
    }

    @Test
    void builderTogglesAModuleOnClick() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The builder window and its grid are set up on the event dispatch thread.
            KaraQRScanner.startBuilder();
            KaraQRScanner.initNet();
        });
        JFrame builder = offen(KaraQRScanner.class);
        Component netz = builder.getContentPane().getComponent(0);
        // The test treats modules as 16 pixels: a press inside module `(4,5)` must paint its
        // centre black and leave its neighbour `(5,5)` white.
        netz.getMouseListeners()[0].mousePressed(new MouseEvent(netz, MouseEvent.MOUSE_PRESSED, 0, 0, 16 * 4 + 5, 16 * 5 + 5, 1, false));
        BufferedImage bild = bild(builder);
        assertEquals(Color.black.getRGB(), bild.getRGB(16 * 4 + 8, 16 * 5 + 8));
        assertEquals(Color.white.getRGB(), bild.getRGB(16 * 5 + 8, 16 * 5 + 8));
    }
}
