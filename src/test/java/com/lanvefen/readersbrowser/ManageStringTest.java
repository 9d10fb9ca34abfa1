/*
 * Checks that the domain is only the URI's host, without scheme, port, path or query, and that a
 * string containing spaces fails to parse and throws.
 */
package com.lanvefen.readersbrowser;

import org.junit.Test;

import java.net.URISyntaxException;

import static org.junit.Assert.assertEquals;

public class ManageStringTest {

    @Test
    public void domainIsTheUrlsHost() throws URISyntaxException {
        assertEquals("www.example.org", ManageString.getDomainNameFromURL("https://www.example.org:8080/a?b=c"));
    }

    @Test(expected = URISyntaxException.class)
    public void aStringThatIsNoUriThrows() throws URISyntaxException {
        ManageString.getDomainNameFromURL("not a url");
    }
}
