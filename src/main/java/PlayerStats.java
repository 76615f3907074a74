/*
 * Holds one player's levels as a map from skill id to level, and returns single levels by the ids
 * defined in Skills.
 */
import java.util.HashMap;

public class PlayerStats {

    private HashMap<Integer, Integer> stats_map;

    public PlayerStats(HashMap<Integer, Integer> stats_map) {
        this.stats_map = stats_map;
    }

    /**
     * @references
     * `skill_value` integer value a skill (see Skills class)
     * @returns
     *      level of requested skill
     */
    public int getSkill(int skill_value) {
        // A skill id absent from the map yields null, and unboxing it to int throws
        // NullPointerException.
        return stats_map.get(skill_value);
    }

    final static class Skills {
        public static final int overall = 0;
        public static final int attack = 1;
        public static final int defence = 2;
        public static final int strength = 3;
        public static final int hitpoints = 4;
        public static final int ranged = 5;
        public static final int prayer = 6;
        public static final int magic = 7;
        public static final int summoning = 24;
    }
}
