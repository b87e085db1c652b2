/*
 * Holds the CAN, phone number and SMS code entered across the card-session steps. It turns both
 * incoming outcomes and UI actions into Event objects on one LiveData. The handler methods post
 * navigation, error, connection and prescription events, and the navigation events carry the
 * current CAN. The three UI actions post Loading(true), queue work in EgkRepository, then post
 * Loading(false) and, on failure, ShowError. Because postValue hands values to the main thread,
 * several posts made before it runs may reach observers only as the last one.
 */
package com.selvaria.apotheke.features.erezept;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selvaria.apotheke.Helper.PrescriptionBundle;

import java.util.List;

/**
 * The repository instance and its executor belong to this ViewModel and are created with it.
 */
public class EgkSessionViewModel extends ViewModel {

    // -------------------- Events --------------------
    public abstract static class Event {

        /**
         * The private constructor restricts subclasses to the nested event types.
         */
        private Event() {
        }

        public static class ConnectionRestored extends Event {
        }

        public static final class ConnectionLost extends Event {
        }

        public static final class ShowError extends Event {
            public final String message;
            public ShowError(String message) {
                this.message = message;
            }
        }

        public static final class Loading extends Event {
            public final boolean show;
            public Loading(boolean show) {
                this.show = show;
            }
        }

        public static final class PrescriptionsLoaded extends Event {
            public final List<PrescriptionBundle> bundles;
            public PrescriptionsLoaded(List<PrescriptionBundle> bundles) {
                this.bundles = bundles;
            }
        }

        // Navigation events
        public static final class NavigateToPhoneVerify extends Event {
            /**
             * The CAN as it was when the event was created; it may be null if setCanNumber was
             * never called.
             */
            public final String can;
            public NavigateToPhoneVerify(String can) { this.can = can; }
        }

        public static final class NavigateToCodeVerify extends Event {
            public final String can;
            public NavigateToCodeVerify(String can) { this.can = can; }
        }

        public static final class NavigateToCardRead extends Event {
            public final String can;
            public NavigateToCardRead(String can) { this.can = can; }
        }

        /**
         * Carries only the message; observers are expected to show it and then open phone
         * verification.
         */
        public static class ShowErrorThenNavigateToPhoneVerify extends EgkSessionViewModel.Event {
            public final String message;
            public ShowErrorThenNavigateToPhoneVerify(String message) { this.message = message; }
        }

    }

    /**
     * Holds only the latest event; a new observer immediately receives whatever value is current.
     */
    private final MutableLiveData<Event> _events = new MutableLiveData<>();
    public final LiveData<Event> events = _events;

    // -------------------- Domain fields --------------------
    private String canNumber;
    private String phoneNumber;
    /**
     * Read by verifySmsCode at call time.
     */
    private String smsCode;

    // Repository instance
    private final EgkRepository repository = new EgkRepository();

    public String getCanNumber() { return canNumber; }
    public String getPhoneNumber() { return phoneNumber; }
    public String getSmsCode() { return smsCode; }

    /**
     * Returns the same read-only view as the public field.
     */
    public LiveData<Event> getEvents() { return events; }

    // -------------------- Setters --------------------
    public void setCanNumber(String can) {
        this.canNumber = can;
    }

    public void setPhoneNumber(String phone) {
        this.phoneNumber = phone;
    }

    public void setSmsCode(String sms) {
        this.smsCode = sms;
    }

    public void clearLastEvent() {
        // setValue must run on the main thread and delivers null synchronously, so observers must
        // ignore null. This stops a re-attached observer from replaying the last event.
        _events.setValue(null);
    }

    // -------------------- Message Handlers --------------------

    public void onPrescriptionBundles(List<PrescriptionBundle> bundles) {
        // postValue may be called from any thread; the list is passed on as given.
        _events.postValue(new Event.PrescriptionsLoaded(bundles));
    }

    public void onConnectionLost() {
        _events.postValue(new Event.ConnectionLost());
    }

    public void onConnectionRestored() {
        _events.postValue(new Event.ConnectionRestored());
    }

    /**
     * Asks the UI to show the phone verification step.
     */
    public void onRequirePhoneVerify() {
        // Uses whatever CAN was last set, possibly null.
        _events.postValue(new Event.NavigateToPhoneVerify(canNumber));
    }

    /**
     * Shows the error, then the phone verification step.
     */
    public void onSessionResetRequired(String reason) {
        _events.postValue(new Event.ShowErrorThenNavigateToPhoneVerify(reason));
    }

    /**
     * Asks the UI to show the SMS code step.
     */
    public void onSmsCodeRequested() {
        _events.postValue(new Event.NavigateToCodeVerify(canNumber));
    }

    /**
     * Asks the UI to go to card reading.
     */
    public void onSessionValid() {
        _events.postValue(new Event.NavigateToCardRead(canNumber));
    }

    public void onSmsVerifiedSuccess() {
        // Produces the same event as onSessionValid.
        _events.postValue(new Event.NavigateToCardRead(canNumber));
    }

    public void onBackendError(String message) {
        _events.postValue(new Event.ShowError(message));
    }

    // -------------------- Public actions from UI --------------------

    /**
     * Sends a sessionStatus request for the active card session.
     */
    public void checkSessionStatus() {
        // The spinner event is posted before the work is queued, so it precedes the result.
        _events.postValue(new Event.Loading(true));
        // Callbacks run on the repository's worker thread, hence postValue rather than setValue.
        repository.checkSessionStatusAsync(new EgkRepository.Callback() {
            @Override public void onSuccess() { _events.postValue(new Event.Loading(false)); }

            @Override
            public void onError(String error) {
                _events.postValue(new Event.Loading(false));
                // On failure two events are posted in a row, Loading(false) and then ShowError.
                _events.postValue(new Event.ShowError(error == null ? "unknown error" : error));
            }
        });
    }

    /**
     * Requests an SMS code for the entered phone number.
     */
    public void sendPhoneNumber() {
        // The number is read now, so a later setPhoneNumber does not change this request.
        String phone = phoneNumber;

        _events.postValue(new Event.Loading(true));
        repository.sendPhoneNumberAsync(phone, canNumber, new EgkRepository.Callback() {
            @Override public void onSuccess() { _events.postValue(new Event.Loading(false)); }

            @Override
            public void onError(String error) {
                _events.postValue(new Event.Loading(false));
                _events.postValue(new Event.ShowError(error == null ? "unknown error" : error));
            }
        });
    }

    /**
     * Sends the entered SMS code for confirmation.
     */
    public void verifySmsCode() {
        // The code is read at call time; canNumber is passed along but not sent.
        String code = smsCode;

        _events.postValue(new Event.Loading(true));
        repository.verifySmsCodeAsync(code, canNumber, new EgkRepository.Callback() {
            @Override public void onSuccess() { _events.postValue(new Event.Loading(false)); }

            @Override
            public void onError(String error) {
                _events.postValue(new Event.Loading(false));
                _events.postValue(new Event.ShowError(error == null ? "unknown error" : error));
            }
        });
    }

}
