package com.belveren.matchtthespellingcard;

/**
 * Interface for show result and next round
 */
public interface ResultListener {

    /**
     * show result for the match
     */
    void onShowResult();

    /**
     * game ongoing with next round
     */
    void onNextRound();
}
