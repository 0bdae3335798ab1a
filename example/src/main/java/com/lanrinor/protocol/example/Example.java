/*
 * Acts as the device for a download, an upload and an event message, against a FileServer it
 * starts on a free port over the given directory. Each instruction is encoded and decoded before
 * it runs. Executing it calls back handleDownload or handleUpload, which return this object, whose
 * onNextItem methods supply streams and whose onComplete records the outcome. The download writes
 * the named file into a downloads subdirectory, the uploads read the listed files, and an event
 * message reports both results.
 */
package com.lanrinor.protocol.example;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.lanrinor.protocol.awp.ContentStream;
import com.lanrinor.protocol.awp.Download;
import com.lanrinor.protocol.awp.DownloadHandler;
import com.lanrinor.protocol.awp.DownloadInstruction;
import com.lanrinor.protocol.awp.Encodable;
import com.lanrinor.protocol.awp.Event;
import com.lanrinor.protocol.awp.EventMessage;
import com.lanrinor.protocol.awp.Instruction;
import com.lanrinor.protocol.awp.Message;
import com.lanrinor.protocol.awp.PackageProcessor;
import com.lanrinor.protocol.awp.Upload;
import com.lanrinor.protocol.awp.UploadHandler;
import com.lanrinor.protocol.awp.UploadInstruction;
import com.lanrinor.protocol.common.ChannelProvider;
import com.lanrinor.protocol.common.SocketChannelProvider;
import com.lanrinor.protocol.fileserver.FileServer;

/**
 * The device side of a download, an upload and an event, against the stand-in FileServer:
 * {@code Example <directory> <file-name> <upload-file>...}
 */
public class Example implements PackageProcessor, DownloadHandler, UploadHandler {

    private final ChannelProvider channelProvider = new SocketChannelProvider();
    /**
     * Set by handleDownload and read by onNextItem(String) for the destination directory.
     */
    private Download download;
    private Upload[] uploads;
    /**
     * Index into uploads of the next file onNextItem() hands out; handleUpload resets it to 0.
     */
    private int nextUpload;
    /**
     * Last outcome passed to onComplete; execute clears it before each instruction so an earlier
     * success does not carry over.
     */
    private boolean completed;

    public DownloadHandler handleDownload(long downloadId, Download download) {
        this.download = download;
        return this;
    }

    public ContentStream onNextItem(String fileName) throws IOException {
        File destination = new File(download.getDestinationPath());
        // mkdirs creates any missing parents; its result is ignored, so a failure shows up as the
        // FileOutputStream failing to open.
        destination.mkdirs();
        return new ContentStream(new FileOutputStream(new File(destination, fileName)));
    }

    public UploadHandler handleUpload(long packageId, Upload[] files, String clientID) {
        this.uploads = files;
        this.nextUpload = 0;
        return this;
    }

    public ContentStream onNextItem() throws IOException {
        if (nextUpload == uploads.length) {
            // Null once every listed file has been handed out, the signal that no item follows.
            return null;
        }
        File file = new File(uploads[nextUpload++].getPath());
        return new ContentStream(new FileInputStream(file), file.length());
    }

    public void onComplete(boolean success) {
        this.completed = success;
    }

    public ChannelProvider getChannelProvider() {
        return channelProvider;
    }

    public String getModel() {
        return "example-model";
    }

    public String getSerial() {
        return "0001";
    }

    public String getOwner() {
        return "example";
    }

    public long getChunkSize() {
        return UploadInstruction.DEFAULT_CHUNK_SIZE;
    }

    // receives the instruction as a device does, from its encoding, and carries it out
    private String execute(Instruction sent, Class<?> type, long id) throws Exception {
        // Encoding and then decoding as the given type gives the device the instruction as it
        // would arrive over the wire.
        Instruction instruction = (Instruction) Encodable.decode(type, sent.encode());
        completed = false;
        instruction.execute(this, id);
        System.out.println(instruction);
        String result = instruction.getName() + ": completed " + completed + ", error code "
                + instruction.getErrorCode();
        System.out.println("  " + result);
        return result;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: Example <directory> <file-name> <upload-file>...");
            System.exit(2);
        }
        File directory = new File(args[0]);
        // The file's bytes give the size and MD5 passed in the download instruction.
        byte[] content = Files.readAllBytes(new File(directory, args[1]).toPath());
        File downloads = new File(directory, "downloads");
        FileServer server = new FileServer(0, directory);
        try {
            Example device = new Example();
            String downloadResult = device.execute(new DownloadInstruction("localhost", server.getPort(), args[1],
                    0, content.length, MessageDigest.getInstance("MD5").digest(content), 0, downloads.getPath(),
                    args[1], null, null, null, null, null, null), DownloadInstruction.class, 1);
            System.out.println("  file written: " + new File(downloads, args[1]));

            List<Upload> files = new ArrayList<Upload>();
            for (int i = 2; i < args.length; i++) {
                files.add(new Upload(args[i]));
            }
            String uploadResult = device.execute(new UploadInstruction("localhost", server.getPort(), "upload", 0,
                    files, null, null, null, null, null, null, null), UploadInstruction.class, 2);
            // Printed only after a completed upload. FileServer stores a session's first file
            // under its session ID and the k-th under ID.k, so three uploads become upload,
            // upload.2 and upload.3.
            for (int k = 1; device.completed && k <= files.size(); k++) {
                System.out.println("  " + files.get(k - 1).getPath() + " stored as "
                        + new File(directory, k == 1 ? "upload" : "upload." + k));
            }

            // Message ID 3. Decoding as the generic Message and taking the content's value as an
            // Event shows the event as a receiver reads it.
            byte[] encoded = new EventMessage("transfers", downloadResult + "; " + uploadResult, new Date(), 3)
                    .encode();
            Message message = (Message) Encodable.decode(Message.class, encoded);
            Event event = (Event) message.getMessageContent().getValue();
            System.out.println("Event message " + message.getMessageID() + ": " + event.getName() + " - "
                    + event.getDescription() + " at " + event.getTimestamp());
        } finally {
            // Closing the server socket makes the accept thread's accept throw, which ends that
            // thread; connection threads are daemons.
            server.close();
        }
    }
}
