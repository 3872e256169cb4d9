/*
 * Binds a node's type (Tuid) to its duid and version (DuidVersionPair). Equality needs both parts
 * to match. Hashing and ordering use only the duid-version pair, so pairs that differ only in tuid
 * hash alike and compare as 0. In the byte form the duid-version pair comes first and the tuid
 * second.
 */
package qnext.external.services.common.data.treemodel;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

import qnext.external.services.common.data.DuidVersionPair;
import qnext.external.services.common.data.DataVersion;

/**
	assumes the Tuid doesn't change during the lifetime
*/
public  class TypeDataPair implements qnext.external.services.lib.e.a.ByteStreamable, Serializable, Comparable, Cloneable 
{
	protected qnext.external.services.common.data.Tuid tuid;
	protected DuidVersionPair duidVersionPair;
	private static final qnext.external.services.lib.e.a.DebugField DBG_FIELD = null;

	public TypeDataPair(qnext.external.services.common.data.Tuid tuid) {
		this.tuid=tuid;
		this.duidVersionPair = new DuidVersionPair();		
	}
	/**
	 * The tuid comes from getTuid(), which a subclass can override.
	 */
	protected TypeDataPair(qnext.external.services.common.data.Duid duid) 
	{
		this.tuid = getTuid();
		this.duidVersionPair = new DuidVersionPair(duid);
	}
	private TypeDataPair(qnext.external.services.common.data.Tuid tuid, DuidVersionPair duidVersionPair) 
	{
		this.tuid = tuid;
		this.duidVersionPair = duidVersionPair;
	}

	/**
	 * Clones the duid-version pair and shares the tuid. If cloning throws, a stack trace is
	 * printed and both fields stay null.
	 */
	public TypeDataPair(TypeDataPair tdp) 
	{
		try {
			this.duidVersionPair = (DuidVersionPair) tdp.duidVersionPair.clone();
			this.tuid = tdp.tuid;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}
	public TypeDataPair(qnext.external.services.common.data.Tuid tuid, qnext.external.services.common.data.Duid duid, DataVersion version) 
	{
		this(tuid, new DuidVersionPair(duid, version));
	}

	public DuidVersionPair getDuidVersionPair() { return duidVersionPair; }
	public qnext.external.services.common.data.Tuid getTuid() { return tuid; }
	public qnext.external.services.common.data.Duid getDuid() { return duidVersionPair.getDuid(); }
	public DataVersion getVersion() { return duidVersionPair.getVersion(); }

	public boolean equals(Object obj)
	{
		TypeDataPair tdp = (TypeDataPair) obj;
		DuidVersionPair dvp = tdp.getDuidVersionPair();
		qnext.external.services.common.data.Tuid tuid = tdp.getTuid();
		return duidVersionPair.equals(dvp) && this.tuid.equals(tuid);
	}
	public String toString()
	{
		return ("TUID="+tuid.toString()+" " +duidVersionPair.toString());
	}
	/**
	 * Uses only the duid-version pair, which keeps equal objects' hash codes equal, since equals
	 * also requires equal pairs.
	 */
	public int hashCode()
	{
		return duidVersionPair.hashCode();
	}
	/**
	 * Orders by the duid-version pair alone; the tuid is not compared.
	 */
	public int compareTo(Object obj)
	{
		TypeDataPair tdp = (TypeDataPair) obj;
		DuidVersionPair dvp = tdp.getDuidVersionPair();
		return duidVersionPair.compareTo(dvp);
	}	
	public void setVersion(DataVersion version) {
		duidVersionPair.setVersion(version);
	}

	/**
	 * Writes the duid-version pair, then the tuid; newFromByteArray reads them in the same order.
	 */
	public void toByteStream(DataOutputStream outputStream) throws IOException {
		duidVersionPair.toByteStream(outputStream);
		tuid.toByteStream(outputStream);
	}

	/**
	 * Reads in place in the same order. The decoded tuid must be the same instance as the held
	 * one, or IllegalStateException is thrown after the duid-version pair has already been
	 * overwritten.
	 */
	public void fromByteStream(java.io.DataInputStream inputStream) throws IOException {
		duidVersionPair.fromByteStream(inputStream);
		qnext.external.services.common.data.Tuid newTuid = qnext.external.services.common.data.Tuid.newFromByteArray(inputStream);
		if (newTuid != tuid)
			throw new IllegalStateException("Deserialized Tuid " +
											"differs from the one before.");
	}

	public static TypeDataPair newFromByteArray(java.io.DataInputStream inputStream) 
		throws IOException
	{
		DuidVersionPair duidVersionPair =
			DuidVersionPair.newFromByteArray(inputStream);
		qnext.external.services.common.data.Tuid tuid = qnext.external.services.common.data.Tuid.newFromByteArray(inputStream);
		TypeDataPair ret = new TypeDataPair(tuid, duidVersionPair);

		return ret;
	}
	/**
	 * Reads one pair, then resets the stream to the mark so a later reader sees the same bytes
	 * again.
	 */
	public static TypeDataPair extractTypeDataPair(java.io.DataInputStream inputStream) throws IOException {
		inputStream.mark(0);
		TypeDataPair ret = TypeDataPair.newFromByteArray(inputStream);
		inputStream.reset();
		return ret;
	}
}
