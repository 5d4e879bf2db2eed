package cn.belvatix.be.auth;

/**
 * HMAC algorithms a request may be signed with; Signer hands the constant's name to JCA.
 */
public enum SignAlgorithm {
    HmacMD5,
    HmacSHA1,
    HmacSHA256
}
