/*
 * Abstract unit that exposes an inner input pin and routes selectList and selectProperty calls on
 * it to the subclass's doSelectList and doSelectProperty. selectSubTreeRootDuid on that pin stores
 * the root duid, which subclasses read through getSubTreeRootDuid. setOutUpdateRepresentation
 * sorts a w output into the list and property outputs by the interfaces it implements, and
 * subclasses read those outputs back through the getters.
 */
package qnext.external.services.common.data.g;

import qnext.external.services.common.data.interf.o;
import qnext.external.services.common.data.interf.u;
import qnext.external.services.common.data.interf.w;

public abstract class l extends qnext.external.services.lib.a.a.h {

	/**
	 * Stays UNDEFINED until the input pin's selectSubTreeRootDuid stores a value.
	 */
	private qnext.external.services.common.data.j subTreeRootDuid = qnext.external.services.common.data.j.UNDEFINED;

	protected abstract void doSelectList(qnext.external.services.lib.a.a.a.a selection);

	protected abstract void doSelectProperty(qnext.external.services.lib.a.a.a.a selection);


	private a inSelectRepresentationPin;
	
	public qnext.external.services.common.data.interf.f getInSelectRepresentation() {
		// The pin is created on the first call, and the same instance is returned afterwards.
		if(null == inSelectRepresentationPin) {
			inSelectRepresentationPin = new a();
		}
		
		return inSelectRepresentationPin;
	}
	
	public void setOutUpdateRepresentation(w representation) {
		// An object that implements both o and i becomes both outputs, while one that implements
		// neither leaves both unchanged.
		if (representation instanceof o) {
			setOutUpdateList((o)representation);
		}
		
		if (representation instanceof qnext.external.services.common.data.interf.i) {
			setOutUpdateProperty((qnext.external.services.common.data.interf.i)representation);
		}
		
	}
	
	
	
		public class a implements u,qnext.external.services.common.data.interf.h, qnext.external.services.common.data.interf.f {
			protected a() {
			}
			
			public void selectList(qnext.external.services.lib.a.a.a.a selection) {
				doSelectList(selection);
			}
			
			public void selectProperty(qnext.external.services.lib.a.a.a.a selection) {
				doSelectProperty(selection);
			}
			
			public void selectSubTreeRootDuid(qnext.external.services.common.data.j rootDuid) {
				if ( ( qnext.external.services.common.data.j.UNDEFINED.equals(rootDuid) == false ) && (rootDuid.equals(rootDuid) == false)) {
					qnext.external .services .develop .a.a.traceErr(
							"Error in "+getClass().getName()+":setSubTreeRootDuid: subTreeRootDuid is initialized already.");
				} else {
					// Writes to the enclosing l instance, so getSubTreeRootDuid returns this value
					// afterwards.
					subTreeRootDuid = rootDuid;
				}
			}
		}





	private o outUpdateList;
	private qnext.external.services.common.data.interf.i outUpdateProperty;
	
	
	public void setOutUpdateList(o outUpdateList) {
		this.outUpdateList = outUpdateList;
	}


	public void setOutUpdateProperty(qnext.external.services.common.data.interf.i outUpdateProperty) {
		this.outUpdateProperty = outUpdateProperty;
	}
	
	
public qnext.external.services.common.data.j getSubTreeRootDuid() {
	return subTreeRootDuid;
}

public o getOutUpdateList() {
	return outUpdateList;
}

public qnext.external.services.common.data.interf.i getOutUpdateProperty() {
	return outUpdateProperty;
}
	
}
