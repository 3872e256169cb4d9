package qnext.external.services.common.data.g;

import qnext.external.services.common.data.interf.ListUpdateReceiver;
import qnext.external.services.common.data.interf.ListSelector;
import qnext.external.services.common.data.interf.UpdateRepresentation;

/**
 * Base for units that answer list and property selections and push updates through optional list
 * and property out pins.
 */
public abstract class l extends qnext.external.services.lib.a.a.FilterBase {

	private qnext.external.services.common.data.Duid subTreeRootDuid = qnext.external.services.common.data.Duid.UNDEFINED;

	protected abstract void doSelectList(qnext.external.services.lib.a.a.a.TaskData selection);

	protected abstract void doSelectProperty(qnext.external.services.lib.a.a.a.TaskData selection);


	private a inSelectRepresentationPin;
	
	/**
	 * The pin is made on first use and is not synchronized, so two threads calling at once can
	 * each get a different instance.
	 */
	public qnext.external.services.common.data.interf.SubTreeRootSelector getInSelectRepresentation() {
		if(null == inSelectRepresentationPin) {
			inSelectRepresentationPin = new a();
		}
		
		return inSelectRepresentationPin;
	}
	
	/**
	 * An object can implement both o and i; it is then set as both the list and the property out
	 * pin. Other objects are ignored.
	 */
	public void setOutUpdateRepresentation(UpdateRepresentation representation) {
		if (representation instanceof ListUpdateReceiver) {
			setOutUpdateList((ListUpdateReceiver)representation);
		}
		
		if (representation instanceof qnext.external.services.common.data.interf.PropertyUpdateReceiver) {
			setOutUpdateProperty((qnext.external.services.common.data.interf.PropertyUpdateReceiver)representation);
		}
		
	}
	
	
	
		public class a implements ListSelector,qnext.external.services.common.data.interf.PropertySelector, qnext.external.services.common.data.interf.SubTreeRootSelector {
			protected a() {
			}
			
			public void selectList(qnext.external.services.lib.a.a.a.TaskData selection) {
				doSelectList(selection);
			}
			
			public void selectProperty(qnext.external.services.lib.a.a.a.TaskData selection) {
				doSelectProperty(selection);
			}
			
			public void selectSubTreeRootDuid(qnext.external.services.common.data.Duid rootDuid) {
				// rootDuid.equals(rootDuid) is false only for an equals that is not reflexive, so
				// most calls reach the else branch and overwrite the root, even UNDEFINED.
				if ( ( qnext.external.services.common.data.Duid.UNDEFINED.equals(rootDuid) == false ) && (rootDuid.equals(rootDuid) == false)) {
					qnext.external .services .develop .a.a.traceErr(
							"Error in "+getClass().getName()+":setSubTreeRootDuid: subTreeRootDuid is initialized already.");
				} else {
					subTreeRootDuid = rootDuid;
				}
			}
		}





	private ListUpdateReceiver outUpdateList;
	private qnext.external.services.common.data.interf.PropertyUpdateReceiver outUpdateProperty;
	
	
	public void setOutUpdateList(ListUpdateReceiver outUpdateList) {
		this.outUpdateList = outUpdateList;
	}


	public void setOutUpdateProperty(qnext.external.services.common.data.interf.PropertyUpdateReceiver outUpdateProperty) {
		this.outUpdateProperty = outUpdateProperty;
	}
	
	
public qnext.external.services.common.data.Duid getSubTreeRootDuid() {
	return subTreeRootDuid;
}

public ListUpdateReceiver getOutUpdateList() {
	return outUpdateList;
}

public qnext.external.services.common.data.interf.PropertyUpdateReceiver getOutUpdateProperty() {
	return outUpdateProperty;
}
	
}
