/*
 * Plays the game window through one full run and checks the focused task id, the hint text, the
 * story pane and the HTML graphics after each move. Handlers run on the Swing event thread through
 * invokeAndWait, so each check sees the finished result. One console command, read by loop from a
 * replaced standard input, is mixed in with button presses. The window field must be built before
 * focus() is called.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import edu.wpi.cetask.TaskEngine;
import zep.ZeppelinGuide;

public class ZeppTimeWindowTest
{

    private ZeppTimeWindow window;

    /**
     * @return the plain text the component shows
     */
    private static String text(JTextComponent pane) throws Exception
    {
        return pane.getDocument().getText(0, pane.getDocument().getLength());
    }

    /**
     * @return the id of the focused task
     */
    private String focus()
    {
        return window.zg.getEngine().getFocus().toString();
    }

    @Test
    public void startsWithoutAnArgument()
    {
        // Empty standard input means anything reading it sees its end at once instead of blocking
        // the test.
        System.setIn(new ByteArrayInputStream(new byte[0]));
        ZeppTimeWindow.main(new String[0]);
    }

    @Test
    public void playsToGameOverWithTheButtons() throws Exception
    {
        String game = "src/main/resources/game.xml";
        File speech = new File("freetts.wav");
        // Removing any earlier file lets the size check after the hint prove that speech was
        // written during this run.
        speech.delete();
        window = new ZeppTimeWindow(new ZeppelinGuide(new TaskEngine(), game), game);

        assertEquals("Zeppelin Time",
                     ((JFrame) SwingUtilities.getWindowAncestor(window.info)).getTitle());
        assertEquals("BuyTicket", focus());
        assertTrue(text(window.info).contains("\"Ticket, please,\" says the conductor"));
        assertTrue(text(window.htmlGraphics).contains("Ticket: no. Coins: 5"));
        // Both panes fail if they show any of these three markers; the shown text becomes the
        // assertion message, and (?s) lets the dot cross line breaks.
        for (String shown : new String[] {text(window.info), text(window.htmlGraphics)})
            assertFalse(shown, shown.matches("(?s).*(undefined|@|Error).*"));

        // Paying one coin is wrong, so the focus stays on BuyTicket.
        window.userEntry.setText("pay(1)");
        SwingUtilities.invokeAndWait(window::evaluateActionPerformed);
        assertEquals("BuyTicket", focus());
        assertTrue(window.hintText.getText().endsWith("Sorry, that doesn't help you any.\n"));

        // Asking for a hint also puts the suggested command into the entry field.
        SwingUtilities.invokeAndWait(window::hintActionPerformed);
        assertTrue(window.hintText.getText().endsWith("The conductor wants 3 coins.\n"));
        assertEquals("pay(3)", window.userEntry.getText());
        assertTrue(speech.length() > 0);

        // Firing the entry field's action event, as pressing Enter would, runs the suggested
        // pay(3).
        SwingUtilities.invokeAndWait(window.userEntry::postActionEvent);
        assertEquals("CloseOuterDoor", focus());
        assertTrue(window.hintText.getText().endsWith("Good work!\n"));
        assertTrue(text(window.htmlGraphics).contains("Outer door: open"));

        // The eval changes the world, but the focus moves only at the next press.
        System.setIn(new ByteArrayInputStream("eval close(\"outer\")\n".getBytes()));
        window.loop();
        assertEquals("CloseOuterDoor", focus());
        assertTrue(text(window.htmlGraphics).contains("Outer door: closed"));
        SwingUtilities.invokeAndWait(window::nextActionPerformed);
        assertEquals("OpenInnerDoor", focus());

        window.userEntry.setText("open(\"inner\")");
        SwingUtilities.invokeAndWait(window::evaluateActionPerformed);
        assertEquals("Moor", focus());
        // The hint fills in the final command, which evaluate then runs to reach the end.
        SwingUtilities.invokeAndWait(window::hintActionPerformed);
        SwingUtilities.invokeAndWait(window::evaluateActionPerformed);
        assertTrue(text(window.htmlGraphics).contains("GAME OVER"));
    }
}
