/*
 * Reads a saved Turing-Kara world from XML. JAXB unmarshals an XmlWorld, whose version must match
 * the outputter's version string. A World of the stored size is then filled first with Kara actors
 * and then with tape symbols. Every actor and symbol is checked for a known name, a coordinate
 * inside the world and an allowed placement before it is put. Any failure, whatever its type, is
 * caught at the end and re-thrown as a plain Exception carrying a localized message.
 */
package ch.valvanex.kapps.turingkaraide.worldio;

import ch.valvanex.kapps.karaide.Kara;
import ch.valvanex.kapps.turingkaraide.TuringObject;
import ch.valvanex.kapps.world.World;
import ch.valvanex.kapps.world.WorldInternalException;
import ch.valvanex.kapps.world.editor.io.WorldBuilderInterface;
import ch.valvanex.util.Configuration;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

/**
 * this class will build the World from an inputStream. It is an UNMARSHALL tool
 *   
 *
 */
public class TuringKaraWorldBuilder implements WorldBuilderInterface {
	
	static private TuringKaraWorldBuilder instance = null;

	static public WorldBuilderInterface getInstance() {
		if (instance == null) instance = new TuringKaraWorldBuilder();
		return instance;
	}
	
  public World buildWorld(InputStream input) throws Exception {
    try {
      // Naming the package makes JAXB look up the ObjectFactory registry in it.
      JAXBContext jaxbContext = JAXBContext.newInstance("ch.valvanex.kapps.turingkaraide.worldio");
      Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

      XmlWorld xmlWorld = (XmlWorld)unmarshaller.unmarshal(input);
      
      /* check, if the Version in the '.xml' file matches the TuringKaraWorldOutputter.version. 
      *  If they do not match, throw an Exception.
      */
      String version = xmlWorld.getVersion();
      // Matching ignores case; a file without a version attribute yields null here, and the
      // resulting NullPointerException ends up in the catch below with an empty message.
      if (!version.equalsIgnoreCase(TuringKaraWorldOutputter.version)) {
	    String [] param = new String[2];
	    param[0] = version;
	    param[1] = TuringKaraWorldOutputter.version;
      	throw new WorldInternalException("language/$language/iomessages/wrongversion",param);
      }
            
      World world = new World(xmlWorld.getSizex(), xmlWorld.getSizey());

      if (xmlWorld.getXmlKara().size() > 0) {
        Kara kara;
        List xmlKaraList = xmlWorld.getXmlKara();
        for (int i = 0; i < xmlKaraList.size(); i++) {
          XmlKara xmlKara = (XmlKara)xmlKaraList.get(i);
          if (Kara.getKara(xmlKara.getName())==null) 
        	throw new WorldInternalException("language/$language/iomessages/invalidactorname");
          // The registered Kara acts as a template: a clone is placed, so each world gets its own
          // actor whose direction can be set.
          kara = (Kara)Kara.getKara(xmlKara.getName()).clone();
          kara.setDirection(xmlKara.getDirection());
          int x = xmlKara.getX();
          int y = xmlKara.getY();
          // Coordinates are checked before canPutObjectAt, so an out-of-range position fails with
          // its own message.
          checkCoordinate(world, x, y);
          if (!world.canPutObjectAt(kara, x, y))
 			  throw new Exception("Invalid kara / other object combination.");
          world.putObjectAt(kara, xmlKara.getX(), xmlKara.getY());
        }
      }

      List xmlWorldObjectList = xmlWorld.getXmlWorldObject();
      
      for (int i = 0; i < xmlWorldObjectList.size(); i++) {
        XmlWorldObject xmlWorldObject = (XmlWorldObject)xmlWorldObjectList.get(i);
        String type = xmlWorldObject.getType();
        if (!TuringObject.isValidSymbol(type))
 			  throw new Exception("Invalid symbol (" + type + ")");
        TuringObject turingObject = TuringObject.getInstance(type);

        int x = xmlWorldObject.getX();
        int y = xmlWorldObject.getY();
        checkCoordinate(world, x, y);
        if (!world.canPutObjectAt(turingObject, x, y))
			  throw new Exception("Invalid kara / other object combination.");
        world.putObjectAt(turingObject, x, y);
      }

      return world;
    } catch (Exception e) {
        // Exceptions without a message, such as a NullPointerException, are reported as an empty
        // string inside the error template.
        String message = e.getMessage();
        if (message == null)
          message = "";
        // Augment this message and re-throw the exception
        MessageFormat mf = new MessageFormat(Configuration.getInstance().getString(
            "language/$language/iomessages/error"));
        throw new Exception(mf.format(new Object[] { message }));
      }
  }

  /**
	 * Throws an exception if the coordinate lies outside the world.
	 * 
	 * @param world
	 * @param x
	 * @param y
	 */
  protected void checkCoordinate(World world, int x, int y) throws Exception {
    if (!world.coordinateOk(x, y)) {
		  throw new Exception("Invalid coordinate (" + x + ", " + y + ")");
    }
  }
}
