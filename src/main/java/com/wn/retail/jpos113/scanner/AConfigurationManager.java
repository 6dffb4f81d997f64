package com.wn.retail.jpos113.scanner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for any kind of configuration handling.
 * <br>
 * This class helps to avoid lot of repetitive code during reading, parsing and validating of configuration values. This class is
 * generally with inherited within a new base class.
 */
public abstract class AConfigurationManager {

	/**
	 * Validate the configurations, e.g. that mandatory values are available or all given values have the correct syndax. Throws an
	 * {@link IllegalArgumentException} if a validation has failed.
	 * 
	 * @throws IllegalArgumentException
	 */
	public final void validate() throws IllegalArgumentException {
		// Only fields declared directly on the runtime class are scanned, because
		// getDeclaredFields does not return inherited fields. Items held in a superclass are
		// therefore not checked here.
		List<ConfigItem<?>> allItems = allItems(true);

		List<String> names = new ArrayList<>();
		// Item names must be unique. The first duplicate aborts validation, though items before it
		// have already passed their own validate().
		for (ConfigItem<?> item : allItems) {
			// check that item is not defined twice
			if (names.contains(item.name()))
				throw new IllegalArgumentException("multiple ConfigItem definition having same name found");
			item.validate();
			names.add(item.name());
		}
	}

	/**
	 * Updates the values in the configuration items based on the given {@link IConfigReader} reader.
	 * <br>
	 * If the {@link IConfigReader} is not able to provide a value (returns null) due to some missing configuration elements, the
	 * default value is taken. After update call {@link #validate()} to ensure valid configuration data.
	 * 
	 * @param reader
	 * @throws IllegalArgumentException
	 * @see #validate()
	 */
	public final void update(IConfigReader reader) throws IllegalArgumentException {
		// A null from the reader makes the item fall back to its default. The first parse failure
		// throws and leaves the remaining items untouched.
		for (ConfigItem<?> item : allItems())
			item.setValue(reader.getValue(item.name()));
	}

	/**
	 * finds all ConfigItem declared in the inherited subclass
	 * 
	 * @return
	 */
	final List<ConfigItem<?>> allItems() {
		Class<?> clazz;

		List<ConfigItem<?>> ret = new ArrayList<>();

		clazz = this.getClass();
		for (Field f : clazz.getDeclaredFields()) {
			try {
				// This matches fields whose declared type is ConfigItem or a supertype of it.
				if (f.getType().isAssignableFrom(ConfigItem.class)) {
					// This is required to read private fields of the subclass.
					f.setAccessible(true);
					ret.add((ConfigItem<?>) f.get(this));
				}
			} catch (Throwable t) {
				// A field that cannot be read is reported and skipped, so it is simply absent from
				// the returned list.
				t.printStackTrace();
			}
		}

		return ret;
	}
	//same as 'allItems()', used by validate()
	private final List<ConfigItem<?>> allItems(boolean withException) throws IllegalStateException {
		Class<?> clazz;

		List<ConfigItem<?>> ret = new ArrayList<>();

		clazz = this.getClass();
		for (Field f : clazz.getDeclaredFields()) {
			try {
				if (f.getType().isAssignableFrom(ConfigItem.class)) {
					f.setAccessible(true);
					ret.add((ConfigItem<?>) f.get(this));
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * allows to read configuration values and gives the values a default taken from {@link ConfigItem}.
	 */
	public interface IConfigReader {

		/**
		 * gives the value for a configuration object of type String. In none is defined the default value is taken. Checks are done by
		 * the {@link ConfigItem}.
		 * 
		 * @param confName
		 * @return
		 */
		public String getValue(String confName);
	}
}
