/*
 * Callback told when a RecursiveDownload finishes, receiving that download.
 */
package qnext.external.services.file.client.logic;

public interface DownloadListener
{
    public void onDownloadFinished(RecursiveDownload download);
}
