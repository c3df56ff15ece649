/*
 * Contract for a packet link: open it, send bytes, receive, close.
 */
package com.seltevex.lwlib.connection;

/**
 * 通信链接
 */
public interface DataComm {

    void connect();

    void close();

    void send(byte[] packet);

    void receive();
}
