/*
 * Checks that building MainWindow on the event dispatch thread gives a window with a title and an
 * icon, and that MainWindow.print writes an int matrix row by row to System.out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class MainWindowTest {

    @Test
    public void startBuildsTheWindowWithItsTitleAndIcons() throws Exception {
        AtomicReference<MainWindow> window = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> window.set(new MainWindow()));
        try {
            assertFalse(window.get().getTitle().isEmpty());
            assertNotNull(window.get().getIconImage());
        } finally {
            window.get().dispose();
        }
    }

    @Test
    public void printWritesEachRowOnItsOwnLineWithASpaceBeforeEachValue() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // System.out is swapped for an auto-flushing buffer and restored in the finally block, so
        // a failing print cannot leave later tests writing into the buffer.
        System.setOut(new PrintStream(buffer, true));
        try {
            MainWindow.print(new int[][] {{1, 22}, {}, {-3}});
        } finally {
            System.setOut(out);
        }
        String nl = System.lineSeparator();
        // The empty middle row yields only a line separator.
        assertEquals(" 1 22" + nl + nl + " -3" + nl, buffer.toString());
    }
}
