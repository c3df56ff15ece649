/*
 * Stand-in for the home server that the app's HttpUtil talks to (the real one can't be had here).
 * JDK only: java stubs/HomeServer.java [port]   (default 8080, on 127.0.0.1)
 * Keeps each user's (userCode) families, rooms and cameras in memory and answers the app's
 * form POSTs to /<action> from that state.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class HomeServer {

    static class Family {
        String id, sid, name;
        Map<String, String> rooms = new LinkedHashMap<>();
    }

    static class User {
        Map<String, Family> families = new LinkedHashMap<>();
        Set<String> cameras = new TreeSet<>();
    }

    static final Map<String, User> users = new HashMap<>();
    static final Map<String, String> alarms = Map.of("1", "烟雾报警", "2", "门磁报警", "3", "漏水报警", "4", "燃气报警");
    static int nextId = 1;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", HomeServer::handle);
        server.start();
        System.out.println("home server on http://127.0.0.1:" + port);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().replaceAll(".*/", "");
        Map<String, List<String>> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        int status = 200;
        String body;
        synchronized (users) {
            try {
                body = answer(action, form);
                if (body == null) {
                    status = 404;
                    body = "no action " + action;
                }
            } catch (IllegalArgumentException e) {
                status = 400;
                body = e.getMessage();
            }
        }
        System.out.println(action + " " + form + " -> " + status + " " + body);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String answer(String action, Map<String, List<String>> form) {
        User user = users.computeIfAbsent(field(form, "userCode"), k -> new User());
        switch (action) {
            case "getwayListByData.do": {
                List<String> arr = new ArrayList<>();
                for (Family f : user.families.values()) {
                    arr.add(object("id", f.id, "sid", f.sid, "name", f.name));
                }
                return "{\"arr\":" + arr + "}";
            }
            case "addFamilyInfo.do": {
                Family f = new Family();
                f.id = String.valueOf(nextId++);
                f.sid = field(form, "gatewayId");
                f.name = field(form, "familyName");
                for (String room : form.getOrDefault("roomName", List.of())) {
                    f.rooms.put(String.valueOf(nextId++), room);
                }
                user.families.put(f.id, f);
                return ok();
            }
            case "updateFamilyById.do":
                family(user, form).name = field(form, "familyName");
                return ok();
            case "deleteFamilyByFamilyId.do":
                user.families.remove(family(user, form).id);
                return ok();
            case "queryRoomInfoByFamilyId.do": {
                List<String> data = new ArrayList<>();
                for (Map.Entry<String, String> room : family(user, form).rooms.entrySet()) {
                    data.add(object("ROOM_ID", room.getKey(), "ROOM_NAME", room.getValue()));
                }
                return "{\"data\":" + data + "}";
            }
            case "addRoom.do":
                family(user, form).rooms.put(String.valueOf(nextId++), field(form, "roomName"));
                return ok();
            case "updateRoomInfoById.do":
                roomFamily(user, form).rooms.put(field(form, "roomId"), field(form, "roomName"));
                return ok();
            case "deleteRoomInfoByRoomId.do":
                roomFamily(user, form).rooms.remove(field(form, "roomId"));
                return "{\"data\":\"success\"}";
            case "addXmDevice.do":
                if (!user.cameras.add(field(form, "id"))) {
                    return "{\"statusCode\":500,\"rc\":\"1001\",\"msg\":\"该设备已被添加\"}";
                }
                return ok();
            case "cleanDeviceByGatewayId.do":
                return "{\"statusCode\":\"200\"}";
            case "getAppAlarm.do":
                return "{\"message\":\"success\",\"data\":\"" + alarms.getOrDefault(field(form, "code"), "告警 " + field(form, "code")) + "\"}";
            default:
                return null;
        }
    }

    static Family family(User user, Map<String, List<String>> form) {
        Family f = user.families.get(field(form, "familyId"));
        if (f == null) {
            throw new IllegalArgumentException("no family " + field(form, "familyId"));
        }
        return f;
    }

    static Family roomFamily(User user, Map<String, List<String>> form) {
        for (Family f : user.families.values()) {
            if (f.rooms.containsKey(field(form, "roomId"))) {
                return f;
            }
        }
        throw new IllegalArgumentException("no room " + field(form, "roomId"));
    }

    static String ok() {
        return "{\"statusCode\":200}";
    }

    static String field(Map<String, List<String>> form, String name) {
        List<String> values = form.get(name);
        return values == null ? "" : values.get(0);
    }

    static String object(String... pairs) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            json.append(i == 0 ? "" : ",").append('"').append(pairs[i]).append("\":\"")
                    .append(pairs[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append("}").toString();
    }

    static Map<String, List<String>> parse(String body) {
        Map<String, List<String>> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                form.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
                        .add(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return form;
    }
}
