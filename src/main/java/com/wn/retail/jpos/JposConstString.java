package com.wn.retail.jpos;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives the names of JavaPOS constants for log output.
 */
public final class JposConstString {

   private JposConstString() {
   }

   /**
    * Names of the constants in {@link jpos.ScannerConst}.
    */
   public static final class Scanner {

      private static final String SCAN_DATA_TYPE_PREFIX = "SCAN_SDT_";

      /**
       * Maps each SCAN_SDT_ value to its name. Where several names share a value (for example
       * SCAN_SDT_EAN13 and SCAN_SDT_JAN13), the alphabetically first one is kept, so the result
       * does not depend on the order in which reflection lists the fields.
       */
      private static final Map<Integer, String> SCAN_DATA_TYPES = new HashMap<Integer, String>();

      static {
         final Field[] fields = jpos.ScannerConst.class.getFields();
         Arrays.sort(fields, Comparator.comparing(Field::getName));
         for (final Field field : fields) {
            if (field.getName().startsWith(SCAN_DATA_TYPE_PREFIX) && field.getType() == int.class
                  && Modifier.isStatic(field.getModifiers())) {
               try {
                  SCAN_DATA_TYPES.putIfAbsent(field.getInt(null), field.getName());
               }
               catch (final IllegalAccessException e) {
                  // public constants of an interface are always accessible
                  throw new IllegalStateException(e);
               }
            }
         }
      }

      private Scanner() {
      }

      /**
       * Returns the name of a scan data type. Example: 101 gives "SCAN_SDT_UPCA".
       * 
       * @param value
       *           a ScanDataType value
       * @return the name of the SCAN_SDT_ constant with that value, or "unknown(value)" if there
       *         is none
       */
      public static String scanDataType(final int value) {
         final String name = SCAN_DATA_TYPES.get(value);
         return name != null ? name : "unknown(" + value + ")";
      }
   }
}
