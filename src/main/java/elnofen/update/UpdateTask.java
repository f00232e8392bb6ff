/*
 * Carries out one update check and download. start reads the installed versionCode, and
 * checkVersion fetches and parses the remote notice. If a newer version is flagged, its URL is
 * queued as a FileItem and the update screen is shown; otherwise the task clears itself and the
 * menu appears. startDownload then runs a DownloadThread that calls processQueue, which fetches
 * each queued file under the root folder and, once the queue empties, installs any downloaded APK.
 * The fields running, worker and files are shared between the caller and that thread, and abort,
 * clearTask and complete each reset them.
 */
package elnofen.update;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import elnofen.core.DebugLog;
import elnofen.device.SoundManager;
import elnofen.login.MenuScreen;
import elnofen.main.resources.NetGameActivity;
import elnofen.ui.update.UpdateScreen;

public class UpdateTask
{
    String remoteUrl = null;
    String localPath = null;
    byte state = -2;
    boolean running = false;
    DownloadThread worker = null;
    Vector files = null;
    int pendingCount = 0;
    int completedCount = 0;
    UpdateManager manager = null;
    String apkFileName = null;
    String apkEntry = null;
    /**
     * These are doubles so getPercent divides without integer truncation. totalBytes is the
     * reported length of the current file; downloadedBytes is a running byte count.
     */
    double totalBytes = 0;
    double downloadedBytes = 0;
    /**
     * Milliseconds allowed for opening the notice connection.
     */
    int connectTimeout = 5000;

    public UpdateTask(UpdateManager host)
    {
        manager = host;
        files = new Vector();
    }

    public FileItem toFileItem(String url)
    {
        String segments[] = url.split("/");
        int len = 0;
        try
        {
            len = segments.length;
            if (len > 0)
            {
                FileItem item = new FileItem(this);
                item.url = url;
                item.localPath = "/update/" + segments[len - 1];
                return item;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    public void start()
    {
        try
        {
            PackageInfo info = NetGameActivity.instance.getPackageManager().getPackageInfo(
            	NetGameActivity.instance.getPackageName(), 0);
            // An exception from the package lookup skips the version check and is only printed.
            checkVersion(info.versionCode);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void abort(byte errCode)
    {
        try
        {
            if (worker != null)
            {
                running = false;
                worker = null;
            }
            if (files != null)
            {
                files.removeAllElements();
                files = null;
            }
            // The manager receives the error code, then this task drops its reference to it.
            manager.setState(errCode);
            manager = null;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void checkVersion(int versionCode)
    {
        try
        {
            SAXParserFactory sf = SAXParserFactory.newInstance();
            // The handler matches elements by localName, which only a namespace-aware parser fills.
            sf.setNamespaceAware(true);
            SAXParser sp = sf.newSAXParser();
            XMLReader parser = sp.getXMLReader();
            NoticeXmlHandler updateXmlHandler = new NoticeXmlHandler();
            parser.setContentHandler(updateXmlHandler);
            // External entities of the remote document resolve to empty content
            parser.setEntityResolver(new EntityResolver()
            {
                public InputSource resolveEntity(String publicId, String systemId)
                {
                    return new InputSource(new StringReader(""));
                }
            });
            URL url = new URL(UpdateManager.NOTICE_URL);
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(connectTimeout);
            InputStream in = connection.getInputStream();
            InputSource input = new InputSource(in);
            try
            {
                parser.parse(input);
            }
            finally
            {
                in.close();
            }
            // getInfo is null if the document had no updatenotice element; the next call then
            // throws, and the catch below aborts with code 3.
            NoticeInfo updataInfo = updateXmlHandler.getInfo();
            DebugLog.logMessage(updataInfo.toString());
            boolean needUpdate = false;
            String currentVersion = updataInfo.getVersion();
            if ((currentVersion != null) && (currentVersion.trim().length() > 0))
            {
                // Example: installed versionCode 12, remote version "15" and isUpdate "1" give
                // needUpdate, while version "12" or isUpdate "0" do not. A non-numeric value
                // throws and leads to abort(3).
                if (((versionCode < Integer.parseInt(currentVersion)) && Integer.parseInt(updataInfo.getIsUpdate()) == 1))
                {
                    needUpdate = true;
                }
            }
            if (needUpdate)
            {
                UpdateManager.noticeUrl = updataInfo.getUpdateUrl();
                addFile(UpdateManager.noticeUrl);
                // cancel reaches this same task through the manager, since startUpdate stores it
                // before calling start, and dispatches the update screen; downloading waits for
                // resume.
                UpdateManager.getInstance().cancel();
            }
            else
            {
                // clearTask also calls manager.finish, which shows the menu screen.
                clearTask();
		        SoundManager.getInstance().setSoundEnabled(1, true);
                NetGameActivity.instance.dispatchPacket(new MenuScreen());
            }            
        }
        catch (Exception e)      
        {
            e.printStackTrace();
            abort((byte) 3);
        }
    }

    public boolean downloadFile(String sourceUrl, String destPath) throws IOException
    {
        RandomAccessFile raf = null;
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try
        {
            URL url = new URL(sourceUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("User-Agent", "NetFox");
            inputStream = urlConnection.getInputStream();
            File dest = new File(destPath);
            // Any existing file is deleted so the new download starts from an empty file.
            if (dest.exists())
            {
                dest.delete();
            }
            raf = new RandomAccessFile(destPath, "rw");
            raf.seek(0);
            int hasRead = 0;
            byte buffer[] = new byte[1024];
            // getContentLength gives -1 when the length is unknown, which makes getPercent report
            // 0.
            totalBytes = urlConnection.getContentLength();
            // read returns -1 at end of stream, and the loop also stops on a 0-byte read.
            while ((hasRead = inputStream.read(buffer)) > 0)
            {
                raf.write(buffer, 0, hasRead);
                downloadedBytes += hasRead;
            }
        }
        catch (Exception ex)
        {
            // Failures are reported as false rather than thrown; only the closes in finally can
            // throw IOException.
            ex.printStackTrace();
            return false;
        }
        finally
        {
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
            if (raf != null)
            {
                raf.close();
            }
            if (inputStream != null)
            {
                inputStream.close();
            }
        }
        return true;
    }

    public int getPercent(int width)
    {
        // Example: 512 of 1024 bytes at width 200 gives 100.
        if (totalBytes <= 0)
        {
            return 0;
        }
        else
        {
            return (int) ((downloadedBytes / totalBytes) * width);
        }
    }

    public void showHome()
    {
        NetGameActivity.instance.dispatchPacket(new UpdateScreen());
    }

    public void addFile(String url)
    {
        FileItem item = toFileItem(url);
        if (!files.contains(item))
        {
            files.addElement(item);
        }
    }

    public void startDownload()
    {
        try
        {
            if (files == null || files.size() <= 0)
            {
                return;
            }
            // A download still running goes on alone; a second thread would fetch the same files.
            if (worker != null && worker.isAlive())
            {
                return;
            }
            // A finished thread is dropped before a new one is started with running set to true.
            if (worker != null)
            {
                running = false;
                worker = null;
            }
            running = true;
            worker = new DownloadThread(this);
            worker.start();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void installApk(String name)
    {
        try
        {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // name is a path like "/update/game.apk", appended to the root folder to form the file
            // URI.
            intent.setDataAndType(Uri.parse("file:////sdcard/GameStudio/ElnoFen" + name),
                "application/vnd.android.package-archive");
            NetGameActivity.instance.startActivity(intent);
            NetGameActivity.instance.releaseResources();
            // The process exits right after handing the APK to the installer, so nothing after
            // installApk runs when the launch succeeds.
            System.exit(0);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void clearTask()
    {
        if (worker != null)
        {
            running = false;
            worker = null;
        }
        if (files != null)
        {
            files.removeAllElements();
            files = null;
        }
        manager.finish();
        manager = null;
    }

    public void processQueue()
    {
        try
        {
            // Files are taken from the front and removed only after a successful download. A
            // failure calls abort, which nulls files and so ends this loop.
            while (files != null && files.size() > 0)
            {
                FileItem fileItem = ((FileItem) files.elementAt(0));
                if (downloadFile(fileItem.url, "/sdcard/GameStudio/ElnoFen" + fileItem.localPath))
                {
                    ++completedCount;
                    // Any local path containing "apk" is remembered for installation once the
                    // queue is empty.
                    if (fileItem.localPath.indexOf("apk") != -1)
                    {
                        apkEntry = fileItem.localPath;
                    }
                    files.removeElementAt(0);
                }
                else
                {
                    abort((byte) 3);
                }
            }
            // complete, or an earlier abort, clears running, so the DownloadThread loop exits
            // after this call.
            complete();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void complete()
    {
        // installApk exits the process on success, so the resets below run only when there is no
        // APK or the install launch threw.
        if (apkEntry != null)
        {
            installApk(apkEntry);
            apkEntry = null;
        }
        if (worker != null)
        {
            running = false;
            worker = null;
        }
        if (files != null)
        {
            files.removeAllElements();
            files = null;
        }
    }
}
