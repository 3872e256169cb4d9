package qnext.external.services.common.data.h;

import qnext.external.services.common.data.a.h;

public interface a {

    /**
     * Shows the given data object in the panel, using the given skin.
     */
    public void view(qnext.services.api.SkinAPI skin,h data, javax.swing.JPanel panel);

}
