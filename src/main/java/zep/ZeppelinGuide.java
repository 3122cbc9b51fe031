package zep;

import edu.wpi.cetask.TaskEngine;
import edu.wpi.cetask.guide.FreeTTS;
import edu.wpi.cetask.guide.Guide;

/**
 * The TaskEngine guide.
 */
public class ZeppelinGuide extends Guide
{

    private HintSingleton hints;

    public FreeTTS tts;

    public static void main(String[] args)
    {
        // The file name is null when no argument is given.
        new ZeppelinGuide(new TaskEngine(), args.length > 0 ? args[0] : null).loop();
    }

    /**
     * Creates a guide for TaskEngine
     * 
     * @param engine the Task engine.
     * @param filename the file to load
     */
    public ZeppelinGuide(TaskEngine engine, String filename)
    {
        super(engine, filename);
        // Use the Kevin voice.
        System.setProperty("freetts.voices",
                           "com.sun.speech.freetts.en.us.cmu_us_kal.KevinVoiceDirectory");
        tts = new FreeTTS();
        hints = HintSingleton.GetInstance();
        setAuthorized(true);
    }

    /**
     * Request a hint.
     * 
     * @param ignore arguments
     */
    public void hint(String ignore)
    {
        // Every call counts one request; hintsGiven is not changed here.
        hints.requestHint();
        engine.clearLive();
        next(null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see edu.wpi.cetask.guide.Guide#help()
     */
    @Override
    public void help()
    {
        super.help();
        System.out.println("    hint                - request a hint");
    }
}
