package beispiele;

import javakara.JavaKaraProgram;
import qrcode21.QRKara;

/**
 * Ein eigenes Programm, das mit QRKara einen QR-Code (Maske 2) Schritt fuer Schritt in die Welt
 * zeichnet und ihn danach im QR-Builder oeffnet.
 */
public class QRKaraBeispiel extends JavaKaraProgram
{
    public static void main(String[] args)
    {
        new QRKaraBeispiel().run();
    }

    /**
     * Each call builds on the one before, so keep the order; 2 is the mask the class comment
     * names.
     */
    @Override public void myMainProgram()
    {
        QRKara qrKara=new QRKara(this);
        qrKara.textEinlesen();
        qrKara.erzeugeGrundgeruest();
        qrKara.cwEintragen();
        qrKara.maskieren(2);
        qrKara.formatEintragen();
        qrKara.builderOeffnen();
    }
}
