package gui;

import java.util.Hashtable;
import java.util.Objects;

import edu.wpi.cetask.Plan;
import edu.wpi.cetask.TaskClass;
import edu.wpi.cetask.TaskEngine;
import edu.wpi.cetask.guide.GuiGuide;
import edu.wpi.cetask.guide.Guide;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import zep.HintSingleton;
import zep.ZeppelinGuide;

/**
 * The main GUI window.
 * 
 */
public class ZeppTimeWindow extends GuiGuide
{

    JTextField userEntry = new JTextField();
    JTextPane htmlGraphics = new JTextPane();
    JTextPane info = new JTextPane();
    JTextArea hintText = new JTextArea();
    ZeppelinGuide zg;
    Hashtable table = new Hashtable();
    /**
     * Last non-empty task description, run again on every update so the graphics stay while a goal
     * has no description of its own.
     */
    String cachedJs = "";
    String gameName;

    /**
     * Starts the game window.
     * 
     * @param args arguments
     */
    public static void main(String[] args)
    {
        // The file name is null when no argument is given; the window then plays the game on the
        // class path.
        ZeppelinGuide zg = new ZeppelinGuide(new TaskEngine(), args.length > 0 ? args[0] : null);
        new ZeppTimeWindow(zg,
                           args.length > 0 ? args[0]
                               : ZeppTimeWindow.class.getResource("/game.xml").getPath()).loop();
    }

    /**
     * Constructor for ZeppTimeWindow
     * 
     * @param guide The guide for the Task engine
     * @param gameName The name of the game.
     */
    public ZeppTimeWindow(Guide guide, String gameName)
    {
        super(guide);
        zg = (ZeppelinGuide) guide;
        // The order matters: load the game file, start the top-level "Game" task, then decompose
        // it so the first "next" finds subgoals.
        zg.load(gameName);
        zg.task("Game");
        zg.getEngine().decomposeAll();

        // The panes must get their HTML editor kits before nextActionPerformed, because updateGUI
        // reads HTMLDocuments through them.
        layout();

        nextActionPerformed();
    }

    /**
     * Method to layout the GUI
     */
    private void layout()
    {
        // Target client area; the frame's own border insets are added below so the content, not
        // the whole window, gets this size.
        Dimension size = new Dimension(400, 150);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Creating the native peer first makes getInsets() return the real border sizes; without
        // it the insets are zero and the window is not centred.
        frame.addNotify();
        frame.setTitle("Zeppelin Time");
        Insets insets = frame.getInsets();
        // With insets 8/8/31/8 this is 416 x 189; on a 1920 x 1080 screen the frame goes to (752,
        // 445), because integer division drops the half pixel.
        int width = size.width + insets.left + insets.right;
        int height = size.height + insets.top + insets.bottom;
        frame.setBounds((screen.width - width) / 2, (screen.height - height) / 2, width, height);
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(graphicsPanel());
        panel.add(ioPanel());
        panel.add(userInteractionPanel());
        panel.add(hintPanel());

        frame.getContentPane().add("Center", panel);
        // pack() resizes to the panels' preferred sizes, so the width and height above mostly fix
        // the centred position.
        frame.pack();
        frame.setVisible(true);

        // Closing the window ends the process.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    /**
     * The panel with the WHAT NEXT? button
     * 
     * @return the panel
     */
    public JPanel ioPanel()
    {
        JPanel io = new JPanel();
        JButton next = new JButton("<html>What <br> Next?</html>");
        JScrollPane scrollPane = new JScrollPane(info);
        Dimension textSize = new Dimension(500, 100);
        scrollPane.setPreferredSize(textSize);

        info.setEditable(false);
        // The HTML kit renders task titles written as HTML as formatted text.
        info.setEditorKit(new HTMLEditorKit());
        scrollPane.setBorder(BorderFactory.createLineBorder(Color.BLACK));

        Dimension buttonSize = new Dimension(100, 100);
        next.setPreferredSize(buttonSize);

        next.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent _ev)
            {
                nextActionPerformed();
            }
        });

        io.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        io.add(scrollPane);
        io.add(next);
        return io;
    }

    /**
     * The panel with the hint button
     * 
     * @return the panel
     */
    public JPanel hintPanel()
    {
        JPanel io = new JPanel();
        JButton hint = new JButton("Hint");
        JScrollPane scrollPane = new JScrollPane(hintText);
        Dimension textSize = new Dimension(500, 100);
        scrollPane.setPreferredSize(textSize);

        hintText.setEditable(false);
        scrollPane.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        // Word wrapping keeps the growing hint list within the fixed-width pane.
        hintText.setLineWrap(true);
        hintText.setWrapStyleWord(true);

        Dimension buttonSize = new Dimension(100, 100);
        hint.setPreferredSize(buttonSize);

        hint.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent _ev)
            {
                hintActionPerformed();
            }
        });

        io.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        io.add(scrollPane);
        io.add(hint);
        return io;
    }

    /**
     * The panel with the user text entry
     * 
     * @return the panel
     */
    public JPanel userInteractionPanel()
    {
        JPanel userInteraction = new JPanel();
        JLabel label = new JLabel("ZT>");
        JButton execute = new JButton("Execute");
        Dimension size = new Dimension(500, 25);
        userEntry.setPreferredSize(size);

        execute.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent _ev)
            {
                evaluateActionPerformed();
            }
        });

        // Pressing Enter in the field does the same as the Execute button.
        userEntry.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent _ev)
            {
                evaluateActionPerformed();
            }
        });

        userInteraction.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        userInteraction.add(label);
        userInteraction.add(userEntry);
        userInteraction.add(execute);
        return userInteraction;
    }

    /**
     * The main graphics panel
     * 
     * @return the panel
     */
    public JPanel graphicsPanel()
    {
        JPanel graphics = new JPanel();
        JScrollPane scrollPane = new JScrollPane(htmlGraphics);
        Dimension size = new Dimension(600, 255);

        scrollPane.setPreferredSize(size);
        htmlGraphics.setEditable(false);
        htmlGraphics.setEditorKit(new HTMLEditorKit());

        scrollPane.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        graphics.add(scrollPane);
        return graphics;
    }

    /**
     * The event handler for the text field
     */
    public void evaluateActionPerformed()
    {
        // The focus is captured first so the result can be compared once the replies below have
        // run.
        Plan prevFocus = zg.getEngine().getFocus();
        processCommand("eval " + userEntry.getText().trim());
        // Assumes the goal needs no selection from the user.
        processCommand("next");
        // This fixed reply sequence always runs in full, and each processCommand call also redraws
        // the GUI.
        processCommand("next");
        processCommand("yes");
        processCommand("next");

        Plan currentFocus = zg.getEngine().getFocus();
        // The focus is null once the game is finished, and then the info pane keeps its old text.
        if (currentFocus != null)
            info.setText(currentFocus.toString());

        // An unchanged focus means the entry did not advance the task. Hints are appended, so
        // earlier ones stay visible.
        if (Objects.equals(prevFocus, currentFocus))
        {
            HintSingleton.GetInstance().setHint("Sorry, that doesn't help you any.\n");
        }
        else
        {
            HintSingleton.GetInstance().setHint("Good work!\n");
        }
        updateGUI();
    }

    /**
     * Update all of the GUI objects with the latest data.
     */
    private void updateGUI()
    {
        TaskClass tc;
        try
        {
            // Any failure along this chain, such as having no focus or no goal, is treated as game
            // over. The rest of the update is skipped, including hints and the command fill-in.
            tc = zg.getEngine().getFocus().getGoal().getType();
        }
        catch (Exception e)
        {
            // A new document each time makes the read at offset 0 replace the content instead of
            // adding to it.
            Document d = new HTMLDocument();
            htmlGraphics.setDocument(d);
            try
            {
                htmlGraphics.getEditorKit().read(new StringReader("<html><b>GAME OVER</b></html>"),
                                                 d,
                                                 0);
            }
            catch (BadLocationException | IOException e1)
            {}
            return;
        }

        // The title holds HTML flavor text. A null or empty title leaves the previous info content
        // in place.
        String details = tc.getTitle();

        // Update the flavor text
        if (details != null && details.length() > 0)
        {
            Document flavorTextDocument = new HTMLDocument();
            info.setDocument(flavorTextDocument);
            try
            {
                info.getEditorKit()
                    .read(new StringReader(details),
                          flavorTextDocument,
                          0);
            }
            catch (BadLocationException | IOException e)
            {}
        }

        String documentJs = tc.getDescription();
        // Keep the last non-empty JavaScript code block
        if (documentJs != null && documentJs.length() > 0)
            cachedJs = documentJs;
        // This runs every update even when the description is unchanged, so the output can reflect
        // the current engine state.
        String generatedHtml = zg.getEngine()
                                 .eval(cachedJs, "ZeppelinTimeWindow")
                                 .toString();

        Document graphicsDocument = new HTMLDocument();
        htmlGraphics.setDocument(graphicsDocument);
        try
        {
            htmlGraphics.getEditorKit()
                        .read(new StringReader(generatedHtml),
                              graphicsDocument,
                              0);
        }
        catch (BadLocationException | IOException e)
        {}

        // This shows every hint gathered since the last reset, not only the newest.
        hintText.setText(HintSingleton.GetInstance().getHints());

        // Fill in textbox if necessary
        String cmd = HintSingleton.GetInstance().getCommand();
        // A null command leaves the user's typing untouched. A set command stays and refills the
        // field on every update until it is replaced.
        if (cmd != null)
            userEntry.setText(cmd);
    }

    /**
     * Handles what happens when the Hint button is pressed.
     */
    public void hintActionPerformed()
    {
        Plan prevFocus = zg.getEngine().getFocus();
        // This is the "hint" command listed in ZeppelinGuide.help.
        processCommand("hint");
        skipToNext();
        Plan currentFocus = zg.getEngine().getFocus();
        if (!Objects.equals(prevFocus, currentFocus))
            hintText.setText("");
        updateGUI();
        // Only the newest hint is spoken, and only after the display has been refreshed.
        zg.tts.generate(HintSingleton.GetInstance().getLatestHint());
    }

    /*
     * (non-Javadoc)
     * 
     * @see edu.wpi.cetask.guide.Guide#processCommand(java.lang.String)
     */
    @Override
    protected boolean processCommand(String command)
    {
        // Every command refreshes the GUI, so sequences of several commands redraw after each
        // step.
        boolean returnBool = super.processCommand(command);
        updateGUI();
        return returnBool;
    }

    /**
     * Handles what happens when the What Next button is pressed.
     */
    public void nextActionPerformed()
    {
        processCommand("next");
        // focus is now on the initial Game goal; need to skip to subgoal
        skipToNext();
        updateGUI();
    }

    /**
     * This is a helper method to get past the "boring" meta-goals that don't actually do anything.
     */
    private void skipToNext()
    {
        // A null focus means the game is over, so no skipping happens, also once a "next" here ends
        // it. Names are matched exactly against the focus's toString().
        while (zg.getEngine().getFocus() != null
               && (zg.getEngine().getFocus().toString().equals("Game")
                   || zg.getEngine().getFocus().toString().equals("Zeppelin")
                   || zg.getEngine().getFocus().toString().equals("Airlock")
                   || zg.getEngine().getFocus().toString().equals("EmpireStateBuilding")))
            processCommand("next");
    }

}
