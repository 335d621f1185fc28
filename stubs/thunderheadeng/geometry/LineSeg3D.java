// Plain stand-in for the maker's geometry library, which cannot be had here.
package thunderheadeng.geometry;

import java.io.Serializable;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class LineSeg3D implements IParametric3D, Serializable {

	private static final long serialVersionUID = 1L;

	private final Point3d d_a;
	private final Point3d d_b;

	public LineSeg3D(Point3d a, Point3d b) {
		d_a = new Point3d(a);
		d_b = new Point3d(b);
	}

	/** b - a, at every t. */
	@Override
	public Vector3d getTangent(double t) {
		Vector3d tangent = new Vector3d();
		tangent.sub(d_b, d_a);
		return tangent;
	}
}
