/*
 * Stand-in for the server side of the file transfers, which these machines do not have. It
 * serves downloads from a directory and stores uploads in it, working only from what it
 * receives and what is on disk.
 */
package com.lanrinor.protocol.fileserver;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.lanrinor.protocol.awp.DownloadInstruction;
import com.lanrinor.protocol.awp.Encodable;
import com.lanrinor.protocol.awp.FileChunkHeader;
import com.lanrinor.protocol.awp.FileChunkResponse;
import com.lanrinor.protocol.awp.FileSessionHeader;

/**
 * Serves each connection on its own thread: it reads the FileSessionHeader, then serves the
 * download of {@code <directory>/<sessionID>} in chunks, or stores an upload's chunks in
 * {@code <directory>/<sessionID>}, the k-th file of a session (k >= 2) in
 * {@code <sessionID>.k}.
 */
public class FileServer {

    private final ServerSocket serverSocket;
    private final File directory;
    private final int chunkSize;
    // per upload session: the number of files begun, and the sessions whose last file is unfinished
    private final Map<String, Integer> files = new HashMap<String, Integer>();
    private final Set<String> unfinished = new HashSet<String>();

    public FileServer(int port, File directory) throws IOException {
        this(port, directory, DownloadInstruction.DEFAULT_CHUNK_SIZE.intValue());
    }

    public FileServer(int port, File directory, int chunkSize) throws IOException {
        this.serverSocket = new ServerSocket(port);
        this.directory = directory;
        this.chunkSize = chunkSize;
        new Thread(this::accept, "file-server").start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    private void accept() {
        while (true) {
            try {
                Socket socket = serverSocket.accept();
                Thread connection = new Thread(() -> serve(socket), "file-server connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                return; // closed
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket connection = socket) {
            InputStream in = connection.getInputStream();
            OutputStream out = connection.getOutputStream();
            FileSessionHeader header = (FileSessionHeader) Encodable.decode(FileSessionHeader.class, in);
            if (header.getDownload()) {
                download(header.getSessionID(), in, out);
            } else {
                upload(header.getSessionID(), in, out);
            }
        } catch (Exception e) {
            // the connection ends: closed by the client, or broken
        }
    }

    private void download(String sessionID, InputStream in, OutputStream out) throws Exception {
        File file = new File(directory, sessionID);
        if (!file.isFile()) {
            return;
        }
        try (DataInputStream content = new DataInputStream(new FileInputStream(file))) {
            long size = file.length();
            long position = 0;
            do {
                if (position < size) {
                    byte[] chunk = new byte[(int) Math.min(chunkSize, size - position)];
                    content.readFully(chunk);
                    new FileChunkHeader(position, chunk.length, md5(chunk), size, null).encode(out);
                    out.write(chunk);
                    out.flush();
                    position += chunk.length;
                }
                // after the last chunk the client acknowledges it, then asks to close
            } while (!FileChunkResponse.decode(in).getCloseConnection());
        }
    }

    private void upload(String sessionID, InputStream in, OutputStream out) throws Exception {
        File target = null;
        while (true) {
            FileChunkHeader header = FileChunkHeader.decode(in);
            byte[] chunk = new byte[(int) header.getChunkSize()];
            new DataInputStream(in).readFully(chunk);
            boolean last = header.getPosition() + chunk.length >= header.getFileSize();
            if (target == null) {
                target = begin(sessionID);
            }
            boolean valid = MessageDigest.isEqual(md5(chunk), header.getChunkChecksum());
            if (valid) {
                try (RandomAccessFile file = new RandomAccessFile(target, "rw")) {
                    file.setLength(header.getFileSize());
                    file.seek(header.getPosition());
                    file.write(chunk);
                }
                if (last) {
                    synchronized (this) {
                        unfinished.remove(sessionID);
                    }
                }
            }
            new FileChunkResponse(valid ? 0 : 2, last || !valid).encode(out);
        }
    }

    // the file a connection's chunks go to: the session's unfinished file, or its next one
    private synchronized File begin(String sessionID) {
        Integer count = files.get(sessionID);
        if (!unfinished.contains(sessionID)) {
            count = count == null ? 1 : count + 1;
            files.put(sessionID, count);
            unfinished.add(sessionID);
        }
        return new File(directory, count == 1 ? sessionID : sessionID + "." + count);
    }

    private static byte[] md5(byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("MD5").digest(data);
    }

    /**
     * Runs the server: {@code FileServer <port> <directory> [chunkSize]}.
     */
    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: FileServer <port> <directory> [chunkSize]");
            System.exit(2);
        }
        int chunkSize = args.length > 2 ? Integer.parseInt(args[2])
                : DownloadInstruction.DEFAULT_CHUNK_SIZE.intValue();
        FileServer server = new FileServer(Integer.parseInt(args[0]), new File(args[1]), chunkSize);
        System.out.println("File server on port " + server.getPort() + " serving " + args[1]);
    }
}
