/*
 * Loads three sound effects into a SoundPool when constructed and plays them on request, but only
 * while the stored audio preference is enabled. It also reports the current music stream volume.
 * The sound IDs returned by loading are kept in fields and passed to play.
 */
package net.pelsania.kidsgames.managers;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import net.pelsania.kidsgames.R;

public class SoundManager 
{
    private SoundPool soundPool;
    
    private AudioManager audioManager;
    private int effectHappy;
    private int effectClap;
    private int effectFail;
    
    private Context context;
    
    private PreferenceManager prefManager;
    
    public SoundManager(Context context)
    {
		this.context = context;
		// Allows one stream at a time, on the music stream, which is the same stream
		// getStreamVolume reads.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		prefManager = new PreferenceManager(context);
		initializeBaseEffects();
    }
    
    public int getStreamVolume()
    {
    	return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
    
    private void initializeBaseEffects()
    {	
		effectHappy = soundPool.load(context, R.raw.happy, 0);
		effectClap = soundPool.load(context, R.raw.clap, 0);
		effectFail = soundPool.load(context, R.raw.fail, 0);
    }
    
    public boolean isAudioStreamEnabled()
    {
    	return prefManager.getAudioStreamEnabled();
    }

    public void playEffectClap()
    {
    	// The preference is read on every call, so switching audio off takes effect at once.
    	if (prefManager.getAudioStreamEnabled())
    		playSound(effectClap);
    }

	public void playEffectFail()
    {
    	if (prefManager.getAudioStreamEnabled())
    		playSound(effectFail);
    }
    
	public void playEffectHappy()
    {
		if (prefManager.getAudioStreamEnabled())
			playSound(effectHappy);
    }
	
	private void playSound(int resource)
    {
		soundPool.play(resource, 1F, 1F, 5, 0, 1F);
    }
}
