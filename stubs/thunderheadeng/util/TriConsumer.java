// Plain stand-in for the maker's utility library, which cannot be had here.
package thunderheadeng.util;

@FunctionalInterface
public interface TriConsumer<A, B, C> {

	void accept(A a, B b, C c);
}
