/*
 * Builds the field tree from the 8583 XML as SAX callbacks arrive, reading only element
 * attributes. The root element enables field collection and records its compress attribute. A
 * field of type BITMAPCHILD enables child collection, and a child of that type enables grandchild
 * collection; each flag is cleared when its enclosing element ends. Children attach to the last
 * field added, and grandchildren to that field's last child. Results are read through getFields
 * and getIfcompress after parsing.
 */
package com.evsavex.smartpossdk.packet8583;

import com.evsavex.smartpossdk.utils.LogUtil;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Xml8583Handler extends DefaultHandler {
	
	/**
	 * Top-level fields in document order; child and grandchild fields are stored inside these, not
	 * in this list.
	 */
	private LinkedList<IsoField> fields = new LinkedList<IsoField>();
	/**
	 * Replaced by the root's compress attribute, which SAX returns as null when the attribute is
	 * absent.
	 */
	private String ifcompress = "";
	private boolean CollectFields = false;
	private boolean CollectChilds = false;
	private boolean CollectGrandChilds = false;
	/**
	 * The default is overwritten by the constructor argument, which must equal the qName of the
	 * document's top element.
	 */
	private String rootElement = "ISO8583Config";

	public Xml8583Handler(String rootElement) {
		this.rootElement = rootElement;
	}

	/**
	 * Text content is ignored because every setting comes from attributes.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
	}

	/**
	 * Ending a field clears child collection and ending a child clears grandchild collection, so a
	 * child element placed after its field's closing tag is skipped.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (rootElement.equals(qName)) {
			CollectFields = false;
			LogUtil.si(getClass(),LogUtil.LOG_8583,">>>>结束取[" + qName+"]" + Xml8583Config.FIELD +"数据");
			LogUtil.si(getClass(),LogUtil.LOG_8583,">>>>End take[" + qName+"]" + Xml8583Config.FIELD +" data");
		}else if (Xml8583Config.FIELD.equals(qName)) {
			CollectChilds = false;
		} else if (Xml8583Config.CHILD.equals(qName)) {
			CollectGrandChilds = false;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException, Packet8583Exception {
		 LogUtil.si(getClass(),LogUtil.LOG_8583,"startElement: uri= " + uri
		 + " localName = " + localName + " qName = " + qName);
		if (rootElement.equals(qName)) {
			ifcompress = attributes.getValue(IsoPackageChild.COMPRESS);
			LogUtil.si(getClass(),LogUtil.LOG_8583,"ifcompress = " + ifcompress);
			LogUtil.si(getClass(),LogUtil.LOG_8583,">>>>开始取["+qName +"]" + Xml8583Config.FIELD +"数据");
			LogUtil.si(getClass(),LogUtil.LOG_8583,">>>>End take[" + qName+"]" + Xml8583Config.FIELD +" data");
			CollectFields = true;
		}else if (Xml8583Config.FIELD.equals(qName) && CollectFields) {
			IsoField field = new IsoField();
			
			// Only id and type are required, and either one missing aborts the whole parse;
			// length, align, lengthType and fill are set only when present.
			if (attributes.getValue(IsoField.ID_KEY) == null) {
				throw new Packet8583Exception("8583 configuration file error");
			} else {
				field.setId(attributes.getValue(IsoField.ID_KEY));
			}

			if (attributes.getValue(IsoField.TYPE) == null) {
				throw new Packet8583Exception("8583 configuration file error");
			} else {
				field.setType(attributes.getValue(IsoField.TYPE));
			}
			
			// Checked after setType, so the type attribute decides whether the following child
			// elements belong to this field.
			if(field.getIsoType()==IsoType.BITMAPCHILD){
				CollectChilds = true;
			}
			
			// A non-numeric length makes Integer.parseInt throw NumberFormatException, which also
			// stops the parse.
			if (attributes.getValue(IsoField.LENGTH) != null) {
				field.setLength(Integer.parseInt(attributes.getValue(IsoField.LENGTH)));
			}

			if (attributes.getValue(IsoField.ALIGN) != null) {
				field.setAlign(attributes.getValue(IsoField.ALIGN));
			}
			if (attributes.getValue(IsoField.LENGTHTYPE) != null) {
				field.setLengthType(attributes.getValue(IsoField.LENGTHTYPE));
			}

			if (attributes.getValue(IsoField.FILL) != null) {
				field.setFill(attributes.getValue(IsoField.FILL));
			}

			fields.add(field);
			LogUtil.si(getClass(),LogUtil.LOG_8583,"Access to the " + Xml8583Config.FIELD + " = " + field.toString());
		} else if (Xml8583Config.CHILD.equals(qName) && CollectChilds) {
			IsoField field = new IsoField();
			
			if (attributes.getValue(IsoField.ID_KEY) == null) {
				throw new Packet8583Exception("8583 configuration file error");
			} else {
				field.setId(attributes.getValue(IsoField.ID_KEY));
			}

			if (attributes.getValue(IsoField.TYPE) == null) {
				throw new Packet8583Exception("8583 configuration file error");
			} else {
				field.setType(attributes.getValue(IsoField.TYPE));
			}
			
			if(field.getIsoType()==IsoType.BITMAPCHILD){
				CollectGrandChilds = true;
			}
			
			if (attributes.getValue(IsoField.LENGTH) != null) {
				field.setLength(Integer.parseInt(attributes.getValue(IsoField.LENGTH)));
			}

			if (attributes.getValue(IsoField.ALIGN) != null) {
				field.setAlign(attributes.getValue(IsoField.ALIGN));
			}
			if (attributes.getValue(IsoField.LENGTHTYPE) != null) {
				field.setLengthType(attributes.getValue(IsoField.LENGTHTYPE));
			}

			if (attributes.getValue(IsoField.FILL) != null) {
				field.setFill(attributes.getValue(IsoField.FILL));
			}
			
			// Attached to the most recent top-level field, which is the open BITMAPCHILD field.
			fields.getLast().addChild(field);
			LogUtil.si(getClass(),LogUtil.LOG_8583,"Access to the " + Xml8583Config.FIELD + " = " + field.toString());
		} else if (Xml8583Config.GRANDCHILD.equals(qName) && CollectGrandChilds) {
			IsoField field = new IsoField();
			
			if (attributes.getValue(IsoField.ID_KEY) == null) {
				throw new Packet8583Exception("8583 configuration file error");
			} else {
				field.setId(attributes.getValue(IsoField.ID_KEY));
			}

			if (attributes.getValue(IsoField.TYPE) == null) {
				throw new Packet8583Exception("8583 configuration file error");
			} else {
				field.setType(attributes.getValue(IsoField.TYPE));
			}
			
			// No BITMAPCHILD check is made at this level, so grandchildren never enable further
			// nesting.
			if (attributes.getValue(IsoField.LENGTH) != null) {
				field.setLength(Integer.parseInt(attributes.getValue(IsoField.LENGTH)));
			}

			if (attributes.getValue(IsoField.ALIGN) != null) {
				field.setAlign(attributes.getValue(IsoField.ALIGN));
			}
			if (attributes.getValue(IsoField.LENGTHTYPE) != null) {
				field.setLengthType(attributes.getValue(IsoField.LENGTHTYPE));
			}

			if (attributes.getValue(IsoField.FILL) != null) {
				field.setFill(attributes.getValue(IsoField.FILL));
			}
			
			// Goes two levels down, to the last child of the last top-level field.
			fields.getLast().getChild().getLast().addChild(field);
			LogUtil.si(getClass(),LogUtil.LOG_8583,"Access to the " + Xml8583Config.FIELD + " = " + field.toString());
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public LinkedList<IsoField> getFields() {
		return fields;
	}

	public void setFields(LinkedList<IsoField> fields) {
		this.fields = fields;
	}

	public String getIfcompress() {
		return ifcompress;
	}

	public void setIfcompress(String ifcompress) {
		this.ifcompress = ifcompress;
	}

}
