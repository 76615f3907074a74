import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RunescapeTest {

    /**
     * Combat levels are doubles, and values like 48.1 are not exact in binary, so they are
     * compared within this tolerance.
     */
    private static final double EPSILON = 1e-9;

    @Test
    public void combatCountsTheStrongestStyleAndHalvesPrayerAndSummoning() {
        // All 99s: melee 64.35 beats ranged and magic 48.1; defence, hitpoints and prayer 49 give 61.75.
        assertEquals(126.1, Runescape.combat_lvl(99, 99, 99, 99, 99, 99, 99, 99, true), EPSILON);
        // Summoning's 49 adds 12.25 when it is counted.
        assertEquals(138.35, Runescape.combat_lvl(99, 99, 99, 99, 99, 99, 99, 99, false), EPSILON);
        // Ranged wins over weak melee; an odd level loses 65: (99 * 195 - 65) / 400 = 48.1.
        assertEquals(2.75 + 48.1, Runescape.combat_lvl(1, 1, 1, 10, 99, 1, 1, 1, false), EPSILON);
        // Magic wins; an even level keeps all of it: 98 * 195 / 400 = 47.775.
        assertEquals(2.75 + 47.775, Runescape.combat_lvl(1, 1, 1, 10, 1, 1, 98, 1, false), EPSILON);
        // Prayer and summoning count half their level, rounded down: 45 gives 22, so 11.0 for both.
        assertEquals(2.75 + 0.65 + 11.0, Runescape.combat_lvl(1, 1, 1, 10, 1, 45, 1, 45, false), EPSILON);
    }
}
