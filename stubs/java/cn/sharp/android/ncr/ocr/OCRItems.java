// Stand-in for the business-card OCR engine's result (cn.sharp.android.ncr.ocr, not served by any
// registry): the recognised fields of one card, each a list of strings, as this app reads them.
package cn.sharp.android.ncr.ocr;

import java.io.Serializable;

public class OCRItems implements Serializable {
    private static final long serialVersionUID = 1L;

    public String[] name;
    public String[] fax;
    public String[] telephone;
    public String[] cellphone;
    public String[] organization;
    public String[] department;
    public String[] title;
    public String[] email;
    public String[] address;
    public String[] url;
    public String[] postcode;
}
