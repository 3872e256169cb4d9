package qnext.external.services.jukebox.common.a;

import org.w3c.dom.Element;

import qnext.external.services.common.data.Duid;
import qnext.external.services.common.data.DuidGenerator;

public class UidFactory extends DuidGenerator implements qnext.external.services.lib.data.c.UidGenerator {
    // private members
    private static final qnext.external.services.lib.b.ResourceUid ROOT_UID = generateFromDuid(qnext.external.services.common.data.treemodel.RootNode.DUID);

	// factory methods
	private final static qnext.external.services.lib.b.ResourceUid generateFromDuid(Duid duid) {
		return new Uid(duid.getValue());
	}

	// interfaces implementing methods

	// ==================== uid factory ====================

	public qnext.external.services.lib.b.ResourceUid generateUid() {
		// Each new uid wraps a freshly generated value from the base generator.
		return UidFactory.generateFromDuid(DuidGenerator.generate());
	}

	public qnext.external.services.lib.b.ResourceUid generateUidRoot() {
		return UidFactory.ROOT_UID;
	}

	/**
	 * Restores object from XML.
	 * 
	 * @param ownerXml
	 *            - a parent XML root.
	 * @return restored uid.
	 * @throws IllegalArgumentException - in case of malformed or missed value.
	 */
	public qnext.external.services.lib.b.ResourceUid createFromXml(Element ownerXml) throws IllegalArgumentException {
		return new Uid(ownerXml);
	}

	// private classes
	/**
	 * Uid implementation.
	 */
	public static class Uid extends Duid implements qnext.external.services.lib.b.ResourceUid {
		// private memebers
		private static final String TAG_UID = "uid";

		// constructors

		/**
		 * Creates instance with given parameters.
		 * 
		 * @param value
		 *            - uid value.
		 */
		public Uid(long value) {
			super(value);
		}

		/**
		 * Creates object based on information from owner XML.
		 * 
		 * @param ownerXml
		 *            - a parent XML root.
		 * @throws IllegalArgumentException
		 */
		public Uid(Element ownerXml) throws IllegalArgumentException {
			super(initValueFromXml(ownerXml));
		}

		// private methods

		/**
		 * Retrieve value data from parent XML.
		 * @param ownerXml - a parent XML root.
		 * @throws IllegalArgumentException - in case of malformed or missed value.
		 */
		private final static long initValueFromXml(Element ownerXml) throws IllegalArgumentException {
			String tmp = ownerXml.getAttribute(TAG_UID);
			// A missing or unparsable attribute parses to -1, so -1 can never be stored as a uid
			// read from XML.
			long value = allero.util.KXmlBuilder.getLong(tmp, -1L);
			// Both an absent attribute and a -1 value are rejected with IllegalArgumentException.
			if ((null == tmp) || (-1L == value)) {
				throw new IllegalArgumentException("UID is mandatory parameter");
			}
			return value;
		}

		// interfaces implementing methods

		/**
		 * Restores object from XML.
		 * 
		 * @param ownerXml
		 *            a parent XML root.
		 */
		public void initFromXml(Element ownerXml) throws IllegalArgumentException {
			super.setValue(initValueFromXml(ownerXml));
		}

		/**
		 * Builds object into XML.
		 * @param ownerXml - owner where related XML contains.
		 */
		public void buildXml(Element ownerXml) {
			ownerXml.setAttribute(TAG_UID, String.valueOf(super.getValue()));
		}

		/**
		 * Represents a usual comparator for Uid values.
		 * @param other an object to be compared.
		 * @return the value <code>0</code> if the argument is a uid numerically
		 *         equals to this object; a value less than <code>0</code> if
		 *         this object is numerically less than the argument or the
		 *         argument is not a uid; and a value
		 *         greater than <code>0</code> if this uid is numerically
		 *         greater than the argument.
		 */
		public int compareTo(Object other) throws ClassCastException {
			// Anything that is not a Duid, including null, sorts before this uid instead of
			// throwing.
			if (!(other instanceof Duid)) {
				return -1;
			}
			long thisVal = super.getValue();
			long anotherVal = ((Duid) other).getValue();
			// Explicit comparisons avoid the overflow a subtraction of two longs cast to int could
			// give.
			return (thisVal < anotherVal ? -1 : (thisVal == anotherVal ? 0 : 1));
		}
	}
}
