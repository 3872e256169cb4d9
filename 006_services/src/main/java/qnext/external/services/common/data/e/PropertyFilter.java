/*
 * Fills in the properties of one data node at a time. A node arrives through the Extractable's
 * addNode and is passed to extractPin. When processed, it is stored and triggers a property
 * selection request that carries the configured names. The answer reaches inUpdateProperty, which
 * sets the property on the node, reports the update as finished and frees the slot. The node field
 * is shared between the two steps, so a different node is refused until the previous answer has
 * come back. extractPin joins the inherited sample processor in doStart and leaves it in doStop.
 */
package qnext.external.services.common.data.e;

import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.interf.UpdateRepresentation;

public class PropertyFilter
        extends qnext.external.services.common.data.e.ExtractorFilter {

    private Extractable inExtractable =
            new Extractable();
    private qnext.external.services.common.data.interf.PropertySelector outSelectProperty;
    private qnext.external.services.common.data.treemodel.DataNode node;
    private String[] propertyNames;
    private qnext.external.services.lib.a.a.Pin extractPin =
            new qnext.external.services.lib.a.a.Pin(this) {

                public void processSample(qnext.external.services.lib.a.a.a.TaskData sample) {
                    qnext.external.services.common.data.treemodel.DataNode newNode =
                            (qnext.external.services.common.data.treemodel.DataNode) sample.getData();

                    // Only a PropertyHolder can take a Property, so any other node is reported and
                    // dropped.
                    if (false == (newNode instanceof qnext.external.services.common.data.interf.PropertyHolder)) {
                        System.out.println("Error in " + getClass().getName() + ":" + "addNode : newNode is not an instance of PropertyInterface.");
                        return;
                    }

                    // An equal node may be added again while one is pending, which repeats the
                    // selection request; a different node is refused.
                    if ((null != node) &&
                            (false == node.equals(newNode))) {
                        System.out.println("Error in " + getClass().getName() + ":" + "addNode : node is initialize already.");
                        return;
                    }

                    node =
                            newNode;

                    // Sends whatever propertyNames holds at this moment, so setPropertyNames
                    // should run before nodes are added.
                    outSelectProperty.selectProperty(new qnext.external.services.lib.a.a.a.TaskData(propertyNames));
                }
            };
    private qnext.external.services.common.data.interf.PropertyUpdateReceiver inUpdateProperty =
            new qnext.external.services.common.data.interf.PropertyUpdateReceiver() {

                // Expects a pending node stored by extractPin, because node is used here directly.
                public void updateProperty(qnext.external.services.lib.a.a.a.TaskData sample) {
                    Property data =
                            (Property) sample.getData();

                    ((qnext.external.services.common.data.interf.PropertyHolder) node).setProperty(data);
                    node.updateFinished(getInExtractable(), true);
                    // Clearing node lets extractPin accept a different node.
                    node = null;
                }
            };
    private int destroyState = STATE_NOT_DESTROYED;

    public void setOutSelectRepresentation(qnext.external.services.common.data.interf.SubTreeRootSelector out) {
        // The selector passed in must be a PropertySelector, or the cast throws.
        outSelectProperty = (qnext.external.services.common.data.interf.PropertySelector) out;
    }

    public UpdateRepresentation getInUpdateRepresentation() {
        return inUpdateProperty;
    }

    public qnext.external.services.common.data.e.a.SubTreeSelectable getInExtractable() {
        return inExtractable;
    }

    protected qnext.external.services.lib.a.a.FilterCommandControl createFilterCommandControl() {
        return new FilterControl(this);
    }

    public void destroy() {
        if (destroyState == STATE_NOT_DESTROYED) {
            synchronized (this) {
                if (destroyState == STATE_NOT_DESTROYED) {
                    destroyState = STATE_DESTROYED;
                }
            }
        } else if (destroyState == STATE_DESTROYED) {
            return;
        }

        super.destroy();
        // The inbound objects go to MemoryUtils first, and then every reference is cleared.
        qnext.external.services.lib.external.util.e.MemoryUtils.destroy((Object) new Object[]{
                    inExtractable,
                    inUpdateProperty
                });
        inExtractable = null;
        inUpdateProperty = null;
        node = null;
        outSelectProperty = null;
    }

    private class FilterControl
            extends qnext.external.services.common.data.e.ExtractorFilter.ExtractorControl {

        public FilterControl(qnext.external.services.lib.a.a.Filter owner) {
            super(owner);
        }

        public qnext.external.services.lib.a.a.FilterState doStart() {
            qnext.external.services.lib.a.a.FilterState retState =
                    super.doStart();
            // The pin is added after the inherited start has run, and doStop removes it before the
            // inherited stop.
            PropertyFilter.this.sampleProcessor.addPin(extractPin);

            return retState;
        }

        public qnext.external.services.lib.a.a.FilterState doStop() {
            PropertyFilter.this.sampleProcessor.removePin(extractPin);

            return super.doStop();
        }
    }

    public class Extractable
            implements qnext.external.services.common.data.e.a.SubTreeSelectable {

        public Extractable() {
        }

        public void setPropertyNames(String propertyNames[]) {
            // Stores the caller's array itself, so later changes by the caller show up in the next
            // selection request.
            PropertyFilter.this.propertyNames =
                    propertyNames;
        }

        public void addNode(qnext.external.services.lib.a.a.a.TaskData sample) {
            extractPin.receiveSample(sample);
        }

        public void selectSubTreeRootDuid(qnext.external.services.common.data.Duid duid) {
            // Records the root id in the inherited field and forwards it to the selector.
            subTreeRootDuid =
                    duid;
            outSelectProperty.selectSubTreeRootDuid(duid);
        }
    }
}
