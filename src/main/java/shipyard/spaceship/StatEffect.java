/*
 * Holds one modifier on a ShipStat and applies it to an integer base by flat addition,
 * multiplication or a fractional percentage increase. The constructor builds the display text once
 * from the same fields.
 */
package shipyard.spaceship;

public class StatEffect {
    public static enum EffectType { ADDFLAT, MULTIPLY, ADDPERCENT; }

    public final ShipStat stat;
    public final float value;
    public final EffectType type;
    public final String description;

    public StatEffect(ShipStat stat, float value, EffectType type) {
        this.stat = stat;
        this.value = value;
        this.type = type;

        // ADDPERCENT treats value as a fraction: 0.25 reads "+25.0% " plus the stat name; ADDFLAT
        // -2 reads "-2.0 " plus the name.
        switch (type) {
        case ADDFLAT:
            description = (value >= 0 ? "+" : "-") + Math.abs(value) + " " + stat.name;
            break;
        case MULTIPLY:
            description = stat.name + " multiplier: " + value + "x";
            break;
        case ADDPERCENT:
            description = (value >= 0 ? "+" : "-") + Math.abs(value * 100) + "% " + stat.name;
            break;

        default:
            description = "";
            break;
        }
    }

    /**
     * Results truncate toward zero: base 10 with MULTIPLY 1.25 gives 12, with ADDPERCENT -0.15
     * gives 8.
     */
    public int calculate(int base) {
        switch (type) {
        case ADDFLAT:
            return (int) (base + value);
        case MULTIPLY:
            return (int) (base * value);
        case ADDPERCENT:
            return (int) (base * (1 + value));
        default:
            return base;
        }
    }
}
