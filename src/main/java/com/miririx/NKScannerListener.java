/*
 * Receives the outcome code and the JSON text of a scan login.
 */
package com.miririx;

/**
 * Result of a QR scan login: 0 when the server accepted the ticket, -1 otherwise, with a JSON
 * message {code, message}.
 */
public interface NKScannerListener {
    void onResult(int errorCode, String message);
}
