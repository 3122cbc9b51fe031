package zep;

import java.util.ArrayList;

/**
 * Used for GUI communication
 */
public class HintSingleton
{

    /**
     * Created on the first GetInstance call and then shared by the window and the guide.
     */
    private static HintSingleton instance;
    /**
     * These counters change only through requestHint and hintGiven, and reset zeroes them.
     */
    private int hintsRequested = 0;
    private int hintsGiven = 0;
    private ArrayList<String> hints = new ArrayList<>();
    private String _cmd = null;

    /**
     * The protected constructor leaves creation to GetInstance, the package or subclasses.
     */
    protected HintSingleton()
    {
    }

    public static HintSingleton GetInstance()
    {
        if (instance == null)
            instance = new HintSingleton();
        return instance;
    }

    public void requestHint()
    {
        hintsRequested++;
    }

    public int getNumHintsRequested()
    {
        return hintsRequested;
    }

    public void hintGiven()
    {
        hintsGiven++;
    }

    public int getNumHintsGiven()
    {
        return hintsGiven;
    }

    /**
     * Clears all hint state.
     */
    public void reset()
    {
        hintsRequested = 0;
        hintsGiven = 0;
        hints.clear();
        _cmd = null;
    }

    /**
     * Puts the hint into the ArrayList
     * 
     * @param text The hint
     */
    public void setHint(String text)
    {
        // Duplicates are kept, so repeated text appears again in getHints.
        hints.add(text);
    }

    /**
     * @return All of the hints.
     */
    public String getHints()
    {
        // Hints are joined in insertion order with no separator. Callers put in their own trailing
        // newline.
        StringBuilder sb = new StringBuilder();

        for (String s : hints)
            sb.append(s);

        return sb.toString();
    }
    
    public String getLatestHint() {
    	// Returns an empty string when there are no hints.
    	if (hints.size() > 0)
    		return hints.get(hints.size() - 1);
    	return "";
    }

    /**
     * Takes in a "fill-in-the-blank" command to show.
     * 
     * @param cmd the command from a hint
     */
    public void setCommand(String cmd)
    {
        // The command stays until it is replaced or reset. Null means there is nothing to fill in.
        _cmd = cmd;
    }

    /**
     * @return The command to fill in, or null if there is none.
     */
    public String getCommand()
    {
        return _cmd;
    }
}
