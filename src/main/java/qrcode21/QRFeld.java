package qrcode21;

public class QRFeld {

    /**
     * Attribute des QR-Field Objekts
     * <ul>
     * <li>qrfeld  Die Matrix des QR-Codes
     * <li>qrCode  Das dazugehörige QR-Code Objekt
     * <li>aFeld   Feld einschließlich der belegten Datencodewörter
     * <li>mFeld   Feld einschließlich der maskierten Datencodewörter
     * <li>gFeld   Grundgerüst als Feld
     * </ul>
     */
    private boolean[][] qrfeld = new boolean[21][21];

    private QRCode   qrCode; // Das dazugehörige QRCode Objekt

    private boolean[][] aFeld = new boolean[21][21]; // Ausgangsfeld mit Datencodewörtern
    private boolean[][] mFeld = new boolean[21][21]; // Maskenfeld
    private boolean[][] gFeld = grundgeruestEintragen(); // Grundgerüstfeld

    /**
     * Konstruktor (Kapselung des QR-Codes in das Feld)
     * @param eingabe Eingabetext
     */
    public QRFeld(String eingabe) {
        // The field initialisers, including gFeld, have already run here, because Java runs them
        // before the constructor body. This constructor always uses mask 0.
        this.qrCode = new QRCode(eingabe);
        // Matrix erzeugen
        this.qrfeld = feldErzeugen();
        // Ausgangsfeld erzeugen mit Codetext
        this.aFeld = cwEintragen(grundgeruestEintragen());
        // Maskenfeld erzeugen
        this.mFeld = maskieren(aFeld, 0);
    }

    /**
     * Konstruktor 2 (Kapselung des QR-Codes in das Feld)
     * @param eingabe Eingabetext
     * @param maske 		Maskenwert
     */
    public QRFeld(String eingabe, int maske) {
	//  Matrix erzeugen
        this.qrCode = new QRCode(eingabe, maske);
        // The same mask value goes to QRCode, to the field build and to mFeld, so all of them
        // agree on it.
        this.qrfeld = feldErzeugen(maske);
        // Ausgangsfeld erzeugen mit Codetext
        this.aFeld = cwEintragen(grundgeruestEintragen());
        // Maskenfeld erzeugen
        this.mFeld = maskieren(aFeld, maske);
    }
	//-----------------------
	// Methoden der QR-Feld-Klasse
	//-----------------------
	/**
	 * QR-Finder Pattern in die Matrix eintragen - Die Methode geht davon aus, dass die Modulwerte auf 21x21 festgesetzt sind
	 * @return qrmatrix	QR-Code Matrix mit Finder Pattern
	 */
	private boolean[][] finderPattern() {
		// Every index assumes a 21x21 matrix, the size of the smallest QR version. Java already
		// initialises the array to false, so the loop below only restates that.
		boolean[][] qrmatrix = new boolean[21][21];

		// Finder Pattern initialisieren
		for (int i = 0; i < 21; i++) {
			for (int j = 0; j < 21; j++) {
						qrmatrix[i][j] = false;
			}
		}
		//oberes Finderpattern
		for (int i = 0; i <7;i++) {
				// Each of the three 7x7 finders is drawn as an outline here. Its 3x3 core is
				// filled further down, and the ring between them stays false.
				qrmatrix[0][i] = true;
				qrmatrix[6][i] = true;
				qrmatrix[i][0] = true;
				qrmatrix[i][6] = true;
			}
		//mittleres Finderpattern
		for (int i = 0; i <7;i++) {
				// Second finder: rows 14..20, columns 0..6.
				qrmatrix[14][i] = true;
				qrmatrix[20][i] = true;
				qrmatrix[14+i][0] = true;
				qrmatrix[14+i][6] = true;
			}
		//unteres Finderpattern
		for (int i = 0; i <7;i++) {
				// Third finder: rows 0..6, columns 14..20.
				qrmatrix[i][20] = true;
				qrmatrix[i][14] = true;
				qrmatrix[0][i+14] = true;
				qrmatrix[6][i+14] = true;
			}
		//Füllen
		for (int i = 2; i < 5; i++) {
			for (int j = 2; j < 5; j++) {
				qrmatrix[i][j] = true;
				qrmatrix[14+i][j] = true;
				qrmatrix[i][14+j] = true;
			}
		}

		return qrmatrix;
	}

	/**
	 * QR-Timing Pattern in die Matrix eintragen - Die Methode geht davon aus, dass ein Grundgerüst schon vorhanden ist
	 * @param aMatrix Matrix mit Finder Pattern
	 * @return	QR-Code Matrix mit Timing Pattern
	 */
	private boolean[][] timingPattern(boolean[][] aMatrix) {
		// Only the even positions 8, 10 and 12 on row and column 6 are set dark. The odd positions
		// 9 and 11 stay false, which gives the alternating timing line between the finders.
		aMatrix[8][6] = true;
		aMatrix[10][6] = true;
		aMatrix[12][6] = true;

		aMatrix[6][8] = true;
		aMatrix[6][10] = true;
		aMatrix[6][12] = true;

		return aMatrix;
	}
	/**
	 * zusammenfassen von Finderpattern und Timing Pattern
	 * @return    Feld, dass nur aus Finderpattern und Timing Pattern besteht
	 */
	private boolean[][] grundgeruestEintragen() {
		boolean[][] grundgeruest = timingPattern(finderPattern());
		return grundgeruest;
	}
	/**
	 * Position der Codeworte bestimmen
	 * @param  cw  Nummer des Codeworts
	 * @return     Position im Feld (x, y, richtung)
	 */
	private int[] getPosition(int cw) {
		// Variablen definieren
		int x = 0;
		int y = 0;
		int richtung = 0;

		// Das Feld in dem das Codewort gespeichert werden soll, berechnen
		// A - Codeworte
		if (cw < 16) {
			//gibt den Rest bei der Division durch 3 an -> 1, 2, 0
			int fall = cw % 3;
			//gibt den Rest bei der Division durch 6 an -> 1, 2, 3, 4, 5, 0
			int fall2 = cw % 6;
			switch (fall2) {
			// nach oben
			case 1:
			case 2:
			case 3:
				richtung = 1;
				if (fall == 1) {
					x = 20 - (cw / 3) * 2;
					y = 20;
				}
				if (fall == 2) {
					x = 20 - (cw / 3) * 2;
					y = 16;
				}
				if (fall == 0) {
					x = 20 - ((cw / 3) - 1) * 2;
					y = 12;
				}
				break;
			// nach unten
			default:
				richtung = 2;
				if (fall == 1) {
					x = 20 - (cw / 3) * 2;
					y = 9;
				}
				if (fall == 2) {
					x = 20 - (cw / 3) *2;
					y = 13;
				}
				if (fall == 0) {
					x = 20 - ((cw / 3) - 1) * 2;
					y = 17;
				}
				break;
			}
	}
	// B-Codeworte, jedes Einzelwort wird als Fall behandelt
		if (cw == 16) {
			x = 12;
			y = 8;
			richtung = 3;
		}
		if (cw == 17) {
			x = 12;
			y = 3;
			richtung = 1;
		}
		if (cw == 18) {
			x = 10;
			y = 0;
			richtung = 2;
		}
		if (cw == 19) {
			x = 10;
			y = 4;
			richtung = 4;
		}
		if (cw == 20) {
			x = 10;
			y = 9;
			richtung = 2;
		}
		if (cw == 21) {
			x = 10;
			y = 13;
			richtung = 2;
		}
		if (cw == 22) {
			x = 10;
			y = 17;
			richtung = 2;
		}
		if (cw == 23) {
			x = 8;
			y = 12;
			richtung = 1;
		}
		if (cw == 24) {
			x = 5;
			y = 9;
			richtung = 2;
		}
		if (cw == 25) {
			x = 3;
			y = 12;
			richtung = 1;
		}
		if (cw == 26) {
			x = 1;
			y = 9;
			richtung = 2;
		}
		//x, y, richtung zusammenfassen
		int[] position = new int[3];
		position[0] = x;
		position[1] = y;
		position[2] = richtung;
		return position;
	}
	/**
	 * Fügt ein Codewort mithilfe des Pfeilprinzips in das Feld ein
	 * @param aMatrix Feld mit Finderpattern und Timingpattern
	 * @param cw      Nummer des Codeworts
	 * @return        QRFeld mit Codewort in Pfeilprinzip*/
			private boolean[][] cwEintragen(boolean[][] aMatrix, int cw) {
		// cw is 1-based: codeword n is read from index n-1. Values above getCWCOUNT() are
		// rejected.
		if (cw > qrCode.getCWCOUNT())
			throw new IllegalArgumentException("Das Codewort " + cw + " existiert nicht");
		else {
			char datencw[] = qrCode.getCodeworte()[cw-1].toCharArray();

			int position[] = getPosition(cw);
			int x = position[0];
			int y = position[1];
			int richtung = position[2];

			// Bit 2k goes into column x and bit 2k+1 into column x-1, so one codeword covers a
			// 2-wide, 4-high block. Direction 1 walks up from y and direction 2 walks down.
			if (richtung == 1) {

				for (int j = 0; j < 4; j++) {
					if (datencw[2*j] == '1')
						aMatrix[x][(y-j)] = true;
					if (datencw[2*j+1] == '1')
						aMatrix[x-1][(y-j)] = true;
				}

			}

			if (richtung == 2) {

				for (int m = 0; m < 4; m++) {
					if (datencw[2*m] == '1')
						aMatrix[x][(y+m)] = true;
					if (datencw[2*m+1] == '1')
						aMatrix[x-1][(y+m)] = true;
				}

			}

			// Direction 3 walks up but skips offset 2. With cw 16 at y=8, that is row 6, the
			// timing row. Bits 4..7 then land at rows 5 and 4.
			if (richtung == 3) {

				for (int i = 0; i < 2; i++) {
					if (datencw[2*i] == '1')
						aMatrix[x][(y-i)] = true;
					if (datencw[2*i+1] == '1')
						aMatrix[x-1][(y-i)] = true;
				}
				for (int k = 3; k < 5; k++) {
					if (datencw[2*(k-1)] == '1')
						aMatrix[x][(y-k)] = true;
					if (datencw[2*(k-1)+1] == '1')
						aMatrix[x-1][(y-k)] = true;
				}

			}

			// Direction 4 walks down and skips offset 2. With cw 19 at y=4, that again skips row
			// 6.
			if (richtung == 4) {

				for (int l = 0; l < 2; l++) {
					if (datencw[2*l] == '1')
						aMatrix[x][(y+l)] = true;
					if (datencw[2*l+1] == '1')
						aMatrix[x-1][(y+l)] = true;
				}
				for (int k = 3; k < 5; k++) {
					if (datencw[2*(k-1)] == '1')
						aMatrix[x][(y+k)] = true;
					if (datencw[2*(k-1)+1] == '1')
						aMatrix[x-1][(y+k)] = true;
				}

			}

		return aMatrix;
		}
	}

	/**
	 * Every call writes into the same aMatrix, so the result is aMatrix with all codewords set. If
	 * getCWCOUNT() is 0, the loop never runs and the empty new matrix is returned instead.
	 */
	private boolean[][] cwEintragen(boolean[][] aMatrix) {
		boolean[][] bMatrix = new boolean[21][21];
		for (int l = 1; l < qrCode.getCWCOUNT()+1; l++) {
			bMatrix = cwEintragen(aMatrix, l);

		}
		return bMatrix;
	}

	/**
	 * Maske erzeugen
	 * @param maske Maskenwert
	 * @return      2-D Feld mit der Maske
	 */
	private static boolean[][] maskeErzeugen(int maske) {

		// Each mask condition is checked only when maske matches it. A value outside 0..7 leaves
		// the mask all false, and XOR then leaves the data unchanged.
		boolean[][] helpField = new boolean[21][21];

		for (int i = 0; i < helpField.length; i++) {
			for (int j = 0; j < helpField[i].length; j++) {
				helpField[i][j] = false;

				if(((i+j)%2 == 0) && (maske == 0)) {
					helpField[i][j] = !helpField[i][j];
				}
				if((j%2 == 0) && (maske == 1)) {
					helpField[i][j] = !helpField[i][j];
				}
				if((i%3 == 0) && (maske == 2)) {
					helpField[i][j] = !helpField[i][j];
				}
				if(((i+j)%3 == 0) && (maske == 3)) {
					helpField[i][j] = !helpField[i][j];
				}
				if(((j / 2) + (i/3)) % 2 == 0 && (maske == 4)) {
					helpField[i][j] = !helpField[i][j];
				}
				if((((i * j)%2) + ((i * j)%3) == 0) && (maske == 5)) {
					helpField[i][j] = !helpField[i][j];
				}
				if(((((i * j)%2) + ((i * j)%3)) % 2 == 0) && (maske == 6)) {
					helpField[i][j] = !helpField[i][j];
				}
				if(((((i + j)%2) + ((i * j)%3)) % 2 == 0) && (maske == 7)) {
					helpField[i][j] = !helpField[i][j];
				}
			}
		 }

		// Finder-, Format- und Timingbereiche von der Maske ausnehmen
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
						helpField[i][j] = false;
			}
		}
		for (int i = 13; i < 21; i++) {
			for (int j = 0; j < 9; j++) {
						helpField[i][j] = false;
			}
		}
		for (int i = 0; i < 9; i++) {
			for (int j = 13; j < 21; j++) {
						helpField[i][j] = false;
			}
		}

		// Timing cells 8..12 on row and column 6 are excluded from the mask, including the odd
		// ones that stay light.
		helpField[8][6] = false;
		helpField[10][6] = false;
		helpField[12][6] = false;

		helpField[6][8] = false;
		helpField[6][10] = false;
		helpField[6][12] = false;

		helpField[9][6] = false;
		helpField[11][6] = false;
		helpField[6][9] = false;
		helpField[6][11] = false;

		return helpField;
	}

	/**
	 * Verknüpft das Feld aus Daten- und Fehlerkorrekturcodewörtern per XOR mit der ausgewählten Maske
	 * @param aMatrix Matrix des Grundgerüsts + Daten- und Fehlerkorrekturcodewörter
	 * @param maske   Maskenwert
	 * @return        QR Feld mit Daten- und Fehlerkorrekturcodewörtern
	 */
	 private boolean[][] maskieren(boolean[][] aMatrix, int maske) {
		 // The input is not modified. A new matrix is returned, so aFeld keeps its unmasked
		 // contents.
		 boolean[][] maskenFeld = maskeErzeugen(maske);

		 boolean[][]qrMatrix = new boolean[21][21];

		 for (int i = 0; i <21; i++) {
			 for (int j = 0; j <21; j++) {
				 qrMatrix[i][j] = maskenFeld[i][j] ^ aMatrix[i][j];
			 }
		 }

		 return qrMatrix;
	 }
	 /**
	  * Setzt die Formatinformation an die richtige Stelle
	  * @param  aMatrix Feld mit maskierten Codewörtern
	  * @param  maske   Maskenwert
	  * @return         Feld mit Formatinformationen */
		private boolean[][] formatEintragen(boolean[][] aMatrix, int maske) {
			// format must hold at least 15 characters of '0' and '1'. Bit k is read as
			// charAt(14-k), that is, counted from the right end. Character.digit returns -1 for
			// any other character, so such bits stay false.
			String format = qrCode.getFormat();
			// This module is always set dark, whatever the format or mask.
			aMatrix[8][13] = true;

	     // oberer Floater
		for (int j = 0; j <6; j++) {
			// Each format bit is written twice: once beside the top-left finder, and once along
			// row 8 or column 8 near the other finders. Because modules are only ever set, aMatrix
			// must not already hold format bits.
			if (Character.digit(format.charAt(14-j), 2) == 1){
				aMatrix[8][j] = true;
				aMatrix[20-j][8] = true;
			}
		}
		for (int j=6; j<8; j++) {
			if (Character.digit(format.charAt(14-j), 2) == 1){
				// Bits 6 and 7 go to columns 7 and 8, skipping column 6, which holds the timing
				// pattern.
				aMatrix[8][j+1] = true;
				aMatrix[20-j][8] = true;
			}
		}
		for (int k = 8; k < 9; k++) {
			if (Character.digit(format.charAt(14-k), 2) == 1){
			aMatrix[7-(k-8)][8] = true;
			aMatrix[8][6+k] = true;
			}
		}
		for (int k = 9; k < 15; k++) {
			if (Character.digit(format.charAt(14-k), 2) == 1){
			// For bits 9..14 the row is 7-(k+1-8), which gives rows 5 down to 0 and skips timing
			// row 6. The second copy goes to columns 15..20.
			aMatrix[7-((k+1)-8)][8] = true;
			aMatrix[8][6+k] = true;
			}
		}

	     return aMatrix;
	}
	 /**
		 * Multiplexfunktion
		 * Gibt maskiertes Feld zurück
		 * @return   maskiertes Feld */
		private boolean[][] feldErzeugen() {
			// The order matters. Codewords must be placed before masking, and format information
			// is written after masking so the mask never touches it.
			boolean[][] grundgeruest = grundgeruestEintragen();
			boolean[][] aMatrix = cwEintragen(grundgeruest);
			boolean[][] qrMatrix = maskieren(aMatrix, 0);
			return formatEintragen(qrMatrix, 0);
		}
		/**
		 * Multiplexfunktion, die bei eingegebener Maske funktioniert
		 * Gibt maskiertes Feld zurück
		 * @param maske  Maskenwert
		 * @return       maskiertes Feld */
		private boolean[][] feldErzeugen(int maske) {
			boolean[][] grundgeruest = grundgeruestEintragen();
			boolean[][] aMatrix = cwEintragen(grundgeruest);
			boolean[][] qrMatrix = maskieren(aMatrix, maske);
			return formatEintragen(qrMatrix, maske);
		}
		/**
		 * Returnt das Feld des QRCodes
		 * @return  Boolean-2D-Feld des QRCodes
		 */
		public boolean[][] getQrfeld() {
			return this.qrfeld;
		}
		/**
		 * Returnt das Feld der Variable qrCode
		 */
		public QRCode getQrCode()	{
			return this.qrCode;
		}
		/**
		 * Returnt das Ausgangsfeld, bereits mit Datencodewörtern
		 */
		public boolean[][] getaFeld() {
			return aFeld;
		}

		public boolean[][] getmFeld() {
			return mFeld;
		}

		public boolean[][] getgFeld() {
			return gFeld;
		}
}
