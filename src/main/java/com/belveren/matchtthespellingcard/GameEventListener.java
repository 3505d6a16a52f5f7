package com.belveren.matchtthespellingcard;

/**
 * interface for reset, game stop, start and finish
 */
public interface GameEventListener {

    /**
     * on game start
     */
    void onGameStart();


    /**
     * on game reset
     */
    void onGameReset();


    /**
     * on game stop
     */
    void onGameStop();


    /**
     * on game finish
     */
    void onGameFinish();

}
