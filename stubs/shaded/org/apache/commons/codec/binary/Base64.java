// Stand-in for the SDK's shaded copy of commons-codec's Base64 (not served under this package):
// hands on to the real commons-codec.
package shaded.org.apache.commons.codec.binary;

public class Base64 {
    public static String encodeBase64URLSafeString(byte[] data) {
        return org.apache.commons.codec.binary.Base64.encodeBase64URLSafeString(data);
    }
}
