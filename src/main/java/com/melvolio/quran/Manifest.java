/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.melvolio.quran;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "com.melvolio.quran.permission.C2D_MESSAGE";
	}
}
