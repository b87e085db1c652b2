package prescription;

/**
 * One e-prescription the CardLink service sent a token for: the task id and the access code that
 * redeem it.
 */
public class PrescriptionItem {
    public final String prescriptionId;
    public final String accessCode;

    public PrescriptionItem(String prescriptionId, String accessCode) {
        this.prescriptionId = prescriptionId;
        this.accessCode = accessCode;
    }
}
