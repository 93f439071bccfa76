/*
 * JAXB registry through which the worldio package context creates the XmlWorld, XmlKara and
 * XmlWorldObject instances it unmarshals into.
 */
package ch.valvanex.kapps.turingkaraide.worldio;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
	public ObjectFactory() {
	}

	public XmlKara createXmlKara() {
		return new XmlKara();
	}

	public XmlWorld createXmlWorld() {
		return new XmlWorld();
	}

	public XmlWorldObject createXmlWorldObject() {
		return new XmlWorldObject();
	}
}
