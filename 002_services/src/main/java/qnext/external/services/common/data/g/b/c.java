package qnext.external.services.common.data.g.b;

import qnext.external.services.common.data.a.k;
import qnext.external.services.common.data.a_2;
import qnext.external.services.common.data.c_2;
import qnext.external.services.common.data.i;
import qnext.external.services.common.data.j;

/**
 * Data node that turns its DUID and version into two strings.
 */
public class c extends qnext.external.services.common.data.a.k implements a {
	public c(k dataNode) {
		super(dataNode);
	
	}

	public c(i tree) {
		super(tree);
	}


	/**
	 * Adds exactly two entries in this order: DUID and then version, the order getFromStrSequence
	 * reads them back.
	 */
	public void addToStrSequence(java.util.ArrayList arrayList) {
		j duid = getDuid();
		a_2 version = getVersion();

		
		String strDUID;
		
		strDUID = duid.toString();
			
		String strVersion;
		strVersion = version.toString();
		
		arrayList.add(strDUID);
		arrayList.add(strVersion);
			
	}
	
	/**
	 * Takes two entries and returns idx + 2; for example, idx 4 reads 4 and 5 and returns 6. Fewer
	 * than two entries left throws ArrayIndexOutOfBoundsException.
	 */
	public int getFromStrSequence(String[] str, int idx) {
		String strDUID = str[idx++];
		String strVersion = str[idx++];
		
		j duid = j.newFromString(strDUID);
		a_2 version = a_2.newFromString(strVersion);
		
		// Replaces the DUID and version pair inherited from the base class.
		duidVersionPair = new c_2(duid,version);
		
		return idx;
	}
	
}
