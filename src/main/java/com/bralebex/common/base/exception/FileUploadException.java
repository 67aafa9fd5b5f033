package com.bralebex.common.base.exception;

public class FileUploadException extends BaseException {
    public FileUploadException(String message) {
        super(message);
    }

    public FileUploadException(String message, Throwable cause) {
        super(message, cause);
    }
}
