package com.wn.retail.jpos113.barcode;

/**
 * A UPC-E barcode with number system 0. The label is '0', the six digits and the check digit,
 * which is computed on the UPC-A expansion of the six digits. Example: "123456" expands to
 * "01234500006" and gives "01234565".
 */
public final class BarcodeUPCE extends ABarcode {

   /**
    * Creates the barcode.
    * 
    * @param digits
    *           the 6 digits without number system and check digit, optionally followed by a 2- or
    *           5-digit supplement
    * @throws IllegalArgumentException
    *            if the length does not fit or a character is not a digit
    */
   public BarcodeUPCE(final String digits) {
      super(digits, 6);
   }

   /** {@inheritDoc} */
   @Override
   String withCheckDigit(final String baseDigits) {
      return "0" + baseDigits + checkDigit(toUPCA(baseDigits));
   }

   /**
    * Expands the six UPC-E digits d1..d6 to the 11 UPC-A digits without check digit, with
    * number system 0. The last digit selects the rule:
    * 0-2: 0 d1 d2 d6 0000 d3 d4 d5; 3: 0 d1 d2 d3 00000 d4 d5; 4: 0 d1 d2 d3 d4 00000 d5;
    * 5-9: 0 d1 d2 d3 d4 d5 0000 d6.
    */
   private static String toUPCA(final String d) {
      switch (d.charAt(5)) {
         case '0':
         case '1':
         case '2':
            return "0" + d.substring(0, 2) + d.charAt(5) + "0000" + d.substring(2, 5);
         case '3':
            return "0" + d.substring(0, 3) + "00000" + d.substring(3, 5);
         case '4':
            return "0" + d.substring(0, 4) + "00000" + d.charAt(4);
         default:
            return "0" + d.substring(0, 5) + "0000" + d.charAt(5);
      }
   }
}
