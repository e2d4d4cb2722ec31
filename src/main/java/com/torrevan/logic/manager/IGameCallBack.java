/*
 * Reports one SDK result: either a typed value, or a code and a message.
 */
package com.torrevan.logic.manager;

/**
 * Result of an SDK call, handed back to the game.
 */
public interface IGameCallBack<T> {

    void onSuccess(T result);

    void onFailure(int code, String msg);
}
