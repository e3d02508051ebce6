package app.voice;

import android.content.Context;
import android.speech.SpeechRecognizer;

/**
 * Speech input of the device.
 */
public final class VoiceInput
{
    private VoiceInput()
    {
    }

    /**
     * Returns whether the device has a speech recognizer.
     */
    public static boolean isAvailable(Context context)
    {
        return SpeechRecognizer.isRecognitionAvailable(context);
    }
}
