// Plain stand-in for the maker's utility library, which cannot be had here.
package thunderheadeng.util;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class Sets {

	private Sets() {
	}

	/** A set holding the items in the given order. */
	@SafeVarargs
	public static <T> Set<T> fromArrayLHS(T... items) {
		return new LinkedHashSet<>(Arrays.asList(items));
	}
}
