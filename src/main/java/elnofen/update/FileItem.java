/*
 * One queued download: the remote URL and its path under the update root, built by
 * UpdateTask.toFileItem.
 */
package elnofen.update;

class FileItem
{
    final UpdateTask owner;
    public String url;
    public String localPath;

    FileItem(UpdateTask owner)
    {
        this.owner = owner;
    }
}
