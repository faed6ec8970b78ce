package com.velnetia.tools.gemxpresso.pilot;

import com.velnetia.tools.gemxpresso.generated.CardProfile;

import java.util.EventObject;

/**
 * Event of the ServicePilot: a new card profile, or a terminal (card inserted/removed, switch).
 */
public class PilotEvent extends EventObject{

    CardProfile newCardProfile;
    String cardName;
    boolean cardInserted;

    public PilotEvent(Object source, CardProfile cp) {
        super(source);
        // Only the profile is set; the terminal name stays null and the inserted flag false.
        newCardProfile = cp;
    }

    public PilotEvent(Object source, String terminalName, boolean inserted) {
        super(source);
        cardName = terminalName;
        cardInserted = inserted;
    }

    /**
     * Used for a terminal switch; the inserted flag is always false for this form.
     */
    public PilotEvent(Object source, String terminalName) {
        super(source);
        cardName = terminalName;
    }

    /** The card profile now used. */
    public CardProfile getNewCardProfile() {
        return newCardProfile;
    }

    /** The name of the terminal concerned. */
    public String getCardName() {
        return cardName;
    }

    /** true when a card has been inserted in the terminal. */
    public boolean isCardInserted() {
        return cardInserted;
    }
}
