/*
 * Renders each tree row by letting the viewer's original tree renderer build the label, then
 * replacing its text with the node's DUID and setting its colour from the viewer's getDuidColor,
 * so tree rows and the DUID field share one colour scheme.
 */
package qnext.external.services.common.data.h;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import qnext.external.services.common.data.a.d;
import qnext.external.services.common.data.j;

/**
 * A renderer intended to display node's DUID.
 * */
class NodeCellRenderer extends DefaultTreeCellRenderer
{
private final NodeViewer owner;  
	NodeCellRenderer(NodeViewer owner_)
	{
		this.owner = owner_;
	}
	public Component getTreeCellRendererComponent(
			                                      JTree tree_,
			                                      Object value_, 
			                                      boolean sel_,
			                                      boolean expanded_,
			                                      boolean leaf_, int row_,
			                                      boolean hasFocus_)
		{
	    	// Delegating first keeps the original renderer's icons and selection painting; only
	    	// the text and the foreground colour are overwritten afterwards.
	    	Component retComponent =
	    		this.owner.defaultTreeCellRenderer.
	    			getTreeCellRendererComponent(tree_,
	    									value_,
	    									sel_,
	    									expanded_,
	    									leaf_,
	    									row_,
	    									hasFocus_);
	
	    	d data =
	    		(d)value_;
	    	
	    	j duid =
	    		data.getNode().getDuid();
	    	
	    	JLabel jLabel =
	    		(JLabel)(retComponent);
	    	
	    	String text =
	    		duid.toString();
	    	if(false == data.isLeaf())
	    	{
	    		// Example: a node that is not a leaf and has 3 children shows as its DUID followed
	    		// by " (3 children)"; a leaf shows its DUID alone.
	    		text += " (" + data.getChildCount() +
	    					" children)";
	    	}
	    	jLabel.setText(text);
	    	jLabel.setForeground(this.owner.getDuidColor(data));
	    	
	    	return retComponent;
		}
}
