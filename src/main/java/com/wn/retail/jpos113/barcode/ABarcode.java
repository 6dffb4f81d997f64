package com.wn.retail.jpos113.barcode;

import java.nio.charset.StandardCharsets;

/**
 * Base of the UPC/EAN barcodes that are given without their check digit. The input is the base
 * digits, optionally followed by a 2- or 5-digit supplement; the label is the base digits, the
 * GS1 mod-10 check digit and the supplement.
 */
abstract class ABarcode implements IBarcode {

   private final String base;
   private final String supplement;

   /**
    * Checks and splits the input.
    * 
    * @param digits
    *           the base digits without check digit, optionally followed by a supplement
    * @param baseLength
    *           the number of base digits of this symbology
    * @throws IllegalArgumentException
    *            if the length is not {@code baseLength}, {@code baseLength + 2} or
    *            {@code baseLength + 5}, or a character is not a digit
    */
   ABarcode(final String digits, final int baseLength) {
      final int supplementLength = digits.length() - baseLength;
      if (supplementLength != 0 && supplementLength != 2 && supplementLength != 5) {
         throw new IllegalArgumentException(
               "invalid length " + digits.length() + " of \"" + digits + "\", expected " + baseLength + ", "
                     + (baseLength + 2) + " or " + (baseLength + 5));
      }
      for (int i = 0; i < digits.length(); ++i) {
         if (digits.charAt(i) < '0' || digits.charAt(i) > '9') {
            throw new IllegalArgumentException("non-digit character in \"" + digits + "\"");
         }
      }
      base = digits.substring(0, baseLength);
      supplement = digits.substring(baseLength);
   }

   /** {@inheritDoc} */
   @Override
   public final byte[] getLabelData() {
      return (withCheckDigit(base) + supplement).getBytes(StandardCharsets.US_ASCII);
   }

   /**
    * Builds the label part before the supplement. By default, the base digits followed by their
    * check digit.
    * 
    * @param baseDigits
    *           the base digits
    * @return the label without supplement
    */
   String withCheckDigit(final String baseDigits) {
      return baseDigits + checkDigit(baseDigits);
   }

   /**
    * Computes the GS1 mod-10 check digit: from the right, the digits are weighted 3, 1, 3, ...;
    * the check digit brings the weighted sum up to a multiple of 10. Example: "03600029145"
    * gives '2'.
    * 
    * @param digits
    *           the digits without check digit
    * @return the check digit
    */
   static char checkDigit(final String digits) {
      int sum = 0;
      for (int i = 0; i < digits.length(); ++i) {
         final int weight = (digits.length() - i) % 2 == 1 ? 3 : 1;
         sum += weight * (digits.charAt(i) - '0');
      }
      return (char) ('0' + (10 - sum % 10) % 10);
   }
}
