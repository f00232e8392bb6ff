/*
 * Background thread that keeps calling processQueue on its UpdateTask until the task clears
 * running, which complete, abort and clearTask do.
 */
package elnofen.update;

class DownloadThread extends Thread
{
    final UpdateTask task;

    DownloadThread(UpdateTask task)
    {
        super();
        this.task = task;
    }

    public void run()
    {
        try
        {
            yield();
            while (task.running)
            {
                task.processQueue();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
