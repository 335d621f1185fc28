// Plain stand-in for the maker's utility library, which cannot be had here.
package thunderheadeng.util;

import java.io.Serializable;
import java.util.Objects;

public final class Pair<A, B> implements Serializable {

	private static final long serialVersionUID = 1L;

	public final A v1;
	public final B v2;

	public Pair(A v1, B v2) {
		this.v1 = v1;
		this.v2 = v2;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Pair && Objects.equals(v1, ((Pair<?, ?>) other).v1)
				&& Objects.equals(v2, ((Pair<?, ?>) other).v2);
	}

	@Override
	public int hashCode() {
		return Objects.hash(v1, v2);
	}
}
