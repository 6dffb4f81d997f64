package com.wn.retail.jpos113.barcode;

/**
 * A barcode whose complete label can be built from the scanned digits.
 */
public interface IBarcode {

   /**
    * Returns the complete label.
    * 
    * @return the label as ASCII digits, including the check digit and any supplement
    */
   byte[] getLabelData();
}
