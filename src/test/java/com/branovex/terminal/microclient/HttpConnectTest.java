/*
 * Tests the string helpers of HttpConnect against FakeGameSite. A POST sends its fields as a
 * URL-encoded UTF-8 body. A GET appends its parameters to any existing query and sends the given
 * headers. A non-200 status throws an exception whose message is the status code.
 */
package com.branovex.terminal.microclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.branovex.terminal.microclient.utils.https.HttpConnect;

import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectTest {
    /**
     * The host has to resolve to the local FakeGameSite for these requests to arrive there.
     */
    private static final String URL = "http://gamesite.example/api/touch/echo.json";

    @Rule
    public FakeGameSite site = new FakeGameSite();

    @Test
    public void postSendsFormFields() throws Exception {
        site.answer("/api/touch/echo.json", "{\"code\":0}");
        List<NameValuePair> form = Arrays.<NameValuePair>asList(new BasicNameValuePair("name", "玩家"),
                new BasicNameValuePair("level", "3"));
        assertEquals("{\"code\":0}", HttpConnect.postHttpString(URL, form));
        // The non-ASCII value goes out as percent-escaped UTF-8, three escapes per character, and
        // the fields keep list order joined by "&".
        assertEquals("name=%E7%8E%A9%E5%AE%B6&level=3", site.lastBody);
    }

    @Test
    public void getSendsParametersInQueryAndHeaders() throws Exception {
        site.answer("/api/touch/echo.json", "{\"code\":0}");
        List<NameValuePair> list = Arrays.<NameValuePair>asList(new BasicNameValuePair("name", "玩家"),
                new BasicNameValuePair("level", "3"));
        List<Header> headers = Arrays.<Header>asList(new BasicHeader("X-Channel", "9"));
        assertEquals("{\"code\":0}", HttpConnect.getHttpString(URL + "?p=touch", list, headers, 5000));
        // The existing "?p=touch" is kept, and the parameters follow it after "&" rather than a
        // second "?".
        assertEquals("/api/touch/echo.json?p=touch&name=%E7%8E%A9%E5%AE%B6&level=3", site.requests.get(0));
        assertEquals("9", site.lastHeaders.getFirst("X-Channel"));
    }

    @Test
    public void non200StatusThrowsWithCode() {
        // No answer is registered in this test, so FakeGameSite replies 404 and the exception
        // message is just that code.
        Exception e = assertThrows(Exception.class, () -> HttpConnect.getHttpString(URL));
        assertEquals("404", e.getMessage());
    }
}
