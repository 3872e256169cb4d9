/*
 * Serializes a TypeDataPair as two consecutive strings, its Duid then its DataVersion, and parses
 * them back into a new DuidVersionPair.
 */
package qnext.external.services.common.data.g.b;

import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.common.data.DataVersion;
import qnext.external.services.common.data.DuidVersionPair;
import qnext.external.services.common.data.Tuid;
import qnext.external.services.common.data.Duid;

public class StrSequenceTypeDataPair extends qnext.external.services.common.data.treemodel.TypeDataPair implements StrSequenceSerializable {
	public StrSequenceTypeDataPair(TypeDataPair dataNode) {
		super(dataNode);
	
	}

	public StrSequenceTypeDataPair(Tuid tree) {
		super(tree);
	}


	public void addToStrSequence(java.util.ArrayList arrayList) {
		Duid duid = getDuid();
		DataVersion version = getVersion();

		arrayList.add(duid.toString());
		arrayList.add(version.toString());
			
	}
	
	/**
	 * Consumes two entries and returns the index after them, e.g. idx 4 reads str[4] and str[5]
	 * and returns 6, so reads can be chained along one array.
	 */
	public int getFromStrSequence(String[] str, int idx) {
		String strDUID = str[idx++];
		String strVersion = str[idx++];
		
		Duid duid = Duid.newFromString(strDUID);
		DataVersion version = DataVersion.newFromString(strVersion);
		
		duidVersionPair = new DuidVersionPair(duid,version);
		
		return idx;
	}
	
}
