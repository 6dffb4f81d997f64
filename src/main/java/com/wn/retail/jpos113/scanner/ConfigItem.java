package com.wn.retail.jpos113.scanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Can be used to define configuration items and their default values and parseres.
 *
 * @param <T>
 */
public final class ConfigItem<T> {

	/** member variables */
	private final String name;
	private final String defaulValue;
	private final Parser<T> parser;
	private T value = null;
	private String stringValue = null;


	/**
	 * @param name
	 * @param defaulValue
	 * @param parser
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public ConfigItem(	String name,
	                  	String defaulValue,
	                  	Parser<T> parser)
	throws NullPointerException, IllegalArgumentException {
		this.name = name;
		this.defaulValue = defaulValue;
		this.parser = parser;

		//parse default value, check it
		this.value = this.parser.parse(defaulValue);   //maybe throws an error
		// The raw text is kept so that validate() can parse it again later.
		this.stringValue = defaulValue;
	}

	/**
	 * the configuration name
	 *
	 * @return
	 */
	public String name() {
		return this.name;
	}

	/**
	 * the default value;
	 *
	 * @return
	 */
	public String defaulValue() {
		return this.defaulValue;
	}

	/**
	 * the current (not-validated) value.
	 *
	 * @return
	 */
	public T value() {
		return this.value;
	}



	/**
	 * sets the value, note that value needs to parse and validated by the specified {@link Parser}. If value==null the default value is
	 * set (just as an interface to work with interfaces that don't provide defaults).
	 *
	 * @param value
	 * @throws IllegalArgumentException
	 */
	public void setValue(String value) throws IllegalArgumentException {
		// A null argument parses and keeps the default instead. If parsing throws, neither field
		// is assigned, so the previous value stays.
		this.value = this.parser.parse(value == null ? this.defaulValue : value);
		this.stringValue = value == null ? this.defaulValue : value;
	}

	/**
	 * validates the value and throws an {@link IllegalArgumentException} or {@link NullPointerException} on failure.
	 */
	public void validate() throws NullPointerException, IllegalArgumentException {
		// The parsed result is discarded; only a thrown exception matters.
		this.parser.parse(this.stringValue);
	}


	@Override
	public String toString() {
		return "ConfigItem[" + name + "=" + value + "]";
	}

	/** PREDEFINED PARSERS **/

	/**
	 * standard 1:1 parser.
	 */
	public static final Parser<String> STANDARD_STRING_PARSER = new Parser<String>() {
		@Override
		public String parse(String value) {
			return value;
		}
	};

	/**
	 * standard boolean parser - !! STRICT !! - if the trimmed value does not match "true" or "false" (ignoring case) a
	 * {@link IllegalArgumentException} is thrown
	 */
	public static final Parser<Boolean> STANDARD_BOOLEAN_PARSER = new Parser<Boolean>() {
		@Override
		public Boolean parse(String value) {
			// The input is trimmed and matched ignoring case, so " TRUE " gives true. "yes" gives
			// IllegalArgumentException and null gives NullPointerException.
			if (value == null)
				throw new NullPointerException("cannon parse 'null' to boolean value");
			else if (value.trim().equalsIgnoreCase("true"))
				return true;
			else if (value.trim().equalsIgnoreCase("false"))
				return false;
			else
				throw new IllegalArgumentException("cannon parse '" + value + "' to boolean value");
		}
	};

	/**
	 * Boolean parser that needs to have definitions of Strings mapped to
	 * 'true'
	 * and their counter part for 'false'
	 *
	 */
	public static final class BooleanParser implements Parser<Boolean> {

		/**
		 * Entries are stored trimmed and lowercase, and parse() trims and lowercases its input.
		 * Matching is therefore case-insensitive. The lists start with "true" and "false".
		 */
		private final List<String> listTrue = new ArrayList<>();
		private final List<String> listFalse = new ArrayList<>();

		public BooleanParser() {
			listTrue.add("true");
			listFalse.add("false");
		}

		@Override
		public Boolean parse(String value) {
			if (value == null)
				throw new NullPointerException("cannon parse 'null' to boolean value");
			else if (listTrue.contains(value.trim().toLowerCase()))
				return Boolean.TRUE;
			else if (listFalse.contains(value.trim().toLowerCase()))
				return Boolean.FALSE;
			else
				throw new IllegalArgumentException("cannon parse '" + value + "' to boolean value");
		}

		/**
		 * adds a set of strings that are mapped to the given boolean value
		 *
		 * @param b
		 * @param sValues
		 * @return
		 * @throws NullPointerException
		 * @throws IllegalArgumentException
		 */
		public BooleanParser addMapping(boolean b, String... sValues) throws NullPointerException, IllegalArgumentException {
			if (sValues == null)
				throw new NullPointerException("null - parameter not allowed");
			for (String v : sValues) {
				if (v == null)
					throw new NullPointerException("null - parameter not allowed");
				else if (b) {
					// A string already mapped to the opposite value is rejected. The loop stops at
					// the first bad entry, but entries added earlier in the same call remain.
					if (listFalse.contains(v.toLowerCase().trim()))
						throw new IllegalArgumentException("ambiguous boolean value");
					else
						listTrue.add(v.toLowerCase().trim());
				} else {
					if (listTrue.contains(v.toLowerCase().trim()))
						throw new IllegalArgumentException("ambiguous boolean value");
					else
						listFalse.add(v.toLowerCase().trim());
				}
			}
			return this;
		}
	}

	/**
	 * Integer parser with several features
	 */
	public static final class IntegerParser implements Parser<Integer> {

		/** member */
		private final int minValue;
		private final int maxValue;
		/**
		 * Map keys are lowercase and looked up before numeric parsing, so a mapped word wins over
		 * a number. Mapped values still pass the range check below.
		 */
		private final Map<String, Integer> map = new HashMap<>();

		/**
		 * Auto-adjustment is off by default; enableAutoAdjustment() switches it on.
		 */
		boolean autoAdjustmentEnabled = false;



		public IntegerParser() {
			this.minValue = Integer.MIN_VALUE;
			this.maxValue = Integer.MAX_VALUE;
		}

		/**
		 * Integer parser checking min/max ranges;
		 *
		 * @param minValue
		 * @param maxValue
		 */

		public IntegerParser(int minValue, int maxValue) {
			this.minValue = minValue;
			this.maxValue = maxValue;
		}

		@Override
		public Integer parse(String value) {
			if (value == null)
				throw new NullPointerException();
			else {
				Integer ret = null;
				if (map.containsKey(value.trim().toLowerCase())) {
					ret = map.get(value.trim().toLowerCase());
				} else {
					try {
						// Only the lowercase prefixes "0x" and "x" select hex. For example, "0x1F"
						// gives 31 and "x10" gives 16, while "0X1F" goes to the decimal parse and
						// fails.
						if (value.trim().startsWith("0x"))
							ret = Integer.valueOf(value.trim().substring(2),16);
						else if (value.trim().startsWith("x"))
							ret = Integer.valueOf(value.trim().substring(1),16);
						else
							ret = Integer.valueOf(value.trim());
					} catch (NumberFormatException e) {
						// NumberFormatException is converted so that callers only see the
						// exceptions declared by Parser.
						throw new IllegalArgumentException();
					}
				}
				// Out-of-range values are clamped to the nearest bound. For example, with a range
				// of 0..10, "15" becomes 10, so the check below never throws.
				if (this.autoAdjustmentEnabled) {
					if (ret < this.minValue)
						ret = this.minValue;
					if (ret > this.maxValue)
						ret = this.maxValue;
				}
				// Without auto-adjustment, out-of-range values are rejected. For example, with a
				// range of 0..10, "15" throws IllegalArgumentException.
				if (ret < this.minValue)
					throw new IllegalArgumentException();
				else if (ret > this.maxValue)
					throw new IllegalArgumentException();
				else
					return ret;
			}
		}

		/**
		 * adds a mapping to the int value (given level).
		 *
		 * @param iValue
		 * @param sValues
		 * @return
		 */
		public IntegerParser addMapping(int iValue, String... sValues) {
			// Keys are lowercased. A string mapped again replaces its earlier integer.
			for (String v : sValues) {
				this.map.put(v.toLowerCase(), iValue);
			}
			return this;
		}

		/**
		 * if this method is called, value 'autoAdjustment' is enabled. Means if the parsed value is outside the min-max range the value is
		 * replaced by the max/min respectively.
		 *
		 * @return
		 */
		public IntegerParser enableAutoAdjustment() {
			this.autoAdjustmentEnabled = true;
			return this;
		}


	}


	/**
	 * the parser interface used by this class.
	 *
	 * @param <T>
	 */
	public interface Parser<T> {
		/**
		 * Contract: throw NullPointerException for null input and IllegalArgumentException for
		 * text that cannot be accepted.
		 */
		public T parse(String value) throws NullPointerException, IllegalArgumentException;
	}

}
