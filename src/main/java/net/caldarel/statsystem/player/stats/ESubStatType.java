/*
 * Deprecated enum of two substat value kinds: an exact number or a percentage.
 */
package net.caldarel.statsystem.player.stats;

@Deprecated
public enum ESubStatType {
	eEXACT_NUMBER,
	ePERCENTAGE
}
