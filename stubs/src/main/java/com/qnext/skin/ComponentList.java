/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

/** The template of one kind of component. */
public class ComponentList extends ComponentTemplate
{
}
