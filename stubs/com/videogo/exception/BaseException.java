/* Stand-in for the EZVIZ open SDK (com.videogo), a camera service and devices that are not rebuilt here: plain, called members only. */
package com.videogo.exception;

public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
