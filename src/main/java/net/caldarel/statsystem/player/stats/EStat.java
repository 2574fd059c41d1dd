/*
 * Deprecated enum of six fixed stat constants, each named with a lowercase e prefix.
 */
package net.caldarel.statsystem.player.stats;

@Deprecated
public enum EStat {
	eVITALITY,
	eDEXTERITY,
	eDEFENSE,
	eSTRENGTH,
	eWISDOM,
	eINTELLECT;
}
