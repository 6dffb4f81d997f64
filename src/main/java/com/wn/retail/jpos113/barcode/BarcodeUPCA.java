package com.wn.retail.jpos113.barcode;

/**
 * A UPC-A barcode. Example: "03600029145" gives "036000291452".
 */
public final class BarcodeUPCA extends ABarcode {

   /**
    * Creates the barcode.
    * 
    * @param digits
    *           the 11 digits without check digit, optionally followed by a 2- or 5-digit supplement
    * @throws IllegalArgumentException
    *            if the length does not fit or a character is not a digit
    */
   public BarcodeUPCA(final String digits) {
      super(digits, 11);
   }
}
