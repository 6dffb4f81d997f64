package com.wn.retail.jpos113.barcode;

/**
 * An EAN-8 barcode. Example: "9638507" gives "96385074".
 */
public final class BarcodeEAN8 extends ABarcode {

   /**
    * Creates the barcode.
    * 
    * @param digits
    *           the 7 digits without check digit, optionally followed by a 2- or 5-digit supplement
    * @throws IllegalArgumentException
    *            if the length does not fit or a character is not a digit
    */
   public BarcodeEAN8(final String digits) {
      super(digits, 7);
   }
}
