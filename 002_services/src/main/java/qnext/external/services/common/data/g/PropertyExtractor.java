package qnext.external.services.common.data.g;

import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.interf.UpdateRepresentation;

public class PropertyExtractor extends e {
  private ExtractableAdapter inExtractable = new ExtractableAdapter();
  private qnext.external.services.common.data.treemodel.h node;
  private String[] propertyNames;
  public class ExtractableAdapter implements qnext.external.services.common.data.g.a.b {
    public void setPropertyNames(String[] names) {
      propertyNames = names;
    }
    public void addNode(qnext.external.services.lib.a.a.a.TaskData sample) {
      extractPin.receiveSample(sample);
    }
    
    public void selectSubTreeRootDuid(qnext.external.services.common.data.Duid subTreeRootDuid){
    	
    	PropertyExtractor.this.subTreeRootDuid = subTreeRootDuid;
    	outSelectProperty.selectSubTreeRootDuid(subTreeRootDuid);
    }
  }

  private qnext.external.services.common.data.interf.PropertyUpdateReceiver inUpdateProperty = new qnext.external.services.common.data.interf.PropertyUpdateReceiver() {
    public void updateProperty(qnext.external.services.lib.a.a.a.TaskData sample) {
      Property resultProperty = (Property) sample.getData();
      ((qnext.external.services.common.data.interf.PropertyHolder) node).setProperty(resultProperty);
      node.updateFinished(PropertyExtractor.this.getInExtractable(), true);
      node = null;
    }
  };

  private qnext.external.services.common.data.interf.PropertySelector outSelectProperty;
  public void setOutSelectRepresentation(qnext.external.services.common.data.interf.SubTreeRootSelector representation) {
    outSelectProperty = (qnext.external.services.common.data.interf.PropertySelector) representation;
  }

  private qnext.external.services.lib.a.a.Pin extractPin = new qnext.external.services.lib.a.a.Pin(this) {
    public void processSample(qnext.external.services.lib.a.a.a.TaskData sample) {
      qnext.external.services.common.data.treemodel.h newNode = (qnext.external.services.common.data.treemodel.h) sample.getData();
      if(false == (newNode instanceof qnext.external.services.common.data.interf.PropertyHolder)) {
        System.out.println("Error in "
          + getClass().getName()
          + ":addNode : newNode is not an instance of PropertyInterface.");
        return;
      }
      if(null != node && false == node.equals(newNode)) {
        System.out.println("Error in "
          + getClass().getName()
          + ":addNode : node is initialize already.");
        return;
      }
      
      node = newNode;
      outSelectProperty.selectProperty(new qnext.external.services.lib.a.a.a.TaskData(propertyNames));
    }
  };
  
  public UpdateRepresentation getInUpdateRepresentation() {
    return inUpdateProperty;
  }

  public qnext.external.services.common.data.g.a.b getInExtractable() {
    return inExtractable;
  }

  private class FilterControl extends qnext.external.services.common.data.g.e.a {
    public FilterControl(qnext.external.services.lib.a.a.Filter parent) {
      super(parent);
    }
    
    public qnext.external.services.lib.a.a.FilterState doStart() {
      qnext.external.services.lib.a.a.FilterState result = super.doStart();
      sampleProcessor.addPin(extractPin);
      return result;
    }

    public qnext.external.services.lib.a.a.FilterState doStop() {
      sampleProcessor.removePin(extractPin);
      return super.doStop();  
    }
  }
  
  protected qnext.external.services.lib.a.a.FilterCommandControl createFilterCommandControl() {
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
		qnext.external.services.lib.e.a.f.Disposer.destroy((Object) new Object[] {
				  inExtractable, inUpdateProperty
				});
		inExtractable = null;
		inUpdateProperty = null;
	    node = null;
		outSelectProperty = null;
	}
}
