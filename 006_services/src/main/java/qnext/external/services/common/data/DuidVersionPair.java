/*
 * Pairs a Duid with the DataVersion it has reached, so a data item and its version can be
 * compared, hashed and sent together. Ordering and equality use both parts, Duid first. The byte
 * form is the Duid followed by the version, and each reader expects that order. Only the version
 * can change after construction.
 */
package qnext.external.services.common.data;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

import qnext.external.services.lib.e.a.DebugField;
import qnext.external.services.lib.e.a.ByteStreamable;
import java.io.DataInputStream;

public class DuidVersionPair implements ByteStreamable, Serializable, Comparable, Cloneable {
	private Duid duid;
	private DataVersion version;
	private static final DebugField DBG_FIELD = null;

	/**
	 * A fresh pair gets a newly generated Duid and the start version.
	 */
	public DuidVersionPair() {
		this(DuidGenerator.generate(), DataVersion.getStart());
	}

	public DuidVersionPair(Duid duid) {
		this(duid, DataVersion.getStart());
	}

	public DuidVersionPair(Duid duid, DataVersion version) {
		this.duid = duid;
		this.version = version;
	}

	/**
	 * Shares the other pair's Duid and version objects rather than copying them.
	 */
	public DuidVersionPair(DuidVersionPair duidVersionPair) {
		duid = duidVersionPair.duid;
		version = duidVersionPair.version;
	}

	public Duid getDuid() {
		return duid;
	}

	public DataVersion getVersion() {
		return version;
	}
	
	public void setVersion(DataVersion version) {
		this.version = version; 
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("DUID=");
		sb.append(duid.toString());
		sb.append(" Version=");
		sb.append(version.toString());
		return sb.toString();
	}

	/**
	 * XOR of both hashes stays consistent with equals, since equal pairs have equal Duids and
	 * versions.
	 */
	public int hashCode() {
		return duid.hashCode() ^ version.hashCode();
	}

	/**
	 * The argument is cast without a type check, so it must be a DuidVersionPair; equality needs
	 * both the Duid and the version to match.
	 */
	public boolean equals(Object duidVersionPair) {
		DuidVersionPair dvp = (DuidVersionPair) duidVersionPair;
		Duid cdduid = dvp.getDuid();
		DataVersion cdversion = dvp.getVersion();
		return duid.equals(cdduid) && version.equals(cdversion);
	}

	/**
	 * Orders by Duid first; the version breaks ties only between pairs with the same Duid.
	 */
	public int compareTo(Object duidVersionPair) {
		DuidVersionPair dvp = (DuidVersionPair) duidVersionPair;
		Duid cdduid = dvp.getDuid();
		int result = duid.compareTo(cdduid);
		if ((0 == result)) {
			DataVersion cdversion = dvp.getVersion();
			result = version.compareTo(cdversion);
		}
		return result;
	}

	/**
	 * Object.clone copies the two references, so the clone shares the Duid and version objects.
	 */
	public Object clone() throws CloneNotSupportedException {
		return (DuidVersionPair) super.clone();
	}

	/**
	 * Writes the Duid, then the version; newFromByteArray and fromByteStream read in that same
	 * order.
	 */
	public void toByteStream(DataOutputStream dos) throws IOException {
		duid.toByteStream(dos);
		version.toByteStream(dos);
	}

	/**
	 * The stored Duid is read only to check it matches this pair, throwing IllegalStateException
	 * if not; only the version is replaced.
	 */
	public void fromByteStream(DataInputStream dis) throws IOException {
		if (false == Duid.newFromByteArray(dis).equals(duid)) {
			throw new IllegalStateException("Deserialized Duid differs from the one before.");
		}
		version = DataVersion.newFromByteArray(dis);
	}

	public static DuidVersionPair newFromByteArray(DataInputStream dis) throws IOException {
		Duid duid = Duid.newFromByteArray(dis);
		DataVersion version = DataVersion.newFromByteArray(dis);
		DuidVersionPair result = new DuidVersionPair(duid, version);
		return result;
	}

	/**
	 * The stream is marked and reset, so it is left where it started. Both the DUID and the version
	 * of the returned pair are read from the stream.
	 */
	public static DuidVersionPair extractDuidVersionPair(DataInputStream inputStream) throws IOException {
        inputStream.mark(0);
        DuidVersionPair result = newFromByteArray(inputStream);
		inputStream.reset();
		return result;
	}

}
