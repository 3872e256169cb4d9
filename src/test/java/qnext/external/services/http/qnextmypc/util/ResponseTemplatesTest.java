/*
 * Checks how ResponseTemplates fills page templates: a normal page with the session's port, IDs
 * and mode, and a rejection page with its message ID, country, language and domain.
 */
package qnext.external.services.http.qnextmypc.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** How the web application's pages are filled. */
public class ResponseTemplatesTest
{
    @Test
    public void thePageGetsTheSessionsValues()
    {
        // The three ints fill DESTINATIONID, ENCMODE and SESSIONID in that order (7, 2 and -42),
        // and each port is followed by ":", giving "5800:443:".
        String page = ResponseTemplates.prepareHttpResponseNormal(
            "%PORT%|%SESSIONID%|%DESTINATIONID%|%ENCMODE%|%URL_DOMAIN%", 7, 2, -42, new int[] { 5800, 443 });
        assertEquals("5800:443:|-42|7|2|http://www.vendor.example/mypc.jsp", page);
        // A null template gives null.
        assertEquals(null, ResponseTemplates.prepareHttpResponseNormal(null, 7, 2, 1, new int[0]));
    }

    @Test
    public void theRejectionNamesItsReasonAndDomain()
    {
        // The boolean chooses which of the two domains fills URL_DOMAIN; the message ID, "us" and
        // "en" come out the same in both cases.
        String template = "%MSGID% %COUNTRY% %LANGUAGE% %URL_DOMAIN%";
        assertEquals("100002 us en http://www.vendor.example/mypc.jsp",
                     ResponseTemplates.prepareHttpResponseRejected(template, 100002, false));
        assertEquals("100001 us en http://www.partner.example/mypc.jsp",
                     ResponseTemplates.prepareHttpResponseRejected(template, 100001, true));
    }
}
