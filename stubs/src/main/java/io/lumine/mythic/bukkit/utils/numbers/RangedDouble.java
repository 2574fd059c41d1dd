// Stand-in for MythicMobs 5 (no registry serves it): a number range written "5", "1to100", "1-5", ">0", "<10", ">=2" or "<=8".
package io.lumine.mythic.bukkit.utils.numbers;

public class RangedDouble {
    private double min = Double.NEGATIVE_INFINITY, max = Double.POSITIVE_INFINITY;
    private boolean minExclusive, maxExclusive;

    public RangedDouble(String value) { this(value, false); }

    public RangedDouble(String value, boolean squash) {
        String v = value.trim().replace(" ", "");
        if (v.startsWith(">=")) min = Double.parseDouble(v.substring(2));
        else if (v.startsWith("<=")) max = Double.parseDouble(v.substring(2));
        else if (v.startsWith(">")) { min = Double.parseDouble(v.substring(1)); minExclusive = true; }
        else if (v.startsWith("<")) { max = Double.parseDouble(v.substring(1)); maxExclusive = true; }
        else {
            int to = v.indexOf("to"), dash = v.indexOf('-', 1);
            int cut = to > 0 ? to : dash, len = to > 0 ? 2 : 1;
            if (cut > 0) { min = Double.parseDouble(v.substring(0, cut)); max = Double.parseDouble(v.substring(cut + len)); }
            else min = max = Double.parseDouble(v);
        }
    }

    public double getMin() { return min; }
    public double getMax() { return max; }

    public boolean contains(double d) {
        return (minExclusive ? d > min : d >= min) && (maxExclusive ? d < max : d <= max);
    }

    /** A number equals the range when it lies inside it. */
    @Override public boolean equals(Object o) {
        if (o instanceof Number n) return contains(n.doubleValue());
        return o instanceof RangedDouble r && r.min == min && r.max == max && r.minExclusive == minExclusive && r.maxExclusive == maxExclusive;
    }

    @Override public int hashCode() { return Double.hashCode(min) * 31 + Double.hashCode(max); }
}
