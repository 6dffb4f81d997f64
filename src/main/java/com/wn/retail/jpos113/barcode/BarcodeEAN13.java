package com.wn.retail.jpos113.barcode;

/**
 * An EAN-13 barcode. Example: "400638133393" gives "4006381333931".
 */
public final class BarcodeEAN13 extends ABarcode {

   /**
    * Creates the barcode.
    * 
    * @param digits
    *           the 12 digits without check digit, optionally followed by a 2- or 5-digit supplement
    * @throws IllegalArgumentException
    *            if the length does not fit or a character is not a digit
    */
   public BarcodeEAN13(final String digits) {
      super(digits, 12);
   }
}
