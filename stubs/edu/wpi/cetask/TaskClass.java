/*
 * Stand-in for the task-engine library, written from how this project calls it: a task type read
 * from a <task> element of a task model.
 */
package edu.wpi.cetask;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TaskClass
{

    final String id;
    final String title;
    final String description;
    final String precondition;
    final String postcondition;
    /**
     * The grounding script of a system step, or null.
     */
    final String script;
    /**
     * The task ids of the steps of the one recipe, in order.
     */
    final List<String> steps = new ArrayList<>();

    TaskClass(Element task)
    {
        id = task.getAttribute("id");
        title = text(task, "title");
        description = text(task, "description");
        precondition = text(task, "precondition");
        postcondition = text(task, "postcondition");
        script = text(task, "script");
        NodeList list = task.getElementsByTagNameNS("*", "step");
        for (int i = 0; i < list.getLength(); i++)
            steps.add(((Element) list.item(i)).getAttribute("task"));
    }

    /**
     * @param task a task element
     * @param name the local name of a child element
     * @return the text of that child, or null if there is none
     */
    private static String text(Element task, String name)
    {
        Node node = task.getElementsByTagNameNS("*", name).item(0);
        return node == null ? null : node.getTextContent().trim();
    }

    /**
     * @return the HTML flavour text, or null
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * @return the JavaScript whose value is the HTML of the graphics, or null
     */
    public String getDescription()
    {
        return description;
    }
}
