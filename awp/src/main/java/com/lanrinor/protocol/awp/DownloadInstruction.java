package com.lanrinor.protocol.awp;

import com.lanrinor.protocol.awp.asn1.ASN1Enum32;
import com.lanrinor.protocol.awp.asn1.ASN1Int64;
import com.lanrinor.protocol.common.Logger;
import com.lanrinor.protocol.common.StreamChannel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.apache.harmony.security.asn1.ASN1Boolean;
import org.apache.harmony.security.asn1.ASN1Explicit;
import org.apache.harmony.security.asn1.ASN1OctetString;
import org.apache.harmony.security.asn1.ASN1Sequence;
import org.apache.harmony.security.asn1.ASN1StringType;
import org.apache.harmony.security.asn1.ASN1Type;
import org.apache.harmony.security.asn1.BerInputStream;

/**
 * This class represents end point server information with client application, its purpose is to provide information needed to download file.
 * for ex., host name, port number, channel session id, mode of deployment, size of file, file digest etc.
 */
public class DownloadInstruction extends Instruction {
	
	// Default value for retryCount of 3
	public static Long DEFAULT_RETRY_COUNT = new Long( 3 );
	// Default value for retryMinDelay of 1000 milliseconds
	public static Long DEFAULT_MIN_DELAY = new Long( 1000 );
	// Default value for retryMaxDelay of 10000 milliseconds
	public static Long DEFAULT_MAX_DELAY = new Long( 10000 );
	// Default value for chunkDelay of 0 milliseconds
	public static Long DEFAULT_CHUNK_DELAY = new Long( 0 );
	// Default value for chunkSize of 65536 bytes
	public static Long DEFAULT_CHUNK_SIZE = new Long( 65536 );
	// Default value for deviceRelative of false 
	public static Boolean DEFAULT_DEVICE_RELATIVE = new Boolean( false );
	
    //This is a part of the ASN format
    //   * Download Instruction
    //   DownloadInstruction ::= SEQUENCE {
    //       endPointHost        IA5String,
    //       endPointPort        INTEGER,
    //       sessionID           IA5String,
    //       mode                Mode,
    //       size                INTEGER,
    //       checksum            OCTET STRING,
    //       compression         Compression,
    //       destinationPath     IA5String [1] OPTIONAL,
    //       fileName            IA5String [2] OPTIONAL,
    //       retryCount          INTEGER [3],       -- DEFAULT 3
    //       retryMinDelay       INTEGER [4],       -- DEFAULT 1000
    //       retryMaxDelay       INTEGER [5],       -- DEFAULT 10000
    //       chunkDelay          INTEGER [6],       -- DEFAULT 0
    //       chunkSize           INTEGER [7],       -- DEFAULT 65536
    //       deviceRelative      BOOLEAN [8]        -- DEFAULT FALSE
    //       }
	static final ASN1Sequence ASN1 = new ASN1Sequence( new ASN1Type [] {

        ASN1StringType.IA5STRING,
        ASN1Int64.ASN1,
        //sessionID
        ASN1StringType.IA5STRING,
        //mode
    	ASN1Enum32.ASN1, 
    	
    	//the size of the download file
    	ASN1Int64.ASN1,
    	//octets for the checksum contents
    	ASN1OctetString.getInstance(),
    	//compression
    	ASN1Enum32.ASN1,

    	//optional destinationPath and filename parameters
    	new ASN1Explicit(1, ASN1StringType.IA5STRING), //destinationPath
    	new ASN1Explicit(2, ASN1StringType.IA5STRING), //filename
    	// Default parameters retryCount, retryMinDelay, retryMaxDelay, chunkDelay, chunkSize and deviceRelative 
    	new ASN1Explicit(3, ASN1Int64.ASN1), //retryCount
    	new ASN1Explicit(4, ASN1Int64.ASN1), //retryMinDelay
    	new ASN1Explicit(5, ASN1Int64.ASN1), //retryMaxDelay
    	new ASN1Explicit(6, ASN1Int64.ASN1), //chunkDelay
    	new ASN1Explicit(7, ASN1Int64.ASN1), //chunkSize
    	new ASN1Explicit(8, ASN1Boolean.getInstance()) //deviceRelative
    	
    } ) {

        { 
        			
            // destinationPath and fileName, at indices 7 and 8, may be absent from the encoding;
            // when absent they decode as null and are passed to the constructor as null.
            setOptional(7);
            setOptional(8);
            // Set default for retry count to value of 3
            setDefault(DownloadInstruction.DEFAULT_RETRY_COUNT, 9);
            // Set default for retryMinDelay to 1000 milliseconds
            setDefault(DownloadInstruction.DEFAULT_MIN_DELAY, 10);
            // Set default for retryMaxDelay to 10000 milliseconds
            setDefault(DownloadInstruction.DEFAULT_MAX_DELAY, 11);
            // Set default for chunkDelay to 0
            setDefault(DownloadInstruction.DEFAULT_CHUNK_DELAY, 12);
            // Set default for chunkSize to 65536
            setDefault(DownloadInstruction.DEFAULT_CHUNK_SIZE, 13);
            // Set default for deviceRelative to false
            setDefault(Boolean.FALSE, 14);
                        
        }

        // The indices match the type array order. Indices 9 to 14 carry defaults, so a missing
        // field still arrives as its default rather than null.
        protected Object getDecodedObject( BerInputStream in ) {
            Object [] values = (Object[])in.content;
            
            // The port is sent as a 64-bit INTEGER but is narrowed to int here, so a value above
            // Integer.MAX_VALUE wraps instead of failing.
            return new DownloadInstruction(
                    (String)values[0],                  // endPointHost
                    (int)((Long)values[1]).longValue(), // endPointPort
                    (String)values[2],                  // sessionID
                    (Integer)values[3],                 // mode
                    (Long)values[4],                    // size
                    (byte[])values[5],                  // checksum
                    (Integer)values[6],                 // compression
                    (String)values[7],                  // destinationPath
                    (String)values[8],                  // fileName
                    (Long)values[9],                    // retryCount
                    (Long)values[10],                   // retryMinDelay
                    (Long)values[11],                   // retryMaxDelay
                    (Long)values[12],                   // chunkDelay
                    (Long)values[13],                   // chunkSize
                    (Boolean)values[14]                 // deviceRelative
            );
            
        }

        // This fills values in the same order as the type array above; getDecodedObject reads them
        // back by the same indices, so the two must change together.
        protected void getValues(Object object, Object[] values ) {

            DownloadInstruction downloadInstruction = (DownloadInstruction)object;
            
            values[0] = downloadInstruction.getServerHost();
            // The port is widened back to Long because the encoder declares ASN1Int64 for index 1.
            values[1] = new Long(downloadInstruction.getServerPort());
            values[2] = downloadInstruction.getSessionID();
            values[3] = new Integer(downloadInstruction.getMode());
            values[4] = new Long(downloadInstruction.getSize());
            values[5] = downloadInstruction.getChecksum();
            values[6] = new Integer(downloadInstruction.getCompression());
            values[7] = downloadInstruction.getDestinationPath();
            values[8] = downloadInstruction.getFilename();
            values[9] = downloadInstruction.getRetryCount();
            values[10] = downloadInstruction.getRetryMinDelay();
            values[11] = downloadInstruction.getRetryMaxDelay();
            values[12] = downloadInstruction.getChunkDelay();
            values[13] = downloadInstruction.getChunkSize();
            values[14] = downloadInstruction.getDeviceRelative();
        
        }
    };

    private String serverHost;
    private Long serverPort;
    private String sessionID;
    private Integer mode;
    private Long size;
    private byte[] checksum;
    private Integer compression;
    private String destinationPath;
    private String filename;
    private Long retryCount;
    private Long retryMinDelay;
    private Long retryMaxDelay;
    private Long chunkDelay;
    private Long chunkSize;
    private Boolean deviceRelative;
    
    static long AWP_VERSION = 0x01;
	

	/**
	 * Full constructor
	 * Construct <code>DownloadInstruction</code> object with provided arguments.
	 * Note: while setting the value of retryCount, retryMinDelay, retryMaxDelay, chunkDelay, chunkSize and deviceRelative 
	 * if null value is passed in the contructor then following are the default set values
	 * retryCount = 3, 			// Default value for retryCount of 3
	 * retryMinDelay = 1000,  	// Default value for retryMinDelay of 1000 milliseconds
	 * retryMaxDelay = 10000,   // Default value for retryMaxDelay of 10000 milliseconds
	 * chunkDelay =0,     		// Default value for chunkDelay of 0 milliseconds
	 * chunkSize = 65536, 		// Default value for chunkSize of 65536 bytes
	 * deviceRelative = false	// Default value for deviceRelative as false 
	 * 
	 * @param serverHost the end point host name
	 * @param serverPort the end point port
	 * @param sessionID the session id
	 * @param mode  the deployment download mode
	 * @param size the size of the file to be downloaded
	 * @param checksum the available checksum
	 * @param compression the compression
	 * @param destinationPath the destination path of the download
	 * @param filename the name of the file to download
	 * @param retryCount the retry count
	 * @param retryMinDelay the minimum retry delay
	 * @param retryMaxDelay the maximum retry delay
	 * @param chunkDelay the delay between each chunk in milliseconds
	 * @param chunkSize the download chunk size in bytes
	 * @param deviceRelative whether the destinationPath is device relative
	 */
    public DownloadInstruction(String serverHost, int serverPort, String sessionID, int mode, long size,
    		byte[] checksum, int compression, String destinationPath, String filename, Long retryCount, 
    		Long retryMinDelay, Long retryMaxDelay, Long chunkDelay, Long chunkSize, Boolean deviceRelative) {
    	
        // Only the six retry and chunk settings fall back to defaults when null; the other
        // reference fields, including checksum, are stored exactly as given.
        this.serverHost = serverHost;
        this.serverPort = new Long(serverPort);
        this.sessionID = sessionID;
        this.mode = new Integer(mode);
        this.size = new Long(size);
        this.checksum = checksum;
        this.compression = new Integer(compression);
        this.destinationPath = destinationPath;
        this.filename = filename;
        if(retryCount != null)
        	this.retryCount = retryCount;
        else
        	this.retryCount = DEFAULT_RETRY_COUNT;
        if(retryMinDelay != null)
        	this.retryMinDelay = retryMinDelay;
        else
        	this.retryMinDelay = DEFAULT_MIN_DELAY;
        if(retryMaxDelay != null)
        	this.retryMaxDelay = retryMaxDelay;
        else
        	this.retryMaxDelay = DEFAULT_MAX_DELAY;
        if(chunkDelay != null)
        	this.chunkDelay = chunkDelay;
        else
        	this.chunkDelay = DEFAULT_CHUNK_DELAY;
        if(chunkSize != null)
        	this.chunkSize = chunkSize;
        else
        	this.chunkSize = DEFAULT_CHUNK_SIZE;
        // Boolean.FALSE is used here rather than DEFAULT_DEVICE_RELATIVE, but the two compare
        // equal, so equals() gives the same result either way.
        if(deviceRelative != null)
        	this.deviceRelative = deviceRelative;
        else
        	this.deviceRelative = Boolean.FALSE;
    }

    /**
     * Method to get the end point host name.
     * @return End point host name
     */
    public String getServerHost() { return this.serverHost; }
    
    /**
     * Method to get the end point port number.
     * @return End point port number
     */
    public int getServerPort() { return this.serverPort.intValue(); }
    
    /**
     * Method to get the session id.
     * @return Session id
     */
    public String getSessionID() { return this.sessionID; }

    /**
     * Method to get the compression.
     * @return Compression
     */
    public int getCompression() { return this.compression; }

    /**
     * Method to get the retry count.
     * @return Retry count
     */
    public Long getRetryCount() { return this.retryCount; } 
    
    /**
     * Method to get the minimum retry delay.
     * @return Minimum retry delay
     */
    public Long getRetryMinDelay() { return this.retryMinDelay; } 
    
    /**
     * Method to get the maximum retry delay.
     * @return Maximum retry delay
     */
    public Long getRetryMaxDelay() { return this.retryMaxDelay; }
    
    /**
     * Method to get the chunk delay.
     * @return Chunk delay
     */
    public Long getChunkDelay() { return this.chunkDelay; }
    
    /**
     * Method to get the chunk size.
     * @return Chunk size
     */
    public Long getChunkSize() { return this.chunkSize; }
    
    /**
     * Method to get the mode.
     * @return Mode
     */
    public int getMode() { return this.mode.intValue(); }
    
    /**
     * Method to get the size.
     * @return Size
     */
    public long getSize() { return this.size.longValue(); }
    
    /**
     * Method to get the destination path.
     * @return Destination path
     */
    public String getDestinationPath() { return this.destinationPath; }
    
    /**
     * Method to get the device relative boolean.
     * @return Device relative boolean
     */
    public Boolean getDeviceRelative() { return this.deviceRelative; }
    
    /**
     * Method to get the checksum.
     * @return Checksum
     */
    public byte[] getChecksum() { return this.checksum; }
    
    /**
     * Method to get the file name.
     * @return File name
     */
    public String getFilename() { return this.filename; }
    
	/**
     * Helper method, that returns a <code>Download</code> object constructed from this object.
     * @return A <code>Download</code> object
     */
	public Download getDownloadFiles() {
		// Only the path, deviceRelative, mode and compression reach the handler; the file name is
		// passed later through onNextItem.
		return new Download(this.getDestinationPath(), this.getDeviceRelative(), this.getMode(), this.getCompression());
	}

	/**
	 * Method to execute the instruction.
	 * 
	 * @param processor An object of Package Processor.
	 * @param downloadId An id of the downloaded file.
	 */
	public void execute(PackageProcessor processor, long downloadId) {
		DownloadHandler handler = null;
		ContentStream contentStream = null;
		OutputStream outputStream;
		boolean completed = false;
		try {
			// Create a new download handler object with the 
			// download files and the download id.
			handler = processor.handleDownload(downloadId, this.getDownloadFiles());

			// On the contentStream returned by
			// calling download handler's onNextItem(String) method,
			// call the method to get the associated output stream
			// to which content is written.
			contentStream = handler.onNextItem(this.getFilename());
			// A null content stream is recorded as a read error rather than thrown, so onComplete
			// below still runs with completed false.
			if (contentStream != null) {
				outputStream = contentStream.getOutputStream();
				// Download the file from specified server and port.
				completed = this.download(processor, outputStream);
			}
			else {
				Exception e = new IOException("ContentStream object is null, check DownloadHandler#onNextItem(String) method.");
				this.setException(e);
				this.setErrorCode(ErrorCode.ERROR_READ);
			}
			
			// Call the handler's onComplete(boolean)
			// with result of the completed flag
			handler.onComplete(completed);
		}
		catch(Exception e) {
			// FileNotFoundException is a subclass of IOException, so it is tested first.
			if (e instanceof java.io.FileNotFoundException) {
				this.setErrorCode(ErrorCode.ERROR_NO_FILES);
			}
			else if (e instanceof java.io.IOException) {
				this.setErrorCode(ErrorCode.ERROR_READ);
			}
			else if (e instanceof java.lang.SecurityException) {
				this.setErrorCode(17);
			}
			else {
				this.setErrorCode(ErrorCode.ERROR_GENERAL);
			}
			
			// The handler is null only when handleDownload itself threw; otherwise it is always
			// told the download failed.
			if (handler != null) {
				handler.onComplete(false);
			}
        	this.setException(e);
		}
		finally {
			// Close failures are swallowed so they cannot replace the error already recorded
			// above.
			if (contentStream != null) {
				try {contentStream.close();} catch (Exception e) {}
			}
		}
	}
	
	/**
     * Method to return name of this instruction.
     * @return name of this instruction
     */
	@Override
	public String getName() {
		return "Download";
	}

	/**
	 * Method that requests the chunks of the requested file from the server
	 * 
	 * @param processor the PackageProcessor used
	 * @param outputStream the stream the received content is written to
	 * @return true if the file is downloaded otherwise false
	 * @throws Exception
	 */
    private boolean download(PackageProcessor processor, OutputStream outputStream) throws Exception
    {
    	
        // total number of bytes downloaded
        long totalDownloaded = 0;
        // bytes available
        int bytesDownloaded;
        // the received state
        boolean completed = false;
        int chunkStatus = 0;
		StreamChannel streamChannel = null;
        
        // get total size from session header
        long totalSize = this.getSize();

        // Use the channel provider to create a new stream channel
		String endPoint = this.getServerHost() + ":"+ String.valueOf(this.getServerPort());
		try {
			streamChannel = processor.getChannelProvider().getStreamChannel( endPoint );

			// send session header
			sendSessionHeader(processor, streamChannel);
			// A file of size 0 has no chunk: it is complete at once, and the final response says so.
			if (totalSize == 0) {
				sendChunkResponse(streamChannel.getOutputStream(), 0, true);
				completed = true;
			}
			while( totalDownloaded < totalSize )
			{
				// get next chunk header (too chunk header in encode binary form).
					FileChunkHeader chunkHeader =
					receiveChunkHeader(streamChannel.getInputStream());

                // The length is checked against the bytes still remaining and against int range
                // before it is used to size the buffer. For example, with a size of 100000 and
                // 65536 already received, any length above 34464 is rejected.
                long chunkLength = chunkHeader.getChunkSize();
                // a chunk may not be negative or exceed the bytes still expected
                if( chunkLength < 0 || chunkLength > totalSize - totalDownloaded || chunkLength > Integer.MAX_VALUE )
                {
                    throw new IOException("Invalid chunk size: " + chunkLength);
                }
                int size = (int)chunkLength;
                byte [] checksum = chunkHeader.getChunkChecksum();

                // allocate buffer to store chunk content
                byte[] data = new byte[size];
                
                // read various chunk of bytes
                bytesDownloaded = receiveChunkContent(streamChannel.getInputStream(), data, size);
                
                // An MD5 mismatch sets chunkStatus to 2 and reports that code to the server before
                // the loop stops.
                if( !validateChunkContent(data, checksum) )
                {
                    chunkStatus = 2;
                }
                // acknowledge the chunk; a failed chunk ends the transfer
                sendChunkResponse(streamChannel.getOutputStream(),chunkStatus,chunkStatus != 0);
                
                // A checksum failure is recorded here without throwing, so it keeps
                // ERROR_CHUNK_CHECKSUM and does not pass through the catch below.
                if( chunkStatus != 0 )
                {
                    this.setErrorCode(ErrorCode.ERROR_CHUNK_CHECKSUM);
                	this.setException(new NoSuchAlgorithmException("Checksum failed"));
                	break;
                }             
                // If the stream ended early, bytesDownloaded is -1; in that case write throws
                // IndexOutOfBoundsException, which the catch below records as ERROR_GENERAL.
                outputStream.write(data, 0, bytesDownloaded);
                outputStream.flush();
                // increment total bytes downloaded
                totalDownloaded = totalDownloaded + bytesDownloaded;

                if (Logger.getLogger().isDebugEnabled(DownloadInstruction.class.getName())) {
                    Logger.getLogger().debug(totalDownloaded + " bytes downloaded" + " of total bytes " + totalSize, DownloadInstruction.class.getName());
                }
                
                // After the last chunk a second response with done set to true is sent, after that
                // chunk's own acknowledgement.
                if( totalDownloaded == totalSize )
                {
                    sendChunkResponse(streamChannel.getOutputStream(),0,true);
                    completed = true;
                    break;
                }
				
			}
			if(completed) {
				if (Logger.getLogger().isDebugEnabled(DownloadInstruction.class.getName())) {
					if( this.getFilename() != null &&	!this.getFilename().equals("") )
						Logger.getLogger().debug("File " + this.getFilename() + " download is completed", DownloadInstruction.class.getName());
					Logger.getLogger().debug("Download is completed", DownloadInstruction.class.getName());
				}
			}
		} 
        catch( Exception e )
        {
			completed = false;
        	// SocketException is a subclass of IOException, so it is tested first.
        	if (e instanceof java.net.SocketException) {
        		this.setErrorCode(ErrorCode.ERROR_CONNECTION);
        	}
        	else if (e instanceof java.io.IOException) {
        		this.setErrorCode(ErrorCode.ERROR_READ);
        	}
        	else if (e instanceof java.security.NoSuchAlgorithmException) {
        		this.setErrorCode(ErrorCode.ERROR_CHUNK_CHECKSUM);
        	}
        	else {
        		this.setErrorCode(ErrorCode.ERROR_GENERAL);
        	}
        	this.setException(e);
        }
		finally {
			// Close the stream channel if not null
			if (streamChannel != null) {
				// The channel is closed on every path, including a checksum break and an
				// exception.
				streamChannel.close();
			}
		}
		return completed;
    }
    
	/**
     * Helper method to receive encoded inputstream into chunk header.
     * @param inStream InputStream that is to be read
     * @return Returns FileChunkHeader 
     * @throws Exception
     */
    private FileChunkHeader receiveChunkHeader(InputStream inStream) throws Exception
    {
        return FileChunkHeader.decode( inStream );
    }

	/**
     * Method to send the encoded chunk response on the out stream.
     * @param outStream OutputStream
     * @param status status code of the chunk
     * @param done Boolean indicating when the file download is done
     * @throws Exception
     */
    private void sendChunkResponse(OutputStream outStream,int status,boolean done) throws Exception
    {
        new FileChunkResponse(status,done).encode( outStream);
    }
    
	/**
     * Helper method to send the binary encoded session header.
     * @param processor An object of PackageProcessor class.
     * @param streamChannel the channel the header is written to
     * @throws Exception
     */
    private void sendSessionHeader(PackageProcessor processor, StreamChannel streamChannel) throws Exception {
    	// The session header carries the protocol version, this device's identity and the session
    	// ID, and must be written before any chunk header is read.
    	FileSessionHeader header = new FileSessionHeader(AWP_VERSION, new DeviceID(processor.getModel(), processor.getSerial(), processor.getOwner()), this.getSessionID(), true, null, new Integer(0));
		header.encode(streamChannel.getOutputStream());	
	}
    
    /**
     * Method that attempts to receive a chunks contents.
     * The number of bytes received is then returned
     * 
     * @param inStream stream to receive chunk data from
     * @param buf Data buffer to store the received data.
     * @param len length of data to read
     * 
     * @return -1 if the stream ended early, or the number of bytes received
     */
    int receiveChunkContent(InputStream inStream, byte[] buf, int len) throws IOException
    {
        int count = 0;
        int ret;
      
        // The loop keeps reading because read may return fewer bytes than asked for; it stops when
        // len bytes have been read or the stream ends.
        while( count < len )
        {
            ret = inStream.read(buf, count, len - count);

            // The partial count is discarded, so a caller only knows the stream ended early, not
            // how much arrived.
            if( ret == -1 )
                return ret;
            
            count += ret;
        }
        
        return count;
    }
    
	/**
     * Method to validate a buffer of data with the checksum passed
     * 
     * @param data Data that is to be tested.
     * @param checksum the digest that has to be validated with the computed digest 
     * @return Returns true if the digest are equal         
     */
    private boolean validateChunkContent(byte[] data, byte[] checksum) throws NoSuchAlgorithmException
    {
       // The chunk checksum is the 16-byte MD5 of the chunk data; isEqual returns false for a
       // checksum of a different length.
       MessageDigest digestor = MessageDigest.getInstance("MD5");
       digestor.update(data);
       return MessageDigest.isEqual(digestor.digest(),checksum);
    }
    		
    /**
     * Method that returns string representation of this object.
     * @see java.lang.Object#toString()
     */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("DownloadInstruction=[");
		sb.append("endpoint=[");
		sb.append(this.getServerHost()+":"+this.getServerPort());
		sb.append("]");
		sb.append(",sessionId=");
		sb.append(this.getSessionID());
		sb.append(",compression=");
		sb.append(this.getCompression());
		sb.append(",mode=");
		sb.append(this.getMode());
		sb.append(",Filename=");
		sb.append(this.getFilename());
		sb.append(", DestinationPath=");
		sb.append(this.getDestinationPath());
		sb.append("]");
		return sb.toString();
	}

	/** 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DownloadInstruction other = (DownloadInstruction) obj;
		// Every field takes part in equals. Checksum arrays are compared by content, not by
		// reference.
		if (!Arrays.equals(checksum, other.checksum))
			return false;
		if (chunkDelay == null) {
			if (other.chunkDelay != null)
				return false;
		} else if (!chunkDelay.equals(other.chunkDelay))
			return false;
		if (chunkSize == null) {
			if (other.chunkSize != null)
				return false;
		} else if (!chunkSize.equals(other.chunkSize))
			return false;
		if (compression == null) {
			if (other.compression != null)
				return false;
		} else if (!compression.equals(other.compression))
			return false;
		if (destinationPath == null) {
			if (other.destinationPath != null)
				return false;
		} else if (!destinationPath.equals(other.destinationPath))
			return false;
		if (deviceRelative == null) {
			if (other.deviceRelative != null)
				return false;
		} else if (!deviceRelative.equals(other.deviceRelative))
			return false;
		if (filename == null) {
			if (other.filename != null)
				return false;
		} else if (!filename.equals(other.filename))
			return false;
		if (mode == null) {
			if (other.mode != null)
				return false;
		} else if (!mode.equals(other.mode))
			return false;
		if (retryCount == null) {
			if (other.retryCount != null)
				return false;
		} else if (!retryCount.equals(other.retryCount))
			return false;
		if (retryMaxDelay == null) {
			if (other.retryMaxDelay != null)
				return false;
		} else if (!retryMaxDelay.equals(other.retryMaxDelay))
			return false;
		if (retryMinDelay == null) {
			if (other.retryMinDelay != null)
				return false;
		} else if (!retryMinDelay.equals(other.retryMinDelay))
			return false;
		if (serverHost == null) {
			if (other.serverHost != null)
				return false;
		} else if (!serverHost.equals(other.serverHost))
			return false;
		if (serverPort == null) {
			if (other.serverPort != null)
				return false;
		} else if (!serverPort.equals(other.serverPort))
			return false;
		if (sessionID == null) {
			if (other.sessionID != null)
				return false;
		} else if (!sessionID.equals(other.sessionID))
			return false;
		if (size == null) {
			if (other.size != null)
				return false;
		} else if (!size.equals(other.size))
			return false;
		return true;
	}

	/**
	 * Built from the fields that equals compares, so equal instructions hash alike.
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return 31 * Arrays.hashCode(checksum) + Arrays.hashCode(new Object[] { chunkDelay, chunkSize, compression,
				destinationPath, deviceRelative, filename, mode, retryCount, retryMaxDelay, retryMinDelay, serverHost,
				serverPort, sessionID, size });
	}

	/**
	 * Override method 
	 * @see com.lanrinor.protocol.awp.Encodable#getCoder()
	 */
	@Override
	ASN1Type getCoder() {
		return ASN1;
	}
}
