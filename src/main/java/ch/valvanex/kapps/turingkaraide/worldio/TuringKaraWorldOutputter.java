/*
 * Writes a World to XML as the counterpart of TuringKaraWorldBuilder. It copies the size and
 * version into an XmlWorld and turns every object on every field into an XmlKara or an
 * XmlWorldObject entry with that field's coordinates. JAXB then marshals the result.
 */
package ch.valvanex.kapps.turingkaraide.worldio;

import ch.valvanex.kapps.turingkaraide.TuringKara;
import ch.valvanex.kapps.turingkaraide.TuringObject;
import ch.valvanex.kapps.world.World;
import ch.valvanex.kapps.world.WorldField;
import ch.valvanex.kapps.world.WorldObjectInterface;
import ch.valvanex.kapps.world.editor.io.WorldOutputterInterface;
import ch.valvanex.util.Configuration;

import java.io.OutputStream;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

public class TuringKaraWorldOutputter implements WorldOutputterInterface {
	
	static private TuringKaraWorldOutputter instance = null;
	
	/**
	 * Built once at class loading from the configured save file type; the builder rejects any file
	 * whose stored version differs from this string, ignoring case.
	 */
	static public String version = "KaraX 1.0 "+
		  Configuration.getInstance().getString("karamodel/$karamodel/savefiletype");

	static public WorldOutputterInterface getInstance() {
		if (instance == null) instance = new TuringKaraWorldOutputter();
		return instance;
	}

  public void outputWorld(World world, OutputStream output) throws Exception {
    XmlWorld xmlWorld = new XmlWorld();
    xmlWorld.setSizex(world.getSizeX());
    xmlWorld.setSizey(world.getSizeY());
    xmlWorld.setVersion(version);

    WorldObjectInterface[] stack;
    List objectFieldsVector = world.getObjectFieldsVector();

    for (int i = 0; i < objectFieldsVector.size(); i++) {
      WorldField field = (WorldField)objectFieldsVector.get(i);
      stack = field.getStack();
      for (int j = 0; j < stack.length; j++) {
    	WorldObjectInterface object = stack[j];
        if (object != null) {
          // type 8 is the kara actor, everything else is a symbol
          if (object.getType() == TuringKara.TYPE) {
            TuringKara kara = (TuringKara)object;
            XmlKara xmlKara = new XmlKara();
            xmlKara.setDirection(kara.getDirection());
            // The identity written here is the name that the builder later passes to Kara.getKara.
            xmlKara.setName(kara.getIdentity());
            xmlKara.setX(field.getX());
            xmlKara.setY(field.getY());
            xmlWorld.getXmlKara().add(xmlKara);
          } else {
            // Every non-null object that is not the actor is cast to TuringObject, and its letter
            // is what the builder checks with isValidSymbol.
            TuringObject turingObject = (TuringObject)object;
            XmlWorldObject xmlWorldObject = new XmlWorldObject();
            xmlWorldObject.setType(turingObject.getLetter());
            xmlWorldObject.setX(field.getX());
            xmlWorldObject.setY(field.getY());
            xmlWorld.getXmlWorldObject().add(xmlWorldObject);
          }
        }
      }
    }

    JAXBContext jaxbContext = JAXBContext.newInstance("ch.valvanex.kapps.turingkaraide.worldio");
    Marshaller marshaller = jaxbContext.createMarshaller();
    // Produces indented output; the content is the same without it.
    marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
    marshaller.marshal(xmlWorld, output);
  }
}
