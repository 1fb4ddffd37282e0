package com.sydetec.ad;

/**
 * Why an ad failed to load: the network's error code and message.
 */
public class AdError {

    public static final int MEDIATION_ERROR_CODE = 3001;

    /**
     * A placement delivered something that is not an ad this library can show.
     */
    public static final AdError MEDIATION_ERROR = new AdError(MEDIATION_ERROR_CODE, "Mediation Error");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.errorMessage = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "AdError[ errorCode= " + errorCode + ", errorMessage= " + errorMessage + " ]";
    }
}
