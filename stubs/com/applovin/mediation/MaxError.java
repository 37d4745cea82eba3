package com.applovin.mediation;

/** Stand-in for the AppLovin MAX SDK, an ad service that is not rebuilt here. */
public class MaxError {
    private final int m_Code;
    private final String m_Message;

    public MaxError(int code, String message) {
        m_Code = code;
        m_Message = message;
    }

    @Override
    public String toString() {
        return "MaxError{code=" + m_Code + ", message=" + m_Message + "}";
    }
}
