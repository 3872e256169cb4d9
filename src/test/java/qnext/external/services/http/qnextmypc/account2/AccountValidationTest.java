/*
 * Checks the rules AccountManager.validateParams applies to an account name and password before
 * the settings accept it. The helper turns an accepted check into 0 and a refusal into its
 * reasonID, so each case is one assertion. One account, "alice01", is added first, so a name clash
 * and an edit of that account can be tested.
 */
package qnext.external.services.http.qnextmypc.account2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import qnext.external.services.http.qnextmypc.MyPCException;

/** The rules an account's name and password must meet before the settings take it. */
public class AccountValidationTest
{
    /**
     * Returns 0 when validateParams throws nothing, or the MyPCException's reasonID when it
     * refuses.
     */
    private static int refusal(AccountManager accounts, String old, String name, String pass, String confirm)
    {
        try
        {
            accounts.validateParams(old, name, pass, confirm, false);
            return 0;
        }
        catch (MyPCException e)
        {
            return e.reasonID;
        }
    }

    @Test
    public void namesAndPasswordsAreChecked()
    {
        AccountManager accounts = new AccountManager();
        // Adds alice01 so the cases below can clash with it or edit it.
        accounts.updateAccount(null, "alice01", "secret1", "secret1", false, null);

        assertEquals(0, refusal(accounts, null, "bobby01", "secret2", "secret2"));
        // A three-letter name gives reason 26, where the seven-letter "bobby01" passes.
        assertEquals(26, refusal(accounts, null, "bob", "secret2", "secret2"));
        // A space in the name gives reason 29.
        assertEquals(29, refusal(accounts, null, "bob by01", "secret2", "secret2"));
        // A five-character password gives reason 24.
        assertEquals(24, refusal(accounts, null, "bobby01", "short", "short"));
        // A confirmation that differs from the password gives reason 25.
        assertEquals(25, refusal(accounts, null, "bobby01", "secret2", "secret3"));
        // A non-ASCII letter in the password gives reason 28.
        assertEquals(28, refusal(accounts, null, "bobby01", "secr\u00e9t2", "secr\u00e9t2"));
        // A new account with a null password gives reason 27.
        assertEquals(27, refusal(accounts, null, "bobby01", null, null));
        assertEquals("names differ only in case", 22, refusal(accounts, null, "ALICE01", "secret2", "secret2"));
        // An edit may pass null passwords and keep its own name.
        assertEquals("an edit keeps its own name", 0, refusal(accounts, "alice01", "alice01", null, null));
        // Editing an account that does not exist gives reason 23.
        assertEquals(23, refusal(accounts, "nobody01", "nobody02", null, null));
    }
}
