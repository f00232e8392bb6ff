/*
 * Lazily created singleton that drives the in-game update. startUpdate makes sure the update
 * folder exists and, if the network is up, creates an UpdateTask and runs its version check. The
 * task reports back through setState, cancel, resume and finish. getProgress and isTimedOut let
 * the update screen poll progress and a 30-second wait, and finish returns to the menu screen.
 */
package elnofen.update;

import java.io.File;

import elnofen.device.SoundManager;
import elnofen.io.ApnManager;
import elnofen.login.MenuScreen;
import elnofen.main.resources.NetGameActivity;

public class UpdateManager
{
    final static String ROOT_DIR = "/sdcard/GameStudio/ElnoFen";
    final static String NOTICE_URL = "http://www.gamehost.example/update/noticeupdate.xml";
    static String noticeUrl;
    static UpdateManager instance = null;
    UpdateTask task = null;
    /**
     * Stays -1 until set; startUpdate sets 1 when there is no network, and the task's abort sets 3
     * on failure.
     */
    public byte state = -1;
    long startTime = 0;
    boolean waiting = false;

    /**
     * @return the instance
     */
    public static UpdateManager getInstance()
    {
        if (instance == null)
        {
            instance = new UpdateManager();
        }
        return instance;
    }

    public int getProgress(int width)
    {
        if (task != null)
            return task.getPercent(width);
        else
            return 0;
    }

    /**
     * @param state the state to set
     */
    public void setState(byte state)
    {
        try
        {
            this.state = state;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void markWaiting(boolean isWaiting, long time)
    {
        this.waiting = isWaiting;
        this.startTime = time;
    }

    public void startUpdate()
    {
        try
        {
            File file = new File(ROOT_DIR + "/update");
            if (!file.exists())
            {
                file.mkdirs();
            }
            ApnManager apn = new ApnManager();
            if (apn.hasNetwork(NetGameActivity.instance))
            {
                task = null;
                // UpdateTask.start is a plain method, so the remote version check runs on this
                // thread before startUpdate returns. task is assigned first because the check
                // calls back into cancel, which uses it.
                task = new UpdateTask(this);
                task.start();
                return;
            }
            this.setState((byte) 1);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void cancel()
    {
        if (task != null)
        {
            task.showHome();
        }
    }

    public boolean isTimedOut()
    {
        // Example: startTime 1000 and a current time of 31001 give 30001 ms, which exceeds 30000
        // and counts as timed out. The result is false whenever waiting is false.
        return (waiting && (System.currentTimeMillis() - startTime > 30000)) ? true : false;
    }

    public void resume()
    {
        try
        {
            if (task != null)
            {
                task.startDownload();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void finish()
    {
        try
        {
            if (task != null)
            {
                task = null;
            }
            // Returns to the menu with sound channel 1 enabled and the game view's resources
            // released.
            SoundManager.getInstance().setSoundEnabled(1, true);
            NetGameActivity.instance.gameView.releaseResources();
            NetGameActivity.instance.dispatchPacket(new MenuScreen());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
