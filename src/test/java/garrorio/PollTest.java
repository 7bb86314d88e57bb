/*
 * Tests polling a pressed control through PollDialog and JInputScanner, with each press given as a
 * line on standard input. The class setup replaces System.in with a pipe once, and type writes
 * lines into its sink, so a line not read in one step stays queued for the next. Each poll waits
 * until the dialog shows and the event thread has run once before typing. The scanner test also
 * runs the scanner's main with System.out captured, restoring it in a finally block.
 */
package garrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.Test;

import garrorio.enums.GameControlSelection;
import garrorio.enums.KeyControlSelection;
import garrorio.enums.MouseControlSelection;
import garrorio.enums.X360GameControlSelection;
import garrorio.keypoller.JInputScanner;
import garrorio.keypoller.PollDialog;

/** Polling a key from the input devices (the stand-ins of stubs/, pressed through standard input). */
public class PollTest extends Gui {

    /**
     * Sink end of the pipe read as System.in; shared by every test in the class.
     */
    private static OutputStream standardInput;

    @BeforeClass
    public static void typeOnStandardInput() throws Exception {
        // A pipe makes reads block until a line is typed, unlike a fixed byte stream that would
        // end at once.
        Pipe pipe = Pipe.open();
        System.setIn(Channels.newInputStream(pipe.source()));
        standardInput = Channels.newOutputStream(pipe.sink());
    }

    private static void type(String line) throws Exception {
        standardInput.write((line + "\n").getBytes());
        // Flushes so the reader receives the line now rather than when a buffer fills.
        standardInput.flush();
    }

    private MappingPanel startAndSelectJump() throws Exception {
        startOnPilot("active_actionmaps_mine.xml");
        MappingPanel player = tab("Player");
        click(player, "jump");
        return player;
    }

    /** Presses Poll in Binding #1, waits for its dialog while the event thread is free, then types the line on standard input. */
    private static void poll(MappingPanel tab, String line) throws Exception {
        // later, because the dialog is modal and would block ui until a press arrives.
        JButton pollButton = field(keyPanel(tab, 1), "btnPoll");
        later(pollButton::doClick);
        waitFor(() -> showing(PollDialog.class) != null);
        ui(() -> { }); // the event thread is free while the dialog waits for a press
        type(line);
    }

    @Test(timeout = 60000)
    public void pollBindsThePressedKeyAndEscapeBindsNothing() throws Exception {
        MappingPanel player = startAndSelectJump();
        poll(player, "Keyboard A");
        waitFor(() -> keys("player", "jump").get(0).equals("a"));
        // jump_jets receives a as well without being clicked, and the keyboard list and the
        // Modified title follow the poll.
        assertEquals(Arrays.asList("a", "null"), keys("player", "jump_jets"));
        JComboBox<?> keyboard = field(keyPanel(player, 1), "keyboardBox");
        assertEquals("a", ui(() -> keyboard.getSelectedItem().toString()));
        assertTrue(title().contains("* Modified *"));

        poll(player, "Keyboard Left Control");
        waitFor(() -> dialog() != null);
        Properties texts = new Properties();
        texts.load(PollDialog.class.getResourceAsStream("resources/PollDialog.properties"));
        // The dialog's title is checked against its properties resource rather than a fixed text.
        assertEquals(texts.getProperty("Poll Dialog.title"), showing(PollDialog.class).getTitle());
        // Left Control needs a side, so a question dialog follows; answering with the
        // right-control choice binds rctrl.
        assertEquals("Left or right?", reply(KeyControlSelection.KEY_RCTRL));
        waitFor(() -> keys("player", "jump").get(0).equals("rctrl"));

        // Escape closes the dialog and leaves the earlier rctrl binding unchanged.
        poll(player, "Keyboard Escape");
        waitFor(() -> showing(PollDialog.class) == null);
        assertEquals(Arrays.asList("rctrl", "null"), keys("player", "jump"));
    }

    @Test(timeout = 60000)
    public void aKeyTheProgramDoesNotKnowIsNotSupportedAndBindsNothing() throws Exception {
        MappingPanel player = startAndSelectJump();
        poll(player, "Keyboard Tab");
        // Tab has no binding in the program, so a message is shown and jump stays unbound.
        assertEquals("Key/Button not supported", ok());
        waitFor(() -> showing(PollDialog.class) == null);
        assertEquals(Arrays.asList("null", "null"), keys("player", "jump"));
    }

    @Test(timeout = 60000)
    public void scannerAnswersTheControlOfEachKindOfDevice() throws Exception {
        JInputScanner scanner = new JInputScanner();
        type("Keyboard A");
        // Each call reads the next typed line and returns the matching selection of that device's
        // kind.
        assertEquals(KeyControlSelection.KEY_A, scanner.getControlSelection(null));
        type("Mouse Left");
        assertEquals(MouseControlSelection.MOUSE_1, scanner.getControlSelection(null));
        type("Gamepad 3");
        assertEquals(X360GameControlSelection.GAME_Y, scanner.getControlSelection(null));
        type("Joystick 37");
        assertEquals(GameControlSelection.GAME_38, scanner.getControlSelection(null));

        // System.out is swapped only while main runs and is restored in finally, so a failing main
        // does not leave later output captured.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            type("Joystick 48");
            JInputScanner.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("3[Stick]::Joystick"));
        // The output must end with the device and control read from the typed line, after the
        // dashed separator.
        assertTrue(printed.toString(), printed.toString().endsWith("----\nJoystick(Stick)::48\n"));
    }
}
