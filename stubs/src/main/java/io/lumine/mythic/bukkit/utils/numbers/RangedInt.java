// Stand-in for MythicMobs 5 (no registry serves it): a whole-number range written "5", "1to100", "1-5", ">0", "<10", ">=2" or "<=8".
package io.lumine.mythic.bukkit.utils.numbers;

public class RangedInt {
    private final int min, max;

    public RangedInt(String value) { this(value, false); }

    public RangedInt(String value, boolean squash) {
        RangedDouble r = new RangedDouble(value, squash);
        min = bound(r.getMin(), r.equals(r.getMin()) ? 0 : 1, Integer.MIN_VALUE);
        max = bound(r.getMax(), r.equals(r.getMax()) ? 0 : -1, Integer.MAX_VALUE);
    }

    private static int bound(double d, int exclusiveStep, int infinite) {
        return Double.isInfinite(d) ? infinite : (int) d + exclusiveStep;
    }

    public int getMin() { return min; }
    public int getMax() { return max; }

    /** A number equals the range when it lies inside it. */
    @Override public boolean equals(Object o) {
        if (o instanceof Number n) return n.doubleValue() >= min && n.doubleValue() <= max;
        return o instanceof RangedInt r && r.min == min && r.max == max;
    }

    @Override public int hashCode() { return min * 31 + max; }
}
