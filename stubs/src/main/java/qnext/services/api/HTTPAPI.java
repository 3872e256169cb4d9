/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.services.api;

/** What the host's web server hands an HTTP application. */
public abstract class HTTPAPI extends CommonAPI
{
    public abstract String getAccountPath();

    /** The page resource name next to the class, as text. */
    public abstract String readHTML(Class owner, String name);
}
