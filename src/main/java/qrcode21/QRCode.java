/*
 * Turns input text into the 26 codewords of a QR symbol, plus the mode, count and format bits that
 * go with them. It picks numeric, alphanumeric or byte mode and encodes the text into the bit
 * string datencw. It then pads that string and chooses how many of the 26 codewords hold data and
 * how many hold error correction. Polynom.fehlerkorrektur supplies the error correction bits. The
 * constructors must call these steps in their fixed order, because each step reads fields, above
 * all datencw, dcwc and ecwc, that earlier steps wrote.
 */
package qrcode21;

import javax.swing.JOptionPane;

public class QRCode 
{
	//konstruktoren mit allen Klassenglobalesn Variablen

 
	private int modulzaehler; //wird von den datenmodulen _erzeugen methoden iterativ verändert
	private static final int CWCOUNT = 26;	
	private int dcwc;
	private int ecwc;
	private int niveau;
	private String datencw;
	private String fehlercw; 
	private String mode; 
	private int modeInt; //Mode als int
	private String[] datencodeworte = new String[CWCOUNT];
	private String[] fehlercodeworte = new String[CWCOUNT];
    private String[] codeworte = new String[CWCOUNT];
	private String cci; //Character Count Indikator
	private int maske = 0;
	private String text;
	private String format; //String des Formats
	
	
	//Konstruktor mit Eingabe
	// muss die Schritte übernehmen
	public QRCode(String eingabe) 
	{
		// modus already runs the matching encoder once. The branch below runs it again, which
		// rebuilds datencw from scratch and keeps the count string it returns as cci.
		this.text = textEinlesen(eingabe);
		//Modus
		this.mode = modus(text);
		if(mode == "0001")
		{
			this.cci = numericData(text);
		}
		else if(mode == "0010")
		{
			this.cci = alphanumericData(text);
		}
		else
		{
			this.cci = byteData(text);
		}
		modeInt= getModus(this.mode);
		// Inside datenCodewort, dcwc is first picked from the unpadded length, and the data is
		// padded to exactly dcwc bytes. So the call on the next line returns the same dcwc. The
		// result is 9, 13, 16 or 19, giving ecwc of 17, 13, 10 or 7.
		datencw = datenCodewort();
		dcwc = fehlerkorekkturniveau();
		ecwc = CWCOUNT-dcwc;
		niveau= getFehlerkorrekturniveau(dcwc);
		fehlercw = fehlerCodewort();
		// datencw holds dcwc bytes and fehlercw holds ecwc bytes, so the joined string is 26*8 =
		// 208 bits. The three splitters slice it by those bounds.
		datencodeworte = datenmoduleErzeugen(datencw + fehlercw);
		fehlercodeworte = fehlermoduleErzeugen(datencw + fehlercw);
		codeworte = moduleErzeugen(datencw + fehlercw);
		format = formatinformation(0);
	}
	
	/**
	 * Runs the same steps as the one-argument constructor, but looks up the format bits for the
	 * given mask, which must be 0 to 7.
	 */
	public QRCode(String eingabe, int maske)
	{
		this.text = textEinlesen(eingabe);
		//Modus
		this.mode = modus(text);
		if(mode == "0001")
		{
			this.cci = numericData(text);
		}
		else if(mode == "0010")
		{
			this.cci = alphanumericData(text);
		}
		else
		{
			this.cci = byteData(text);
		}
		modeInt = getModus(mode);
		datencw = datenCodewort();
		dcwc = fehlerkorekkturniveau();
		ecwc = CWCOUNT-dcwc;
		niveau= getFehlerkorrekturniveau(dcwc);
		fehlercw = fehlerCodewort();
		datencodeworte = datenmoduleErzeugen(datencw + fehlercw);
		fehlercodeworte = fehlermoduleErzeugen(datencw + fehlercw);
		codeworte = moduleErzeugen(datencw + fehlercw);
		format = formatinformation(maske);
		this.maske = maske; 
	}
	
	private String textEinlesen(String eingabe)
	{
		
		this.text = eingabe;
		return text;
	}


	//welcher Modus, Automatische Modusauswahl
	private String modus(String daten) //0001= numeric 0010= alphanumeric 0100= byte data
	{
		// Alphanumeric is tested first because every numeric string is also alphanumeric. An empty
		// string passes both tests and gets numeric mode.
		if(isAlphanumeric(daten))
		{
			if(isNumeric(daten))
			{
				//mode numeric
				//cci=10
				this.mode= "0001";
				numericData(daten);
			}
			else
			{
				//mode alphanumeric
				//cci=9
				this.mode = "0010";
				alphanumericData(daten);
			}
		}
		else
		{
			//mode byte-data
			// cci=8
			this.mode = "0100";
			byteData(daten);
		}
		
		return this.mode;
	}		
	
	private int getModus(String mode)
	{
		int modeInt=0;
		/*
		 * Bit value Mode indicator
		 * 
		 * | 0 0 0 0 |
		 * | 1 0 0 0 | Structured append
		 * | 0 0 0 1 | Numeric
		 * | 0 0 1 0 | Alphanumeric
		 * 
		 * | 1 0 1 1 | Shift JIS 2 Byte
		 * | 0 1 1 1 | ECI
		 * | 0 1 0 0 | Byte
		 * | 1 1 1 1 | FNC1 Second byte of mode
		 * */
		
		if(mode=="0001") modeInt = 1;	//Numeric
		if(mode=="0010") modeInt = 2;	//Alphanumeric
		if(mode=="0100") modeInt = 3;	//ByteN8BIT_BYTE
	
		return modeInt;
	}
	//umwandeln in bits
	private static boolean isNumeric(String text)
	{
		for(int i=0;i<text.length(); i++)
		{
			// Character.digit with radix 36 gives 0 to 9 for digits, 10 to 35 for letters and -1
			// for anything else. So only a result from 0 to 9 counts as a digit here.
			if((Character.digit(text.charAt(i),36)>9)|(Character.digit(text.charAt(i),36)==-1))
			{
				return false;
			}
		}
		return true;
	}
	private boolean isAlphanumeric(String text)
	{
		for(int i=0;i<text.length(); i++)
		{
			// Only ASCII digits, upper-case A to Z and the nine symbols below pass. Lower-case
			// letters send the text to byte mode.
			if(
					!('0'<=text.charAt(i) & text.charAt(i)<='9') &
					!('A'<=text.charAt(i) & text.charAt(i)<='Z')
					)//Leerzeichen und $%*+-./: sind Zusätzliche Symbole
			{
				switch(text.charAt(i)){
					case ' ': break;
					case '$': break;
					case '%': break;
					case '*': break;
					case '+': break;
					case '-': break;
					case '.': break;
					case '/': break;
					case ':': break;
					default: return false;
				}
			}
		}	
		return true;
	}
	
	/**
	 * Writes the mode, a 10-bit count, then 10 bits for each group of three digits, then 7 bits
	 * for two leftover digits or 4 bits for one. Example: "12345" gives 4+10 bits of header, 123
	 * as 0001111011 and 45 as 0101101, 31 bits in all.
	 */
	private String numericData(String text)
	{
		String cci =Integer.toBinaryString(text.length());
		//CCI (length of cci) = 10
		//pro3 num dezim bits length()
		while(cci.length()<10)
		{
			cci="0"+cci;
		}
		//aus diesen infos lässt sich bitstring erstellen
		this.datencw = this.mode + cci;
		int block = (text.length())/3;
		int zblock = (text.length())%3;
		for (int i=0;i<block;i++)
		{
			String daten = text.substring(i*3,i*3+3);
			String bindaten = Integer.toBinaryString(Integer.parseInt(daten));
			while(bindaten.length()<10)
			{
				bindaten="0"+bindaten;
			}
			this.datencw = this.datencw+bindaten;
		}
		// von links nur zwei  Ziffern nicht drei
		if(zblock==2)
		{
			String daten = text.substring(text.length()-zblock,text.length());
			String bindaten = Integer.toBinaryString(Integer.parseInt(daten));
			while(bindaten.length()<7)
			{
				bindaten="0"+bindaten;
			}
			this.datencw = this.datencw+bindaten;
		}
		// auf 4 nur noch eine Ziffer
	
		if(zblock==1)
		{
			String daten = text.substring(text.length()-zblock,text.length());
			String bindaten = Integer.toBinaryString(Integer.parseInt(daten));
			while(bindaten.length()<4)
			{
				bindaten="0"+bindaten;
			}
			this.datencw = this.datencw+bindaten;
		}
		return cci;
	}
	/**
	 * Writes the mode and a 9-bit count, then each pair of characters as first*45+second in 11
	 * bits, then a lone last character in 6 bits. Example: "AB" is 10*45+11 = 461, written as
	 * 00111001101.
	 */
	private String alphanumericData(String text)
	{
		String cci = Integer.toBinaryString(text.length());
		while(cci.length()<9)
		{
			cci ="0" + cci;
		}
		this.datencw = this.mode + cci;
		int block = (text.length())/2;
		int zblock = (text.length())%2;
		for(int i=0;i<block;i++)
		{
			int daten = this.alphawert(text.charAt(2*i)) *45 + this.alphawert(text.charAt((2*i+1)));
			String bindaten = Integer.toBinaryString(daten);
			while(bindaten.length()<11)
			{
				bindaten = "0"+ bindaten;
			}
			this.datencw = this.datencw + bindaten;
		}
		//keine paar Zeichen
		if(zblock==1) 
		{
			int daten = this.alphawert(text.charAt(text.length()-zblock));
			String bindaten = Integer.toBinaryString(daten);
			while(bindaten.length()<6)
			{
				bindaten="0"+bindaten;
			}
			this.datencw = this.datencw +bindaten;
		}
		return cci;
	}
	//Wert eines Zeichens im alphanumerischen Modus (0-44)
	private int alphawert(char c)
	{
		// Radix 36 maps '0'-'9' to 0-9 and letters to 10-35, so only the symbols need the switch.
		int wert = Character.digit(c,36);
		if(wert!=-1) return wert;
		switch(c)
		{
		case ' ': return 36;
		case '$': return 37;
		case '%': return 38;
		case '*': return 39;
		case '+': return 40;
		case '-': return 41;
		case '.': return 42;
		case '/': return 43;
		case ':': return 44;
		default: throw new IllegalArgumentException("Ungültiger char :" + c);
		}
	}
	/**
	 * Writes the mode and an 8-bit count, then 8 bits for each char.
	 */
	private String byteData(String text)
	{
		String cci = Integer.toBinaryString(text.length());
		while(cci.length()<8)
		{
			cci = "0"+cci;
		}
		this.datencw = this.mode+cci;
		
		for(int i =0;i<text.length();i++)
		{
			// Each char becomes one byte. A char above 255 has no byte and becomes '?'.
			int daten = text.charAt(i) < 256 ? text.charAt(i) : '?';
			String bindaten = Integer.toBinaryString(daten);
			while(bindaten.length()<8)
			{
				bindaten="0"+bindaten;
			}
			this.datencw=this.datencw+bindaten;
		}
		return cci;
	}
	//nun werden noch Terminator pads und Füllzeichen hinzugefügt.
	private String datenCodewort()
	{
		String Terminator="0000";
		// 152 bits is 19 bytes, the largest data size. The 4-bit terminator is added in full only
		// when more than 3 bits are free.
		if((152-(this.datencw.length()))>3)
		{
			this.datencw=this.datencw + Terminator;
			
		}
		else
		{
			// If 3 or fewer bits are free, the terminator is cut to the room there is: zeros are
			// appended up to 152 bits and never past them.
			while(this.datencw.length()<152)
			{
				this.datencw= this.datencw +"0";
			}
		}
		//Nullen auf Byte-Grenze auffüllen
		while( this.datencw.length()%8!=0)
		{
			this.datencw= this.datencw+"0";
		}
		//pad-bytes
		fehlerkorekkturniveau();
		
		String pad1 ="11101100";
		String pad2 = "00010001";
		
		// Each pass adds two bytes, so the loop stops at dcwc-1 or dcwc bytes. An extra pad1 fills
		// the first case. Example: 4 bytes with dcwc 9 grows to 6, then 8, and pad1 makes 9.
		while(this.datencw.length()/8<dcwc-1)
		{
			this.datencw = this.datencw + pad1 + pad2;
		}
		if(this.datencw.length()/8 == dcwc-1)
		{
			this.datencw = this.datencw + pad1;
		}
		return this.datencw;
	}
	
	//Hier Fehlerkorrekturniveau bestimmen, also dcwc (Datencw count), daraus ergibt sich ecwc=CWCOUNT-dcwc
	private int fehlerkorekkturniveau()
	{
		// Picks the smallest of 9, 13, 16 and 19 that holds the current whole byte count. Example:
		// 11 bytes gives 13. Above 19 bytes it shows a dialog and then throws.
		if((this.datencw.length()/8)<=9)
		{
			dcwc=9;
		}
		else if((this.datencw.length()/8)<=13)
		{
			dcwc=13;
		}
		else if((this.datencw.length()/8)<=16)
		{
			dcwc=16;
		}
		else if((this.datencw.length()/8)<=19)
		{
			dcwc=19;
		}
		else
		{
			JOptionPane.showMessageDialog(null, "Ihre Eingabe ist zu lang...", "Fehlerhafte Daten", JOptionPane.INFORMATION_MESSAGE);
			throw new IllegalArgumentException("Ihre Eingabe ist zu lang.");
		}
		return dcwc;
	}
	//welches Level wird hier gewählt
	private int getFehlerkorrekturniveau(int dcwc)
	{
		// Maps dcwc 9, 13, 16 and 19 to levels 1 to 4. Any other value leaves 0.
		int niveau=0;
	if(dcwc==9) niveau=1;
	if(dcwc==13) niveau=2;
	if(dcwc==16) niveau=3;
	if(dcwc==19) niveau=4;
	return niveau;
	}
	private String fehlerCodewort()
	{
		this.fehlercw=Polynom.fehlerkorrektur(this.datencw, this.ecwc);
		return this.fehlercw;
	}
	/**
	 * Selects the table by ecwc and the row by maske, and also stores the row in the format field.
	 * A maske outside 0 to 7 throws ArrayIndexOutOfBoundsException. ecwc is always 7, 10, 13 or
	 * 17, so one case always matches.
	 */
	public String formatinformation(int maske)
	{
		String[] formatL = new String[8]; //Level L, 7 Fehlerkorrektur-Codeworte
		formatL[0] = "111011111000100";
		formatL[1] = "111001011110011";
		formatL[2] = "111110110101010";
		formatL[3] = "111100010011101";
		formatL[4] = "110011000101111";
		formatL[5] = "110001100011000";
		formatL[6] = "110110001000001";
		formatL[7] = "110100101110110";
		String[] formatM = new String[8]; //Level M, 10 Fehlerkorrektur-Codeworte
		formatM[0] = "101010000010010";
		formatM[1] = "101000100100101";
		formatM[2] = "101111001111100";
		formatM[3] = "101101101001011";
		formatM[4] = "100010111111001";
		formatM[5] = "100000011001110";
		formatM[6] = "100111110010111";
		formatM[7] = "100101010100000";
		String[] formatQ = new String[8]; //Level Q, 13 Fehlerkorrektur-Codeworte
		formatQ[0] = "011010101011111";
		formatQ[1] = "011000001101000";
		formatQ[2] = "011111100110001";
		formatQ[3] = "011101000000110";
		formatQ[4] = "010010010110100";
		formatQ[5] = "010000110000011";
		formatQ[6] = "010111011011010";
		formatQ[7] = "010101111101101";
		String[] formatH = new String[8]; //Level H, 17 Fehlerkorrektur-Codeworte
		formatH[0] = "001011010001001";
		formatH[1] = "001001110111110";
		formatH[2] = "001110011100111";
		formatH[3] = "001100111010000";
		formatH[4] = "000011101100010";
		formatH[5] = "000001001010101";
		formatH[6] = "000110100001100";
		formatH[7] = "000100000111011";
		switch(this.ecwc) {
			case 7: this.format= formatL[maske];
				break;
			case 10: this.format= formatM[maske];
				break;
			case 13: this.format= formatQ[maske];
				break;
			case 17: this.format= formatH[maske];
				break;
		}
		
		return this.format;
	}
	//Generierung der Module 
	private String[] datenmoduleErzeugen(String daten)
	{
		// Fills only slots 0 to dcwc-1; later slots of the 26-slot array stay null.
		for(int i=0; i<dcwc;i++)
		{
			datencodeworte[i] =daten.substring(i*8, i*8+8);
			modulzaehler++;
		}
		return datencodeworte;
	}
	private String[] fehlermoduleErzeugen(String daten)
	{
		// Copies codewords dcwc to 25 into slots 0 to ecwc-1. The remaining slots stay null.
		for(int j=dcwc;j<CWCOUNT;j++)
		{
			fehlercodeworte[j-dcwc]=daten.substring(j*8, j*8+8);
		}
		return fehlercodeworte;
	}
	private String[] moduleErzeugen(String daten)
	{
		for(int k=0;k<CWCOUNT; k++)
		{
			codeworte[k] = daten.substring(k*8, k*8+8);
		}
		return codeworte;
	}
	
	
	public int getNiveau() {
		return niveau;
	}
	public String getDatencw() {
		return datencw;
	}
	public String getFehlercw() {
		return fehlercw;
	}
	public String getMode() {
		return mode;
	}
	public String getCci() {
		return cci;
	}
	public String getFormat() {
		return format;
	}
	public int getCWCOUNT() {
		return CWCOUNT;
	}
	public String[] getCodeworte() {
		return codeworte;
	}
	public String getText() {
		return text;
	}
	public int getDcwc() {
		return dcwc;
	}
	public int getEcwc() {
		return ecwc;
	}
	public String[] getDatencodeworte() {
		return datencodeworte;
	}
	public String[] getFehlercodeworte() {
		return fehlercodeworte;
	}
	public int getModeInt() {
		return modeInt;
	}
	/**
	 * Only stores the mask; format keeps its old value until formatinformation or setFormat is
	 * called.
	 */
	public void setMaske(int maske) {
		this.maske = maske;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public int getMaske() {
		return maske;
	}
	
	

}
