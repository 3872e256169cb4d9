/*
 * Turns a Go game profile into XML and back. save builds a document whose root holds one
 * properties element carrying board size, rule set, komi and handicap as attributes. load first
 * tries a bean-style layout, where an object element named with the Profile class holds void
 * elements that each name a property. Only when that yields no Profile does it read the attribute
 * layout that save writes, keeping each value only if it parses and passes a check, and otherwise
 * leaving the new Profile's own value.
 */
package qnext.external.services.games.go.common.config;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import allero.util.KXmlBuilder;

public class ProfileSerializer {
	
	private static final String TAG_ROOT = "ceco"; 
	private static final String TAG_PROPERTIES = "properties";
	
	private static final String TAG_BOARD_SIZE = "boardSize";
	private static final String TAG_RULE_SET = "ruleSet";
	private static final String TAG_KOMI = "komi";
	private static final String TAG_HANDICAP = "handicap";

	private static final String TAG_BEAN = "object";
	private static final String ATTR_BEAN_CLASS = "class";
	private static final String TAG_BEAN_PROPERTY = "void";
	private static final String ATTR_BEAN_PROPERTY = "property";

	
	/**
	 * Returns null for null input. Any exception while reading the bean layout, such as a number
	 * that fails to parse, is swallowed and leaves obj null, so that input goes on to the
	 * attribute layout.
	 */
	public Profile load(String serializedProfile) {
		if (null == serializedProfile) return null;
		Object obj = null;		
		
		try {
	
			// Only the first object element in the document is examined, and it counts only when
			// its class attribute equals Profile's full class name.
			Node bean = KXmlBuilder.readXML(serializedProfile).getElementsByTagName(TAG_BEAN).item(0);
			if ( null != bean && Profile.class.getName().equals(
					KXmlBuilder.getString(bean.getAttributes(), ATTR_BEAN_CLASS, null)) ) {
				Profile beanProfile = new Profile();
				NodeList beanProperties = ((Element)bean).getElementsByTagName(TAG_BEAN_PROPERTY);
				for ( int n = 0; n < beanProperties.getLength(); n++ ) {
					Node property = beanProperties.item(n);
					String name = KXmlBuilder.getString(property.getAttributes(), ATTR_BEAN_PROPERTY, null);
					String value = getBeanValue(property);
					// Properties with no name or no value are skipped, and names other than the
					// four known ones fall through without calling any setter.
					if ( null == name || null == value ) continue;
					if ( TAG_BOARD_SIZE.equals(name) ) beanProfile.setBoardSize(Integer.parseInt(value));
					else if ( TAG_RULE_SET.equals(name) ) beanProfile.setRuleSet(Integer.parseInt(value));
					else if ( TAG_KOMI.equals(name) ) beanProfile.setKomi(Double.parseDouble(value));
					else if ( TAG_HANDICAP.equals(name) ) beanProfile.setHandicap(Integer.parseInt(value));
				}
				obj = beanProfile;
			}
			
		} catch ( Exception e ) {}
		
		
		// fall back to the attribute based format written by save()
		if ( !(obj instanceof Profile) ) {
		
			Profile profile = new Profile();
			
			// This read is outside any try, so an exception raised here reaches the caller.
			NodeList propertiesNodes = KXmlBuilder.readXML(serializedProfile).getElementsByTagName(TAG_PROPERTIES);
			
			String boardSize = null;
			String ruleSet = null;
			String komi = null;
			String handicap = null;		
			
			// When several properties elements are present, each is applied in turn, so a value
			// from a later one overwrites a value set by an earlier one.
			for ( int n= 0; n < propertiesNodes.getLength(); n++ ) {
				
				Node node = propertiesNodes.item(n);
				if ( node.getNodeType() == Node.ELEMENT_NODE ) {
				
					NamedNodeMap attributes = node.getAttributes();
					boardSize = KXmlBuilder.getString(attributes, TAG_BOARD_SIZE, null);
					ruleSet = KXmlBuilder.getString(attributes, TAG_RULE_SET, null);
					komi = KXmlBuilder.getString(attributes, TAG_KOMI, null);
					handicap = KXmlBuilder.getString(attributes, TAG_HANDICAP, null);
				}
				
				try {
					int boardSizeInt = Integer.parseInt(boardSize);
					// A board size is set only when it equals an entry of Profile.BOARD_SIZE; komi
					// and handicap below are checked the same way against Profile.KOMI and
					// Profile.HANDICAP.
					for ( int j=0; j < Profile.BOARD_SIZE.length; j++ ) {
						if ( boardSizeInt == Profile.BOARD_SIZE[j] ) {
							profile.setBoardSize(boardSizeInt);
						}
					}
				} catch ( Exception e ) {}
				
				try {
					int ruleSetInt = Integer.parseInt(ruleSet);				
					// The rule set is taken only when it is 2; any other value leaves the
					// Profile's own.
					if ( 2 == ruleSetInt ) profile.setRuleSet(ruleSetInt);
				} catch ( Exception e ) {}		
				
				try {
					double komiInt = Double.parseDouble(komi);
					for ( int j=0; j < Profile.KOMI.length; j++ ) {
						if ( komiInt == Profile.KOMI[j] ) {
							profile.setKomi(komiInt);
						}
					}
				} catch ( Exception e ) {}			
				
				try {
					int handicapInt = Integer.parseInt(handicap);
					for ( int j=0; j < Profile.HANDICAP.length; j++ ) {				
						if ( handicapInt == Profile.HANDICAP[j] ) {
							profile.setHandicap(handicapInt);
						}
					}
				} catch ( Exception e ) {}
			}
			
			return profile;
		}
		
		return (Profile)obj;
	}
	
	/**
	 * Returns the trimmed text inside the first element child of a property, so a child holding "
	 * 6.5 " gives "6.5". Returns null when there is no element child or that child has no text.
	 */
	private static String getBeanValue(Node property) {
		for ( Node child = property.getFirstChild(); child != null; child = child.getNextSibling() ) {
			if ( child.getNodeType() == Node.ELEMENT_NODE ) {
				Node text = child.getFirstChild();
				return null == text || null == text.getNodeValue() ? null : text.getNodeValue().trim();
			}
		}
		return null;
	}
	
	public String save(Profile profile) {
		
		Element root = KXmlBuilder.createDoc(TAG_ROOT);
		this.buildXml(root,profile);
		return KXmlBuilder.saveXML(root.getOwnerDocument());
	}

	private void buildXml(Element node, Profile config) {
		
		int boardSize = config.getBoardSize();
		int ruleSet = config.getRuleSet();
		double komi = config.getKomi();
		int handicap = config.getHandicap();		
		
		Element propNode = node.getOwnerDocument().createElement(TAG_PROPERTIES);
		propNode.setAttribute(TAG_BOARD_SIZE, "" + boardSize);
		propNode.setAttribute(TAG_RULE_SET, "" + ruleSet);
		// Concatenating a double writes komi with a decimal point, so 6.5 becomes "6.5" and 0
		// becomes "0.0", and Double.parseDouble reads either back to the same value on load.
		propNode.setAttribute(TAG_KOMI, "" + komi);
		propNode.setAttribute(TAG_HANDICAP, "" + handicap);		
		
		node.appendChild(propNode);
		
	}	
}
