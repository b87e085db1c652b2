/*
 * CardLinkServer - local stand-in for the CardLink service that the app's e-Rezept path talks to
 * (WebSocket over TLS, the first address of R.array.brokers): card sessions, SMS codes, the card
 * commands (APDUs) relayed to the health card and the e-prescriptions read with it.
 * For tests and local runs only; it is not part of the app, and no SMS leaves this machine.
 *
 * Run with the JDK source launcher and the Java-WebSocket library (plus slf4j-api) on the class path:
 *   java -cp <Java-WebSocket.jar>:<slf4j-api.jar> stubs/CardLinkServer.java [--port 8765]
 *        [--keystore stubs/.run/keystore.p12] [--storepass stubpass] [--data stubs/prescriptions.xml]
 * stubs/start.sh starts it in the background next to stubs/StubServer.java.
 *
 * Listens on 127.0.0.1 only (wss). Messages, as the app builds and parses them:
 *   in  [{"type":"sessionStatus"}, cardSessionId, msgId]
 *       -> {"sessionCreated":cardSessionId,"smsStatus":{"verified":true|false}}
 *   in  [{"type":"requestSMSCode","payload":b64({"phoneNumber":...,"textTemplate":"...{0}",...})}, cardSessionId]
 *       -> a fresh six-digit code for the session, "sent" by printing the line
 *          "SMS to <phone> (session <id>): <text with the code>" to its output;
 *          {"smsStatus":"SMS sent to <phone> messageId=<uuid>"}
 *   in  [{"type":"confirmSMSCode","payload":b64({"smsCode":...})}, cardSessionId]
 *       -> {"result":"SUCCESS"} and the session is verified, or {"error":"613 ..."} / {"error":"612 ..."}
 *   in  [{"type":"FU","payload":b64({"deviceId":...})}, cardSessionId]   (verified session only, else 610)
 *       -> the card commands as binary frames, one at a time, each answer (binary frame) checked:
 *          SELECT the health-care application (answer 9000), READ BINARY EF.PD (answer: the
 *          insurant number of a card in the data file, 9000); then
 *          {"tokens":["Task/<id>/$accept?ac=<code>",...]} and {"bundles":["<FHIR Bundle XML>",...]}
 *          of that card's prescriptions. A wrong status word ends the read with
 *          {"cardSessionId":...,"errormessage":"..."}, an unknown card with {"error":"619 ..."}.
 *   in  the 14-byte card-removed frame 500000000E000000000485020000 ends a running card read.
 * Error texts start with the service's three-digit codes (600-625). State lives in memory.
 */

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

public class CardLinkServer extends WebSocketServer {

    static final HexFormat HEX = HexFormat.of().withUpperCase();
    static final byte[] CARD_REMOVED = HEX.parseHex("500000000E000000000485020000");
    /** SELECT the health-care application (HCA) of the eGK by its AID. */
    static final byte[] SELECT_HCA = HEX.parseHex("00A4040C06D27600000102");
    /** READ BINARY of EF.PD (short file id 1) of the selected application. */
    static final byte[] READ_PD = HEX.parseHex("00B0810000");
    static final String OK = "9000";

    record Prescription(String id, String accessCode, String pzn, String name, String quantity, String authoredOn) { }

    record Card(String kvnr, String given, String family, List<Prescription> prescriptions) { }

    /** One card session, named by the app's cardSessionId. */
    static final class Session {
        final String id;
        String phone;
        String smsCode;
        boolean verified;
        /** Index of the card command awaiting its answer; -1 when no card read runs. */
        int apduStep = -1;

        Session(String id) {
            this.id = id;
        }
    }

    final Map<String, Card> cards;
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** The session whose card read runs over a connection (card answers carry no session id). */
    final Map<WebSocket, Session> reading = new ConcurrentHashMap<>();
    final SecureRandom random = new SecureRandom();

    CardLinkServer(int port, Map<String, Card> cards) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.cards = cards;
    }

    @Override
    public void onStart() {
        log("CardLink stand-in listening on wss://localhost:" + getPort());
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        log("open " + conn.getRemoteSocketAddress());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        reading.remove(conn);
        log("close " + code + " " + reason);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        log("error " + ex);
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        log("in  " + text);
        Matcher m = Pattern.compile("^\\s*\\[\\s*(\\{.*?\\})\\s*,\\s*\"([^\"]+)\"").matcher(text);
        if (!m.find()) {
            send(conn, "{\"error\":\"625 Invalid WebSocket input (syntax error)\"}");
            return;
        }
        String envelope = m.group(1);
        String type = field(envelope, "type");
        String b64 = field(envelope, "payload");
        String payload = b64 == null ? "" : new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
        Session s = sessions.computeIfAbsent(m.group(2), Session::new);
        switch (type == null ? "" : type) {
            case "sessionStatus" -> send(conn, "{\"sessionCreated\":\"" + s.id + "\",\"smsStatus\":{\"verified\":" + s.verified + "}}");
            case "requestSMSCode" -> requestSmsCode(conn, s, payload);
            case "confirmSMSCode" -> confirmSmsCode(conn, s, field(payload, "smsCode"));
            case "FU" -> {
                if (!s.verified) {
                    send(conn, "{\"error\":\"610 Operation not allowed in this state\"}");
                    return;
                }
                log("card reader " + field(payload, "deviceId") + " for session " + s.id);
                s.apduStep = 0;
                reading.put(conn, s);
                sendApdu(conn, SELECT_HCA);
            }
            default -> send(conn, "{\"error\":\"603 Unknown message type\"}");
        }
    }

    void requestSmsCode(WebSocket conn, Session s, String payload) {
        String phone = field(payload, "phoneNumber");
        if (phone == null || !phone.matches("\\+?[0-9]{6,15}")) {
            send(conn, "{\"error\":\"609 Phone number not accepted\"}");
            return;
        }
        if (s.verified) {
            send(conn, "{\"error\":\"611 Phone number already verified for this session\"}");
            return;
        }
        s.phone = phone;
        s.smsCode = String.format("%06d", random.nextInt(1_000_000));
        String template = field(payload, "textTemplate");
        String text = (template == null ? "{0}" : template).replace("{0}", s.smsCode);
        // No SMS goes out from here: the code is "sent" to this server's output.
        log("SMS to " + phone + " (session " + s.id + "): " + text);
        send(conn, "{\"smsStatus\":\"SMS sent to " + phone + " messageId=" + UUID.randomUUID() + "\"}");
    }

    void confirmSmsCode(WebSocket conn, Session s, String code) {
        if (s.smsCode == null) {
            send(conn, "{\"error\":\"612 No previous SMS data stored for this session\"}");
        } else if (!s.smsCode.equals(code)) {
            send(conn, "{\"error\":\"613 The verification code does not match\"}");
        } else {
            s.verified = true;
            send(conn, "{\"result\":\"SUCCESS\"}");
        }
    }

    @Override
    public synchronized void onMessage(WebSocket conn, ByteBuffer frame) {
        byte[] bytes = new byte[frame.remaining()];
        frame.get(bytes);
        log("in  (binary) " + HEX.formatHex(bytes));
        Session s = reading.get(conn);
        if (Arrays.equals(bytes, CARD_REMOVED)) {
            if (s != null) {
                s.apduStep = -1;
                reading.remove(conn);
            }
            return;
        }
        if (s == null || s.apduStep < 0) {
            send(conn, "{\"error\":\"622 APDU session is not active\"}");
            return;
        }
        String sw = bytes.length < 2 ? "" : HEX.formatHex(bytes, bytes.length - 2, bytes.length);
        if (!OK.equals(sw)) {
            endRead(conn, s);
            send(conn, "{\"cardSessionId\":\"" + s.id + "\",\"errormessage\":\"Card answered " + sw
                    + " to " + (s.apduStep == 0 ? "SELECT HCA" : "READ BINARY EF.PD") + "\"}");
            return;
        }
        if (s.apduStep == 0) {
            s.apduStep = 1;
            sendApdu(conn, READ_PD);
            return;
        }
        endRead(conn, s);
        String kvnr = new String(bytes, 0, bytes.length - 2, StandardCharsets.US_ASCII).trim();
        Card card = cards.get(kvnr);
        if (card == null) {
            send(conn, "{\"error\":\"619 No active eGK found for this session\"}");
            return;
        }
        List<String> tokens = new ArrayList<>();
        List<String> bundles = new ArrayList<>();
        for (Prescription p : card.prescriptions()) {
            tokens.add(json("Task/" + p.id() + "/$accept?ac=" + p.accessCode()));
            bundles.add(json(bundle(card, p)));
        }
        send(conn, "{\"tokens\":[" + String.join(",", tokens) + "]}");
        send(conn, "{\"bundles\":[" + String.join(",", bundles) + "]}");
    }

    void endRead(WebSocket conn, Session s) {
        s.apduStep = -1;
        reading.remove(conn);
    }

    /** The prescription as a KBV e-prescription bundle, compact, in the elements the app reads. */
    static String bundle(Card c, Prescription p) {
        return "<Bundle xmlns=\"http://hl7.org/fhir\">"
                + "<meta><profile value=\"https://fhir.kbv.de/StructureDefinition/KBV_PR_ERP_Bundle|1.1.0\"/></meta>"
                + "<identifier><system value=\"https://gematik.de/fhir/erp/NamingSystem/GEM_ERP_NS_PrescriptionId\"/>"
                + "<value value=\"" + p.id() + "\"/></identifier><type value=\"document\"/>"
                + "<entry><resource><MedicationRequest>"
                + "<meta><profile value=\"https://fhir.kbv.de/StructureDefinition/KBV_PR_ERP_Prescription|1.1.0\"/></meta>"
                + "<authoredOn value=\"" + p.authoredOn() + "\"/>"
                + "<dispenseRequest><quantity><value value=\"" + p.quantity() + "\"/>"
                + "<system value=\"http://unitsofmeasure.org\"/><code value=\"{Package}\"/></quantity></dispenseRequest>"
                + "</MedicationRequest></resource></entry>"
                + "<entry><resource><Medication>"
                + "<meta><profile value=\"https://fhir.kbv.de/StructureDefinition/KBV_PR_ERP_Medication_PZN|1.1.0\"/></meta>"
                + "<code><coding><system value=\"http://fhir.de/CodeSystem/ifa/pzn\"/><code value=\"" + p.pzn() + "\"/></coding>"
                + "<text value=\"" + p.name() + "\"/></code>"
                + "</Medication></resource></entry>"
                + "<entry><resource><Patient>"
                + "<identifier><system value=\"http://fhir.de/sid/gkv/kvid-10\"/><value value=\"" + c.kvnr() + "\"/></identifier>"
                + "<name><use value=\"official\"/><family value=\"" + c.family() + "\"/><given value=\"" + c.given() + "\"/></name>"
                + "</Patient></resource></entry>"
                + "</Bundle>";
    }

    void sendApdu(WebSocket conn, byte[] apdu) {
        log("out (binary) " + HEX.formatHex(apdu));
        conn.send(apdu);
    }

    void send(WebSocket conn, String text) {
        log("out " + text);
        conn.send(text);
    }

    /** The string value of "name" in a flat JSON object, unescaped; null when absent. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find()) {
            return null;
        }
        String raw = m.group(1);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char ch = raw.charAt(i);
            if (ch != '\\') {
                out.append(ch);
                continue;
            }
            char e = raw.charAt(++i);
            switch (e) {
                case 'n' -> out.append('\n');
                case 't' -> out.append('\t');
                case 'r' -> out.append('\r');
                case 'b' -> out.append('\b');
                case 'f' -> out.append('\f');
                case 'u' -> {
                    out.append((char) Integer.parseInt(raw.substring(i + 1, i + 5), 16));
                    i += 4;
                }
                default -> out.append(e);
            }
        }
        return out.toString();
    }

    /** A JSON string literal. */
    static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void log(String line) {
        System.out.println(line);
        System.out.flush();
    }

    static Map<String, Card> readCards(File file) throws Exception {
        Map<String, Card> cards = new LinkedHashMap<>();
        NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("card");
        for (int i = 0; i < list.getLength(); i++) {
            Element c = (Element) list.item(i);
            List<Prescription> prescriptions = new ArrayList<>();
            NodeList ps = c.getElementsByTagName("prescription");
            for (int j = 0; j < ps.getLength(); j++) {
                Element p = (Element) ps.item(j);
                prescriptions.add(new Prescription(p.getAttribute("id"), p.getAttribute("accessCode"), p.getAttribute("pzn"),
                        p.getAttribute("name"), p.getAttribute("quantity"), p.getAttribute("authoredOn")));
            }
            cards.put(c.getAttribute("kvnr"), new Card(c.getAttribute("kvnr"), c.getAttribute("given"),
                    c.getAttribute("family"), prescriptions));
        }
        return cards;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new LinkedHashMap<>(Map.of("--port", "8765", "--keystore", "stubs/.run/keystore.p12",
                "--storepass", "stubpass", "--data", "stubs/prescriptions.xml"));
        for (int i = 0; i + 1 < args.length; i += 2) {
            opt.put(args[i], args[i + 1]);
        }
        char[] pass = opt.get("--storepass").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(opt.get("--keystore"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        CardLinkServer server = new CardLinkServer(Integer.parseInt(opt.get("--port")), readCards(new File(opt.get("--data"))));
        server.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
        server.setReuseAddr(true);
        server.start();
    }
}
