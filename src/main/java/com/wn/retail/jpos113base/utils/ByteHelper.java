package com.wn.retail.jpos113base.utils;

import java.util.Arrays;

/**
 * Static helpers for byte arrays: hex conversion, slicing, joining and searching.
 */
public final class ByteHelper {

   private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

   private ByteHelper() {
   }

   /**
    * Converts a string of hex digits into bytes, two digits per byte. Example: "0D0A" gives
    * {0x0D, 0x0A}; "" gives an empty array. Upper and lower case digits are accepted.
    * 
    * @param hex
    *           the hex digits, without separators
    * @return the bytes
    * @throws IllegalArgumentException
    *            if the length is odd or a character is not a hex digit
    */
   public static byte[] toArray(final String hex) {
      if (hex.length() % 2 != 0) {
         throw new IllegalArgumentException("odd number of hex digits: \"" + hex + "\"");
      }
      final byte[] result = new byte[hex.length() / 2];
      for (int i = 0; i < result.length; ++i) {
         final int high = Character.digit(hex.charAt(2 * i), 16);
         final int low = Character.digit(hex.charAt(2 * i + 1), 16);
         if (high < 0 || low < 0) {
            throw new IllegalArgumentException("invalid hex digit in \"" + hex + "\"");
         }
         result[i] = (byte) ((high << 4) | low);
      }
      return result;
   }

   /**
    * Converts all bytes into upper-case hex digits, two per byte. Example: {0x0D, 0x0A} gives
    * "0D0A".
    * 
    * @param data
    *           the bytes
    * @return the hex digits
    */
   public static String toHex(final byte[] data) {
      return toHex(data, 0, data.length);
   }

   /**
    * Converts a range of bytes into upper-case hex digits, two per byte.
    * 
    * @param data
    *           the bytes
    * @param off
    *           index of the first byte to convert
    * @param len
    *           number of bytes to convert
    * @return the hex digits
    */
   public static String toHex(final byte[] data, final int off, final int len) {
      final StringBuilder sb = new StringBuilder(2 * len);
      for (int i = off; i < off + len; ++i) {
         sb.append(HEX_DIGITS[(data[i] >> 4) & 0x0F]).append(HEX_DIGITS[data[i] & 0x0F]);
      }
      return sb.toString();
   }

   /**
    * Returns a copy of the bytes from {@code start} to the end of the array.
    * 
    * @param data
    *           the bytes
    * @param start
    *           index of the first byte to copy
    * @return the copied bytes
    */
   public static byte[] subArray(final byte[] data, final int start) {
      return subArray(data, start, data.length - start);
   }

   /**
    * Returns a copy of {@code length} bytes beginning at {@code start}.
    * 
    * @param data
    *           the bytes
    * @param start
    *           index of the first byte to copy
    * @param length
    *           number of bytes to copy
    * @return the copied bytes
    */
   public static byte[] subArray(final byte[] data, final int start, final int length) {
      final byte[] result = new byte[length];
      System.arraycopy(data, start, result, 0, length);
      return result;
   }

   /**
    * Joins the given arrays in order into a new array.
    * 
    * @param arrays
    *           the arrays to join
    * @return the joined bytes
    */
   public static byte[] concat(final byte[]... arrays) {
      int length = 0;
      for (final byte[] a : arrays) {
         length += a.length;
      }
      final byte[] result = new byte[length];
      int pos = 0;
      for (final byte[] a : arrays) {
         System.arraycopy(a, 0, result, pos, a.length);
         pos += a.length;
      }
      return result;
   }

   /**
    * Tells whether both arrays hold the same bytes.
    * 
    * @param a
    *           the first array
    * @param b
    *           the second array
    * @return true if both have the same length and content
    */
   public static boolean isEqual(final byte[] a, final byte[] b) {
      return Arrays.equals(a, b);
   }

   /**
    * Finds the first occurrence of {@code sub} in {@code a}.
    * 
    * @param a
    *           the array to search
    * @param sub
    *           the bytes to search for
    * @return the index of the first occurrence, or -1 if there is none
    */
   public static int findSubarray(final byte[] a, final byte[] sub) {
      for (int i = 0; i + sub.length <= a.length; ++i) {
         if (containsSubarray(a, i, sub)) {
            return i;
         }
      }
      return -1;
   }

   /**
    * Tells whether {@code sub} stands in {@code a} at exactly {@code offset}. An empty
    * {@code sub} is found at every offset up to {@code a.length}.
    * 
    * @param a
    *           the array to look into
    * @param offset
    *           the index in {@code a} where {@code sub} is expected
    * @param sub
    *           the expected bytes
    * @return true if the bytes of {@code a} from {@code offset} on begin with {@code sub}
    */
   public static boolean containsSubarray(final byte[] a, final int offset, final byte[] sub) {
      if (offset < 0 || offset + sub.length > a.length) {
         return false;
      }
      for (int i = 0; i < sub.length; ++i) {
         if (a[offset + i] != sub[i]) {
            return false;
         }
      }
      return true;
   }

   /**
    * Returns a copy of the array.
    * 
    * @param data
    *           the bytes
    * @return a new array with the same content
    */
   public static byte[] copy(final byte[] data) {
      return data.clone();
   }
}
