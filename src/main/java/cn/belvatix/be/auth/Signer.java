/*
 * Computes an HMAC over a canonical request string built from the HTTP method, three request
 * headers and the URI path, returned as raw bytes or URL-safe Base64. constructStringToSign joins
 * these with newlines, and checkAndGet makes an absent header contribute an empty line.
 */
package cn.belvatix.be.auth;

import cn.belvatix.be.exception.BelvatixException;

import com.google.common.base.Preconditions;
import com.google.common.collect.LinkedListMultimap;

import java.net.URI;
import java.util.LinkedList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import shaded.org.apache.commons.codec.binary.Base64;

public class Signer {

    public static byte[] sign(String httpMethod, URI uri, LinkedListMultimap<String, String> httpHeaders,
                              String secret, SignAlgorithm algorithm) throws BelvatixException {

        Preconditions.checkNotNull(httpMethod);
        Preconditions.checkNotNull(uri);
        Preconditions.checkNotNull(secret);
        Preconditions.checkNotNull(algorithm);

        String stringToSign = constructStringToSign(httpMethod, uri, httpHeaders);
        try {
            // The enum constant's name is used as the JCA algorithm name for both the Mac and the
            // key spec, so constant names must be names the security provider knows.
            Mac mac = Mac.getInstance(algorithm.name());
            mac.init(new SecretKeySpec(secret.getBytes(), algorithm.name()));
            return mac.doFinal(stringToSign.getBytes());
        } catch (Exception ex) {
            // Any failure, including an unknown algorithm name, surfaces as BelvatixException.
            throw new BelvatixException("Hmac encrypt failed", ex);
        }
    }

    public static String signToBase64(String httpMethod, URI uri, LinkedListMultimap<String, String> httpHeaders,
                                      String secret, SignAlgorithm algorithm) throws BelvatixException {
        byte[] signed = sign(httpMethod, uri, httpHeaders, secret, algorithm);
        // URL-safe alphabet ('-' and '_') with no '=' padding.
        return Base64.encodeBase64URLSafeString(signed);
    }

    static String constructStringToSign(String httpMethod, URI uri, LinkedListMultimap<String, String> httpHeaders) {
        StringBuilder builder = new StringBuilder();
        builder.append(httpMethod);
        builder.append("\n");
        // The multimap matches header names exactly, so keys must be stored lower-case, and only
        // the first value of a repeated header is signed. Example: GET with no headers and path
        // /a/b gives "GET\n\n\n\n/a/b".
        if (httpHeaders != null) {
            builder.append(checkAndGet(httpHeaders, "content-md5").get(0));
            builder.append("\n");
            builder.append(checkAndGet(httpHeaders, "content-type").get(0));
            builder.append("\n");
            builder.append(checkAndGet(httpHeaders, "date").get(0));
            builder.append("\n");
        } else {
            builder.append("\n").append("\n").append("\n");
        }
        // only the path of the uri is signed
        builder.append(uri.getPath());
        return builder.toString();
    }

    /**
     * Returns a list with at least one element: a single empty string when headers is null or
     * lacks the key, otherwise the multimap's list of values for that key.
     */
    public static List<String> checkAndGet(LinkedListMultimap<String, String> headers, String header) {
        List<String> result = new LinkedList<>();

        if (headers == null) {
            result.add("");
            return result;
        }
        List<String> values = headers.get(header);
        if (values == null || values.isEmpty()) {
            result.add("");
            return result;
        }
        return values;
    }
}
