package qnext.external.services.common.data.e;

import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.interf.v;

public class PropertyFilter
        extends qnext.external.services.common.data.e.e {

    private Extractable inExtractable =
            new Extractable();
    private qnext.external.services.common.data.interf.g outSelectProperty;
    private qnext.external.services.common.data.treemodel.h node;
    private String[] propertyNames;
    private qnext.external.services.lib.a.a.i extractPin =
            new qnext.external.services.lib.a.a.i(this) {

                public void processSample(qnext.external.services.lib.a.a.a.a sample) {
                    qnext.external.services.common.data.treemodel.h newNode =
                            (qnext.external.services.common.data.treemodel.h) sample.getData();

                    if (false == (newNode instanceof qnext.external.services.common.data.interf.c)) {
                        System.out.println("Error in " + getClass().getName() + ":" + "addNode : newNode is not an instance of PropertyInterface.");
                        return;
                    }

                    if ((null != node) &&
                            (false == node.equals(newNode))) {
                        System.out.println("Error in " + getClass().getName() + ":" + "addNode : node is initialize already.");
                        return;
                    }

                    node =
                            newNode;

                    outSelectProperty.selectProperty(new qnext.external.services.lib.a.a.a.a(propertyNames));
                }
            };
    private qnext.external.services.common.data.interf.h inUpdateProperty =
            new qnext.external.services.common.data.interf.h() {

                public void updateProperty(qnext.external.services.lib.a.a.a.a sample) {
                    Property data =
                            (Property) sample.getData();

                    ((qnext.external.services.common.data.interf.c) node).setProperty(data);
                    node.updateFinished(getInExtractable(), true);
                    node = null;
                }
            };
    private int destroyState = 0;

    public void setOutSelectRepresentation(qnext.external.services.common.data.interf.e out) {
        outSelectProperty = (qnext.external.services.common.data.interf.g) out;
    }

    public v getInUpdateRepresentation() {
        return inUpdateProperty;
    }

    public qnext.external.services.common.data.e.a.b getInExtractable() {
        return inExtractable;
    }

    protected qnext.external.services.lib.a.a.k createFilterCommandControl() {
        return new FilterControl(this);
    }

    public void destroy() {
        if (destroyState == 0) {
            synchronized (this) {
                if (destroyState == 0) {
                    destroyState = 1;
                }
            }
        } else if (destroyState == 1) {
            return;
        }

        super.destroy();
        qnext.external.services.lib.external.util.e.b.destroy((Object) new Object[]{
                    inExtractable,
                    inUpdateProperty
                });
        inExtractable = null;
        inUpdateProperty = null;
        node = null;
        outSelectProperty = null;
    }

    private class FilterControl
            extends qnext.external.services.common.data.e.e.a {

        public FilterControl(qnext.external.services.lib.a.a.f owner) {
            super(owner);
        }

        public qnext.external.services.lib.a.a.d doStart() {
            qnext.external.services.lib.a.a.d retState =
                    super.doStart();
            PropertyFilter.this.sampleProcessor.addPin(extractPin);

            return retState;
        }

        public qnext.external.services.lib.a.a.d doStop() {
            PropertyFilter.this.sampleProcessor.removePin(extractPin);

            return super.doStop();
        }
    }

    public class Extractable
            implements qnext.external.services.common.data.e.a.b {

        public Extractable() {
        }

        public void setPropertyNames(String propertyNames[]) {
            PropertyFilter.this.propertyNames =
                    propertyNames;
        }

        public void addNode(qnext.external.services.lib.a.a.a.a sample) {
            extractPin.receiveSample(sample);
        }

        public void selectSubTreeRootDuid(qnext.external.services.common.data.h duid) {
            subTreeRootDuid =
                    duid;
            outSelectProperty.selectSubTreeRootDuid(duid);
        }
    }
}
