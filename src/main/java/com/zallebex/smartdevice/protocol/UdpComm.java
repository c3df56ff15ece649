/*
 * Carries GatewayProtocol's commands to the gateway over UDP and feeds the replies back to it. The
 * constructor links itself into the protocol's dataComm, then opens a socket whose ReadThread
 * loops on receive. Each datagram from the gateway address is passed on to dealWithRevData.
 * Replies set the gateway address and port used for later sends.
 */
package com.zallebex.smartdevice.protocol;

import android.os.SystemClock;

import com.zallebex.smartdevice.utils.LogUtil;
import com.seltevex.lwlib.connection.DataComm;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * 建立UDP模式的通信链接
 *
 */

public class UdpComm implements DataComm {
    private String serverIp;
    private String TAG = "UDP";
    private GatewayProtocol useProtocol;
    private DatagramSocket udpSocket;
    private DatagramPacket outPacket, inPacket;
    /**
     * Starts at 9001 and is replaced by the source port of every accepted reply.
     */
    private int serverPort = 9001;

    private ReadThread mReadThread;

    public UdpComm(GatewayProtocol useProtocol, String serverIP) {
        super();
        this.useProtocol = useProtocol;
        this.serverIp = serverIP;
        useProtocol.dataComm = this;
        connect();
    }

    @Override
    public void connect() {
        // Closing first lets connect be called again to replace the socket and reader without
        // leaving the old ones running.
        close();
        try {
            udpSocket = new DatagramSocket();
            mReadThread = new ReadThread();
            mReadThread.start();
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        if (udpSocket != null) {
            if (mReadThread != null) {
                mReadThread.interrupt();
                mReadThread = null;
            }
            udpSocket.close();
            LogUtil.e(TAG, "socket closed");
        }
    }

    @Override
    public void send(byte[] packet) {
        // Every send waits 100 ms on the calling thread before the datagram goes out, and the host
        // name is resolved again on each call.
        SystemClock.sleep(100);
        try {
            outPacket = new DatagramPacket(packet, packet.length, InetAddress.getByName(serverIp), serverPort);
            udpSocket.send(outPacket);
            // 数据可能包含WiFi密码，只记录长度
            LogUtil.e(TAG, "send-->" + packet.length + " bytes");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void send(String tosend) {
        // Converts the text to bytes with the platform's default charset.
        send(tosend.getBytes());
    }

    @Override
    public void receive() {
        try {
            byte[] buff = new byte[1024];
            inPacket = new DatagramPacket(buff, buff.length);
            // Blocks until a datagram arrives. Datagrams longer than 1024 bytes are cut to the
            // buffer size. Once close() shuts the socket, this throws, and the exception is caught
            // below.
            udpSocket.receive(inPacket);
            //只接受WiFi网关地址发来的数据报
            if (!inPacket.getAddress().equals(InetAddress.getByName(serverIp))) return;
            //WiFi网关回应的ip地址
            serverIp = inPacket.getAddress().getHostAddress();
            //WiFi网关回应的端口
            serverPort = inPacket.getPort();
            if (inPacket.getLength() > 0) {
                byte[] temp = new byte[inPacket.getLength()];
                System.arraycopy(buff, 0, temp, 0, temp.length);
                LogUtil.e(TAG, "received------>" + new String(temp));
                useProtocol.dealWithRevData(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ReadThread extends Thread {

        @Override
        public void run() {
            while (!this.isInterrupted()) {
                SystemClock.sleep(100);
                if (udpSocket != null)
                    receive();
            }
        }
    }
}
