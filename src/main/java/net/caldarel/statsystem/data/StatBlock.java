/*
 * Declares an empty class with no fields or methods.
 */
package net.caldarel.statsystem.data;

@Deprecated
public class StatBlock {
	
}
