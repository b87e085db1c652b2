/*
 * Turns raw server error text into a Policy, which holds a German user message, a flag for
 * restarting the session and the numeric code if one was found. translate reads a leading
 * three-digit code, decides about the session restart from a fixed exclusion set, and picks the
 * message from a code table. If no code was found, or the code has no entry in the table, it falls
 * back to a match on the raw text.
 */
package com.selvaria.apotheke.Helper;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NFCErrorMessageHandler {
    private final Context appContext;

    /**
     * Matches exactly the first three characters when they are digits. "607 SMS failed" gives 607,
     * "6071" also gives 607, and "Error 607" gives no code.
     */
    private static final Pattern LEADING_CODE = Pattern.compile("^(\\d{3})");

    /**
     * Codes for which the session is kept. Every other code, and the case with no code, asks for a
     * restart.
     */
    private static final Set<Integer> DO_NOT_ROTATE_CODES = new HashSet<>(Arrays.asList(
            607,
            611,
            613,
            618,
            619,
            623,
            625
    ));

    public NFCErrorMessageHandler(Context context, Object ignoredHandler) {
        this.appContext = (context != null) ? context.getApplicationContext() : null;
    }

    /**
     * Immutable result of translate. code is null when the raw text did not begin with three
     * digits.
     */
    public static final class Policy {
        public final String uiMessage;
        public final boolean shouldRotateSession;
        public final Integer code;

        public Policy(String message, boolean rotate, Integer code) {
            this.uiMessage = message;
            this.shouldRotateSession = rotate;
            this.code = code;
        }
    }

    @SuppressWarnings("unused")
    public String translateErrorMessage(String raw) {
        return translate(raw).uiMessage;
    }

    /**
     * The code is extracted once and then feeds both the restart decision and the message, so the
     * two always agree on the same code.
     */
    public Policy translate(String raw) {
        Integer code = extractLeadingCode(raw);
        boolean rotate = shouldRotateOnErrorCode(code);
        String ui = mapToUserMessage(code, raw);
        return new Policy(ui, rotate, code);
    }

    private Integer extractLeadingCode(String raw) {
        // Null or empty input yields no code, which means a restart and the generic fallback
        // message.
        if (TextUtils.isEmpty(raw)) return null;
        // The text is trimmed before matching, so leading spaces before the digits are allowed.
        Matcher m = LEADING_CODE.matcher(raw.trim());
        if (m.find()) {
            try {
                return Integer.valueOf(m.group(1));
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    /**
     * Example: 613 is in the exclusion set, so the result is false; 600 is not, so the result is
     * true; null gives true.
     */
    private boolean shouldRotateOnErrorCode(Integer code) {
        if (code == null) return true;
        return !DO_NOT_ROTATE_CODES.contains(code);
    }

    private String mapToUserMessage(Integer code, String rawMsg) {
        if (code != null) {
            // Codes 600 to 625 each have a fixed message. Any other three-digit code breaks out of
            // the switch and uses the checks below.
            switch (code) {
                case 600:
                    return "Technischer Fehler.";
                case 601:
                    return "Kartensitzung ist abgelaufen.";
                case 602:
                    return "Kartensitzungsfehler. Bitte starten Sie die Sitzung neu.";
                case 603:
                    return "Unbekannter Nachrichtentyp.";
                case 604:
                    return "WA-Frame-Typ wird nicht unterstützt.";
                case 605:
                    return "APDU-Sitzung ist abgelaufen.";
                case 606:
                    return "Zu viele SMS-Anfragen für diese Handynummer.";
                case 607:
                    return "SMS konnte nicht gesendet werden.";
                case 608:
                    return "Angefragte Handynummer stimmt nicht überein.";
                case 609:
                    return "Handynummer nicht akzeptiert.";
                case 610:
                    return "Vorgang in diesem Zustand nicht erlaubt. Bitte Verbindung neu herstellen, um eine neue Sitzung zu starten.";
                case 611:
                    return "Handynummer wurde bereits für diese Sitzung bestätigt.";
                case 612:
                    return "Keine vorherigen SMS-Daten für diese Sitzung gespeichert.";
                case 613:
                    return "Der Bestätigungscode stimmt nicht überein.";
                case 614:
                    return "Die maximale Anzahl der registrierbaren eGK-Karten wurde überschritten.";
                case 615:
                    return "Für diese Sitzung ist keine Handynummer registriert.";
                case 616:
                    return "Neuzuordnungs-SMS konnte nicht gesendet werden.";
                case 617:
                    return "SICCTEnvelop nicht im Cache gefunden.";
                case 618:
                    return "PNW-Nachricht konnte nicht geparst werden.";
                case 619:
                    return "Keine aktive eGK für diese Sitzung gefunden.";
                case 620:
                    return "Kein Sitzungskontext für diese Kartensitzungs-ID gefunden.";
                case 621:
                    return "PNW-Nachricht für die Kartensitzung konnte nicht verarbeitet werden.";
                case 622:
                    return "APDU-Sitzung ist nicht aktiv.";
                case 623:
                    return "Unbekannter Use-Case oder Nutzlasttyp.";
                case 624:
                    return "Frame-Typ wird nicht unterstützt.";
                case 625:
                    return "Ungültige WebSocket-Eingabe (Syntaxfehler).";
                default:
                    break;
            }
        }

        // Reached only when there is no code or the code has no table entry. It compares the whole
        // untrimmed raw text, ignoring case, so extra words or surrounding spaces miss this
        // branch.
        if ("The certificate is not valid".equalsIgnoreCase(rawMsg)) {
            return "Das Zertifikat ist ungültig.";
        }

        // Generic message for every input not handled above.
        return "Technischer Fehler. Bitte versuchen Sie es erneut.";
    }
}
