/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a.e;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** What DCC transfers open their sockets and files through, and where they learn this host's address. */
public interface SecurityProvider
{
    Socket getSocket(String host, Integer port) throws IOException;

    ServerSocket getServerSocket(Integer port) throws IOException;

    FileInputStream getFileInputStream(File file) throws IOException;

    FileOutputStream getFileOutputStream(File file) throws IOException;

    Integer getFileSize(File file);

    /** The files the user picks to send (titled title), or null. */
    String[] getBrowseFile(String title);

    InetAddress getLocalHost() throws IOException;
}
