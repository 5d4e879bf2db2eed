/*
 * Checks Signer against an HMAC computed here with javax.crypto: the text signed is the method,
 * the content-md5, content-type and date header values and the URI path, joined by newlines, and
 * signToBase64 encodes the result as URL-safe Base64 without padding. The second test changes one
 * input at a time and expects only the query and host to leave the signature alone. The third
 * expects an empty secret to surface as BelvatixException.
 */
package cn.belvatix.be.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import cn.belvatix.be.exception.BelvatixException;

import com.google.common.collect.LinkedListMultimap;

import java.net.URI;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

/** Signer's signature is the HMAC of "METHOD\ncontent-md5\ncontent-type\ndate\npath". */
public class SignerTest {

    /**
     * Key for both sign() and the reference Mac, so the two results can match.
     */
    private static final String SECRET = "s3cret";

    /**
     * Lower-case header names, the ones the signer reads; the multimap keeps insertion order.
     */
    private static LinkedListMultimap<String, String> headers(String md5, String type, String date) {
        LinkedListMultimap<String, String> h = LinkedListMultimap.create();
        h.put("content-md5", md5);
        h.put("content-type", type);
        h.put("date", date);
        return h;
    }

    private static String sign(String method, String uri, LinkedListMultimap<String, String> h) throws Exception {
        return Signer.signToBase64(method, new URI(uri), h, SECRET, SignAlgorithm.HmacSHA256);
    }

    @Test
    public void signsTheDocumentedLayoutWithHmac() throws Exception {
        String signed = sign("POST", "http://127.0.0.1:1/v1/temperature?x=1",
                headers("abc==", "application/json", "Thu, 17 Dec 2026 03:00:00 GMT"));

        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // The reference text carries only the path: scheme, host, port and the query x=1 are not
        // signed.
        byte[] expected = mac.doFinal(("POST\nabc==\napplication/json\nThu, 17 Dec 2026 03:00:00 GMT\n/v1/temperature")
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(Base64.encodeBase64URLSafeString(expected), signed);
        // A SHA-256 MAC is 32 bytes, 256 bits, which takes 43 Base64 characters once the padding
        // is dropped.
        assertEquals(43, signed.length());
        // With no headers each of the three header lines is empty, which leaves four newlines
        // between method and path.
        assertEquals("GET\n\n\n\n/a/b", Signer.constructStringToSign("GET", new URI("/a/b"), null));
    }

    @Test
    public void anySignedPartChangesTheSignatureButTheQueryDoesNot() throws Exception {
        String base = sign("POST", "http://h/p", headers("m", "t", "d"));
        assertNotEquals(base, sign("PUT", "http://h/p", headers("m", "t", "d")));
        assertNotEquals(base, sign("POST", "http://h/q", headers("m", "t", "d")));
        assertNotEquals(base, sign("POST", "http://h/p", headers("m2", "t", "d")));
        assertNotEquals(base, sign("POST", "http://h/p", headers("m", "t2", "d")));
        assertNotEquals(base, sign("POST", "http://h/p", headers("m", "t", "d2")));
        assertNotEquals(base, Signer.signToBase64("POST", new URI("http://h/p"), headers("m", "t", "d"),
                "other", SignAlgorithm.HmacSHA256));
        // A different host plus an added query give the same signature.
        assertEquals(base, sign("POST", "http://other/p?a=b", headers("m", "t", "d")));
        // a missing header signs as an empty line, like a null header map
        LinkedListMultimap<String, String> none = LinkedListMultimap.create();
        assertEquals(sign("GET", "http://h/p", null), sign("GET", "http://h/p", none));
    }

    @Test
    public void emptySecretIsReportedAsBelvatixException() throws Exception {
        try {
            Signer.sign("GET", new URI("/a"), null, "", SignAlgorithm.HmacSHA1);
            fail();
        } catch (BelvatixException expected) {
            assertEquals("Hmac encrypt failed", expected.getMessage());
        }
    }
}
