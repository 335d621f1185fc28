// Plain stand-in for the maker's utility library, which cannot be had here.
package thunderheadeng.util;

import java.util.function.Predicate;

public final class Filters {

	private Filters() {
	}

	public static <T> Predicate<T> acceptAll() {
		return item -> true;
	}
}
