/*
 * Names two sub-stat kinds: an exact number or a percentage.
 */
package net.caldarel.statsystem.data;

@Deprecated
public enum ESubStatType {
	eEXACT_NUMBER,
	ePERCENTAGE;
	
}
