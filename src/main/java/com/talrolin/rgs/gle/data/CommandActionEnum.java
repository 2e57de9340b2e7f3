package com.talrolin.rgs.gle.data;

/**
 * The actions of the commands that a game's outcome gives the server (<code>Commands/Command/@action</code>):
 * LOOP asks the server to play the game again at once with the player's last input (XTLoopPlayProcessor).
 */
public enum CommandActionEnum
{
    LOOP;
}
