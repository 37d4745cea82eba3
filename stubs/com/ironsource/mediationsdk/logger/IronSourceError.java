package com.ironsource.mediationsdk.logger;

/** Stand-in for the IronSource SDK, an ad service that is not rebuilt here. */
public class IronSourceError {
    private final int m_ErrorCode;
    private final String m_ErrorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        m_ErrorCode = errorCode;
        m_ErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return m_ErrorMessage;
    }

    @Override
    public String toString() {
        return m_ErrorCode + ": " + m_ErrorMessage;
    }
}
