/*
 * Fetches properties for one node at a time: a node arriving through the extractable adapter goes
 * to extractPin, which records it as pending and asks outSelectProperty for the configured
 * property names. When the property result comes back through inUpdateProperty, it is stored on
 * the pending node, the node is told its update finished, and the pending slot is cleared for the
 * next node. extractPin is attached to the sample processor only between start and stop.
 */
package qnext.external.services.common.data.g;

import qnext.external.services.common.data.h_2;
import qnext.external.services.common.data.interf.w;

public class PropertyExtractor extends e {
  private ExtractableAdapter inExtractable = new ExtractableAdapter();
  private qnext.external.services.common.data.a.h node;
  private String[] propertyNames;
  public class ExtractableAdapter implements qnext.external.services.common.data.g.a.b {
    public void setPropertyNames(String[] names) {
      // Names must be set before a node arrives, since they are sent as given with each property
      // request.
      propertyNames = names;
    }
    public void addNode(qnext.external.services.lib.a.a.a.a sample) {
      extractPin.receiveSample(sample);
    }
    
    public void selectSubTreeRootDuid(qnext.external.services.common.data.j subTreeRootDuid){
    	
    	// Stored on the outer object's inherited field and also forwarded downstream.
    	PropertyExtractor.this.subTreeRootDuid = subTreeRootDuid;
    	outSelectProperty.selectSubTreeRootDuid(subTreeRootDuid);
    }
  }

  private qnext.external.services.common.data.interf.i inUpdateProperty = new qnext.external.services.common.data.interf.i() {
    public void updateProperty(qnext.external.services.lib.a.a.a.a sample) {
      h_2 resultProperty = (h_2) sample.getData();
      ((qnext.external.services.common.data.interf.d) node).setProperty(resultProperty);
      // Expects a pending node; clearing it afterwards lets the next, different node pass the
      // check in extractPin.
      node.updateFinished(PropertyExtractor.this.getInExtractable(), true);
      node = null;
    }
  };

  private qnext.external.services.common.data.interf.h outSelectProperty;
  public void setOutSelectRepresentation(qnext.external.services.common.data.interf.f representation) {
    // The representation must actually be an interf.h, because it is cast here.
    outSelectProperty = (qnext.external.services.common.data.interf.h) representation;
  }

  private qnext.external.services.lib.a.a.i extractPin = new qnext.external.services.lib.a.a.i(this) {
    public void processSample(qnext.external.services.lib.a.a.a.a sample) {
      qnext.external.services.common.data.a.h newNode = (qnext.external.services.common.data.a.h) sample.getData();
      if(false == (newNode instanceof qnext.external.services.common.data.interf.d)) {
        System.out.println("Error in "
          + getClass().getName()
          + ":addNode : newNode is not an instance of PropertyInterface.");
        return;
      }
      // Only one request is in flight: a different node is rejected while one is pending, but the
      // same node by equals is accepted and requested again.
      if(null != node && false == node.equals(newNode)) {
        System.out.println("Error in "
          + getClass().getName()
          + ":addNode : node is initialize already.");
        return;
      }
      
      node = newNode;
      outSelectProperty.selectProperty(new qnext.external.services.lib.a.a.a.a(propertyNames));
    }
  };
  
  public w getInUpdateRepresentation() {
    return inUpdateProperty;
  }

  public qnext.external.services.common.data.g.a.b getInExtractable() {
    return inExtractable;
  }

  private class FilterControl extends qnext.external.services.common.data.g.e.a {
    public FilterControl(qnext.external.services.lib.a.a.f parent) {
      super(parent);
    }
    
    public qnext.external.services.lib.a.a.d doStart() {
      qnext.external.services.lib.a.a.d result = super.doStart();
      // The pin is added after the base start and removed before the base stop.
      sampleProcessor.addPin(extractPin);
      return result;
    }

    public qnext.external.services.lib.a.a.d doStop() {
      sampleProcessor.removePin(extractPin);
      return super.doStop();  
    }
  }
  
  protected qnext.external.services.lib.a.a.k createFilterCommandControl() {
    return new FilterControl(this);
  }
	
	private int destroyState =0;
	
	public void destroy(){
		if(destroyState == 0){
		synchronized(this){
			if(destroyState == 0){
				destroyState = 1; 
			}
		}
		}else if (destroyState == 1) {
			return; 
		}
		
		super.destroy();
		qnext.external.services.lib.e.a.f.b.destroy((Object) new Object[] {
				  inExtractable, inUpdateProperty
				});
		inExtractable = null;
		inUpdateProperty = null;
	    node = null;
		outSelectProperty = null;
	}
}
