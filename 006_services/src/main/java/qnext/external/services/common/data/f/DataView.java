/*
 * Single-method contract that gives an implementation a skin API, a data node and a Swing panel to
 * view the node in.
 */
package qnext.external.services.common.data.f;

import javax.swing.JPanel;

import qnext.external.services.common.data.treemodel.DataNode;
import qnext.services.api.SkinAPI;

public interface DataView {
    void view(SkinAPI skinAPI, DataNode node, JPanel panel);
}
