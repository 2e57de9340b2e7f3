/*
 * Stored by name and read back with valueOf, so renaming a constant breaks saved records.
 */
package com.talrolin.rgs.gle.ode.referenceid;

public enum ReferenceIdStateEnum {
	REQUEST,
	RECON
}
