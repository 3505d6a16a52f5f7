/*
 * Lists three match states: pending, running and finished.
 */
package com.belveren.matchtthespellingcard;

public enum MatchStatus {
    PENDINGStatus,
    RUNNINGStatus,
    FINISHEDStatus
}
