/*
 * Exposes one permission name string as a constant, nested under a permission holder class.
 */
package ch.elrevio.common;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "ch.elrevio.groupemattei.permission.C2D_MESSAGE";
	}
}
