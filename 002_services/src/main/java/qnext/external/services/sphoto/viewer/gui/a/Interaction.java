package qnext.external.services.sphoto.viewer.gui.a;

/**
 * One mouse-driven action on the view; each call returns whether the event was handled.
 */
interface Interaction
{
    /**
     * starts interaction
     *
     * @param x initial x screen point
     * @param y initial y screen point
     */
    boolean start( int x, int y );

    /**
     *  stops interaction
     *
     * @param x final x screen point
     * @param y final y screen point
     */
    boolean stop( int x, int y );

    /**
     *  cancels interaction
     *
     * @param x final x screen point
     * @param y final y screen point
     */
    boolean cancel( int x, int y );

    /**
     * moves this interaction
     *
     * @param x new x screen point
     * @param y new y screen point
     */
    boolean move( int x, int y );

    /**
     * checks if the interaction is currently running.
     *
     * @return true if in interaction
     */
    boolean isInInteraction();
}
