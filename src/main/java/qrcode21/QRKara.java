/*
 * Draws a 21-by-21 QR code as leaves in the world of another JavaKara program p, and every drawing
 * method uses p's world and Kara figure instead of this object's own. erzeugeGrundgeruest clears
 * and resizes the grid, then lays down the finder and timing patterns. cwEintragen or maskieren
 * then place the eight bits of each codeword of qrCode, starting at the cell and direction that
 * getPosition returns. formatEintragen adds the format bits and the dark module, and
 * builderOeffnen copies the grid into a boolean array for KaraQRScanner. cwEintragen and
 * formatEintragen only add leaves, so they expect the cleared grid, while maskieren overwrites
 * every cell it touches.
 */
package qrcode21;

import grafik.KaraQRScanner;

import javakara.JavaKaraProgram;

public class QRKara extends JavaKaraProgram
{
    /**
     * Program whose world and Kara figure receive every leaf; the world of this object itself is
     * never drawn on.
     */
    private JavaKaraProgram p;
    /**
     * Supplies the binary codewords, their count and the stored mask number; it stays null after
     * the one-argument constructor until textEinlesen runs.
     */
    private QRCode qrCode;

    /**
     * Leaves qrCode null, so textEinlesen has to run before cwEintragen, maskieren or
     * formatEintragen, which would otherwise fail with a NullPointerException.
     */
    public QRKara(JavaKaraProgram w)
    {
        p=w;
    }

    public QRKara(JavaKaraProgram w, String in)
    {
        p=w;
        qrCode=new QRCode(in);
    }

    public QRKara(JavaKaraProgram w, String in, int maske)
    {
        p=w;
        qrCode=new QRCode(in,maske);
    }

    /**
     * Left empty, so running this object draws nothing; the code is built only through the public
     * methods below.
     */
    @Override public void myMainProgram()
    {

    }

    /**
     * Draws a 7-by-7 finder pattern with its top-left corner at (x,y). The first loop sets the
     * outer ring and the second fills the 3-by-3 centre. The ring between them stays empty only
     * because the grid was cleared beforehand.
     */
    private void finderPattern(int x, int y)
    {
        for(int i=0; i<7; i++)
        {
            p.world.setLeaf(i+x,y,true);
            p.world.setLeaf(x,i+y,true);
            p.world.setLeaf(x+6,i+y,true);
            p.world.setLeaf(i+x,y+6,true);
        }

        for(int j=x+2; j<x+5; j++)
        {
            p.world.setLeaf(j,y+2,true);
            p.world.setLeaf(j,y+3,true);
            p.world.setLeaf(j,y+4,true);
        }
    }

    private void timingPattern()
    {
        // Sets every second cell of row 6 and of column 6, starting at 8 and stopping before the
        // last 8 cells. With size 21 the test 8+2*i<13 allows i=0..2, giving cells 8, 10 and 12.
        // The column also uses getSizeX, so the grid is taken to be square.
        for(int i=0; 8+2*i<p.world.getSizeX()-8; i++)
        {
            p.world.setLeaf(8+2*i,6,true);
            p.world.setLeaf(6,8+2*i,true);
        }
    }

    public void erzeugeGrundgeruest()
    {
        // Clearing comes first because the later steps only add leaves. The size is set before the
        // finder calls because their corners are read from getSizeX and getSizeY, here 21-7=14.
        p.world.clearAll();
        p.world.setSize(21,21);
       
        this.finderPattern(0,0);
        this.finderPattern(p.world.getSizeX()-7,0);
        this.finderPattern(0,p.world.getSizeY()-7);
        this.timingPattern();
    }

    public void textEinlesen()
    {
        // The entered text is handed to QRCode unchanged and replaces any code held before.
        String text=p.tools.stringInput("Geben Sie den darzustellenden Text (max. 17 Zeichen) ein.");
        qrCode=new QRCode(text);
    }

    /**
     * Maps codeword number cw to {x, y, richtung}, where x is the right column of a two-column
     * strip and y the first row. richtung 1 fills rows upward and 2 downward; 3 goes upward and 4
     * downward, both skipping row 6. A number with no case, such as 27, gives {0,0,0}, and
     * richtung 0 makes both writers draw nothing.
     */
    private int[] getPosition(int cw)
    {
        int x=0; int y=0; int richtung=0;

        if (cw<16)
        {
            // Below 16, the codewords run in groups of three per strip: cw%6 of 1 to 3 goes up,
            // while 4, 5 and 0 go down. For cw=4, cw%6=4 picks the default branch with fall=1, so
            // x=20-(4/3)*2=18 and y=9. For cw=6, fall=0 gives x=20-(2-1)*2=18 and y=17, because
            // the third codeword of a group has a cw/3 one higher.
            int fall=cw%3;
            switch (cw%6)
            {
                case 1:
                case 2:
                case 3:richtung=1;
                    if (fall==1) {x=20-(cw/3)*2; y=20;}
                    if (fall==2) {x=20-(cw/3)*2; y=16;}
                    if (fall==0) {x=20-(cw/3-1)*2; y=12;}
                    break;
                default:richtung=2;
                    if (fall==1) {x=20-(cw/3)*2; y=9;}
                    if (fall==2) {x=20-(cw/3)*2; y=13;}
                    if (fall==0) {x=20-(cw/3-1)*2; y=17;}
                    break;
            }
        }
        if (cw==16)
        {
            // Starting at row 8 and going up, richtung 3 fills rows 8, 7, 5 and 4, leaving the
            // timing row 6 untouched.
            x=12; y=8; richtung=3;
        }
        if (cw==17)
        {
            x=12; y=3; richtung=1;
        }
        if (cw==18)
        {
            x=10; y=0; richtung=2;
        }
        if (cw==19)
        {
            // Starting at row 4 and going down, richtung 4 fills rows 4, 5, 7 and 8, again
            // skipping row 6.
            x=10; y=4; richtung=4;
        }
        if (cw==20)
        {
            x=10; y=9; richtung=2;
        }
        if (cw==21)
        {
            x=10; y=13; richtung=2;
        }
        if (cw==22)
        {
            x=10; y=17; richtung=2;
        }
        if (cw==23)
        {
            x=8; y=12; richtung=1;
        }
        if (cw==24)
        {
            x=5; y=9; richtung=2;
        }
        if (cw==25)
        {
            x=3; y=12; richtung=1;
        }
        if (cw==26)
        {
            x=1; y=9; richtung=2;
        }
        
        int[] position= new int[3];
        position[0]=x;
        position[1]=y;
        position[2]=richtung;
        
        return position;
    }

    /** Traegt das angegebene Codewort ein.
     * 
     * @param cw zuschreibendes Codewort
     */
    public void cwEintragen(int cw)
    {
        // Only numbers above the count are rejected here; a cw below 1 fails instead on the array
        // index cw-1.
        if (cw>qrCode.getCWCOUNT())
        {
            throw new IllegalArgumentException("Das Codewort "+cw+" existiert nicht");
        }
        
        // The string is read at indices 0 to 7, so it needs at least eight characters; '1' means a
        // leaf and any other character means none.
        char[] datencw=qrCode.getCodeworte()[cw-1].toCharArray();
       
        int[] position=this.getPosition(cw);
        int x=position[0];
        int y=position[1];
        int richtung=position[2];

        // x und y entsprechen der Ausgangsposition; richtung der Ausgangsrichtung
        // Ist ein Codewort mit unzulaessigen x-Koordinaten angegeben, wird kein Blatt gesetzt
        if (richtung==1)
        {
            for(int j=0; j<4;j++)
            {
                // Each row j takes two bits: index 2*j at column x, and index 2*j+1 in the cell
                // after the move, which maskieren addresses as x-1. The direction is set again at
                // the start of every row, so the turn at the end does not carry over.
                p.kara.setPosition(x,y-j);
                p.kara.setDirection(1);
               
                if (datencw[2*j]=='1')
                {
                    // putLeaf only adds a leaf, so a '0' bit leaves the cell as it already was.
                    p.kara.putLeaf();
                }
                p.kara.move();
            
                if (datencw[2*j+1]=='1')
                {
                    p.kara.putLeaf();
                }
                p.kara.turnRight();
            }

        }

        if (richtung==2)
        {
            for(int j=0; j<4;j++)
            {
                p.kara.setPosition(x,y+j);
                p.kara.setDirection(1);
                
                if (datencw[2*j]=='1')
                {
                    p.kara.putLeaf();
                }
                p.kara.move();
                
                if (datencw[2*j+1]=='1')
                {
                    p.kara.putLeaf();
                }
                p.kara.turnLeft();
            }
        }

        if (richtung==3)
        {
            for(int j=0; j<2;j++)
            {
                p.kara.setPosition(x,y-j);
                p.kara.setDirection(1);
                
                if (datencw[2*j]=='1')
                {
                    p.kara.putLeaf();
                }
                p.kara.move();
                
                if (datencw[2*j+1]=='1')
                {
                    p.kara.putLeaf();
                }
                p.kara.turnRight();
            }

            // k starts at 3 so that row y-2 is jumped over, while the bit index 2*(k-1) continues
            // at 4 and 6 after the first loop's 0 and 2.
            for(int k=3; k<5; k++)
            {
                p.kara.setPosition(x,y-k);
                p.kara.setDirection(1);
                
                if (datencw[2*(k-1)]=='1')
                {
                    p.kara.putLeaf();
                }
                p.kara.move();
                
                if (datencw[2*(k-1)+1]=='1')
                {
                    p.kara.putLeaf();
                }
                p.kara.turnRight();
            }
        }

        if (richtung==4)
        {
            for(int j=0; j<2;j++)
            {
                p.kara.setPosition(x,y+j);
                p.kara.setDirection(1);
                
                if (datencw[2*j]=='1')
                {
                    p.kara.putLeaf();
                }
                p.kara.move();
               
                if (datencw[2*j+1]=='1')
                {
                    p.kara.putLeaf();
                }
                p.kara.turnLeft();
            }

            for(int k=3; k<5; k++)
            {
                p.kara.setPosition(x,y+k);
                p.kara.setDirection(1);
               
                if (datencw[2*(k-1)]=='1')
                {
                    p.kara.putLeaf();
                }
                p.kara.move();
               
                if (datencw[2*(k-1)+1]=='1')
                {
                    p.kara.putLeaf();
                }
                p.kara.turnLeft();
            }
            
            return;
        }
    }

    /** Traegt alle Codeworte ein
     * 
     */
    public void cwEintragen()
    {
        // Runs cw from 1 to getCWCOUNT inclusive, matching the 1-based numbering that cwEintragen
        // turns into index cw-1.
        for (int l=1; l<qrCode.getCWCOUNT()+1;l++)
        {
            this.cwEintragen(l);
        }
    }

    /** Berechnet den Wert, an dem das Masken-Muster an der Stelle (x/y) hat.
     * 
     * @param maske Maskennummer
     * @param x x-Koordinate
     * @param y y-Koordinate
     * @return Wahrheitswert des Maskenausdrucks an (x/y)
     */
    private boolean maske(int maske, int x, int y)
    {
        boolean ausdruck=true;

        switch(maske)
        {
            // x is the column and y the row, in the same order that getPosition and the writers
            // use.
            case 0: ausdruck=((x+y)%2==0);
                    break;
            case 1: ausdruck=(y%2==0);
                    break;
            case 2: ausdruck=(x%3==0);
                    break;
            case 3: ausdruck=((x+y)%3==0);
                    break;
            // For example, x=3 and y=2 give (1+1)%2=0, so the pattern is true there.
            case 4: ausdruck=((y/2+x/3)%2==0);
                    break;
            case 5: ausdruck=((x*y)%2+(x*y)%3==0);
                    break;
            case 6: ausdruck=((x*y)%2+(x*y)%3)%2==0;
                    break;
            case 7: ausdruck=((x*y)%3+(x+y)%2)%2==0;
                    break;
            // Numbers outside 0 to 7 throw, so maskieren stops at its first cell.
            default:throw new IllegalArgumentException("Falscher Maskentyp. Wählen sie eine Maske aus dem Bereich 0-7.");
        }


        return ausdruck;
    }

    /** Traegt das angegebene Codewort ein.
     * 
     * @param maske Benutzte Maskennummer
     * @param cw zuschreibendes Codewort
     */
    private void maskieren(int maske, int cw)
    {
            if (cw>qrCode.getCWCOUNT())
            {
                 throw new IllegalArgumentException("Das Codewort "+cw+" existiert nicht");
            }

            // The mask is stored in qrCode again for each codeword. formatEintragen reads it back
            // through getMaske, so running maskieren first makes the format bits match the drawn
            // mask.
            qrCode.setMaske(maske);
             
            char[] datencw=qrCode.getCodeworte()[cw-1].toCharArray();

            int[] position=this.getPosition(cw);
            int x=position[0];
            int y=position[1];
            int richtung=position[2];

            // x und y entsprechen der Ausgangsposition; richtung der Ausgangsrichtung
            // Ist ein Codewort mit unzulaessigen x-Koordinaten angegeben, wird kein Blatt gesetzt
            // a^b entspricht a XOR b
            if (richtung==1)
            {
               
                for(int j=0; j<4;j++)
                {
                    p.kara.setPosition(x,y-j);
                    p.kara.setDirection(1);

                    // Cells are written directly at (x, y-j) and (x-1, y-j), while the Kara calls
                    // only move the figure. For example, mask 0 at (20,20) gives 40%2==0, which is
                    // true, so a '1' bit leaves no leaf there and a '0' bit sets one.
                    boolean ausdruck=this.maske(maske, x, y-j)^((datencw[2*j])=='1');
                    //Wenn das erste Masken-Bit dem entsprechenden Daten-Bit entspricht wird kein Blatt gesetzt
                    p.world.setLeaf(x, y-j,ausdruck);

                    p.kara.move();
                    ausdruck=maske(maske, x-1, y-j)^(datencw[1+2*j]=='1');
                    p.world.setLeaf(x-1, y-j, ausdruck);

                    p.kara.turnRight();
                }

            }

            if (richtung==2)
            {
                for(int j=0; j<4;j++)
                {
                    p.kara.setPosition(x,y+j);
                    p.kara.setDirection(1);
                    
                    boolean ausdruck=this.maske(maske, x, y+j)^((datencw[2*j])=='1');
                    // setLeaf overwrites in both directions, so any leaf that cwEintragen left in
                    // this cell is replaced.
                    p.world.setLeaf(x, y+j,ausdruck);
                    
                    p.kara.move();
                    ausdruck=this.maske(maske, x-1, y+j)^((datencw[1+2*j])=='1');
                    p.world.setLeaf(x-1, y+j,ausdruck);
                    
                    p.kara.turnLeft();
                }
            }

            if (richtung==3)
            {
                for(int j=0; j<2;j++)
                {
                    p.kara.setPosition(x,y-j);
                    p.kara.setDirection(1);
                    
                    boolean ausdruck=this.maske(maske, x, y-j)^((datencw[2*j])=='1');
                    p.world.setLeaf(x, y-j,ausdruck);
 
                    p.kara.move();
                    ausdruck=maske(maske, x-1, y-j)^((datencw[1+2*j])=='1');
                    p.world.setLeaf(x-1, y-j,ausdruck);

                    p.kara.turnRight();
                }

                for(int k=3; k<5; k++)
                {
                    p.kara.setPosition(x,y-k);
                    p.kara.setDirection(1);

                    boolean ausdruck=this.maske(maske, x, y-k)^((datencw[2*(k-1)])=='1');
                    p.world.setLeaf(x, y-k, ausdruck);

                    p.kara.move();
                    ausdruck=this.maske(maske, x-1, y-k)^((datencw[2*(k-1)+1])=='1');
                    p.world.setLeaf(x-1, y-k,ausdruck);

                    p.kara.turnRight();
                }
            }

            if (richtung==4)
            {
                for(int j=0; j<2;j++)
                {
                    p.kara.setPosition(x,y+j);
                    p.kara.setDirection(1);

                    boolean ausdruck=this.maske(maske, x, y+j)^(datencw[2*j]=='1');
                    p.world.setLeaf(x, y+j,ausdruck);

                    p.kara.move();
                    ausdruck=this.maske(maske, x-1, y+j)^(datencw[1+2*j]=='1');
                    p.world.setLeaf(x-1, y+j,ausdruck);

                    p.kara.turnLeft();
                }

                for(int k=3; k<5; k++)
                {
                    p.kara.setPosition(x,y+k);
                    p.kara.setDirection(1);

                    boolean ausdruck=this.maske(maske, x, y+k)^(datencw[2*(k-1)]=='1');
                    p.world.setLeaf(x, y+k,ausdruck);

                    p.kara.move();
                    ausdruck=this.maske(maske, x-1, y+k)^(datencw[2*(k-1)+1]=='1');
                    p.world.setLeaf(x-1, y+k, ausdruck);

                    p.kara.turnLeft();
                }
                
                return;
            }
    }

    /** Traegt alle Codeworte ein
     * 
     */
    public void maskieren(int maske)
    {
        // Applies the given mask to codewords 1 through getCWCOUNT in order.
        for (int l=1; l<qrCode.getCWCOUNT()+1;l++)
        {
            this.maskieren(maske, l);
        }
    }

    /** Traegt alle Codeworte ein, verwendet Maske 0
     *
     */
    public void maskieren()
    {
        // Behaves the same as maskieren(0).
        for (int l=1; l<qrCode.getCWCOUNT()+1;l++)
        {
            this.maskieren(0, l);
        }
    }

    public void formatEintragen()
    {
        // The format string is built from the mask stored in qrCode. Its last character, index 14,
        // is taken as bit 0, so the string needs at least fifteen characters.
        String format=qrCode.formatinformation(qrCode.getMaske());
        qrCode.setFormat(format);

        // Dunkles Modul
        p.world.setLeaf(8,13,true);
        
         // Eintragen der 6 unteren Bits
        for(int j=0; j<6; j++)
        {
            // Character.digit gives 1 only for '1'. Leaves are only added, so the cells for 0 bits
            // must already be empty. Bits 0 to 5 go to rows 0 to 5 of column 8, and to columns 20
            // down to 15 of row 8.
            if (Character.digit(format.charAt(14-j),2)==1)
            {
                p.world.setLeaf(8,j,true);
                p.world.setLeaf(p.world.getSizeX()-1-j,8,true);
            }
        }

         // Eintragen des 7. und 8. Bits
        for(int j=6; j<8; j++)
        {
            if (Character.digit(format.charAt(14-j),2)==1)
            {
                // j+1 skips the timing row 6, so bits 6 and 7 land at rows 7 and 8 of column 8,
                // and at columns 14 and 13 of row 8.
                p.world.setLeaf(8,j+1,true);
                p.world.setLeaf(p.world.getSizeX()-1-j,8,true);
            }
        }
        
         // Eintragen des 9. Bits
        for (int k=8; k<9; k++)
        {
            if (Character.digit(format.charAt(14-k),2)==1)
            {
                // Bit 8 goes to (7,8), and to column 8 at row 21-15+8=14.
                p.world.setLeaf(7-(k-8), 8, true);
                p.world.setLeaf(8,p.world.getSizeY()-15+k,true);
            }
        }

         // Eintragen der 6 oberen Bits
        for (int k=9; k<15; k++)
        {
            if (Character.digit(format.charAt(14-k),2)==1)
            {
                // 7-(k+1-8) skips column 6, so bits 9 to 14 land at columns 5 down to 0 of row 8,
                // and at rows 15 to 20 of column 8.
                p.world.setLeaf(7-(k+1-8), 8, true);
                p.world.setLeaf(8,p.world.getSizeY()-15+k,true);
            }
        }
    }

    /** Schreibt den durch Karas Blaetter dargestellten Code in ein Boolean-Array und erzeugt mit Hilfe des Array einen QR-Code
     * 
     */
    public void builderOeffnen()
    {
        // The array is always 21 by 21; its first index is x and its second is y, matching
        // isLeaf(i, j).
        boolean[][] kara=new boolean[21][21];
        for(int i=0;i<21;i++) {
            for(int j=0;j<21;j++) {
                kara[i][j]=p.world.isLeaf(i, j);
            }
        }
        // The scanner is marked as loaded before createQRCode gets the array.
        KaraQRScanner.setLoaded(true);
        KaraQRScanner.createQRCode(kara);
    }
}
