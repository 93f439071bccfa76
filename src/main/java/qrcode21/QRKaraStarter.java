/*
 * Launches a JavaKara program through run, whose own main routine does nothing.
 */
package qrcode21;

import javakara.JavaKaraProgram;

public class QRKaraStarter extends JavaKaraProgram
{
    public static void main(String[] args)
    {
        JavaKaraProgram program = new QRKaraStarter();
        program.run();
    }

    @Override public void myMainProgram()
    {

    }
}
