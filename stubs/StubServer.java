/*
 * StubServer - local stand-in for the shop API (POST /shop-api/), the exchange API
 * (POST /api.php), the image host (GET/POST /img/...) and the feedback form (POST /app/feedback)
 * that the Apotheke app talks to.
 * For tests and local runs only; it is not part of the app.
 *
 * Run with the JDK source launcher (Java 17, no dependencies):
 *   java stubs/StubServer.java [--port 8443] [--keystore stubs/.run/keystore.p12]
 *        [--storepass stubpass] [--data stubs/catalogue.xml] [--img <dir>] [--public-host localhost]
 * stubs/start.sh creates the key pair and starts it in the background.
 *
 * Listens on 127.0.0.1 only, HTTPS only. State (accounts, sessions, notes, orders, payments)
 * lives in memory and is lost on exit. GET /stub/log lists the requests received so far,
 * one line each: "<api> <type> <decoded request body>" with api = shop | exchange | img
 * (type = Command@Type, command@type, or for img the HTTP method followed by the path; line
 * breaks inside a body are written as \n).
 *
 * Replies are written as compact XML (no whitespace between elements), because the app's SAX
 * handlers append any text between elements to the field of the last opened element.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class StubServer {

    // Both API classes of the app hash their session ids with this secret.
    static final String SECRET_CODE = "SECRET_CODE_PLACEHOLDER";
    // APIshop.verifyJWT only accepts tokens with this issuer.
    static final String JWT_ISSUER = "https://www.pharmacy-shop.example";
    static final ZoneId ZONE = ZoneId.of("Europe/Berlin");
    static final String[] ADDRESS_FIELDS = {"Salutation", "Title", "FirstName", "LastName", "Company",
            "Name", "Name2", "Name3", "Street", "StreetNum", "AddressAddition", "ZipCode", "City",
            "CountryCode", "Phone1"};
    static final Set<String> TEXT_TYPES = Set.of("getTerms", "getImprint", "getDisclaimer", "getDelivery",
            "getHelp", "getHealthdataText", "getEmailCommunicationText", "getDataprotectionText");

    static final SecureRandom RANDOM = new SecureRandom();
    static final Object LOCK = new Object();   // guards all mutable state below

    static Catalogue cat;
    static int port;
    static String imageUrl;
    static Path imgDir;
    static byte[] jwtKey = new byte[32];

    static final List<String> requestLog = new ArrayList<>();
    static final Map<String, String> shopTokens = new HashMap<>();        // token -> sid
    static final Map<String, String> exchangeSessions = new HashMap<>();  // sid -> timeId
    static final Map<String, Account> accounts = new LinkedHashMap<>();   // customerId -> account
    static final Map<String, Payment> payments = new HashMap<>();         // transId -> payment
    static int nextCustomerId = 100001;
    static int nextOrderId = 500001;
    static long lastTimeId;

    // ------------------------------------------------------------------------------------------
    // Start-up

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<>(Map.of(
                "--port", "8443",
                "--keystore", "stubs/.run/keystore.p12",
                "--storepass", "stubpass",
                "--data", "stubs/catalogue.xml",
                "--public-host", "localhost"));
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--help") || !args[i].startsWith("--") || i + 1 >= args.length
                    || !(opt.containsKey(args[i]) || args[i].equals("--img"))) {
                System.err.println("usage: java stubs/StubServer.java [--port 8443] [--keystore file.p12]"
                        + " [--storepass pass] [--data stubs/catalogue.xml] [--img dir] [--public-host localhost]");
                System.exit(args[i].equals("--help") ? 0 : 2);
            }
            opt.put(args[i], args[++i]);
        }
        port = Integer.parseInt(opt.get("--port"));
        Path data = Path.of(opt.get("--data"));
        imgDir = Path.of(opt.getOrDefault("--img", data.toAbsolutePath().getParent().resolve("img").toString()))
                .toAbsolutePath().normalize();
        imageUrl = "https://" + opt.get("--public-host") + ":" + port + "/img/";
        RANDOM.nextBytes(jwtKey);

        cat = Catalogue.load(data, imgDir);
        for (Account a : cat.accounts) {
            accounts.put(a.id, a);
            nextCustomerId = Math.max(nextCustomerId, Integer.parseInt(a.id) + 1);
        }

        Path keystore = Path.of(opt.get("--keystore"));
        if (!Files.isRegularFile(keystore)) {
            System.err.println("Key store " + keystore + " not found; run stubs/start.sh (it creates one with keytool).");
            System.exit(1);
        }
        char[] pass = opt.get("--storepass").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        } catch (java.net.BindException e) {
            System.err.println("Cannot listen on 127.0.0.1:" + port + ": " + e.getMessage());
            System.exit(1);
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("StubServer ready on https://127.0.0.1:" + port + "  (shop: /shop-api/, exchange: /api.php, images: /img/, log: /stub/log)");
        System.out.println("  data " + data + ": " + cat.products.size() + " products, " + accounts.size()
                + " account(s); image URL " + imageUrl);
    }

    // ------------------------------------------------------------------------------------------
    // HTTP dispatch

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            String bodyText = new String(body, StandardCharsets.UTF_8);
            if (path.equals("/shop-api/") || path.equals("/shop-api")) {
                apiRequest(ex, "shop", method, bodyText);
            } else if (path.equals("/api.php")) {
                apiRequest(ex, "exchange", method, bodyText);
            } else if (path.startsWith("/img/") && (method.equals("GET") || method.equals("POST") || method.equals("HEAD"))) {
                serveFile(ex, method, path);
            } else if (path.equals("/app/feedback") && method.equals("POST")) {
                feedback(ex, bodyText);
            } else if (path.equals("/stub/log") && method.equals("GET")) {
                String text;
                synchronized (LOCK) {
                    text = requestLog.isEmpty() ? "" : String.join("\n", requestLog) + "\n";
                }
                send(ex, 200, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + method + " " + path + "\n").getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", ("stub error: " + e + "\n").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void apiRequest(HttpExchange ex, String api, String method, String body) throws IOException {
        Map<String, String> form;
        try {
            form = parseForm(body);
        } catch (IllegalArgumentException e) {
            form = Map.of();
        }
        String[] type = {"-"};
        String[] outcome = {""};
        String reply;
        synchronized (LOCK) {
            if (!method.equals("POST")) {
                reply = api.equals("shop") ? shopError("", "Nur POST wird unterstützt.")
                        : exchangeError("", "", "1", "Nur POST wird unterstützt.");
            } else if (api.equals("shop")) {
                reply = Shop.handle(form, type, outcome);
            } else {
                reply = Exchange.handle(form, type, outcome);
            }
            requestLog.add(api + " " + type[0] + " " + oneLine(decodeQuietly(body)));
        }
        System.out.println(LocalTime.now().truncatedTo(ChronoUnit.SECONDS) + " " + api + " " + type[0] + " -> " + outcome[0]);
        send(ex, 200, "text/xml; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** The app's feedback form (email, message): kept in the log and printed, as no mail can go out here. */
    static void feedback(HttpExchange ex, String body) throws IOException {
        Map<String, String> form;
        try {
            form = parseForm(body);
        } catch (IllegalArgumentException e) {
            form = Map.of();
        }
        String message = form.getOrDefault("message", "").trim();
        synchronized (LOCK) {
            requestLog.add("feedback - " + oneLine(decodeQuietly(body)));
        }
        System.out.println(LocalTime.now().truncatedTo(ChronoUnit.SECONDS) + " feedback from "
                + form.getOrDefault("email", "") + ": " + message);
        if (message.isEmpty()) {
            send(ex, 400, "text/plain; charset=UTF-8", "empty message\n".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "text/plain; charset=UTF-8", "OK\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    static void serveFile(HttpExchange ex, String method, String path) throws IOException {
        synchronized (LOCK) {
            requestLog.add("img " + method + " " + path);
        }
        String name = URLDecoder.decode(path.substring("/img/".length()), StandardCharsets.UTF_8);
        Path file = imgDir.resolve(name).normalize();
        if (!file.startsWith(imgDir) || !Files.isRegularFile(file)) {
            System.out.println(LocalTime.now().truncatedTo(ChronoUnit.SECONDS) + " img " + path + " -> 404");
            send(ex, 404, "text/plain; charset=UTF-8", ("no such file: " + name + "\n").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
        byte[] data = Files.readAllBytes(file);
        System.out.println(LocalTime.now().truncatedTo(ChronoUnit.SECONDS) + " img " + path + " -> " + data.length + " bytes");
        if (method.equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        send(ex, 200, type, data);
    }

    static void send(HttpExchange ex, int code, String contentType, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // Shop API: form fields xml, token, jwt; replies <Command Type=".." Status="..">

    static final class Shop {

        static String handle(Map<String, String> form, String[] typeOut, String[] outcome) {
            Element cmd;
            try {
                cmd = parseXml(form.getOrDefault("xml", ""));
            } catch (Exception e) {
                outcome[0] = "error (unreadable xml)";
                return shopError("", "Ungültige Anfrage: Die Daten konnten nicht gelesen werden.");
            }
            String type = cmd.getAttribute("Type");
            typeOut[0] = type.isEmpty() ? "-" : type;
            try {
                if (!type.equals("getid")) {
                    String token = form.get("token");
                    if (token == null || !shopTokens.containsKey(token)) {
                        throw new ShopError("Ihre Sitzung ist ungültig oder abgelaufen. Bitte versuchen Sie es erneut.");
                    }
                }
                Xml x = new Xml().open("Command", "Type", type, "Status", "success");
                switch (type) {
                    case "getid" -> getId(x);
                    case "checkaccount" -> checkAccount(cmd, x);
                    case "register" -> register(cmd, x);
                    case "changecustdata" -> changeCustData(cmd);
                    case "resetcustpassword", "resetCustPassword" -> resetPassword(cmd);
                    case "getcustnotes" -> getNotes(cmd, x);
                    case "addcustnoteitem" -> addNote(cmd);
                    case "delcustnoteitem" -> delNote(cmd);
                    case "checkorder" -> checkOrder(cmd, form.get("jwt"), x);
                    case "placeorder" -> placeOrder(cmd, form.get("jwt"), x);
                    case "getorders" -> getOrders(cmd, x);
                    default -> throw new ShopError("Unbekannter Befehl: " + type);
                }
                outcome[0] = "success";
                return x.close("Command").toString();
            } catch (ShopError e) {
                outcome[0] = "error: " + e.getMessage();
                return shopError(type, e.getMessage());
            }
        }

        static void getId(Xml x) {
            String sid = randomHex(16);
            shopTokens.put(md5(sid + SECRET_CODE), sid);
            x.el("ID", sid);
        }

        static void checkAccount(Element cmd, Xml x) throws ShopError {
            String login = text(cmd, "WebLogin");
            String password = text(cmd, "WebPassword");
            Account a = byEmail(login);
            if (a == null || !a.password.equals(password)) {
                throw new ShopError("Die Anmeldung ist fehlgeschlagen. Bitte prüfen Sie E-Mail-Adresse und Passwort.");
            }
            customerXml(x, a);
            x.el("CustLoyaltyBonus", a.loyaltyBonus);
            x.open("CustBonusProgram").el("BonusProgram", a.bonusProgram).el("PercentageDisc", a.percentageDisc)
                    .el("FreeDelivery", a.freeDelivery).close("CustBonusProgram");
            x.open("HeartBonusProgram").el("PointsTotal", a.pointsAvailable + a.pointsUnconfirmed)
                    .el("PointsTotalAvailable", a.pointsAvailable).el("PointsTotalUnconfirmed", a.pointsUnconfirmed)
                    .el("PointsTotalExpired", a.pointsExpired).close("HeartBonusProgram");
            // The parser sets the app's JWT again at </MycarePlus>, so both always go together.
            x.el("JWT", createJwt(a.id));
            x.el("MycarePlus", a.mycarePlus);
        }

        static void register(Element cmd, Xml x) throws ShopError {
            String email = text(cmd, "WebLogin");
            if (email.isEmpty()) email = text(cmd, "Email");
            String password = text(cmd, "WebPassword");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new ShopError("Bitte geben Sie eine gültige E-Mail-Adresse an.");
            }
            if (password.length() < 6) {
                throw new ShopError("Das Passwort muss mindestens 6 Zeichen lang sein.");
            }
            if (byEmail(email) != null) {
                throw new ShopError("Für die E-Mail-Adresse " + email + " besteht bereits ein Kundenkonto.");
            }
            Account a = new Account();
            a.id = String.valueOf(nextCustomerId++);
            a.email = email;
            a.password = password;
            a.dateOfBirth = text(cmd, "DateOfBirth");
            Element addr = child(cmd, "Address");
            a.address = addr == null ? new LinkedHashMap<>() : readAddress(addr);
            accounts.put(a.id, a);
            System.out.println("  registered customer " + a.id + " <" + a.email + ">");
            customerXml(x, a);
        }

        static void changeCustData(Element cmd) throws ShopError {
            Account a = account(text(cmd, "CustomerID"));
            String dob = text(cmd, "DateOfBirth");
            if (!dob.isEmpty()) a.dateOfBirth = dob;
            Element addr = child(cmd, "Address");
            if (addr != null) a.address = readAddress(addr);   // omitted fields were emptied by the user
        }

        static void resetPassword(Element cmd) throws ShopError {
            String id = text(cmd, "CustomerID");   // the app sends the e-mail address here
            Account a = accounts.containsKey(id) ? accounts.get(id) : byEmail(id);
            if (a == null) {
                throw new ShopError("Zu " + id + " ist kein Kundenkonto bekannt.");
            }
            a.password = "Np" + randomAlnum(6) + (10 + RANDOM.nextInt(90));
            System.out.println("  NEW PASSWORD for " + a.email + " (customer " + a.id + "): " + a.password
                    + "   (no mail is sent by the stub)");
        }

        static void getNotes(Element cmd, Xml x) throws ShopError {
            Account a = account(text(cmd, "CustomerID"));
            for (String pzn : a.notes) {
                Product p = cat.products.get(pzn);
                x.open("NotepadItem").el("ShopItemId", pzn).el("ItemName", p.name).el("ItemManufacturer", p.manufacturerName)
                        .el("PharmaFormUnit", p.pharmaForm + ", " + p.packageText()).el("ItemPrice", money(p.price))
                        .close("NotepadItem");
            }
        }

        static void addNote(Element cmd) throws ShopError {
            Account a = account(text(cmd, "CustomerID"));
            String pzn = normPzn(text(cmd, "ShopItemId"));
            if (!cat.products.containsKey(pzn)) {
                throw new ShopError("Der Artikel " + text(cmd, "ShopItemId") + " ist nicht bekannt.");
            }
            a.notes.add(pzn);
        }

        static void delNote(Element cmd) throws ShopError {
            Account a = account(text(cmd, "CustomerID"));
            a.notes.remove(normPzn(text(cmd, "ShopItemId")));   // removing an absent item is fine
        }

        static void checkOrder(Element cmd, String jwt, Xml x) throws ShopError {
            OrderCalc c = OrderCalc.compute(cmd, jwt, false);
            x.open("OrderTotals").el("deliveryCost", money(c.delivery)).el("purchCost", money(c.purchCost))
                    .el("totalDiscounts", money(c.discounts)).el("subTotal", money(c.subTotal))
                    .el("totalPrice", money(c.total)).el("net", money(c.net))
                    .el("redeemableBonusPoints", c.redeemablePoints).close("OrderTotals");
        }

        static void placeOrder(Element cmd, String jwt, Xml x) throws ShopError {
            OrderCalc c = OrderCalc.compute(cmd, jwt, true);
            Element od = child(cmd, "OrderData");
            if (c.account == null) {
                throw new ShopError("Bitte melden Sie sich an, um eine Bestellung aufzugeben.");
            }
            if (!"true".equals(text(od, "ConsentTermsAndConditions"))) {
                throw new ShopError("Bitte stimmen Sie den Allgemeinen Geschäftsbedingungen zu.");
            }
            Element inv = child(od, "InvoiceAddress");
            Map<String, String> invoice = inv == null ? new LinkedHashMap<>() : readAddress(inv);
            if (invoice.getOrDefault("ZipCode", "").isEmpty() || invoice.getOrDefault("City", "").isEmpty()) {
                throw new ShopError("Bitte geben Sie eine vollständige Rechnungsadresse an.");
            }
            // A PayPal transaction recorded by postBTPayment pays one order (if it covers the total).
            String tx = text(od, "PaypalTransactionId");
            Payment pay = payments.get(tx);
            if (pay != null && pay.orderId != null) {
                throw new ShopError("Die PayPal-Transaktion " + tx + " gehört bereits zu Bestellung " + pay.orderId + ".");
            }
            Element del = child(od, "DeliveryAddress");
            Account a = c.account;
            Order o = new Order();
            o.id = String.valueOf(nextOrderId++);
            o.dateTime = OffsetDateTime.now(ZONE).truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
            o.customerId = a.id;
            o.paymentKind = c.paymentKind;
            o.deliveryMode = c.mode.mode;
            o.deliveryService = c.mode.service;
            o.subTotal = c.subTotal;
            o.shipping = c.delivery;
            o.total = c.total;
            o.tax = c.total.subtract(c.net);
            o.positions = c.positions;
            o.invoice = invoice;
            o.delivery = del == null ? invoice : readAddress(del);
            o.note = text(od, "OrderNote");
            o.coupon = c.coupon == null ? "" : c.coupon.code;
            if (pay != null) {
                pay.orderId = o.id;
                o.paid = pay.amount.compareTo(o.total) >= 0;
                o.paidAmount = pay.amount;
                o.paymentData = "PayPal " + tx;
            }
            a.pointsAvailable -= c.pointsCashed;
            int earned = c.total.multiply(BigDecimal.valueOf(cat.bonusPointsPerEuro)).intValue();
            a.pointsUnconfirmed += earned;
            a.orders.add(o);
            System.out.println("  order " + o.id + " for customer " + a.id + ": " + o.positions.size() + " position(s), total "
                    + money(o.total) + " EUR" + (c.pointsCashed > 0 ? ", " + c.pointsCashed + " points cashed" : "")
                    + ", " + earned + " points earned");
            x.el("ShopOrderId", o.id);
        }

        static void getOrders(Element cmd, Xml x) throws ShopError {
            Account a = account(text(cmd, "CustomerID"));
            for (Order o : a.orders) {
                // Every field is sent, empty ones too: the parser keeps values of absent fields
                // from the previous record.
                x.open("OrderStatusData").el("ERPOrderId", "").el("ShopOrderId", o.id).el("ERPCustAccountNum", "")
                        .el("OrderDateTime", o.dateTime).el("DeliveryZipCode", o.delivery.getOrDefault("ZipCode", ""))
                        .el("Paid", o.paid ? "1" : "0").el("PaidAmount", o.paidAmount == null ? "" : money(o.paidAmount))
                        .el("Status", "0").el("StatusInfotext", "Bestellung eingegangen")
                        .el("DeliveryMode", o.deliveryMode).el("DeliveryModeService", o.deliveryService)
                        .el("PaymentKind", o.paymentKind).el("PaymentData", o.paymentData)
                        .el("SubTotalAmount", money(o.subTotal)).el("ShippingCost", money(o.shipping))
                        .el("TotalAmount", money(o.total)).el("TotalTaxAmount", money(o.tax))
                        .el("ShopCustAccountNum", o.customerId).el("PackageNum", "");
                x.open("OrderPositions");
                for (Position p : o.positions) {
                    x.open("OrderPosition").el("ShopItemId", p.pzn).el("ItemName", p.name).el("Qty", p.qty).close("OrderPosition");
                }
                x.close("OrderPositions");
                addressXml(x, "InvoiceAddress", null, o.invoice);
                addressXml(x, "DeliveryAddress", null, o.delivery);
                x.close("OrderStatusData");
            }
        }

        static void customerXml(Xml x, Account a) {
            x.open("Customer").el("CustomerID", a.id).el("WebLogin", a.email).el("DateOfBirth", a.dateOfBirth)
                    .el("EMail", a.email).open("Addresses");
            // Type 2 = contact address, type 1 = delivery address; the legacy login needs both.
            addressXml(x, "Address", "2", a.address);
            addressXml(x, "Address", "1", a.address);
            x.close("Addresses").close("Customer");
        }

        static void addressXml(Xml x, String element, String addressType, Map<String, String> address) {
            if (addressType == null) x.open(element);
            else x.open(element, "AddressType", addressType);
            for (String f : ADDRESS_FIELDS) {
                x.el(f, address.getOrDefault(f, ""));   // empty elements clear stale parser fields
            }
            x.close(element);
        }

        static Map<String, String> readAddress(Element addr) {
            Map<String, String> m = new LinkedHashMap<>();
            for (String f : ADDRESS_FIELDS) {
                String v = text(addr, f);
                if (!v.isEmpty()) m.put(f, v);
            }
            return m;
        }

        static Account account(String customerId) throws ShopError {
            Account a = accounts.get(customerId);
            if (a == null) {
                throw new ShopError("Kundennummer " + customerId + " ist nicht bekannt.");
            }
            return a;
        }

        static Account byEmail(String email) {
            for (Account a : accounts.values()) {
                if (a.email.equalsIgnoreCase(email.trim())) return a;
            }
            return null;
        }
    }

    static String shopError(String type, String message) {
        return new Xml().open("Command", "Type", type, "Status", "error").el("Message", message).close("Command").toString();
    }

    static final class ShopError extends Exception {
        private static final long serialVersionUID = 1L;

        ShopError(String message) {
            super(message);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Order totals, shared by checkorder and placeorder

    static final class OrderCalc {
        Account account;
        List<Position> positions = new ArrayList<>();
        BigDecimal subTotal = BigDecimal.ZERO, purchCost = BigDecimal.ZERO, delivery, surcharge = BigDecimal.ZERO;
        BigDecimal discounts, total, net;
        DeliveryMode mode;
        Coupon coupon;
        String paymentKind;
        int pointsCashed, redeemablePoints;
        boolean prescription;

        static OrderCalc compute(Element cmd, String jwt, boolean placing) throws ShopError {
            Element od = child(cmd, "OrderData");
            if (od == null) throw new ShopError("Die Bestelldaten fehlen.");
            OrderCalc c = new OrderCalc();

            String custNum = text(od, "ShopCustAccountNum");
            if (!custNum.isEmpty()) {
                c.account = Shop.account(custNum);
            } else {
                String sub = jwtSubject(jwt);
                c.account = sub == null ? null : accounts.get(sub);
            }

            for (Element pos : children(od, "OrderPosition")) {
                String rawPzn = text(pos, "ShopItemId");
                String pzn = normPzn(rawPzn);
                Product p = cat.products.get(pzn);
                int qty;
                try {
                    qty = Integer.parseInt(text(pos, "Qty"));
                } catch (NumberFormatException e) {
                    qty = 0;
                }
                if (qty <= 0) throw new ShopError("Ungültige Menge für Artikel " + rawPzn + ".");
                BigDecimal price;
                String priceText = text(pos, "Price").replace(',', '.');
                if (!priceText.isEmpty()) {
                    try {
                        price = new BigDecimal(priceText);
                    } catch (NumberFormatException e) {
                        throw new ShopError("Ungültiger Preis für Artikel " + rawPzn + ".");
                    }
                } else if (p != null) {
                    price = p.price;
                } else {
                    throw new ShopError("Der Artikel " + rawPzn + " ist nicht bekannt.");
                }
                if (!text(pos, "TaskId").isEmpty()) c.prescription = true;
                Position line = new Position();
                line.pzn = pzn;
                line.name = p != null ? p.name + " (" + p.packageText() + ")" : "Artikel " + pzn;
                line.qty = qty;
                line.price = price;
                c.positions.add(line);
                c.subTotal = c.subTotal.add(price.multiply(BigDecimal.valueOf(qty)));
                if (p != null) c.purchCost = c.purchCost.add(p.itemPurchCost.multiply(BigDecimal.valueOf(qty)));
            }
            if (c.positions.isEmpty()) throw new ShopError("Der Warenkorb ist leer.");

            // The app sends the service ("standard") in DeliveryMode and the mode ("DHL") in
            // DeliveryModeService, so both fields are matched against both columns.
            Set<String> wanted = new LinkedHashSet<>();
            for (String f : new String[]{text(od, "DeliveryMode"), text(od, "DeliveryModeService")}) {
                if (f.isEmpty() || f.equals("0")) continue;   // "0" = nothing chosen yet
                boolean known = false;
                for (DeliveryMode m : cat.deliveryModes) {
                    known |= m.mode.equalsIgnoreCase(f) || m.service.equalsIgnoreCase(f);
                }
                if (!known) throw new ShopError("Die Versandart „" + f + "“ wird nicht angeboten.");
                wanted.add(f.toLowerCase(Locale.ROOT));
            }
            for (DeliveryMode m : cat.deliveryModes) {   // the named service (of the named carrier, if given)
                if (wanted.isEmpty() ? m.service.equalsIgnoreCase("standard")
                        : wanted.contains(m.service.toLowerCase(Locale.ROOT))
                        && (wanted.size() == 1 || wanted.contains(m.mode.toLowerCase(Locale.ROOT)))) {
                    c.mode = m;
                    break;
                }
            }
            for (DeliveryMode m : cat.deliveryModes) {   // only a carrier given: its first service
                if (c.mode == null && wanted.contains(m.mode.toLowerCase(Locale.ROOT))) c.mode = m;
            }
            if (c.mode == null) {
                throw new ShopError("Die Versandart " + String.join(" / ", wanted) + " wird nicht angeboten.");
            }
            boolean standard = c.mode.service.equalsIgnoreCase("standard");
            boolean freeShipping = (c.mode.freeAmount.signum() > 0 && c.subTotal.compareTo(c.mode.freeAmount) >= 0)
                    || (c.account != null && standard && (c.account.freeDelivery || c.account.mycarePlus.equals("true")))
                    || c.prescription;
            c.delivery = freeShipping ? BigDecimal.ZERO : c.mode.shippingCost;

            c.paymentKind = text(od, "PaymentKind");
            for (PaymentType t : cat.paymentTypes) {
                if (t.keyword.equals(c.paymentKind) || (c.paymentKind.equals("5") && t.keyword.equals("4"))) {
                    c.surcharge = t.price;
                    break;
                }
            }

            BigDecimal discounts = BigDecimal.ZERO;
            String code = text(od, "CouponId");
            if (!code.isEmpty() && !code.equals("-")) {   // the app stores "-" as "no coupon"
                for (Coupon k : cat.coupons) {
                    if (k.code.equalsIgnoreCase(code)) c.coupon = k;
                }
                if (c.coupon == null) {
                    throw new ShopError("Der Gutschein „" + code + "“ ist ungültig.");
                }
                if (c.coupon.validUntil != null && LocalDate.now(ZONE).isAfter(c.coupon.validUntil)) {
                    throw new ShopError("Der Gutschein „" + code + "“ ist abgelaufen.");
                }
                if (c.subTotal.compareTo(c.coupon.minOrder) < 0) {
                    throw new ShopError("Der Gutschein „" + code + "“ gilt erst ab einem Bestellwert von "
                            + euro(c.coupon.minOrder) + ".");
                }
                discounts = discounts.add(c.coupon.percent.signum() > 0
                        ? percentOf(c.subTotal, c.coupon.percent) : c.coupon.amount.min(c.subTotal));
            }
            if (c.account != null && c.account.percentageDisc.signum() > 0) {
                discounts = discounts.add(percentOf(c.subTotal, c.account.percentageDisc));
            }

            BigDecimal payable = c.subTotal.add(c.delivery).add(c.purchCost).add(c.surcharge).subtract(discounts).max(BigDecimal.ZERO);
            if (c.account != null) {
                // 1000 points = 1 euro, as in the app
                int byPayable = payable.multiply(BigDecimal.valueOf(1000)).intValue();
                c.redeemablePoints = Math.max(0, Math.min(c.account.pointsAvailable, byPayable));
            }
            if (placing) {
                String cashed = text(od, "BonusPointsCashed");
                if (!cashed.isEmpty()) {
                    try {
                        c.pointsCashed = Integer.parseInt(cashed);
                    } catch (NumberFormatException e) {
                        throw new ShopError("Ungültige Anzahl Bonuspunkte: " + cashed);
                    }
                    if (c.pointsCashed < 0 || c.pointsCashed > c.redeemablePoints) {
                        throw new ShopError("Es können höchstens " + c.redeemablePoints + " Bonuspunkte eingelöst werden.");
                    }
                    discounts = discounts.add(BigDecimal.valueOf(c.pointsCashed).movePointLeft(3));
                }
            }
            c.discounts = discounts.setScale(2, RoundingMode.HALF_UP);
            c.total = c.subTotal.add(c.delivery).add(c.purchCost).add(c.surcharge).subtract(c.discounts)
                    .max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
            c.net = c.total.multiply(BigDecimal.valueOf(100))
                    .divide(BigDecimal.valueOf(100).add(cat.vatPercent), 2, RoundingMode.HALF_UP);
            return c;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Exchange API: form field request = <azdbAPI><command cid=".." type=".." sid=".."> ...

    static final class Exchange {

        static String handle(Map<String, String> form, String[] typeOut, String[] outcome) {
            Element root;
            try {
                root = parseXml(escapeCategoryData(form.getOrDefault("request", "")));
            } catch (Exception e) {
                outcome[0] = "error (unreadable xml)";
                return exchangeError("", "", "1", "Ungültige Anfrage: Die Daten konnten nicht gelesen werden.");
            }
            Element cmd = root.getTagName().equals("command") ? root : child(root, "command");
            if (cmd == null) {
                outcome[0] = "error (no command)";
                return exchangeError("", "", "1", "Ungültige Anfrage: Es fehlt das Element command.");
            }
            String type = cmd.getAttribute("type");
            String cid = cmd.getAttribute("cid");
            typeOut[0] = type.isEmpty() ? "-" : type;

            if (!type.equals("connect") && !exchangeSessions.containsKey(cmd.getAttribute("sid"))) {
                outcome[0] = "session expired";
                // APIexchange.checkSession reconnects only on exactly this code and text.
                return exchangeError(cid, type, "2", "Session expired #06");
            }
            Xml x = new Xml().open("azdbAPI").open("result", "cid", cid, "type", type);
            // An empty errorCode clears an error the app may still hold from an earlier reply.
            x.el("errorCode", "");
            outcome[0] = "ok";
            switch (type) {
                case "connect" -> connect(x);
                case "getCategories" -> categories(x, false);
                case "getTopCategories" -> categories(x, true);
                case "getProductsForCategory" -> productsForCategory(cmd, x);
                case "searchPZN" -> search(cmd, x);
                case "getPZNData" -> article(cmd, x, false, outcome);
                case "getBarcodeData" -> article(cmd, x, true, outcome);
                case "getToplist" -> toplist(cmd, x, false);
                case "getToparticles" -> toplist(cmd, x, true);
                case "getCSProducts" -> crossSelling(cmd, x);
                case "getDeliveryMode" -> deliveryModes(x);
                case "getAllPaymentTypes" -> paymentTypes(x, false);
                case "getAllSpecialPaymentTypes" -> paymentTypes(x, true);
                case "getOrderInfos" -> { }   // only errorCode/errorText are read; empty = ok
                case "getBTClientToken" -> clientToken(cmd, x, outcome);
                case "postBTPayment" -> btPayment(cmd, x, outcome);
                case "getInteractionsForProducts" -> interactions(cmd, x);
                default -> {
                    if (TEXT_TYPES.contains(type)) {
                        legalText(cmd, type, x, outcome);
                    } else {
                        outcome[0] = "unknown type";
                        x.el("errorCode", "9").el("errorText", "Unbekannter Befehl: " + type);
                    }
                }
            }
            return x.close("result").close("azdbAPI").toString();
        }

        static void connect(Xml x) {
            long t = Math.max(System.currentTimeMillis(), lastTimeId + 1);   // unique per connect
            lastTimeId = t;
            String timeId = String.valueOf(t);
            exchangeSessions.put(md5(timeId + SECRET_CODE), timeId);
            x.el("timeId", timeId).el("imageURL", imageUrl).el("maintenanceStatus", cat.maintenanceStatus)
                    .el("mcPlusStatus", cat.mcPlusStatus).el("iacActiveStatus", cat.iacActiveStatus)
                    .el("androidVersion", cat.androidVersion);
        }

        static void categories(Xml x, boolean topOnly) {
            for (Category c : cat.categories) {
                if (topOnly && !c.top) continue;
                x.open("category").el("cname", c.name).el("groupID", c.groupId).el("shopID", c.shopId)
                        .el("parentID", c.parentId).close("category");
            }
        }

        static void productsForCategory(Element cmd, Xml x) {
            String group = text(cmd, "categoryData");
            List<Product> found = new ArrayList<>();
            for (Product p : cat.products.values()) {
                if (p.categories.contains(group)) found.add(p);
            }
            // from/to are 1-based inclusive positions (the app pages 0..30, 31..60; 0 counts as 1).
            int from = Math.max(intAttr(cmd, "from", 0), 1) - 1;
            int to = Math.min(intAttr(cmd, "to", found.size()), found.size());
            x.open("pznList");
            for (int i = from; i < to; i++) {
                listItem(x, found.get(i));
            }
            x.close("pznList");
        }

        static void search(Element cmd, Xml x) {
            String q = text(cmd, "inputString").toLowerCase(Locale.GERMANY);
            x.open("searchPZNData").open("pznList");
            if (!q.isEmpty()) {
                for (Product p : cat.products.values()) {
                    if (p.name.toLowerCase(Locale.GERMANY).contains(q) || p.pzn.contains(q)) listItem(x, p);
                }
            }
            x.close("pznList").close("searchPZNData");
        }

        static void listItem(Xml x, Product p) {
            x.open("listItem").el("pzn", p.pzn).el("name", p.name).el("name2", p.pharmaForm).el("name3", p.packageText())
                    .el("image50x50", p.image).el("image100x100", p.image).el("price", money(p.price))
                    .el("uvp", money(p.uvp)).el("deliveryTime", p.deliveryTime).close("listItem");
        }

        static void article(Element cmd, Xml x, boolean barcode, String[] outcome) {
            String element = barcode ? "getBarcodeData" : "getPZNData";
            String input = text(cmd, barcode ? "barcodeItem" : "pzn");
            Product p = barcode ? byBarcode(input) : cat.products.get(normPzn(input));
            if (p == null) {
                outcome[0] = "not found";
                x.open("errorData").el("errorCode", "4")
                        .el("errorText", barcode ? "Zum Barcode " + input + " wurde kein Artikel gefunden."
                                : "Zur PZN " + input + " wurde kein Artikel gefunden.")
                        .close("errorData");
                return;
            }
            // The article's own pzn must come before its packageSizeList (the parser then
            // switches "pzn" to the package-size field).
            x.open(element).el("pzn", p.pzn).el("name", p.name).el("displayName", p.name)
                    .el("name2", p.pharmaForm).el("name3", p.packageText())
                    .el("shortDescription", p.shortDescription).el("longDescription", p.longDescription)
                    .el("image50x50", p.image).el("image100x100", p.image).el("image200x200", p.image)
                    .el("famId", p.family).el("blisterStatus", "0").el("pdf", p.pdf).el("pdfSize", p.pdfSize)
                    .el("packageSizeValue", p.amount).el("packageSizeUnit", p.unit).el("consultation", "0")
                    .el("pharmaObl", p.pharmaObl).el("prescriptionMedicine", p.rx).el("reImport", "0")
                    .el("directOrder", "1").el("pharmaFormId", p.pharmaFormId).el("pharmaForm", p.pharmaForm)
                    .el("exemptFromCoPayment", "0").el("medicament", p.medicament).el("outOfTrade", "0")
                    .el("narcotic", "0").el("manufacturerId", p.manufacturerId).el("manufacturerName", p.manufacturerName)
                    .el("infoText", p.info).el("itemPurchCost", money(p.itemPurchCost)).el("webBlocked", "0")
                    .el("statusText", "").el("deliveryTime", p.deliveryTime).el("taxCode", p.taxCode)
                    .el("price", money(p.price)).el("uvp", money(p.uvp)).el("basePrice", p.basePrice());
            x.open("packageSizeList");
            for (Product s : cat.products.values()) {
                if (s.family.equals(p.family)) {
                    x.open("listItem").el("pzn", s.pzn).el("amount", s.amount).el("unit", s.unit).close("listItem");
                }
            }
            x.close("packageSizeList").close(element);
            outcome[0] = "ok " + p.pzn;
        }

        static Product byBarcode(String input) {
            String s = input.trim();
            Matcher ppn = Pattern.compile("9N11(\\d{8})").matcher(s);   // securPharm data matrix (PPN)
            if (ppn.find()) return cat.products.get(ppn.group(1));
            s = s.replaceFirst("^(?i)pzn", "").replaceFirst("^[-ß\\s]+", "");   // code 39 "-" arrives as "ß" on German keyboards
            if (!s.matches("\\d+")) return null;
            if (s.length() == 14 && s.startsWith("0")) s = s.substring(1);     // GTIN-14 -> EAN-13
            if (s.length() == 7 || s.length() == 8) {
                Product p = cat.products.get(normPzn(s));
                if (p != null) return p;
            }
            for (Product p : cat.products.values()) {
                if (p.ean.equals(s)) return p;
            }
            return null;
        }

        static void toplist(Element cmd, Xml x, boolean articles) {
            int amount = 10;
            try {
                amount = Integer.parseInt(text(cmd, "amount"));
            } catch (NumberFormatException ignored) {
                // keep the default
            }
            List<Product> ranked = new ArrayList<>();
            for (Product p : cat.products.values()) {
                if ((articles ? p.toparticle : p.toplist) > 0) ranked.add(p);
            }
            ranked.sort((a, b) -> articles ? a.toparticle - b.toparticle : a.toplist - b.toplist);
            x.open("toplist");
            for (int i = 0; i < ranked.size() && i < amount; i++) {
                Product p = ranked.get(i);
                x.open("listItem").el("rank", i + 1).el("pzn", p.pzn).el("name", p.name)
                        .el("image50x50", p.image).el("image100x100", p.image).el("image200x200", p.image)
                        .el("packageSizeText", p.packageText()).el("price", money(p.price)).el("uvp", money(p.uvp))
                        .el("basePrice", p.basePrice()).close("listItem");
            }
            x.close("toplist");
        }

        static void crossSelling(Element cmd, Xml x) {
            Product p = cat.products.get(normPzn(cmd.getAttribute("PZN")));
            if (p == null) return;
            for (String pzn : p.crossSelling) {
                Product c = cat.products.get(pzn);
                if (c == null) continue;
                x.open("listItem").el("pzn", c.pzn).el("name", c.name).el("name2", c.pharmaForm).el("name3", c.packageText())
                        .el("image100x100", c.image).el("image200x200", c.image).el("price", money(c.price)).close("listItem");
            }
        }

        static void deliveryModes(Xml x) {
            for (DeliveryMode m : cat.deliveryModes) {
                x.open("listItem").el("deliveryMode", m.mode).el("deliveryModeService", m.service)
                        .el("shippingCost", money(m.shippingCost))
                        // "0" = no threshold; the legacy cart reads "0.00" as "free from 0 euro"
                        .el("freeAmount", m.freeAmount.signum() == 0 ? "0" : money(m.freeAmount))
                        .el("descriptionDE", m.descriptionDE).el("descriptionEN", m.descriptionEN).close("listItem");
            }
        }

        static void paymentTypes(Xml x, boolean specialOnly) {
            for (PaymentType t : cat.paymentTypes) {
                if (specialOnly && !t.special) continue;
                x.open("listItem").el("id", t.id).el("timestamp", t.timestamp).el("serialNumber", t.serialNumber)
                        .el("keyword", t.keyword).el("name", t.name).el("price", money(t.price)).close("listItem");
            }
        }

        static void legalText(Element cmd, String type, Xml x, String[] outcome) {
            LegalText t = cat.texts.get(type);
            if (t == null) {
                outcome[0] = "no text";
                x.el("errorCode", "5").el("errorText", "Kein Text für " + type + " vorhanden.");
                return;
            }
            Element req = child(cmd, "text");
            boolean unchanged = req != null && req.getAttribute("md5Hash").equalsIgnoreCase(t.md5);
            outcome[0] = unchanged ? "unchanged" : "sent";
            // An empty text tells the app to keep its cached copy.
            x.el("version", t.version).el("text", unchanged ? "" : t.html).el("md5Hash", t.md5);
        }

        static void clientToken(Element cmd, Xml x, String[] outcome) {
            String customer = cmd.getAttribute("customerID").trim();
            if (customer.isEmpty()) {
                outcome[0] = "no customer";
                x.el("errorCode", "3").el("errorText", "Kunden-ID fehlt.");
                return;
            }
            // Shaped like a sandbox tokenization key, derived from the customer id.
            String h = hmacHex("bt:" + customer);
            x.el("clientToken", "sandbox_" + h.substring(0, 8) + "_" + h.substring(8, 24));
        }

        static void btPayment(Element cmd, Xml x, String[] outcome) {
            String nonce = cmd.getAttribute("nonce").trim();
            String amountText = cmd.getAttribute("amount").trim().replace(',', '.');
            String error = "";
            BigDecimal amount = BigDecimal.ZERO;
            try {
                amount = new BigDecimal(amountText);
            } catch (NumberFormatException e) {
                error = "Ungültiger Betrag: " + amountText;
            }
            if (error.isEmpty() && amount.signum() <= 0) error = "Ungültiger Betrag: " + amountText;
            if (nonce.isEmpty() || nonce.equals("null")) error = "Es wurde kein Zahlungs-Nonce übermittelt.";
            String transId = "";
            String status = "failed";
            if (error.isEmpty()) {
                transId = "BT" + randomAlnum(10).toUpperCase(Locale.ROOT);
                status = "authorized";
                Payment p = new Payment();
                p.transId = transId;
                p.customerId = cmd.getAttribute("customerID");
                p.nonce = nonce;
                p.amount = amount.setScale(2, RoundingMode.HALF_UP);
                payments.put(transId, p);
                System.out.println("  PayPal payment " + transId + ": " + money(p.amount) + " EUR, customer " + p.customerId
                        + ", nonce " + nonce + ", device data '" + cmd.getAttribute("devData") + "'");
            }
            outcome[0] = error.isEmpty() ? "ok " + transId : "failed: " + error;
            x.el("clientToken", "{\"paymenttype\":\"PAYPAL\",\"error\":\"" + jsonEscape(error) + "\",\"transId\":\""
                    + transId + "\",\"status\":\"" + status + "\"}");
        }

        static void interactions(Element cmd, Xml x) {
            Set<String> pzns = new LinkedHashSet<>();
            for (String s : cmd.getAttribute("PZNList").split(",")) {
                if (!s.isBlank()) pzns.add(normPzn(s));
            }
            String result;
            if (pzns.size() < 2) {
                result = "Weiß - Für eine Wechselwirkungsprüfung werden mindestens zwei Produkte benötigt.";
            } else {
                List<String> red = new ArrayList<>();
                List<String> yellow = new ArrayList<>();
                for (Interaction i : cat.interactions) {
                    if (pzns.contains(i.a) && pzns.contains(i.b)) {
                        String line = productName(i.a) + " und " + productName(i.b) + ": " + i.text;
                        (i.level.equals("Rot") ? red : yellow).add(line);
                    }
                }
                if (!red.isEmpty()) {
                    red.addAll(yellow);
                    result = "Rot - " + String.join("\n", red);
                } else if (!yellow.isEmpty()) {
                    result = "Gelb - " + String.join("\n", yellow);
                } else {
                    result = "Grün - Zwischen den geprüften Produkten sind keine Wechselwirkungen bekannt.";
                }
            }
            x.el("iacStatus", result);
        }

        static String productName(String pzn) {
            Product p = cat.products.get(pzn);
            return p == null ? "PZN " + pzn : p.name;
        }

        // getProductsForCategory sends the category id unescaped; escape it so odd ids still parse.
        static String escapeCategoryData(String request) {
            Matcher m = Pattern.compile("<categoryData>(.*?)</categoryData>", Pattern.DOTALL).matcher(request);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                m.appendReplacement(sb, Matcher.quoteReplacement("<categoryData>" + Xml.escape(m.group(1)) + "</categoryData>"));
            }
            m.appendTail(sb);
            return sb.toString();
        }

        static int intAttr(Element e, String name, int fallback) {
            try {
                return Integer.parseInt(e.getAttribute(name).trim());
            } catch (NumberFormatException ex) {
                return fallback;
            }
        }
    }

    static String exchangeError(String cid, String type, String code, String text) {
        return new Xml().open("azdbAPI").open("result", "cid", cid, "type", type).el("errorCode", code)
                .el("errorText", text).close("result").close("azdbAPI").toString();
    }

    // ------------------------------------------------------------------------------------------
    // Data

    static final class Product {
        String pzn, ean, family, name, shortDescription, longDescription, info, amount, unit;
        String pharmaFormId, pharmaForm, manufacturerId, manufacturerName, medicament, pharmaObl, rx;
        String deliveryTime, taxCode, image, pdf, pdfSize;
        BigDecimal price, uvp, itemPurchCost;
        int toplist, toparticle;
        List<String> categories = new ArrayList<>();
        List<String> crossSelling = new ArrayList<>();

        String packageText() {
            return amount + " " + unit;
        }

        // Price per 100 ml or 100 g; nothing for piece goods.
        String basePrice() {
            if (!unit.equals("ml") && !unit.equals("g")) return "";
            BigDecimal per100 = price.multiply(BigDecimal.valueOf(100)).divide(new BigDecimal(amount), 2, RoundingMode.HALF_UP);
            return euro(per100) + " / 100 " + unit;
        }
    }

    record Category(String groupId, String shopId, String parentId, String name, boolean top) { }

    record DeliveryMode(String mode, String service, BigDecimal shippingCost, BigDecimal freeAmount,
                        String descriptionDE, String descriptionEN) { }

    record PaymentType(String id, String keyword, String name, BigDecimal price, String serialNumber,
                       String timestamp, boolean special) { }

    record Coupon(String code, BigDecimal percent, BigDecimal amount, BigDecimal minOrder, LocalDate validUntil) { }

    record Interaction(String a, String b, String level, String text) { }

    record LegalText(String version, String html, String md5) { }

    static final class Account {
        String id, email, password, dateOfBirth = "";
        Map<String, String> address = new LinkedHashMap<>();
        Set<String> notes = new LinkedHashSet<>();
        List<Order> orders = new ArrayList<>();
        String bonusProgram = "Basis", loyaltyBonus = "false", mycarePlus = "false";
        BigDecimal percentageDisc = BigDecimal.ZERO;
        boolean freeDelivery;
        int pointsAvailable, pointsUnconfirmed, pointsExpired;
    }

    static final class Order {
        String id, dateTime, customerId, paymentKind, deliveryMode, deliveryService, note, coupon, paymentData = "";
        BigDecimal subTotal, shipping, total, tax, paidAmount;
        boolean paid;
        List<Position> positions;
        Map<String, String> invoice, delivery;
    }

    static final class Position {
        String pzn, name;
        int qty;
        BigDecimal price;
    }

    static final class Payment {
        String transId, customerId, nonce, orderId;
        BigDecimal amount;
    }

    static final class Catalogue {
        String androidVersion, maintenanceStatus, mcPlusStatus, iacActiveStatus;
        BigDecimal vatPercent;
        int bonusPointsPerEuro;
        Map<String, Product> products = new LinkedHashMap<>();
        List<Category> categories = new ArrayList<>();
        List<DeliveryMode> deliveryModes = new ArrayList<>();
        List<PaymentType> paymentTypes = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>();
        List<Interaction> interactions = new ArrayList<>();
        Map<String, LegalText> texts = new HashMap<>();
        List<Account> accounts = new ArrayList<>();

        static Catalogue load(Path file, Path imgDir) throws Exception {
            Element root = parseXml(Files.readString(file, StandardCharsets.UTF_8));
            Catalogue c = new Catalogue();
            Element s = child(root, "settings");
            c.androidVersion = attr(s, "androidVersion", "5.0");
            c.maintenanceStatus = attr(s, "maintenanceStatus", "0");
            c.mcPlusStatus = attr(s, "mcPlusStatus", "0");
            c.iacActiveStatus = attr(s, "iacActiveStatus", "1");
            c.vatPercent = new BigDecimal(attr(s, "vatPercent", "19"));
            c.bonusPointsPerEuro = Integer.parseInt(attr(s, "bonusPointsPerEuro", "10"));

            Map<String, String> manufacturers = new HashMap<>();
            for (Element e : children(root, "manufacturer")) manufacturers.put(e.getAttribute("id"), e.getAttribute("name"));
            for (Element e : children(root, "category")) {
                c.categories.add(new Category(e.getAttribute("groupID"), e.getAttribute("shopID"), e.getAttribute("parentID"),
                        e.getAttribute("name"), e.getAttribute("top").equals("1")));
            }
            for (Element e : children(root, "product")) {
                Product p = new Product();
                p.pzn = e.getAttribute("pzn");
                if (!p.pzn.matches("\\d{8}")) throw new IllegalArgumentException("PZN must have 8 digits: " + p.pzn);
                p.ean = e.getAttribute("ean");
                p.family = attr(e, "family", p.pzn);
                p.name = text(e, "name");
                p.shortDescription = text(e, "short");
                p.longDescription = text(e, "long");
                p.info = text(e, "info");
                p.price = new BigDecimal(e.getAttribute("price"));
                p.uvp = new BigDecimal(attr(e, "uvp", e.getAttribute("price")));
                p.itemPurchCost = new BigDecimal(attr(e, "itemPurchCost", "0"));
                p.amount = e.getAttribute("amount");
                p.unit = e.getAttribute("unit");
                p.pharmaFormId = e.getAttribute("pharmaFormId");
                p.pharmaForm = e.getAttribute("pharmaForm");
                p.manufacturerId = e.getAttribute("manufacturerId");
                p.manufacturerName = manufacturers.getOrDefault(p.manufacturerId, "");
                p.medicament = attr(e, "medicament", "0");
                p.pharmaObl = attr(e, "pharmaObl", "0");
                p.rx = attr(e, "rx", "0");
                p.deliveryTime = attr(e, "deliveryTime", "1");
                p.taxCode = attr(e, "taxCode", "1");
                p.image = e.getAttribute("image");
                p.pdf = e.getAttribute("pdf");
                p.pdfSize = p.pdf.isEmpty() ? "" : String.valueOf(Files.size(imgDir.resolve(p.pdf)));
                p.toplist = Integer.parseInt(attr(e, "toplist", "0"));
                p.toparticle = Integer.parseInt(attr(e, "toparticle", "0"));
                p.categories = splitList(e.getAttribute("categories"));
                p.crossSelling = splitList(e.getAttribute("crossSelling"));
                c.products.put(p.pzn, p);
            }
            for (Element e : children(root, "deliveryMode")) {
                c.deliveryModes.add(new DeliveryMode(e.getAttribute("mode"), e.getAttribute("service"),
                        new BigDecimal(e.getAttribute("shippingCost")), new BigDecimal(attr(e, "freeAmount", "0")),
                        e.getAttribute("descriptionDE"), e.getAttribute("descriptionEN")));
            }
            for (Element e : children(root, "payment")) {
                c.paymentTypes.add(new PaymentType(e.getAttribute("id"), e.getAttribute("keyword"), e.getAttribute("name"),
                        new BigDecimal(attr(e, "price", "0")), e.getAttribute("serialNumber"), e.getAttribute("timestamp"),
                        e.getAttribute("special").equals("1")));
            }
            for (Element e : children(root, "coupon")) {
                c.coupons.add(new Coupon(e.getAttribute("code"), new BigDecimal(attr(e, "percent", "0")),
                        new BigDecimal(attr(e, "amount", "0")), new BigDecimal(attr(e, "minOrder", "0")),
                        e.getAttribute("validUntil").isEmpty() ? null : LocalDate.parse(e.getAttribute("validUntil"))));
            }
            for (Element e : children(root, "interaction")) {
                c.interactions.add(new Interaction(e.getAttribute("a"), e.getAttribute("b"), e.getAttribute("level"),
                        e.getTextContent().trim()));
            }
            for (Element e : children(root, "text")) {
                String html = e.getTextContent().trim();
                c.texts.put(e.getAttribute("type"), new LegalText(attr(e, "version", "1"), html, md5(html)));
            }
            for (Element e : children(root, "account")) {
                Account a = new Account();
                a.id = e.getAttribute("customerId");
                a.email = e.getAttribute("email");
                a.password = e.getAttribute("password");
                a.dateOfBirth = e.getAttribute("dateOfBirth");
                String[][] fields = {{"Salutation", "salutation"}, {"Title", "title"}, {"FirstName", "firstName"},
                        {"LastName", "lastName"}, {"Company", "company"}, {"Street", "street"}, {"StreetNum", "streetNum"},
                        {"ZipCode", "zipCode"}, {"City", "city"}, {"CountryCode", "countryCode"}, {"Phone1", "phone"}};
                for (String[] f : fields) {
                    if (!e.getAttribute(f[1]).isEmpty()) a.address.put(f[0], e.getAttribute(f[1]));
                }
                a.bonusProgram = attr(e, "bonusProgram", "Basis");
                a.percentageDisc = new BigDecimal(attr(e, "percentageDisc", "0"));
                a.freeDelivery = e.getAttribute("freeDelivery").equals("true");
                a.loyaltyBonus = attr(e, "loyaltyBonus", "false");
                a.mycarePlus = attr(e, "mycarePlus", "false");
                a.pointsAvailable = Integer.parseInt(attr(e, "pointsAvailable", "0"));
                a.pointsUnconfirmed = Integer.parseInt(attr(e, "pointsUnconfirmed", "0"));
                a.pointsExpired = Integer.parseInt(attr(e, "pointsExpired", "0"));
                c.accounts.add(a);
            }
            for (Product p : c.products.values()) {
                for (String cs : p.crossSelling) {
                    if (!c.products.containsKey(cs)) System.out.println("warning: " + p.pzn + " cross-sells unknown PZN " + cs);
                }
            }
            return c;
        }

        static String attr(Element e, String name, String fallback) {
            String v = e == null ? "" : e.getAttribute(name);
            return v.isEmpty() ? fallback : v;
        }

        static List<String> splitList(String s) {
            List<String> list = new ArrayList<>();
            for (String part : s.split(",")) {
                if (!part.isBlank()) list.add(part.trim());
            }
            return list;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Helpers

    /** Builds compact XML: no whitespace between elements, text and attributes escaped. */
    static final class Xml {
        private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        Xml open(String name, String... attributes) {
            sb.append('<').append(name);
            for (int i = 0; i + 1 < attributes.length; i += 2) {
                sb.append(' ').append(attributes[i]).append("=\"").append(escape(attributes[i + 1])).append('"');
            }
            sb.append('>');
            return this;
        }

        Xml close(String name) {
            sb.append("</").append(name).append('>');
            return this;
        }

        Xml el(String name, Object value) {
            open(name);
            sb.append(escape(value == null ? "" : String.valueOf(value)));
            return close(name);
        }

        static String escape(String s) {
            StringBuilder out = new StringBuilder(s.length());
            for (char ch : s.toCharArray()) {
                switch (ch) {
                    case '&' -> out.append("&amp;");
                    case '<' -> out.append("&lt;");
                    case '>' -> out.append("&gt;");
                    case '"' -> out.append("&quot;");
                    case '\'' -> out.append("&apos;");
                    default -> {
                        if (ch >= 0x20 || ch == '\n' || ch == '\t' || ch == '\r') out.append(ch);   // drop invalid control chars
                    }
                }
            }
            return out.toString();
        }

        @Override
        public String toString() {
            return sb.toString();
        }
    }

    static Element parseXml(String xml) throws Exception {
        // Scanned barcodes may carry GS/RS control characters, which XML 1.0 does not allow.
        xml = xml.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F]", "");
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setExpandEntityReferences(false);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(new ErrorHandler() {   // throw quietly instead of printing to stderr
            public void warning(SAXParseException e) { }
            public void error(SAXParseException e) throws SAXParseException { throw e; }
            public void fatalError(SAXParseException e) throws SAXParseException { throw e; }
        });
        return b.parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        if (parent == null) return list;
        NodeList nodes = parent.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) list.add((Element) nodes.item(i));
        }
        return list;
    }

    static Element child(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? "" : e.getTextContent().trim();
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    static String decodeQuietly(String body) {
        try {
            return URLDecoder.decode(body, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return body;
        }
    }

    static String oneLine(String s) {
        return s.replace("\r", "\\r").replace("\n", "\\n");
    }

    /** PZNs of 7 digits get a leading 0, as the app does; other input is only trimmed. */
    static String normPzn(String s) {
        String t = s.trim();
        return t.matches("\\d{7}") ? "0" + t : t;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String euro(BigDecimal v) {
        return money(v).replace('.', ',') + " €";
    }

    static BigDecimal percentOf(BigDecimal base, BigDecimal percent) {
        return base.multiply(percent).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    /** Lower-case hex MD5 of the UTF-8 bytes, like APIshop.md5 / APIexchange.md5. */
    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    static byte[] hmac(byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(jwtKey, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hmacHex(String s) {
        return hex(hmac(s.getBytes(StandardCharsets.UTF_8)));
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static String randomAlnum(int n) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }

    static String jsonEscape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static String createJwt(String customerId) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        long now = System.currentTimeMillis() / 1000;
        String header = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = b64.encodeToString(("{\"iss\":\"" + JWT_ISSUER + "\",\"sub\":\"" + jsonEscape(customerId)
                + "\",\"iat\":" + now + ",\"exp\":" + (now + 3600) + "}").getBytes(StandardCharsets.UTF_8));
        String signature = b64.encodeToString(hmac((header + "." + payload).getBytes(StandardCharsets.UTF_8)));
        return header + "." + payload + "." + signature;
    }

    /** The customer id of a JWT this server signed and that has not expired, else null. */
    static String jwtSubject(String jwt) {
        if (jwt == null) return null;
        String[] parts = jwt.split("\\.");
        if (parts.length != 3) return null;
        try {
            byte[] expected = hmac((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8));
            if (!MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(parts[2]))) return null;
            String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            Matcher sub = Pattern.compile("\"sub\":\"([^\"]*)\"").matcher(payload);
            Matcher exp = Pattern.compile("\"exp\":(\\d+)").matcher(payload);
            if (!sub.find() || !exp.find() || Long.parseLong(exp.group(1)) < System.currentTimeMillis() / 1000) return null;
            return sub.group(1);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
