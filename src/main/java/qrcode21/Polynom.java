package qrcode21;

public class Polynom 
{
	private final int[] num;
	public Polynom(int[] num)
	{
		this(num, 0);
	}
	/**
	 * Leading zero coefficients are dropped, then shift zero slots are appended at the low end,
	 * which multiplies by x^shift. For example {0,3,5} with shift 2 becomes {3,5,0,0}.
	 */
	public Polynom(int[] num, int shift)
	{
		int offset=0;
		while(offset<num.length && num[offset]==0)
			{ 
				offset++;
			}
		this.num = new int[num.length-offset+shift];
		 System.arraycopy( num, offset, this.num, 0, num.length-offset);
	}
	//get Zahlfolge
	private int get(int index)
	{
		return num[index];
	}
	//get Länge 
	private int getLength ()
	{
		return num.length;
	}
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		for(int i=0; i< getLength(); i++)
		{
			if(i>0)
			{
				buffer.append(",");
			}
			buffer.append(get(i));
		}
		return buffer.toString();
	}
	//Multipliziere die Zahlen
	private Polynom multiply(Polynom e)
	{
		int[] num = new int[ getLength() + e.getLength() -1];
		//A und B in Logewrten abspeichern, da dadurch später die Potenzierung leichter wird, wenn logs direkt gegeben sind
		for(int i=0; i<getLength(); i++)
		{
			for(int j=0; j< e.getLength(); j++)
			{
				// Coefficients are multiplied as a sum of logs and added by XOR, as in GF(256). A
				// zero coefficient goes through glog, so the result for zero depends on
				// Galoisfeld.
				num[i+j] = num[i+j] ^ Galoisfeld.gexp(Galoisfeld.glog(get(i)) + Galoisfeld.glog(e.get(j)));
			}
		}
		return new Polynom(num);
	}
	//rest ergibt sich aus division
	private Polynom mod(Polynom e)
	{
		// The recursion stops once this is shorter than the divisor, so the remainder always has
		// fewer terms than e.
		if(getLength()-e.getLength() <0)
		{
			return this;
		}
		// Scaling e by this log difference cancels the leading term. The constructor then strips
		// the zero, so every step shortens the polynomial by at least one.
		int ratio = Galoisfeld.glog(get(0)) - Galoisfeld.glog(e.get(0));
		int[] num = new int[getLength()];
		for(int i=0; i<getLength(); i++)
		{
			num[i] = get(i);
		}
		for(int i=0; i< e.getLength(); i++)
		{
			num[i] ^= Galoisfeld.gexp(Galoisfeld.glog(e.get(i)) + ratio);
		}
		return new Polynom(num).mod(e);
	
	}
	//dies erzeugt das Genatrorpolynom wie es zu erzeugen ist
	private static Polynom getErrorCorrectPolynomial( int errorCorrectLength )//Generatorpolynom
	{
		// Builds the product of (x + a^i) for i from 0 to errorCorrectLength-1, giving a
		// polynomial with errorCorrectLength+1 coefficients.
		Polynom a = new Polynom(new int[]{1});
		//Tabelle a[0-x] erzeugen mit (x + a ^0) (x + a^1)(x+a^2)..
		for(int i=0; i< errorCorrectLength; i++)
		{
			a = a.multiply(new Polynom(new int[]{1, Galoisfeld.gexp(i)}));
		}
		return a;
	}
	//nun die Methode um Fehlerkorrektur durchzuführen
	public static String fehlerkorrektur(String datencw, int ecwc) //Datenpolynom/fehlerbits
	{
	      //SChritt 1 wandele String datencw in zahlen f0-26 um
		int[] nachrichtenpoly = new int[(datencw.length())/8];
		// Each 8 characters of the bit string become one codeword. A trailing partial group is
		// ignored.
		for(int j=0; j<(datencw.length())/8; j++)
		{
			nachrichtenpoly[j] =  Integer.parseInt(datencw.substring(j*8,(j*8)+8), 2);
		}
		String fehlerkorrektur = ""; //ausgabe
		
		//rs-Polynom
		Polynom rsPoly = getErrorCorrectPolynomial(ecwc);
		//raw-Poly 
		Polynom rawPoly = new Polynom(nachrichtenpoly, rsPoly.getLength()-1);
		//ergebniss der Division 
		Polynom modPoly = rawPoly.mod(rsPoly);
		//Fehlerkorektur CW strings erzeugen mit nullen
		int[] ecdata = new int[rsPoly.getLength()-1];
		for(int i=0; i<ecdata.length; i++)
		{
			String binecdata ="";
			// The remainder can be shorter than ecdata once its leading zeros are stripped, so the
			// missing high positions are filled with 0.
			int modIndex = i + modPoly.getLength() - ecdata.length;
			ecdata[i]=(modIndex>=0)? modPoly.get(modIndex) : 0;
			binecdata = binecdata + Integer.toBinaryString(ecdata[i]);
			
			//Nullenauffüllen
			while(binecdata.length()<8)
			{
				binecdata = "0" + binecdata;
			}
			fehlerkorrektur = fehlerkorrektur + binecdata;
		}
		return fehlerkorrektur;
	}
}
