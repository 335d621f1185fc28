// Plain stand-in for the maker's geometry library, which cannot be had here.
package thunderheadeng.geometry;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public final class Util3D {

	private Util3D() {
	}

	/** A new point p + v. */
	public static Point3d add(Point3d p, Vector3d v) {
		Point3d sum = new Point3d(p);
		sum.add(v);
		return sum;
	}
}
