/*
 * Stand-in for the task-engine library, written from how this project calls it: speech through
 * FreeTTS with the voice directories named in the freetts.voices property.
 */
package edu.wpi.cetask.guide;

import com.sun.speech.freetts.Voice;
import com.sun.speech.freetts.VoiceManager;

public class FreeTTS
{

    /**
     * Speaks the text with the kevin16 voice. Freeing the voice afterwards closes its audio
     * player, which writes a file when the player is a file player.
     * 
     * @param text the text
     */
    public void generate(String text)
    {
        Voice voice = VoiceManager.getInstance().getVoice("kevin16");
        voice.allocate();
        voice.speak(text);
        voice.deallocate();
    }
}
