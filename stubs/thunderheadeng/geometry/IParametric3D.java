// Plain stand-in for the maker's geometry library, which cannot be had here.
package thunderheadeng.geometry;

import javax.vecmath.Vector3d;

public interface IParametric3D {

	/** The tangent at parameter t, as a new vector. */
	Vector3d getTangent(double t);
}
