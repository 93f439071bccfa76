package qrcode21;

/**
 * Rechnen im Galoisfeld GF(256) mit dem QR-Feldpolynom x^8+x^4+x^3+x^2+1 (0x11D).
 */
public class Galoisfeld
{
	private static final int[] EXP = new int[255];
	private static final int[] LOG = new int[256];

	static
	{
		int wert = 1;
		for(int i=0; i<255; i++)
		{
			EXP[i] = wert;
			LOG[wert] = i;
			wert <<= 1;
			if(wert > 255)
			{
				// When bit 8 is set, reduce by the field polynomial, e.g. 128 << 1 = 256, and 256
				// ^ 0x11D = 0x1D.
				wert ^= 0x11D;
			}
		}
	}

	//a^n; n wird modulo 255 reduziert, da Summen zweier Logarithmen bis 508 reichen
	public static int gexp(int n)
	{
		// floorMod also maps negative n into 0..254, e.g. -1 gives 254.
		return EXP[Math.floorMod(n, 255)];
	}

	//Logarithmus zur Basis a, definiert für 1..255
	public static int glog(int n)
	{
		return LOG[n];
	}
}
