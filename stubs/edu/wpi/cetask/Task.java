/*
 * Stand-in for the task-engine library, written from how this project calls it: a task is the
 * goal of a plan.
 */
package edu.wpi.cetask;

public class Task
{

    private final TaskClass type;

    Task(TaskClass type)
    {
        this.type = type;
    }

    /**
     * @return the type of this task
     */
    public TaskClass getType()
    {
        return type;
    }
}
