/*
 * Keeps a lazily created shared set of three AsyncPlayer objects, each tagged with its slot
 * number, and stops them one at a time or all together. release stops every player still present
 * and then drops the whole array.
 */
package elnofen.device;

import android.media.AsyncPlayer;

public class SoundManager {
	static SoundManager instance = null;
	/**
	 * Size of Players and the bound of every loop over it, so valid slot indexes run from 0 to 2.
	 */
	final int MAX_SOUNDS = 3;
	int soundCount = 20;
	AsyncPlayer[] Players = null;
	final String[] resources = {
			"android.resource://elnofen.main.uc/raw/m1",
			"android.resource://elnofen.main.uc/raw/m2",
			"android.resource://elnofen.main.uc/raw/m3",
			"android.resource://elnofen.main.uc/raw/m4"};
	
	AsyncPlayer[] nextPlayer = null;
	final String[] drawable = {
			"android.resource://elnofen.main.uc/raw/m1",
			"android.resource://elnofen.main.uc/raw/m2",
			"android.resource://elnofen.main.uc/raw/m3",
			"android.resource://elnofen.main.uc/raw/m4"};
	public static SoundManager getInstance(){
		if(instance == null){
			instance = new SoundManager();
		}
		return instance;
	}
	
	public SoundManager()
	{
		try{
			// Players is still null at this point, so this call stops nothing; the null check in
			// stopSound keeps it from throwing.
			stopSound(-1);
			Players = new AsyncPlayer[MAX_SOUNDS];
			for (int i = 0; i < MAX_SOUNDS; i++)
			{
				// Each player's tag is its slot number as text, "0" to "2".
				Players[i] = new AsyncPlayer(String.valueOf(i));
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void preloadSound(int index)
	{
	
	}

	// -1 stops every player, otherwise only the given one
	public void stopSound(int index)
	{
		try{
			if (index == -1)
			{
				if(Players != null){
					for (int i = 0; i < MAX_SOUNDS; i++){
						if(Players[i]!=null)
							Players[i].stop();
					}
				}
			}
			else
			{
				// index must be in the range 0 to MAX_SOUNDS - 1. Any other value throws, and the
				// exception is caught and printed.
				if (Players !=null && Players[index] != null)
				Players[index].stop();
			}
			
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public void resumeSound(int index)
	{
	}

	public void setSoundEnabled(int index, boolean enabled)
	{
	}

	public void release()
	{
		try{
			for (int i = 0; i < MAX_SOUNDS; i++)
			{
				// Slots already cleared are skipped. If Players itself is null from an earlier
				// release, the indexing throws, and the catch prints the trace.
				if(Players[i] != null){
					Players[i].stop();
					Players[i] = null;
				}
			}
			Players = null;
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}


}
