import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Each job through MainWindow, with the program's URLs reaching stubs/ through the JVM's proxy settings. */
public class GameLookupTest {

    /**
     * Expected backgrounds of the name field: green after a found player, red after an unknown or
     * empty name.
     */
    private static final Color GREEN = new Color(76, 241, 76);
    private static final Color RED = new Color(204, 124, 124);
    /** Iron Tess in stubs/players.txt: attack, strength, defence, hitpoints, ranged, magic, prayer, summoning. */
    private static final String TESS_LEVELS = "75 80 70 77 60 55 52 61";

    private static HttpServer server;
    private MainWindow window;

    @BeforeClass
    public static void startStandIn() throws IOException {
        // Port 0 lets the server pick a free port, so the real one is read back from its address
        // for the proxy property.
        server = GameServerStandIn.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @AfterClass
    public static void stopStandIn() {
        // Clearing both properties keeps later test classes in the same JVM from sending requests
        // to a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Before
    public void openWindow() throws Exception {
        AtomicReference<MainWindow> built = new AtomicReference<>();
        // The AtomicReference carries the window out of the lambda, and invokeAndWait returns only
        // after it has been set.
        EventQueue.invokeAndWait(() -> built.set(new MainWindow()));
        window = built.get();
    }

    @After
    public void closeWindow() {
        window.dispose();
    }

    @Test
    public void knownPlayerShowsLevelsAndCombatWithoutSummoningInGreen() throws Exception {
        // Tess's ranged 60 gives 60 × 195 / 400 = 29.25 and her odd magic 55 gives (55 × 195 − 65)
        // / 400 = 26.65, so melee (75 + 80) × 0.325 = 50.375 is the style counted.
        lookUp("Iron Tess");
        assertEquals(TESS_LEVELS, labels());
        // 43.25 from defence, hitpoints and prayer, plus melee 50.375.
        assertEquals("Combat Level: 93.625", this.<JLabel>field("lbl_combat").getText());
        assertEquals(GREEN, nameField().getBackground());
    }

    @Test
    public void unknownOrEmptyNameShowsDashesInRed() throws Exception {
        for (String name : new String[] {"nobody_here", ""}) {
            // Iron Tess first fills every label and turns the field green, so the checks below
            // prove that a failed lookup replaces those values.
            lookUp("Iron Tess");
            lookUp(name);
            assertEquals("- - - - - - - -", labels());
            assertEquals("Combat Level: N/A", this.<JLabel>field("lbl_combat").getText());
            assertEquals(RED, nameField().getBackground());
        }
    }

    @Test
    public void adventureLogGivesPublicLevelsAndFallsBackToHiscoresWhenPrivateOrWithoutStats() throws Exception {
        PlayerStats tess = Runescape.adventureLog("Iron Tess");
        assertEquals(75, tess.getSkill(PlayerStats.Skills.attack));
        assertEquals(61, tess.getSkill(PlayerStats.Skills.summoning));
        // Called directly, adventureLog throws for hidden_hal, which is the case the window must
        // answer from hiscores.
        assertThrows(IOException.class, () -> Runescape.adventureLog("hidden_hal"));

        this.<JCheckBoxMenuItem>field("check_adventureLog").setSelected(true);
        lookUp("Iron Tess");
        assertEquals(TESS_LEVELS, labels());
        lookUp("hidden_hal");
        assertEquals("40 50 45 42 30 20 31 10", labels());
        assertEquals(GREEN, nameField().getBackground());
        // quiet_quinn's profile page lists no stats entries.
        lookUp("quiet_quinn");
        assertEquals("50 48 52 55 40 38 44 20", labels());
    }

    @Test
    public void uncheckedFreeCombatCountsSummoning() throws Exception {
        // The first test gets 93.625 from a fresh window without touching this item, so it starts
        // selected and summoning is left out until it is cleared.
        this.<JCheckBoxMenuItem>field("check_freeCombat").setSelected(false);
        lookUp("Iron Tess");
        assertEquals(TESS_LEVELS, labels());
        // Summoning's 30 adds 7.5 to 93.625.
        assertEquals("Combat Level: 101.125", this.<JLabel>field("lbl_combat").getText());
    }

    /** Types the name, presses Enter as a user's key does, and waits until the title is back. */
    private void lookUp(String name) throws Exception {
        JTextField nameField = nameField();
        CountDownLatch titleChanges = new CountDownLatch(2);
        PropertyChangeListener listener = event -> titleChanges.countDown();
        // The listener is added before Enter is sent, so neither title change can be missed.
        window.addPropertyChangeListener("title", listener);
        EventQueue.invokeAndWait(() -> {
            nameField.setText(name);
            // The event goes straight to each listener's keyPressed inside invokeAndWait, not
            // through the event queue, so every listener has handled it before this call returns.
            KeyEvent enter = new KeyEvent(nameField, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_ENTER, '\n');
            for (KeyListener keyListener : nameField.getKeyListeners()) {
                keyListener.keyPressed(enter);
            }
        });
        // With fewer than two title changes in ten seconds the test fails here instead of reading
        // half-updated labels.
        assertTrue("the title did not come back", titleChanges.await(10, TimeUnit.SECONDS));
        window.removePropertyChangeListener("title", listener);
    }

    private String labels() throws Exception {
        StringBuilder text = new StringBuilder();
        // The order matches TESS_LEVELS, and a space goes only between values, so eight dashes
        // read "- - - - - - - -".
        for (String label : new String[] {"lbl_attack", "lbl_strength", "lbl_defence", "lbl_hitpoints",
                "lbl_ranged", "lbl_magic", "lbl_prayer", "lbl_summoning"}) {
            text.append(text.length() == 0 ? "" : " ").append(this.<JLabel>field(label).getText());
        }
        return text.toString();
    }

    private JTextField nameField() throws Exception {
        return field("jTextField1");
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception {
        // A renamed field makes getDeclaredField throw NoSuchFieldException, and a field of
        // another type fails with ClassCastException where the caller uses it.
        Field field = MainWindow.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(window);
    }
}
