/*
 * Holds a certificate's type code and display text, its number, and a source code with its text.
 */
package com.dallavan.hcn.pub.model;

public class CertificateVo extends BaseVo {
    public String certificateType;
    public String certificateTypeText;
    public String certificateNo;
    public String source;
    public String sourceText;
}
