/*
 * Implements SecurityProvider for DCC by creating plain sockets, server sockets and file streams,
 * and by showing file dialogs. Open dialogs go through CommonDialogs built from the given skin,
 * and the save dialog is a Swing JFileChooser. The local address is the last one resolved for this
 * host's name, and tryProvider always accepts the provider.
 */
package qnext.external.services.irc.qnext.e;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.JFileChooser;

import qnext.external.services.common.gui.CommonDialogs;
import qnext.external.services.irc.a.e.SecurityProvider;
import qnext.services.api.SkinAPI;

/**
 *
 *
 * Configuration/Installation's implementation
 * of the provider for DCC operations
 *
 */
public class QnextDccSecurityProvider implements SecurityProvider
{
    protected CommonDialogs qnCommonDialogs;

    public QnextDccSecurityProvider( SkinAPI skinApi )
    {
        this.qnCommonDialogs = new CommonDialogs( skinApi );
    }

    public Socket getSocket( String host, Integer port ) throws UnknownHostException, IOException
    {
        // Unboxes port, so a null port throws NullPointerException. The socket connects during
        // construction and throws UnknownHostException or IOException on failure.
        return new Socket( host, port.intValue() );
    }

    public ServerSocket getServerSocket( Integer port ) throws BindException, IOException
    {
        return new ServerSocket( port.intValue() );
    }

    public FileInputStream getFileInputStream( File inFile ) throws IOException
    {
        return new FileInputStream( inFile );
    }

    public FileOutputStream getFileOutputStream( File outFile ) throws IOException
    {
        return new FileOutputStream( outFile );
    }

    public Integer getFileSize( File inFile )
    {
        // The cast to int keeps only the low 32 bits of the long length: a 3,000,000,000-byte file
        // gives -1,294,967,296. File.length returns 0 for a file that does not exist.
        return new Integer( (int)inFile.length() );
    }

    public String[] getBrowseFile( String titleBarString )
    {
        // Delegates with an empty starting directory.
        return getBrowseFile( "", titleBarString );
    }

    public String[] getBrowseFile( String startingDirectory, String titleBarString )
    {
        // Passes the call's result straight through, with a single "All Files" filter selected by
        // default.
        return qnCommonDialogs.getOpenFileName(
            1,
            titleBarString,
            "",
            startingDirectory /*starting directory*/,
            new String [] {
                "All Files",
                "*.*"
            } /*title of the file filter followed by its definition*/,
            0 /*default current file filter position is the 0 [All files]*/,
            false,
            true
        );
    }

    public String getSaveFile( String titleBarString )
    {
        return getSaveFile( "", titleBarString );
    }
    
    public String getSaveFile( String defaultFileName, String titleBarString )
    {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle( titleBarString );
        fileChooser.setMultiSelectionEnabled( false );
        // Preselects defaultFileName. The modal save dialog, which has no parent window, then
        // blocks this thread until the user closes it.
        fileChooser.setSelectedFile( new File( defaultFileName ) );
        
        //ShowSaveDialog
        int result = fileChooser.showSaveDialog( null );
        
        //User cancel/error
        if( result != JFileChooser.APPROVE_OPTION )
        {
            // Cancel and error both give null, so callers must check for it before using the path.
            return null;
        }

        //Get selected file
        File selectedFile = fileChooser.getSelectedFile();

        //Return selected file path
        return selectedFile.getAbsolutePath();
    }
    
    public InetAddress getLocalHost() throws UnknownHostException
    {
        // Resolves this machine's own host name and keeps the last address returned. Which
        // interface is used depends on the resolver's order, and an unresolvable name throws
        // UnknownHostException.
        InetAddress [] localInetAdressList = InetAddress.getAllByName( InetAddress.getLocalHost().getHostName() );
        InetAddress localInetAdress = localInetAdressList[ localInetAdressList.length - 1 ];
        return localInetAdress;
    }

    public String resolve(InetAddress adress)
    {
        // Reverse lookup can block on the network; when it fails, getHostName returns the address
        // as text.
        return adress.getHostName();
    }

    public boolean tryProvider()
    {
        // Always reports the provider as usable.
        return true;
    }

    public String getName()
    {
        return "Qnext DCC Security Provider";
    }
}
