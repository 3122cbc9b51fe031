/*
 * Stand-in for the task-engine library, written from how this project calls it: a console guide
 * whose commands are its public methods.
 */
package edu.wpi.cetask.guide;

import java.lang.reflect.Method;
import java.util.Scanner;

import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Undefined;

import edu.wpi.cetask.Plan;
import edu.wpi.cetask.TaskEngine;

public class Guide
{

    protected TaskEngine engine;
    private final String file;
    private boolean authorized;
    /**
     * The system step the guide asked to do, waiting for "yes".
     */
    private Plan asked;

    /**
     * @param engine the task engine
     * @param file the task model that loop loads, or null
     */
    public Guide(TaskEngine engine, String file)
    {
        this.engine = engine;
        this.file = file;
    }

    /**
     * @return the task engine
     */
    public TaskEngine getEngine()
    {
        return engine;
    }

    /**
     * @param authorized whether the guide does system steps without asking
     */
    public void setAuthorized(boolean authorized)
    {
        this.authorized = authorized;
    }

    /**
     * Loads the file given to the constructor, if any, then runs commands from standard input until
     * it ends.
     */
    public void loop()
    {
        if (file != null)
            load(file);
        Scanner in = new Scanner(System.in);
        System.out.print("> ");
        while (in.hasNextLine())
        {
            String line = in.nextLine().trim();
            if (!line.isEmpty())
                processCommand(line);
            System.out.print("> ");
        }
    }

    /**
     * Runs a command: its first word names a public method of the guide, which gets the rest of the
     * line, or null.
     * 
     * @param command the command line
     * @return whether the command ran
     */
    protected boolean processCommand(String command)
    {
        String[] words = command.split(" ", 2);
        for (Method method : getClass().getMethods())
            if (method.getName().equals(words[0])
                && Guide.class.isAssignableFrom(method.getDeclaringClass())
                && (method.getParameterCount() == 0
                    || method.getParameterCount() == 1
                       && method.getParameterTypes()[0] == String.class))
            {
                try
                {
                    method.invoke(this, method.getParameterCount() == 0
                        ? new Object[0]
                        : new Object[] {words.length > 1 ? words[1] : null});
                    return true;
                }
                catch (ReflectiveOperationException e)
                {
                    System.out.println(words[0] + " failed: "
                                       + (e.getCause() == null ? e : e.getCause()));
                    return false;
                }
            }
        System.out.println("Unknown command: " + words[0] + " (try help)");
        return false;
    }

    /**
     * Lists the commands.
     */
    public void help()
    {
        System.out.println("Commands:");
        System.out.println("    load <file>         - load a task model");
        System.out.println("    task <id>           - start a plan for a task and focus on it");
        System.out.println("    next                - do a live system step, then move the focus");
        System.out.println("    yes                 - do what the guide asked to do");
        System.out.println("    eval <javascript>   - evaluate JavaScript and print its value");
        System.out.println("    help                - list the commands");
    }

    /**
     * @param file a task model file
     */
    public void load(String file)
    {
        try
        {
            engine.load(file);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Cannot load " + file + ": " + e.getMessage(), e);
        }
    }

    /**
     * @param id the task to start a plan for
     */
    public void task(String id)
    {
        engine.task(id);
        printFocus();
    }

    /**
     * Does a live system step, or asks to when not authorized, then moves the focus.
     * 
     * @param ignore arguments
     */
    public void next(String ignore)
    {
        Plan step = engine.getLiveSystemStep();
        if (step != null && authorized)
            run(step);
        else if (step != null)
        {
            asked = step;
            System.out.println("Shall I do " + step + "?");
        }
        engine.moveFocus();
        printFocus();
    }

    /**
     * Does what the guide asked to do.
     * 
     * @param ignore arguments
     */
    public void yes(String ignore)
    {
        if (asked == null)
            System.out.println("Nothing was asked.");
        else
            run(asked);
        asked = null;
    }

    /**
     * Evaluates JavaScript and prints its value or its error.
     * 
     * @param script the JavaScript
     */
    public void eval(String script)
    {
        try
        {
            Object value = engine.eval(script, "eval");
            if (!Undefined.isUndefined(value))
                System.out.println(value);
        }
        catch (RhinoException e)
        {
            System.out.println(e.getMessage());
        }
        engine.clearLive();
    }

    private void run(Plan step)
    {
        System.out.println("Doing " + step + ".");
        engine.run(step);
    }

    private void printFocus()
    {
        Plan focus = engine.getFocus();
        System.out.println(focus == null ? "All done." : "Focus: " + focus);
    }
}
