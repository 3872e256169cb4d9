/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

/** Receives the actions that the components of a skin view name. */
public interface ApplicationCallback
{
    /** tokens: the component's action split at blanks and dots; count: their number. */
    void parseAction(InstanceQuery source, String[] tokens, int count);
}
