/*
 * Stand-in for the task-engine library, written from how this project calls it: a guide with a
 * window, over the engine of another guide, which runs its commands.
 */
package edu.wpi.cetask.guide;

import javax.swing.JFrame;

public class GuiGuide extends Guide
{

    protected JFrame frame = new JFrame();
    private final Guide guide;

    /**
     * @param guide the guide that runs the commands
     */
    public GuiGuide(Guide guide)
    {
        super(guide.getEngine(), null);
        this.guide = guide;
    }

    @Override
    protected boolean processCommand(String command)
    {
        return guide.processCommand(command);
    }
}
