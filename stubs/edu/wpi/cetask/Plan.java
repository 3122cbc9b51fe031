/*
 * Stand-in for the task-engine library, written from how this project calls it: a node of the
 * plan tree. Plans compare by identity.
 */
package edu.wpi.cetask;

import java.util.ArrayList;
import java.util.List;

public class Plan
{

    private final TaskEngine engine;
    private final Task goal;
    final Plan parent;
    final List<Plan> children = new ArrayList<>();
    /**
     * Whether the script of this system step has run.
     */
    boolean ran;
    /**
     * Liveness once computed; null until then and after clearLive.
     */
    private Boolean live;

    Plan(TaskEngine engine, TaskClass type, Plan parent)
    {
        this.engine = engine;
        this.goal = new Task(type);
        this.parent = parent;
    }

    /**
     * @return the task this plan is for
     */
    public Task getGoal()
    {
        return goal;
    }

    /**
     * @return the id of the task
     */
    @Override
    public String toString()
    {
        return goal.getType().id;
    }

    /**
     * @return true when the postcondition holds; with none, when a system step has run or all
     *         steps of a decomposed goal are done
     */
    boolean isDone()
    {
        TaskClass type = goal.getType();
        if (type.postcondition != null)
            return engine.holds(type.postcondition, toString());
        if (type.script != null)
            return ran;
        return !children.isEmpty() && children.stream().allMatch(Plan::isDone);
    }

    /**
     * @return true when this plan is not done, its precondition holds, every earlier sibling is
     *         done and its parent is live
     */
    boolean isLive()
    {
        if (live == null)
        {
            String precondition = goal.getType().precondition;
            live = !isDone()
                   && (precondition == null || engine.holds(precondition, toString()))
                   && (parent == null
                       || parent.isLive()
                          && parent.children.subList(0, parent.children.indexOf(this))
                                            .stream()
                                            .allMatch(Plan::isDone));
        }
        return live;
    }

    /**
     * Adds a child plan for each step, unless that was done before.
     */
    void decompose()
    {
        if (children.isEmpty())
            for (String step : goal.getType().steps)
                children.add(new Plan(engine, engine.taskClass(step), this));
    }

    /**
     * Decomposes this plan and all plans below it.
     */
    void decomposeAll()
    {
        decompose();
        children.forEach(Plan::decomposeAll);
    }

    /**
     * Forgets the liveness of this plan and all plans below it.
     */
    void clearLive()
    {
        live = null;
        children.forEach(Plan::clearLive);
    }

    /**
     * @return the first live system step in this part of the tree, or null
     */
    Plan liveSystemStep()
    {
        if (goal.getType().script != null && isLive())
            return this;
        for (Plan child : children)
        {
            Plan step = child.liveSystemStep();
            if (step != null)
                return step;
        }
        return null;
    }
}
