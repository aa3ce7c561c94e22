/*
 * Lists the ship statistics. Each one has a display name, a short abbreviation, an ignorePenalties
 * flag and an isHidden flag, all set once by the constructor and read through public final fields.
 * Only AWAY, CREWCOMBAT and CREWSURV are hidden, and each of those has an empty abbreviation.
 */
package shipyard.spaceship;

public enum ShipStat {
    NONE("No Stats", "n/a", true, false),
    CREW("Crew Capacity", "CC", true, false),
    REACTOR("Reactor Power", "RP", false, false),
    ENGINE("Engine Power", "EP", false, false),
    WEAPON("Weapon Pts.", "WP", false, false),
    CARGO("Hold Capacity", "HC", true, false),
    OFFICER("Officer Pts.", "OP", true, false),
    SHUTTLE("Shuttle Pts.", "SP", true, false),
    CLASS("Ship Class", "Cls.", true, false),
    AWAY("Away Team Skill", "", true, true),
    SCANNER("Scanner Range", "Scan Range", false, false),
    CREWCOMBAT("Crew Combat Skill", "", true, true),
    /**
     * REPAIR and PRICES also have empty abbreviations but are not hidden.
     */
    REPAIR("Crew Repair Rate", "", true, false),
    PRICES("Shop Prices", "", true, false),
    CREWSURV("Crew Survivability", "", true, true);
    
    public final String name, abbr;
    public final boolean ignorePenalties;
    public final boolean isHidden;
    
    ShipStat(String name, String abbr, boolean ignorePenalties, boolean isHidden) {
        this.name = name;
        this.abbr = abbr;
        this.ignorePenalties = ignorePenalties;
        this.isHidden = isHidden;
    }
}
