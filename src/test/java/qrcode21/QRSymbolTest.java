/*
 * Checks that QR symbols built from text decode back to that text with the ZXing decoder, for all
 * eight masks and for digit, letter and byte texts. Also checks that the QRKara steps leave the
 * same leaves in the world as the QRFeld symbol, and that a too long text for QRCode shows a
 * message and then fails.
 */
package qrcode21;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.google.zxing.qrcode.decoder.Decoder;

import java.awt.Window;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javakara.JavaKaraProgram;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

class QRSymbolTest {

    /**
     * The symbol is indexed [x][y], while the decoder reads rows [y][x], so the loop transposes
     * it; the fixed size 21 fits only version 1 symbols.
     */
    static String decode(boolean[][] feld) throws Exception {
        boolean[][] zeilen = new boolean[21][21];
        for (int x = 0; x < 21; x++) {
            for (int y = 0; y < 21; y++) {
                zeilen[y][x] = feld[x][y];
            }
        }
        return new Decoder().decode(zeilen).getText();
    }

    @Test
    void everyMaskDecodesBack() throws Exception {
        // Masks 0 to 7 are every mask pattern a QR symbol has.
        for (int maske = 0; maske < 8; maske++) {
            assertEquals("HELLO WORLD", decode(new QRFeld("HELLO WORLD", maske).getQrfeld()), "Maske " + maske);
        }
    }

    @Test
    void numericAndByteModesDecodeBack() throws Exception {
        assertEquals("0123456789", decode(new QRFeld("0123456789", 3).getQrfeld()));
        assertEquals("Hallo Welt!", decode(new QRFeld("Hallo Welt!", 5).getQrfeld()));
        // The expected text has '?' where the euro sign was given, so the character must come back
        // as '?'.
        assertEquals("Preis 5? netto", decode(new QRFeld("Preis 5\u20ac netto", 5).getQrfeld()));
    }

    @Test
    void textsThatFillLevelLDecodeBack() {
        // A refused text would wait on its message, so the test gives up after a while.
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
            // 41 digits and 25 letters are the full capacity of a version 1 symbol at level L.
            assertEquals("12345678901234567890123456789012345678901", decode(new QRFeld("12345678901234567890123456789012345678901", 0).getQrfeld()));
            assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXY", decode(new QRFeld("ABCDEFGHIJKLMNOPQRSTUVWXY", 1).getQrfeld()));
        });
    }

    @Test
    void karaStepsDrawTheSymbolOfQRFeld() {
        JavaKaraProgram programm = new JavaKaraProgram() {
            @Override
            public void myMainProgram() {
            }
        };
        // The steps run in the order framework, codewords, mask 2, format, and the result is
        // compared cell by cell with the QRFeld symbol for mask 2.
        QRKara qrKara = new QRKara(programm, "KARA 21");
        qrKara.erzeugeGrundgeruest();
        qrKara.cwEintragen();
        qrKara.maskieren(2);
        qrKara.formatEintragen();
        boolean[][] erwartet = new QRFeld("KARA 21", 2).getQrfeld();
        for (int x = 0; x < 21; x++) {
            for (int y = 0; y < 21; y++) {
                assertEquals(erwartet[x][y], programm.world.isLeaf(x, y), x + "/" + y);
            }
        }
    }

    @Test
    void tooLongTextIsRefusedAfterAMessage() throws Exception {
        // The construction runs on another thread because it waits while its message is showing.
        CompletableFuture<Throwable> bau = CompletableFuture.supplyAsync(() -> {
            try {
                new QRCode("DIESER TEXT IST VIEL ZU LANG FUER DAS SYMBOL");
                return null;
            } catch (Throwable t) {
                return t;
            }
        });
        // This polls every 50 ms until a dialog shows.
        JDialog meldung = null;
        while (meldung == null) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    meldung = (JDialog) w;
                }
            }
        }
        assertEquals("Fehlerhafte Daten", meldung.getTitle());
        meldung.dispose();
        // get returns the caught Throwable rather than throwing it, waiting at most 10 seconds
        // after the dialog is disposed.
        assertInstanceOf(IllegalArgumentException.class, bau.get(10, TimeUnit.SECONDS));
    }
}
