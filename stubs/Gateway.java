/*
 * Stand-in for the smart-home gateway (a device, not rebuilt here). JDK only:
 *   java stubs/Gateway.java [sid]   (UDP on 127.0.0.1:9001)
 * Answers the app's GatewayProtocol commands ("cmd":"set" with "model" wifi_apclient,
 * checkpassword or server_ip_port_heartbeat) with a JSON reply holding "ok"; the reply to
 * wifi_apclient also carries the gateway's "sid".
 */

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Gateway {

    public static void main(String[] args) throws Exception {
        String sid = args.length > 0 ? args[0] : "gw" + UUID.randomUUID().toString().substring(0, 8);
        Pattern model = Pattern.compile("\"model\"\\s*:\\s*\"([^\"]*)\"");
        try (DatagramSocket socket = new DatagramSocket(9001, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("gateway " + sid + " on udp 127.0.0.1:9001");
            byte[] buffer = new byte[1024];
            while (true) {
                DatagramPacket in = new DatagramPacket(buffer, buffer.length);
                socket.receive(in);
                String command = new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8);
                // the command may carry the router password: log its model only
                Matcher m = model.matcher(command);
                String name = m.find() ? m.group(1) : "";
                String reply;
                switch (name) {
                    case "wifi_apclient":
                        reply = "{\"model\":\"wifi_apclient\",\"result\":\"ok\",\"sid\":\"" + sid + "\"}";
                        break;
                    case "checkpassword":
                    case "server_ip_port_heartbeat":
                        reply = "{\"model\":\"" + name + "\",\"result\":\"ok\"}";
                        break;
                    default:
                        reply = "{\"model\":\"" + name + "\",\"result\":\"error\"}";
                }
                System.out.println(name + " from " + in.getSocketAddress() + " -> " + reply);
                byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            }
        }
    }
}
