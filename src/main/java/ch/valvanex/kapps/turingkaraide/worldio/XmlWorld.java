package ch.valvanex.kapps.turingkaraide.worldio;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for anonymous complex type
 * 
 * The following schema fragment specifies the expected content
 * contained within this class.
 * <complexType>
 *   <sequence>
 *     <element ref="{}XmlKara" maxOccurs="unbounded"/>
 *     <element ref="{}XmlWorldObject" maxOccurs="unbounded"/>
 *   </sequence>
 *   <attribute name="sizex" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *   <attribute name="sizey" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *   <attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 * </complexType>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { 
  "xmlKara",
  "xmlWorldObject"
})
@XmlRootElement(name = "XmlWorld")
public class XmlWorld {
  // JAXB binds these fields directly, not through the getters. propOrder writes all actors before
  // all symbols.
  @XmlElement(name = "XmlKara", required = true)
  protected List<XmlKara> xmlKara;
  @XmlElement(name = "XmlWorldObject", required = true)
  protected List<XmlWorldObject> xmlWorldObject;
  // No schema is set on the unmarshaller, so a missing size attribute leaves the field at 0.
  @XmlAttribute(required = true)
  protected int sizex;
  @XmlAttribute(required = true)
  protected int sizey;
  // This annotation applies to the version field even though the Javadoc sits between them.
  @XmlAttribute(required = true)
  /**
   * Version of the file format.
   * 
   */
  protected String version;

  /**
   * Gets the value of the xmlKara property.
   * 
   * <p>This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object.
   * This is why there is not a <CODE>set</CODE> method for the xmlKara property.</p>
   * 
   * <p>For example, to add a new item, do as follows:</p>
   * <pre>
   *    getXmlKara().add(newItem);
   * </pre>
   * 
   * 
   * <p>Objects of the following type(s) are allowed in the list
   * {@link XmlKara }
   * 
   * 
   */
  public List<XmlKara> getXmlKara() {
    // The list is created lazily, so this getter never returns null, even when the file has no
    // actors. The builder's size check relies on that.
    if (xmlKara == null) {
      xmlKara = new ArrayList<XmlKara>();
    }
    return this.xmlKara;
  }

  /**
   * Gets the value of the xmlWorldObject property.
   * 
   * <p>This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object.
   * This is why there is not a <CODE>set</CODE> method for the xmlWorldObject property.</p>
   * 
   * <p>For example, to add a new item, do as follows:</p>
   * <pre>
   *    getXmlWorldObject().add(newItem);
   * </pre>
   * 
   * 
   * <p>Objects of the following type(s) are allowed in the list
   * {@link XmlWorldObject }
   * 
   * 
   */
  public List<XmlWorldObject> getXmlWorldObject() {
    // Created lazily for the same reason: a world without symbols yields an empty list, not null.
    if (xmlWorldObject == null) {
      xmlWorldObject = new ArrayList<XmlWorldObject>();
    }
    return this.xmlWorldObject;
  }

  /**
   * Gets the value of the sizex property.
   * 
   */
  public int getSizex() {
    return sizex;
  }

  /**
   * Sets the value of the sizex property.
   * 
   */
  public void setSizex(int value) {
    this.sizex = value;
  }

  /**
   * Gets the value of the sizey property.
   * 
   */
  public int getSizey() {
    return sizey;
  }

  /**
   * Sets the value of the sizey property.
   * 
   */
  public void setSizey(int value) {
    this.sizey = value;
  }

  /**
   * Gets the value of the version property.
   * 
   */
  public String getVersion() {
    return version;
  }

  /**
   * Sets the value of the version property.
   * 
   */
  public void setVersion(String value) {
    this.version = value;
  }
}
