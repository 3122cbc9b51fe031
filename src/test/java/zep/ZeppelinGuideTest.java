/*
 * Feeds scripted commands to the console guide's main and checks what it printed after chosen
 * commands, together with the hint state left behind. The helper swaps standard input and output
 * and restores them in a finally block, so a failing run does not leave later code on the script.
 * Counting commands from 1, task Game is command 1, and the answer to command 3 shows the first
 * focus.
 */
package zep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ZeppelinGuideTest
{

    /**
     * Runs the console guide on the game file with the commands as standard input.
     * 
     * @param commands one command a line
     * @return what was printed after each prompt at a line start; element i answers command i
     */
    private static String[] play(String commands)
    {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Every command must end with a newline, or the line-based reader may not see the last
        // one.
        System.setIn(new ByteArrayInputStream(commands.getBytes()));
        System.setOut(new PrintStream(printed, true));
        try
        {
            ZeppelinGuide.main(new String[] {"src/main/resources/game.xml"});
        }
        finally
        {
            System.setIn(in);
            System.setOut(out);
        }
        // The guide prints a prompt before each line it reads, so element 0 holds the text before
        // the first prompt. (?m) anchors ^ at each line start, and the limit of -1 keeps the empty
        // piece after the final prompt.
        return printed.toString().split("(?m)^> ", -1);
    }

    @Test
    public void playsToTheEndFromTypedCommands()
    {
        String[] out = play("task Game\nnext\nnext\neval pay(1)\nnext\nhint\neval pay(3)\nnext\n"
                            + "next\neval close(\"outer\")\nnext\neval open(\"inner\")\nnext\n"
                            + "next\neval moor(\"mast\")\nnext\n");
        assertEquals("Focus: BuyTicket", out[3].trim());
        assertEquals("Focus: BuyTicket", out[5].trim());
        assertTrue(out[6].contains("The conductor wants 3 coins."));
        // The hint state is read after main returns, and it holds the answer to command 6, the
        // only hint in the script.
        HintSingleton hints = HintSingleton.GetInstance();
        assertEquals("The conductor wants 3 coins.\n", hints.getLatestHint());
        assertEquals("pay(3)", hints.getCommand());
        assertEquals(1, hints.getNumHintsGiven());
        assertEquals("Focus: Airlock", out[8].trim());
        assertEquals("Focus: EmpireStateBuilding", out[13].trim());
        assertEquals("All done.", out[16].trim());
    }

    @Test
    public void badCommandsArePrintedAndTheGameGoesOn()
    {
        String[] out = play("help\nbogus\ntask Nope\ntask Game\neval pay(\nnext\nnext\n");
        assertTrue(out[1].contains("    hint                - request a hint"));
        assertTrue(out[2].startsWith("Unknown command: bogus"));
        assertTrue(out[3].contains("Unknown task: Nope"));
        // Rhino reports a syntax error with its source name and line number, here eval and 1.
        assertTrue(out[5].contains("(eval#1)"));
        assertEquals("Focus: BuyTicket", out[7].trim());
    }
}
