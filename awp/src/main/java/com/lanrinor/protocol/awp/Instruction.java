package com.lanrinor.protocol.awp;

/**
 * An instruction sent by the server, which the device carries out with its PackageProcessor.
 * The outcome is kept as an error code, ErrorCode.ERROR_OK unless it failed, and the exception
 * that caused a failure.
 */
public abstract class Instruction extends Encodable {

    /**
     * The code starts at ERROR_OK, so an instruction whose execute records nothing reads as a
     * success. This class never resets either field, so a second execute on the same object keeps
     * an earlier failure unless it is overwritten.
     */
    private int errorCode = ErrorCode.ERROR_OK;
    private Exception exception;

    /**
     * Method to get the name of this instruction.
     * @return name of this instruction
     */
    public abstract String getName();

    /**
     * Method to execute the instruction.
     * 
     * @param processor the PackageProcessor that handles the content
     * @param id the id of this download or upload
     */
    public abstract void execute(PackageProcessor processor, long id);

    /**
     * Method to get the error code.
     * @return the error code, ErrorCode.ERROR_OK unless the instruction failed
     */
    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Method to set the error code.
     * @param errorCode the error code
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Method to get the exception that made the instruction fail.
     * @return the exception, or null
     */
    public Exception getException() {
        return this.exception;
    }

    /**
     * Method to set the exception that made the instruction fail.
     * @param exception the exception
     */
    public void setException(Exception exception) {
        this.exception = exception;
    }
}
