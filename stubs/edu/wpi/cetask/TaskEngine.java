/*
 * Stand-in for the task-engine library, written from how this project calls it: holds the task
 * model, the plan tree with its focus, and one JavaScript (Rhino) scope.
 */
package edu.wpi.cetask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Wrapper;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TaskEngine
{

    private final Scriptable scope;
    private final Map<String, TaskClass> classes = new HashMap<>();
    private final List<Plan> tops = new ArrayList<>();
    private Plan focus;

    public TaskEngine()
    {
        Context cx = Context.enter();
        try
        {
            scope = cx.initStandardObjects();
        }
        finally
        {
            Context.exit();
        }
    }

    /**
     * Evaluates JavaScript in the engine's scope.
     * 
     * @param script the JavaScript
     * @param where the name of the source in error messages
     * @return the value: a Java object unwrapped, a JavaScript object as its string
     */
    public Object eval(String script, String where)
    {
        Context cx = Context.enter();
        try
        {
            Object value = cx.evaluateString(scope, script, where, 1, null);
            if (value instanceof Wrapper)
                return ((Wrapper) value).unwrap();
            return value instanceof Scriptable ? Context.toString(value) : value;
        }
        finally
        {
            Context.exit();
        }
    }

    /**
     * @return whether the JavaScript condition is true
     */
    boolean holds(String condition, String where)
    {
        return Context.toBoolean(eval(condition, where));
    }

    /**
     * Reads the tasks of a task model file and runs its top-level scripts.
     * 
     * @param file the file
     * @throws Exception if the file cannot be read or a script fails
     */
    public void load(String file) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element model = factory.newDocumentBuilder().parse(new File(file)).getDocumentElement();
        for (Node n = model.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if ("task".equals(n.getLocalName()))
            {
                TaskClass type = new TaskClass((Element) n);
                classes.put(type.id, type);
            }
            else if ("script".equals(n.getLocalName()))
                eval(n.getTextContent(), file);
        }
    }

    /**
     * @return the task type with that id
     */
    TaskClass taskClass(String id)
    {
        TaskClass type = classes.get(id);
        if (type == null)
            throw new IllegalArgumentException("Unknown task: " + id);
        return type;
    }

    /**
     * Starts a new top plan, which becomes the focus.
     * 
     * @param id the id of its task
     */
    public void task(String id)
    {
        focus = new Plan(this, taskClass(id), null);
        tops.add(focus);
    }

    /**
     * @return the focus, or null when all is done
     */
    public Plan getFocus()
    {
        return focus;
    }

    /**
     * Decomposes every plan, down the whole tree.
     */
    public void decomposeAll()
    {
        tops.forEach(Plan::decomposeAll);
    }

    /**
     * Forgets all computed liveness, after the world has changed.
     */
    public void clearLive()
    {
        tops.forEach(Plan::clearLive);
    }

    /**
     * @return the first live system step in the tree, or null
     */
    public Plan getLiveSystemStep()
    {
        for (Plan top : tops)
        {
            Plan step = top.liveSystemStep();
            if (step != null)
                return step;
        }
        return null;
    }

    /**
     * Runs the script of a system step.
     * 
     * @param step the system step
     */
    public void run(Plan step)
    {
        eval(step.getGoal().getType().script, step.toString());
        step.ran = true;
        clearLive();
    }

    /**
     * Moves the focus up past what is done, then down into the first live step of a goal.
     */
    public void moveFocus()
    {
        while (focus != null && focus.isDone())
            focus = focus.parent;
        if (focus == null || focus.getGoal().getType().steps.isEmpty())
            return;
        focus.decompose();
        for (Plan child : focus.children)
            if (child.isLive())
            {
                focus = child;
                return;
            }
    }
}
