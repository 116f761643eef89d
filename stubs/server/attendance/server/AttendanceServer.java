// Stand-in for the attendance server, which cannot be had here. It answers the app's form POSTs with
// JSON computed from its state in memory, which starts from the seed file (stubs/server/seed.json).
package attendance.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AttendanceServer {
    /** Mean difference (0 to 255) of two faces on a 16 x 16 grey grid below which they match. */
    static final double FACE_MATCH_LIMIT = 24;
    private static final DateTimeFormatter REPORT_DATE = DateTimeFormatter.ofPattern("yyyy-M-d");

    static class Employee {
        int id, supervisorId, imgResStatus;
        String code, name, dept, role, login, password;
        boolean imagePrivilege;
        List<String> photos = new ArrayList<>();
    }

    static class Shift {
        int empId;
        String code, begin, end;
    }

    static class Geofence {
        int id;
        String name, stateId, districtId;
        double lat, lng, radius;
        List<Integer> employees = new ArrayList<>();
    }

    static class State {
        String id, name;
    }

    static class District {
        String id, stateId, name;
    }

    static class Punch {
        int empId, geoId;
        String date, time, shiftCode, kind, lat, lng;
        boolean in;
    }

    static class Data {
        List<Employee> employees = new ArrayList<>();
        List<Shift> shifts = new ArrayList<>();
        List<Geofence> geofences = new ArrayList<>();
        List<State> states = new ArrayList<>();
        List<District> districts = new ArrayList<>();
        List<Punch> punches = new ArrayList<>();
    }

    private final Path seed;
    private final HttpServer http;
    private Data data;

    private AttendanceServer(int port, Path seed) throws IOException {
        this.seed = seed;
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the loopback address at the given port. */
    public static AttendanceServer start(int port, Path seed) throws IOException {
        return new AttendanceServer(port, seed);
    }

    /** Puts the state back to the seed file's. */
    public synchronized void reset() throws IOException {
        data = new Gson().fromJson(Files.readString(seed), Data.class);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject answer;
        synchronized (this) {
            answer = answer(path.substring(path.lastIndexOf('/') + 1), form(body));
        }
        byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    JsonObject answer(String address, Map<String, String> f) {
        switch (address) {
            case "Login": return login(f);
            case "EmployeeList": return employeeList(f);
            case "FaceRegistration": return faceRegistration(f);
            case "EmployeeImages": return employeeImages(f);
            case "ImageApprove": return imageApprove(f);
            case "LastPunch": return lastPunch(f);
            case "FaceMismatch":
            case "MarkAttendance":
            case "OutdoorAttendance": return punch(address, f);
            case "AttendanceReport": return report(f);
            case "States": return states();
            case "Districts": return districts(f);
            case "AddGeofence": return addGeofence(f);
            default: return null;
        }
    }

    private static JsonObject result(boolean success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", String.valueOf(success));
        o.addProperty("Message", message);
        return o;
    }

    private static JsonObject result(String message, JsonElement data) {
        JsonObject o = result(true, message);
        o.add("Data", data);
        return o;
    }

    private Employee employee(String id) {
        for (Employee e : data.employees) {
            if (String.valueOf(e.id).equals(id)) {
                return e;
            }
        }
        return null;
    }

    private List<Employee> staffOf(int supervisorId) {
        List<Employee> staff = new ArrayList<>();
        for (Employee e : data.employees) {
            if (e.supervisorId == supervisorId && e.id != supervisorId) {
                staff.add(e);
            }
        }
        return staff;
    }

    /** The employees' details, shifts and geofences, under the key names each address uses. */
    private JsonObject team(List<Employee> team, String idKey, String geoEmpKey) {
        JsonArray details = new JsonArray(), shifts = new JsonArray(), geofences = new JsonArray();
        for (Employee e : team) {
            JsonObject d = new JsonObject();
            d.addProperty(idKey, e.id);
            d.addProperty("EmpRoll", e.role);
            d.addProperty("EmployeeName", e.name);
            d.addProperty("EmployeeCode", e.code);
            d.addProperty("DeptmentName", e.dept);
            d.addProperty("ImgResStatus", e.imgResStatus);
            d.addProperty("ImagePrivilege", e.imagePrivilege);
            details.add(d);
            for (Shift s : data.shifts) {
                if (s.empId == e.id) {
                    JsonObject o = new JsonObject();
                    o.addProperty("Fk_EmpId", e.id);
                    o.addProperty("ShiftCode", s.code);
                    o.addProperty("BeginTime", s.begin);
                    o.addProperty("EndTime", s.end);
                    shifts.add(o);
                }
            }
            for (Geofence g : data.geofences) {
                if (g.employees.contains(e.id)) {
                    JsonObject o = new JsonObject();
                    o.addProperty(geoEmpKey, e.id);
                    o.addProperty("FK_GeoId", g.id);
                    o.addProperty("GeofenceName", g.name);
                    o.addProperty("Lat", String.valueOf(g.lat));
                    o.addProperty("Lng", String.valueOf(g.lng));
                    o.addProperty("Redius", String.valueOf(g.radius));
                    geofences.add(o);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("EmployeeDetails", details);
        o.add("EmployeeAssignShift", shifts);
        o.add("EmployeeAssignGeofence", geofences);
        return o;
    }

    private JsonObject login(Map<String, String> f) {
        for (Employee e : data.employees) {
            if (e.login.equals(f.get("LoginName")) && e.password.equals(f.get("LoginPassword"))) {
                return result("Login successful", team(List.of(e), "PK_EmployeeId", "Fk_EmployeeId"));
            }
        }
        return result(false, "Invalid user name or password");
    }

    private JsonObject employeeList(Map<String, String> f) {
        Employee supervisor = employee(f.get("EmployeeId"));
        List<Employee> staff = supervisor == null ? List.of() : staffOf(supervisor.id);
        if (staff.isEmpty()) {
            return result(false, "No employee found");
        }
        return result("Employee list", team(staff, "EmployeeID", "FK_EmployeeId"));
    }

    private JsonObject faceRegistration(Map<String, String> f) {
        Employee e = employee(f.get("EmployeeId"));
        List<String> photos = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            String photo = f.get("Photo" + i);
            if (photo == null || photo.isEmpty() || image(photo) == null) {
                return result(false, "Please send five photos");
            }
            photos.add(photo);
        }
        if (e == null) {
            return result(false, "Employee not found");
        }
        String role = f.getOrDefault("EmployeeRole", e.role);
        e.photos = photos;
        e.imgResStatus = "Supervisor".equals(role) ? 2 : 1;
        return result(true, e.imgResStatus == 2 ? "Face registered" : "Face registered, waiting for approval");
    }

    private JsonObject employeeImages(Map<String, String> f) {
        Employee e = employee(f.get("EmployeeId"));
        if (e == null || e.photos.size() < 5) {
            return result(false, "No images found");
        }
        JsonObject o = result(true, "Employee images");
        for (int i = 0; i < 5; i++) {
            o.addProperty("Image" + (i + 1), e.photos.get(i));
        }
        return o;
    }

    private JsonObject imageApprove(Map<String, String> f) {
        Employee e = employee(f.get("EmployeeId"));
        Employee supervisor = employee(f.get("SupervisorId"));
        String status = f.get("ImgResStatus");
        if (e == null || supervisor == null || e.supervisorId != supervisor.id || !supervisor.imagePrivilege) {
            return result(false, "You may not approve this employee's images");
        }
        if (!"2".equals(status) && !"3".equals(status)) {
            return result(false, "Unknown image status");
        }
        e.imgResStatus = Integer.parseInt(status);
        return result(true, e.imgResStatus == 2 ? "Images approved" : "Images disapproved");
    }

    private Punch last(int empId) {
        Punch last = null;
        for (Punch p : data.punches) {
            if (p.empId == empId) {
                last = p;
            }
        }
        return last;
    }

    private JsonObject lastPunch(Map<String, String> f) {
        Employee e = employee(f.get("EmployeeId"));
        if (e == null) {
            return result(false, "Employee not found");
        }
        Punch last = last(e.id);
        JsonObject o = new JsonObject();
        o.addProperty("punchstatus", String.valueOf(last != null && last.in));
        o.addProperty("Date", LocalDate.now().toString());
        o.addProperty("Time", LocalTime.now().withNano(0).format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        o.addProperty("shiftCode", last == null ? "" : last.shiftCode);
        JsonArray status = new JsonArray();
        status.add(o);
        JsonObject d = new JsonObject();
        d.add("LastAttendancePunchStatus", status);
        return result("Last punch", d);
    }

    private JsonObject punch(String address, Map<String, String> f) {
        Employee e = employee(f.get("EmployeeId"));
        if (e == null) {
            return result(false, "Employee not found");
        }
        Punch p = new Punch();
        p.empId = e.id;
        p.in = "true".equals(f.get("Punchstatus"));
        p.date = f.getOrDefault("Punchdate", "").isEmpty() ? LocalDate.now().toString() : f.get("Punchdate");
        p.time = f.getOrDefault("Punchtime", "");
        p.shiftCode = f.getOrDefault("ShiftCode", "");
        p.kind = address;
        p.geoId = parseInt(f.get("GeofenId"));
        p.lat = f.get("Lat");
        p.lng = f.get("Lng");
        Punch last = last(e.id);
        if ((last != null && last.in) == p.in) {
            return result(false, "Attendance is already marked " + (p.in ? "In" : "Out"));
        }
        BufferedImage photo = image(f.get("Photo"));
        if (photo == null) {
            return result(false, "Please send a photo");
        }
        if (address.equals("OutdoorAttendance") && (parseDouble(p.lat) == null || parseDouble(p.lng) == null)) {
            return result(false, "Location not found");
        }
        if (address.equals("MarkAttendance") && !matchesRegisteredFace(e, photo)) {
            return result(false, "Face did not match, attendance not marked");
        }
        data.punches.add(p);
        return result(true, "Attendance marked " + (p.in ? "In" : "Out"));
    }

    private boolean matchesRegisteredFace(Employee e, BufferedImage photo) {
        if (e.imgResStatus != 2) {
            return false;
        }
        int[] grid = greyGrid(photo);
        for (String registered : e.photos) {
            BufferedImage image = image(registered);
            if (image != null && difference(grid, greyGrid(image)) < FACE_MATCH_LIMIT) {
                return true;
            }
        }
        return false;
    }

    static BufferedImage image(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    static int[] greyGrid(BufferedImage image) {
        BufferedImage small = new BufferedImage(16, 16, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = small.createGraphics();
        g.drawImage(image, 0, 0, 16, 16, null);
        g.dispose();
        return small.getRaster().getPixels(0, 0, 16, 16, (int[]) null);
    }

    static double difference(int[] a, int[] b) {
        double sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.abs(a[i] - b[i]);
        }
        return sum / a.length;
    }

    private JsonObject report(Map<String, String> f) {
        LocalDate from, to;
        try {
            from = LocalDate.parse(f.getOrDefault("FromDate", ""), REPORT_DATE);
            to = LocalDate.parse(f.getOrDefault("ToDate", ""), REPORT_DATE);
        } catch (DateTimeParseException ex) {
            return result(false, "Dates must be given as year-month-day");
        }
        List<Employee> scope = new ArrayList<>();
        if ("All".equals(f.get("EmployeeId"))) {
            Employee supervisor = employee(f.get("SupervisorId"));
            if (supervisor != null) {
                scope.add(supervisor);
                scope.addAll(staffOf(supervisor.id));
            }
        } else if (employee(f.get("EmployeeId")) != null) {
            scope.add(employee(f.get("EmployeeId")));
        }
        String status = f.getOrDefault("Status", "All");
        JsonArray rows = new JsonArray();
        int present = 0, absent = 0;
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            for (Employee e : scope) {
                boolean in = false;
                for (Punch p : data.punches) {
                    in |= p.empId == e.id && p.in && day.toString().equals(p.date);
                }
                String attendance = in ? "Present" : "Absent";
                if (!status.equals("All") && !status.equals(attendance)) {
                    continue;
                }
                if (in) {
                    present++;
                } else {
                    absent++;
                }
                JsonObject row = new JsonObject();
                row.addProperty("Date", day.toString());
                row.addProperty("EmployeeCode", e.code);
                row.addProperty("EmployeeName", e.name);
                row.addProperty("AttendanceStatus", attendance);
                rows.add(row);
            }
        }
        if (rows.size() == 0) {
            return result("No record found", JsonNull.INSTANCE);
        }
        JsonObject count = new JsonObject();
        count.addProperty("Present", present);
        count.addProperty("Absent", absent);
        JsonArray counts = new JsonArray();
        counts.add(count);
        JsonObject d = new JsonObject();
        d.add("AttendanceCount", counts);
        d.add("AttendanceReport", rows);
        return result("Attendance report", d);
    }

    private JsonObject states() {
        JsonArray list = new JsonArray();
        for (State s : data.states) {
            JsonObject o = new JsonObject();
            o.addProperty("StateId", s.id);
            o.addProperty("StateName", s.name);
            list.add(o);
        }
        return result("States", list);
    }

    private JsonObject districts(Map<String, String> f) {
        JsonArray list = new JsonArray();
        for (District d : data.districts) {
            if (d.stateId.equals(f.get("StateId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("DistrictId", d.id);
                o.addProperty("StateId", d.stateId);
                o.addProperty("DistrictName", d.name);
                list.add(o);
            }
        }
        return result("Districts", list);
    }

    private JsonObject addGeofence(Map<String, String> f) {
        Employee supervisor = employee(f.get("EmployeeId"));
        Double lat = parseDouble(f.get("Lat")), lng = parseDouble(f.get("Lng")), radius = parseDouble(f.get("Radius"));
        String name = f.getOrDefault("GeofenceName", "").trim();
        if (supervisor == null || name.isEmpty() || lat == null || lng == null || radius == null || radius <= 0) {
            return result(false, "Please give a name, a radius and the position");
        }
        boolean districtOfState = false;
        for (District d : data.districts) {
            districtOfState |= d.id.equals(f.get("DistrictId")) && d.stateId.equals(f.get("StateId"));
        }
        if (!districtOfState) {
            return result(false, "Please choose the state and district");
        }
        Geofence g = new Geofence();
        for (Geofence other : data.geofences) {
            g.id = Math.max(g.id, other.id);
        }
        g.id++;
        g.name = name;
        g.lat = lat;
        g.lng = lng;
        g.radius = radius;
        g.stateId = f.get("StateId");
        g.districtId = f.get("DistrictId");
        g.employees.add(supervisor.id);
        for (Employee e : staffOf(supervisor.id)) {
            g.employees.add(e.id);
        }
        data.geofences.add(g);
        return result(true, "Geofence " + name + " added");
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Double parseDouble(String value) {
        try {
            return Double.valueOf(value);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }
}
