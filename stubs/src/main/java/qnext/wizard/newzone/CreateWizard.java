/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.wizard.newzone;

/** The new-zone wizard as a service's wizard page sees it. */
public interface CreateWizard
{
    String getData();

    void setData(String data);

    String getServerData();

    void setServerData(String data);

    void performNext();

    void performBack();
}
